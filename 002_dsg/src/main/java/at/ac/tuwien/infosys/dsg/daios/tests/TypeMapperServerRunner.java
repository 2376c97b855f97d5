package at.ac.tuwien.infosys.dsg.daios.tests;

import java.util.Date;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Serves the document/wrapped number porting service for TypeMapperTests at
 * http://localhost:9002/simpleNumberPorting until the running thread is interrupted.
 */
public class TypeMapperServerRunner implements Runnable {

    public static final String ADDRESS = "http://localhost:9002/simpleNumberPorting";

    public void run() {
        Endpoint endpoint = Endpoint.publish(ADDRESS, new NumberPorting());
        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            endpoint.stop();
        }
    }

    @WebService(serviceName = "simpleNumberPorting")
    public static class NumberPorting {

        /** A number is ported when it looks like an international phone number and the date is not past. */
        @WebMethod(operationName = "simpleNumberPorting")
        @WebResult(name = "ok")
        public boolean simpleNumberPorting(@WebParam(name = "dateToPort") Date dateToPort,
                @WebParam(name = "nrToPort") String nrToPort) {
            return nrToPort != null && nrToPort.matches("\\+\\d{6,15}") && dateToPort != null
                    && !dateToPort.before(new Date(System.currentTimeMillis() - 60000));
        }
    }
}
