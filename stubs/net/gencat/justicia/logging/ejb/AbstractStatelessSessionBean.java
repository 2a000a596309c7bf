// Stand-in for the department's logging library, not served: hands on to Spring's base class.
package net.gencat.justicia.logging.ejb;

public abstract class AbstractStatelessSessionBean extends org.springframework.ejb.support.AbstractStatelessSessionBean {
}
