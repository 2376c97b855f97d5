/*
 * Checks that Date values reach the SOAP service only through a registered atomic type mapping. A
 * mapped Date is written as an xsd:dateTime, bad input is answered with ok=false, and an unmapped
 * Date fails the call. The service runner starts once per class in a daemon thread if its WSDL
 * does not answer yet. Each test registers its own mapping, and the mapping is removed after every
 * test because the mapper keeps it in static state shared by all tests.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.exceptions.TypeErrorException;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.WebProtocol;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daios.tests.TypeMapperServerRunner;
import at.ac.tuwien.infosys.dsg.daios.wsdl.defaultmappers.DateMapper;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerFactory;
import at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker.NativeServiceInvokerTest;

/** Dates sent to the number porting service that TypeMapperTests uses. */
public class AtomicTypesMapperTest {

	private static final String WSDL = TypeMapperServerRunner.ADDRESS + "?wsdl";

	@BeforeClass
	public static void startService() throws Exception {
		// Skips starting a second runner when one already answers, for example one started by
		// another test class.
		if (!answers()) {
			Thread server = new Thread(new TypeMapperServerRunner());
			server.setDaemon(true);
			server.start();
			// Waits at most 200 times 100 ms, about 20 seconds. If the service still does not
			// answer, the tests go on and fail in their calls.
			for (int i = 0; i < 200 && !answers(); i++)
				Thread.sleep(100);
		}
	}

	/**
	 * Any HTTP status counts as answering; only an exception such as a refused connection means
	 * the service is not up yet.
	 */
	private static boolean answers() {
		try {
			((HttpURLConnection) new URL(WSDL).openConnection()).getResponseCode();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@After
	public void removeMapping() {
		// Without this, a mapping from one test would still be set in
		// dateWithoutMappingIsATypeError and the Date would be sent.
		AtomicTypesMapper.removeMapping(Date.class);
	}

	private DaiosMessage porting(Date date, String number) {
		DaiosMessage message = new DaiosMessage();
		message.set("dateToPort", date);
		message.setString("nrToPort", number);
		return message;
	}

	private ServiceFrontend frontend() throws Exception {
		return ServiceFrontendFactory.getFactory(NativeServiceInvokerFactory.class.getName())
				.createFrontend(new URL(WSDL), WebProtocol.SOAP_WITH_DOCWRAPPED);
	}

	@Test
	public void mappedDateTravelsAsDateTimeWithZone() throws Exception {
		AtomicTypesMapper.addMapping(Date.class, "dateTime", new DateMapper());
		List<String> bodies = new CopyOnWriteArrayList<>();
		ServiceFrontend frontend = frontend();
		frontend.getImplementor().setInterceptor(NativeServiceInvokerTest.recorder(bodies));
		// 4102444800123 ms has a millisecond part of 123. The regex below checks that part, so the
		// mapper is shown to keep milliseconds.
		Date date = new Date(4102444800123L);
		assertTrue(frontend.requestResponse(porting(date, "+436641234567")).getBoolean("ok"));

		// The recorder interceptor captured the outgoing SOAP body as text. Only the first request
		// is checked.
		Matcher sent = Pattern.compile("<dateToPort>([^<]*)</dateToPort>").matcher(bodies.get(0));
		assertTrue(bodies.get(0), sent.find());
		// Requires a full dateTime with .123 and either Z or a numeric offset, so a value without
		// a zone fails the test.
		assertTrue(sent.group(1), sent.group(1).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.123(Z|[+-]\\d\\d:\\d\\d)"));
		// Parsing the sent text back must give the same instant, whatever zone the mapper chose.
		assertEquals(date, DatatypeFactory.newInstance().newXMLGregorianCalendar(sent.group(1)).toGregorianCalendar().getTime());
	}

	@Test
	public void rejectedInputIsAnsweredFalse() throws Exception {
		AtomicTypesMapper.addMapping(Date.class, "dateTime", new DateMapper());
		// The number contains letters, and the service answers ok=false rather than a fault.
		assertFalse(frontend().requestResponse(porting(new Date(0), "+43dfsdfk")).getBoolean("ok"));
	}

	@Test
	public void dateWithoutMappingIsATypeError() throws Exception {
		try {
			frontend().requestResponse(porting(new Date(), "+436641234567"));
			fail("a Date without mapping was sent");
		} catch (InvocationException e) {
			// The missing mapping surfaces as an InvocationException whose cause is the
			// TypeErrorException.
			assertTrue(e.getCause() instanceof TypeErrorException);
		}
	}
}
