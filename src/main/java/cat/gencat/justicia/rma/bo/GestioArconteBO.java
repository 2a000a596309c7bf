/*
 * Holds reservations in memory and handles them as XmlBeans documents. Each incoming set is
 * schema-validated and stored by id, queries filter by room and ISO day, alerts are written onto
 * stored reservations, and pending ones are listed for a room from a start date. The map is the
 * only shared state, and GestioArconteExternaBO also changes it through obtenirReserva.
 */
package cat.gencat.justicia.rma.bo;

import cat.gencat.justicia.rma.xmlbeans.*;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlbeans.*;

public class GestioArconteBO {
	private final Map<Integer, Reserva> reserves = new ConcurrentHashMap<>();

	public static void validar(XmlObject document) throws XmlException {
		List<XmlError> errors = new ArrayList<>();
		// Any schema error makes validate return false; the collected errors become the
		// exception's message, which the HTTP handler sends back as the error description.
		if (!document.validate(new XmlOptions().setErrorListener(errors))) {
			throw new XmlException(errors.toString());
		}
	}

	public static RetornSetReservaDocument retornOK() {
		RetornSetReservaDocument retorn = RetornSetReservaDocument.Factory.newInstance();
		retorn.addNewRetornSetReserva().setCodError("0");
		return retorn;
	}

	public RetornSetReservaDocument setReserva(EntradaSetReservaDocument entrada) throws XmlException {
		validar(entrada);
		// A copy is stored, so later changes to the caller's document don't reach the map; an
		// existing id is replaced, which moves that reservation to the new room or day.
		Reserva reserva = (Reserva) entrada.getEntradaSetReserva().copy();
		reserves.put(reserva.getIdReserva(), reserva);
		return retornOK();
	}

	public RetornGetReservaDocument getReservas(String[] codigosSala, String fecha) {
		RetornGetReservaDocument retorn = RetornGetReservaDocument.Factory.newInstance();
		retorn.addNewRetornGetReserva().addNewCosMissatge().setCodError("0");
		for (Reserva reserva : reserves.values()) {
			// Matches on exact text, so fecha must be in the yyyy-MM-dd form that data gives, e.g.
			// 2026-12-14.
			if (Arrays.asList(codigosSala).contains(reserva.getCodiSala()) && data(reserva).equals(fecha)) {
				retorn.getRetornGetReserva().addNewReserva().set(reserva);
			}
		}
		return retorn;
	}

	public RetornSetReservaDocument setAlertaReservas(EntradaAlertaReservasDocument entrada) {
		for (int idReserva : entrada.getEntradaAlertaReservas().getIdReservaArray()) {
			// An unknown id throws from obtenirReserva, leaving alerts already set on earlier ids
			// in the array.
			obtenirReserva(idReserva).setAlerta(entrada.getEntradaAlertaReservas().getAlerta());
		}
		return retornOK();
	}

	public List<Integer> readOnlyObtenirReservesPendents(String codiSala, String dataIniciARCONTE2) {
		List<Integer> pendents = new ArrayList<>();
		for (Reserva reserva : reserves.values()) {
			// Pending means no state yet; ISO dates compare as text in date order, so 2026-12-14
			// qualifies from 2026-12-10 and 2026-12-01 does not.
			if (reserva.getCodiSala().equals(codiSala) && !reserva.isSetEstat() && data(reserva).compareTo(dataIniciARCONTE2) >= 0) {
				pendents.add(reserva.getIdReserva());
			}
		}
		return pendents;
	}

	public Reserva obtenirReserva(int idReserva) {
		// A missing id gives a NullPointerException carrying this message instead of returning
		// null.
		return Objects.requireNonNull(reserves.get(idReserva), "No existeix la reserva " + idReserva);
	}

	private String data(Reserva reserva) {
		return String.format("%tF", reserva.getData());
	}
}
