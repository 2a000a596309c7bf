/*
 * Local view that declares nothing beyond the EJBLocalObject operations.
 */
package cat.gencat.justicia.rma.ejb;

import javax.ejb.EJBLocalObject;

public interface RMAArconteEJBLocal extends EJBLocalObject {
}
