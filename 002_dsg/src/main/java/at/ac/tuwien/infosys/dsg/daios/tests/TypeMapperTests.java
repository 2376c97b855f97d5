/*
 * Checks that a java.util.Date in a request is sent through a Date-to-"dateTime" mapping when
 * calling a document/wrapped SOAP service on localhost:9002. setUp picks the native invoker
 * factory. If nothing answers at the WSDL URL, it starts the test server on a new thread and
 * blocks until the server responds. The test registers the mapping on the static AtomicTypesMapper
 * table, calls the service once and removes the mapping at the end.
 */
package at.ac.tuwien.infosys.dsg.daios.tests;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.ArrayException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.NoEndpointException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.TypeErrorException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedMessageTypeException;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.WebProtocol;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daios.wsdl.AtomicTypesMapper;
import at.ac.tuwien.infosys.dsg.daios.wsdl.defaultmappers.DateMapper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.wsdl.WSDLException;
import javax.xml.stream.XMLStreamException;

import junit.framework.TestCase;

public class TypeMapperTests extends TestCase {
	
	private ServiceFrontendFactory factory = null;
	private ServiceFrontend frontend = null;
	private Thread serverThread = null;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		factory = ServiceFrontendFactory.getFactory("at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerFactory");
		// The server is started only when no earlier test or process already serves this URL, so
		// repeated setUp calls reuse one server.
		if (!this.isRunning("http://localhost:9002/simpleNumberPorting?wsdl")) {
			this.serverThread = new Thread(new TypeMapperServerRunner());
			serverThread.start();
			testRunning("http://localhost:9002/simpleNumberPorting?wsdl");
		}
	}
	
	/**
	 * Any HTTP response counts as running, even an error status. Any exception, such as a refused
	 * connection, gives false after a 100 ms pause, so a polling caller waits at least that long
	 * per failed try.
	 */
	private boolean isRunning(String server) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(server).openConnection();
			http.setRequestMethod("HEAD");
			http.getResponseCode();
			return true;
		} catch (Exception e) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * Polls with no time limit. Each failed round waits about 150 ms: 100 ms inside isRunning plus
	 * 50 ms here.
	 */
	private void testRunning(String server) {
		while (!isRunning(server)) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void testDateMapped() throws AmbigiousException, InvocationException, UnsupportedGroundingException,
	NoEndpointException, UnsupportedMessageTypeException, MalformedURLException, WSDLException, XMLStreamException,
	IOException, TypeErrorException, ClassNotFoundException, ArrayException
	{
		// The wrapped style is forced here, so the encoding does not depend on which binding the
		// service's WSDL lists first.
		frontend = factory.createFrontend(new URL("http://localhost:9002/simpleNumberPorting?wsdl"), WebProtocol.SOAP_WITH_DOCWRAPPED);
		DaiosMessage m = new DaiosMessage();
		m.set("dateToPort", new Date());
		m.setString("nrToPort", "+43dfsdfk");
		// The mapping is global, static state. It must be in place before requestResponse builds
		// the outgoing message from the Date value.
		AtomicTypesMapper.addMapping(Date.class, "dateTime", new DateMapper());
		DaiosMessage resp = frontend.requestResponse(m);
		assertTrue (resp != null);
		// The reply must carry a boolean part named "ok" for getBoolean to return a non-null
		// value.
		assertTrue (resp.getBoolean("ok") != null);
		// Removing the mapping keeps later tests from seeing the Date mapping.
		AtomicTypesMapper.removeMapping(Date.class);
	}


}
