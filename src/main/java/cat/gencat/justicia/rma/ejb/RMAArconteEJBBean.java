/*
 * Exposes room reservation operations as a stateless session bean and delegates each one to two
 * business objects taken from a Spring bean factory. getReservas, setReserva and setAlertaReservas
 * catch any exception from the delegate and turn it into an error document with code "-1". Their
 * callers therefore get a document back on failure instead of an exception.
 * migracioReservesPendents and cronReintentsArconte loop over integer ids and handle failures one
 * id at a time, so one failing id does not stop the rest. Every business method uses the two
 * fields filled in onEjbCreate.
 */
package cat.gencat.justicia.rma.ejb;

import cat.gencat.justicia.rma.bo.GestioArconteBO;
import cat.gencat.justicia.rma.bo.GestioArconteExternaBO;
import cat.gencat.justicia.rma.xmlbeans.EntradaAlertaReservasDocument;
import cat.gencat.justicia.rma.xmlbeans.EntradaSetReservaDocument;
import cat.gencat.justicia.rma.xmlbeans.RetornGetReservaDocument;
import cat.gencat.justicia.rma.xmlbeans.RetornSetReservaDocument;

import java.util.Arrays;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import net.gencat.justicia.logging.ejb.AbstractStatelessSessionBean;
import net.opentrends.openframe.services.configuration.springframework.beans.factory.config.HostPropertyPlaceholderConfigurer;

