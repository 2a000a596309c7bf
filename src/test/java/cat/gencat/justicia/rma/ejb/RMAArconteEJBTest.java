/*
 * Drives the bean through OpenEJB's local JNDI context. It stores, overwrites and rejects
 * reservations, queries them by room and day, and sets alerts. It also migrates pending
 * reservations while the Arconte server is down and then up. Both tests share one bean and one
 * store, so they use separate ids and rooms.
 */
package cat.gencat.justicia.rma.ejb;

import static org.junit.Assert.*;

import cat.gencat.justicia.arconte.ArconteServidor;
import cat.gencat.justicia.rma.xmlbeans.*;

import javax.naming.InitialContext;

import org.junit.Test;

public class RMAArconteEJBTest {
	/**
	 * Ends with '>' to close the root start tag, so child elements can follow straight after.
	 */
	private static final String NS = " xmlns='http://rma.justicia.gencat.cat/xmlbeans'>";
	private static RMAArconteEJBRemote ejb;

	private static String setReserva(int idReserva, String codiSala, String dia) throws Exception {
		// The bean is looked up once on first use and then reused by both tests.
		if (ejb == null) {
			System.setProperty("java.naming.factory.initial", "org.apache.openejb.core.LocalInitialContextFactory");
			((RMAArconteEJBLocalHome) new InitialContext().lookup("RMAArconteEJBLocalHome")).create();
			ejb = ((RMAArconteEJBRemoteHome) new InitialContext().lookup("RMAArconteEJBRemoteHome")).create();
		}
		return ejb.setReserva(EntradaSetReservaDocument.Factory.parse("<EntradaSetReserva" + NS + "<IdReserva>" + idReserva + "</IdReserva><CodiSala>"
				+ codiSala + "</CodiSala><Data>2026-12-" + dia + "</Data></EntradaSetReserva>")).getRetornSetReserva().getCodError();
	}

	private static Reserva[] getReservas(String dia, String... codigosSala) throws Exception {
		return ejb.getReservas(codigosSala, "2026-12-" + dia).getRetornGetReserva().getReservaArray();
	}

	@Test
	public void reservesIAlertes() throws Exception {
		setReserva(1, "S1", "13");
		assertEquals("0", setReserva(1, "S1", "14"));
		setReserva(2, "S2", "14");
		// Day 32 makes an invalid date, so schema validation is expected to reject it with -1.
		assertEquals("-1", setReserva(3, "S1", "32"));
		// Id 1 was re-sent for the 14th, replacing the 13th, so day 13 is empty and day 14 holds
		// ids 1 and 2.
		assertEquals(0, getReservas("13", "S1").length);
		assertEquals(2, getReservas("14", "S1", "S2").length);

		EntradaAlertaReservasDocument alerta = EntradaAlertaReservasDocument.Factory.parse("<EntradaAlertaReservas" + NS
				+ "<IdReserva>9</IdReserva><Alerta>Sala tancada</Alerta></EntradaAlertaReservas>");
		// Id 9 was never stored, so -1 is expected; the next line replaces it with id 1.
		assertEquals("-1", ejb.setAlertaReservas(alerta).getRetornSetReserva().getCodError());
		alerta.getEntradaAlertaReservas().setIdReservaArray(0, 1);
		assertEquals("0", ejb.setAlertaReservas(alerta).getRetornSetReserva().getCodError());
		assertEquals("Sala tancada", getReservas("14", "S1")[0].getAlerta());
	}

	@Test
	public void migracioIReintents() throws Exception {
		setReserva(10, "M1", "14");
		setReserva(11, "M2", "01");
		setReserva(12, "M2", "14");
		// Reservation 11 is dated before 2026-12-10, so only 10 and 12 are pending for their
		// rooms.
		ejb.migracioReservesPendents("M1", "2026-12-10");
		ejb.cronReintentsArconte();
		ejb.cronReintentsArconte();
		ejb.migracioReservesPendents("M2", "2026-12-10");
		ejb.cronReintentsArconte();
		// Starts the HTTP server in this JVM on the configured port, so later calls in this run
		// can reach it.
		ArconteServidor.main(null);
		ejb.cronReintentsArconte();
		// Reservation 10 only ever failed while no server was listening and is expected to have
		// been given up; 12 is sent after the server starts.
		assertNull(getReservas("14", "M1")[0].getEstat());
		assertEquals("R_VIGENTE", getReservas("14", "M2")[0].getEstat());
		assertNull(getReservas("01", "M2")[0].getEstat());
	}
}
