/*
 * Remote home, where create() returns the remote view and can throw RemoteException when the call
 * fails.
 */
package cat.gencat.justicia.rma.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RMAArconteEJBRemoteHome extends EJBHome {
    public RMAArconteEJBRemote create() throws CreateException, RemoteException;
}
