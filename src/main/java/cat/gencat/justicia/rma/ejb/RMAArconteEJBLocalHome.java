/*
 * Local home whose create() gives local callers a reference to the bean.
 */
package cat.gencat.justicia.rma.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RMAArconteEJBLocalHome extends EJBLocalHome {
    public RMAArconteEJBLocal create() throws CreateException;
}
