// Stand-in for Arconte's service: validates the EntradaSetReserva posted to rma.arconte.url.
package cat.gencat.justicia.arconte;

import cat.gencat.justicia.rma.bo.GestioArconteBO;
import cat.gencat.justicia.rma.xmlbeans.*;

import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.util.ResourceBundle;

import org.apache.xmlbeans.XmlException;

public class ArconteServidor {
	public static void main(String[] args) throws Exception {
		URL url = new URL(ResourceBundle.getBundle("rma").getString("rma.arconte.url"));
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		servidor.createContext(url.getPath(), intercanvi -> {
			RetornSetReservaDocument retorn = GestioArconteBO.retornOK();
			try {
				GestioArconteBO.validar(EntradaSetReservaDocument.Factory.parse(intercanvi.getRequestBody()));
			}
			catch (XmlException e) {
				retorn.getRetornSetReserva().setCodError("-1");
				retorn.getRetornSetReserva().setDscError(e.getMessage());
			}
			intercanvi.sendResponseHeaders(200, 0);
			retorn.save(intercanvi.getResponseBody());
			intercanvi.close();
		});
		servidor.start();
	}
}