import org.apache.log4j.Logger;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public class RMAArconteEJBBean extends AbstractStatelessSessionBean {
	public static final long serialVersionUID = 2L;
	
	/**
	 * Used for reservation reads and writes, alert setting and listing the pending reservations;
	 * it stays null until onEjbCreate has run.
	 */
	private GestioArconteBO gestioArconteBO;
	/**
	 * Used for changing the state of single reservations, for the cron availability check and for
	 * listing and processing pending retries.
	 */
	private GestioArconteExternaBO gestioArconteExternaBO;
	
	public void ejbCreate() throws CreateException {
		super.ejbCreate();
	}
	
	/**
	 * Looks up both delegates by bean name, and a cast fails with ClassCastException if a bean has
	 * another type; the version property is only read so that it can be logged.
	 */
	public void onEjbCreate(){
    	Logger.getLogger(getClass()).warn("onEjbCreate()...");
        gestioArconteBO = (GestioArconteBO) getBeanFactory().getBean("gestioArconteBO");
        Logger.getLogger(getClass()).warn("- gestioArconteBO OK!");
        gestioArconteExternaBO = (GestioArconteExternaBO) getBeanFactory().getBean("gestioArconteExternaBO");
        Logger.getLogger(getClass()).warn("- gestioArconteExternaBO OK!");        
        HostPropertyPlaceholderConfigurer configurationService = (HostPropertyPlaceholderConfigurer) getBeanFactory().getBean("configurationService");
        Logger.getLogger(getClass()).warn("- configurationService OK!");        
        String versio = configurationService.getProperty("rma.currentVersion");
        Logger.getLogger(getClass()).warn("rma.currentVersion="+versio);
    }
	
	public void setSessionContext(SessionContext sessionContext) {
		super.setSessionContext(sessionContext);
		// The classpath*: prefix makes the locator read every beanRefContext.xml on the classpath,
		// and the key selects the "serviceLayer-context" entry; the container calls
		// setSessionContext before ejbCreate, so this is set before the factory is needed.
		setBeanFactoryLocator(ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/beanRefContext.xml"));
		setBeanFactoryLocatorKey("serviceLayer-context");
	}
	
	
	public RetornGetReservaDocument getReservas(String[] codigosSala, String fecha){
		// Arrays.toString prints "null" for a null array rather than throwing.
		Logger.getLogger(getClass()).warn("getReservas(): codigosSala="+Arrays.toString(codigosSala)+", fecha="+fecha);
		RetornGetReservaDocument retorn = null;
		try {
			retorn = this.gestioArconteBO.getReservas(codigosSala, fecha);
		}
		catch (Exception e) {
			Logger.getLogger(getClass()).error(e);

			// Runs only on failure: a delegate exception with message "x" gives codError "-1",
			// dscError "x" and msgError set to e.toString(); dscError is null when the exception
			// has no message.
			retorn = RetornGetReservaDocument.Factory.newInstance();
			RetornGetReservaDocument.RetornGetReserva retornGetReserva = retorn.addNewRetornGetReserva();
			// The CosMissatge child must be created here, because the getCosMissatge calls below
			// return it and the error fields are written into it.
			retornGetReserva.addNewCosMissatge();

			retornGetReserva.getCosMissatge().setCodError("-1");
			retornGetReserva.getCosMissatge().setDscError(e.getMessage());
			retornGetReserva.getCosMissatge().setMsgError(String.valueOf(e));
		}
		Logger.getLogger(getClass()).warn("getReservas() retorn="+retorn);
		return retorn;
	}

	public RetornSetReservaDocument setReserva(EntradaSetReservaDocument reserva) {
		Logger.getLogger(getClass()).warn("setReserva(): reserva="+reserva);
		RetornSetReservaDocument retorn = null;
		try {
			retorn = this.gestioArconteBO.setReserva(reserva);
		}
		catch (Exception e) {
			Logger.getLogger(getClass()).error(e);

			retorn = RetornSetReservaDocument.Factory.newInstance();
			RetornSetReservaDocument.RetornSetReserva retornSetReserva = retorn.addNewRetornSetReserva();
			// Unlike getReservas, the error fields go straight on the RetornSetReserva element,
			// not into a CosMissatge child.
			retornSetReserva.setCodError("-1");
			retornSetReserva.setDscError(e.getMessage());
			retornSetReserva.setMsgError(String.valueOf(e));
		}
		Logger.getLogger(getClass()).warn("setReserva() retorn="+retorn);
		return retorn;
	}
	

	/**
	 * Sets each pending reservation of the room to "R_VIGENTE". A null or empty list does nothing,
	 * and a failure on one id is logged and skipped, but an exception while reading the list goes
	 * up to the caller.
	 */
	public void migracioReservesPendents(String codiSala, String dataIniciARCONTE2){
		Logger.getLogger(getClass()).warn("migracioReservesPendents(): codiSala="+codiSala+", dataIniciARCONTE2="+dataIniciARCONTE2);
		List<Integer> llistaReserves = this.gestioArconteBO.readOnlyObtenirReservesPendents(codiSala, dataIniciARCONTE2);
		if (llistaReserves!=null && llistaReserves.size()>0){
			for (int idReserva: llistaReserves){
				try {
					this.gestioArconteExternaBO.setReserva(idReserva, "R_VIGENTE");
				}
				catch (Exception e) {
					Logger.getLogger(getClass()).error(e);
				}
			}
		}
	}


	public RetornSetReservaDocument setAlertaReservas(EntradaAlertaReservasDocument entrada){
		Logger.getLogger(getClass()).warn("setAlertaReservas(): entrada="+entrada);
		RetornSetReservaDocument retorn = null;
		try {
			retorn = this.gestioArconteBO.setAlertaReservas(entrada);
		}
		catch (Exception excepcio) {
			Logger.getLogger(getClass()).error(excepcio);

			retorn = RetornSetReservaDocument.Factory.newInstance();
			RetornSetReservaDocument.RetornSetReserva retornSetReserva = retorn.addNewRetornSetReserva();
			retornSetReserva.setCodError("-1");
			retornSetReserva.setDscError(excepcio.getMessage());
			retornSetReserva.setMsgError(String.valueOf(excepcio));
		}
		Logger.getLogger(getClass()).warn("setReserva() retorn="+retorn);
		return retorn;
	}


	/**
	 * Returns 0 in every case and does nothing when readOnlyCronDisponible is false.
	 */
	public int cronReintentsArconte() {
		Logger.getLogger(getClass()).warn("cronReintentsArconte()");
		if (this.gestioArconteExternaBO.readOnlyCronDisponible()){
			List<Integer> llistaReintents = this.gestioArconteExternaBO.readOnlyObtenirReintentsPendents();
			for (int reintent: llistaReintents){
				Logger.getLogger(getClass()).warn("reintent="+reintent);
				try {

					// GESTIO DE TRANSACCIONS
					// tractament requiresNew
					if (this.gestioArconteExternaBO.requiresNewReintentarArconte(reintent)){
						this.gestioArconteExternaBO.requiresNewMarcarReintentOK(reintent);
					}
					else {
						this.gestioArconteExternaBO.requiresNewMarcarReintentKO(reintent);
					}
				}
				catch (Exception e) {
					Logger.getLogger(getClass()).error(e);
					this.gestioArconteExternaBO.requiresNewMarcarReintentKO(reintent);
				}
			}
		}
		return 0;
	}	
}
