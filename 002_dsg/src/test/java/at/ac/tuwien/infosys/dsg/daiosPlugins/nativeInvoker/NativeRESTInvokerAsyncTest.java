/*
 * Exercises the asynchronous paths of the REST frontend that the native factory builds without a
 * description. It covers a callback call and a poll-object call against fixed sqlrest URLs, plus a
 * synchronous call with no endpoint. Each callback completes a CompletableFuture with either the
 * reply message or the exception. One timed get then both waits for the worker thread and lets the
 * test tell success from failure by the object's type.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.nativeInvoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import at.ac.tuwien.infosys.dsg.daios.exceptions.InvocationException;
import at.ac.tuwien.infosys.dsg.daios.framework.PollObject;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontend;
import at.ac.tuwien.infosys.dsg.daios.framework.ServiceFrontendFactory;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IDaiosCallback;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;

/** Runs against the services stand-in, which the build starts as the HTTP proxy. */
public class NativeRESTInvokerAsyncTest {

	/**
	 * createFrontend() without a URL gives a REST invoker with no endpoint, so it is set
	 * afterwards.
	 */
	private ServiceFrontend frontend(String endpoint) throws Exception {
		ServiceFrontend frontend = ServiceFrontendFactory
				.getFactory(NativeServiceInvokerFactory.class.getName()).createFrontend();
		frontend.setEndpointAddress(new URL(endpoint));
		return frontend;
	}

	@Test
	public void callbackDeliversTheReplyOrTheFailure() throws Exception {
		CompletableFuture<Object> outcome = new CompletableFuture<>();
		IDaiosCallback callback = new IDaiosCallback() {
			public void onComplete(DaiosMessage result) { outcome.complete(result); }
			public void onError(Exception error) { outcome.complete(error); }
		};
		// A null message sends nothing to encode; the whole request is in the URL.
		frontend("http://rest-demo.example/sqlrest/PRODUCT/3/").callback((DaiosMessage) null, callback);
		// The 10-second bound makes a lost callback fail the test instead of hanging it.
		assertEquals("3", ((DaiosMessage) outcome.get(10, TimeUnit.SECONDS)).getString("ID"));

		CompletableFuture<Object> failure = new CompletableFuture<>();
		frontend("http://rest-demo.example/sqlrest/NOTHING/").callback((DaiosMessage) null, new IDaiosCallback() {
			public void onComplete(DaiosMessage result) { failure.complete(result); }
			public void onError(Exception error) { failure.complete(error); }
		});
		// An unknown resource must reach onError as an InvocationException, not onComplete.
		assertTrue(failure.get(10, TimeUnit.SECONDS) instanceof InvocationException);
	}

	@Test
	public void pollObjectIsFilledWhenTheCallEnds() throws Exception {
		PollObject poll = frontend("http://rest-demo.example/sqlrest/PRODUCT/3/").pollObjectCall((DaiosMessage) null);
		// Polls at most 100 times 50 ms, about 5 seconds. If the call is still not done, getResult
		// is read anyway and the assertion decides.
		for (int i = 0; i < 100 && !poll.isDone(); i++)
			Thread.sleep(50);
		assertEquals("3", poll.getResult().getString("ID"));
	}

	@Test(expected = InvocationException.class)
	public void aCallWithoutEndpointFails() throws Exception {
		ServiceFrontendFactory.getFactory(NativeServiceInvokerFactory.class.getName()).createFrontend()
				.requestResponse(new DaiosMessage());
	}
}
