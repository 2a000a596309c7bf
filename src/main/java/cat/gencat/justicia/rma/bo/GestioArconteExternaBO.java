/*
 * Sends a reservation's new state to Arconte by posting an EntradaSetReserva to the configured
 * URL, and keeps failed sends for retry. setReserva queues the state, tries once, and clears the
 * queue on success. Later retries go through requiresNewReintentarArconte, followed by marking the
 * retry OK or KO. A failure count per id drops the retry once it reaches maxReintents; both maps
 * are keyed by id and are cleared together.
 */
package cat.gencat.justicia.rma.bo;

import cat.gencat.justicia.rma.xmlbeans.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class GestioArconteExternaBO {
	private final Map<Integer, String> reintents = new ConcurrentHashMap<>();
	private final Map<Integer, Integer> intentsFallits = new ConcurrentHashMap<>();
	private final GestioArconteBO gestioArconteBO;
	private final String url;
	private final boolean cronDisponible;
	private final int maxReintents;

	public GestioArconteExternaBO(GestioArconteBO gestioArconteBO, String url, boolean cronDisponible, int maxReintents) {
		this.gestioArconteBO = gestioArconteBO;
		this.url = url;
		this.cronDisponible = cronDisponible;
		this.maxReintents = maxReintents;
	}

	public void setReserva(int idReserva, String estat) throws Exception {
		// Queued before the attempt, so a false result or an exception leaves the state waiting
		// for a retry.
		reintents.put(idReserva, estat);
		if (requiresNewReintentarArconte(idReserva)) {
			requiresNewMarcarReintentOK(idReserva);
		}
	}

	public boolean readOnlyCronDisponible() {
		return cronDisponible;
	}

	public List<Integer> readOnlyObtenirReintentsPendents() {
		return new ArrayList<>(reintents.keySet());
	}

	public boolean requiresNewReintentarArconte(int idReserva) throws Exception {
		String estat = reintents.get(idReserva);
		Reserva reserva = gestioArconteBO.obtenirReserva(idReserva);
		EntradaSetReservaDocument entrada = EntradaSetReservaDocument.Factory.newInstance();
		entrada.setEntradaSetReserva(reserva);
		// The state goes only into the outgoing document; the stored reservation receives it at
		// the end, once Arconte answers with code 0.
		entrada.getEntradaSetReserva().setEstat(estat);
		URLConnection connexio = new URL(url).openConnection();
		// The request body must be written and closed before the response is read.
		connexio.setDoOutput(true);
		try (OutputStream sortida = connexio.getOutputStream()) {
			entrada.save(sortida);
		}
		boolean ok;
		try (InputStream resposta = connexio.getInputStream()) {
			// Any code other than "0" counts as refused; connection or parse errors throw instead.
			ok = "0".equals(RetornSetReservaDocument.Factory.parse(resposta).getRetornSetReserva().getCodError());
		}
		if (ok) {
			reserva.setEstat(estat);
		}
		return ok;
	}

	public void requiresNewMarcarReintentOK(int idReserva) {
		reintents.remove(idReserva);
		intentsFallits.remove(idReserva);
	}

	public void requiresNewMarcarReintentKO(int idReserva) {
		// Counts start at 1; with maxReintents 3 the third failure reaches 3 and the retry is
		// dropped, and a limit of 1 or less drops it on the first failure.
		if (intentsFallits.merge(idReserva, 1, Integer::sum) >= maxReintents) {
			// Logged before removal, while the state is still in reintents.
			Logger.getLogger(getClass()).error("Reintent descartat: " + idReserva + " " + reintents.get(idReserva));
			requiresNewMarcarReintentOK(idReserva);
		}
	}
}
