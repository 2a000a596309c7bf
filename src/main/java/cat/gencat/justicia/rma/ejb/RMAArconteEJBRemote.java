/*
 * Remote client view of the reservation bean. The container routes each method here to the bean
 * method with the same signature, and RemoteException reports a failed remote call. Because the
 * bean turns delegate errors into error documents, those errors reach callers as data for the
 * three document-returning methods.
 */
package cat.gencat.justicia.rma.ejb;

import cat.gencat.justicia.rma.xmlbeans.EntradaAlertaReservasDocument;
import cat.gencat.justicia.rma.xmlbeans.EntradaSetReservaDocument;
import cat.gencat.justicia.rma.xmlbeans.RetornGetReservaDocument;
import cat.gencat.justicia.rma.xmlbeans.RetornSetReservaDocument;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface RMAArconteEJBRemote extends EJBObject {
	public RetornGetReservaDocument getReservas(String[] codigosSala, String fecha) throws RemoteException;
	public RetornSetReservaDocument setReserva(EntradaSetReservaDocument reserva) throws RemoteException;
	public void migracioReservesPendents(String codiSala, String dataIniciARCONTE2) throws RemoteException;
	public RetornSetReservaDocument setAlertaReservas(EntradaAlertaReservasDocument entrada)  throws RemoteException;
	public int cronReintentsArconte() throws RemoteException;
}
