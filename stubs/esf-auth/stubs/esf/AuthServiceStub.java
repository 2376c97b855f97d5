/*
 * Stand-in for the ESF authentication server, which cannot be had here. It publishes an
 * implementation of AuthServiceAPI1 with CXF on http://localhost:<port>/AuthService, so that
 * ClientUtil.createService can fetch its WSDL and build a port against it.
 * The port comes from the first argument or the system property esf.auth.port (default 18090).
 * It is compiled with the tests of 003_lorletro, which start it themselves.
 */
package stubs.esf;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

import ru.lorletro.esf.api1.auth.AuthServiceAPI1;

public class AuthServiceStub implements AuthServiceAPI1 {

    public static String address(int port) {
        return "http://localhost:" + port + "/AuthService";
    }

    public static Server publish(int port) {
        JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setServiceClass(AuthServiceAPI1.class);
        factory.setServiceBean(new AuthServiceStub());
        factory.setAddress(address(port));
        return factory.create();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("esf.auth.port", "18090"));
        publish(port);
        System.out.println("AuthService stand-in at " + address(port) + "?wsdl");
    }
}
