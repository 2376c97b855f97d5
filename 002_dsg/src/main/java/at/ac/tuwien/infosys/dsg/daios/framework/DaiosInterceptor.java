/*
 * Declares observation hooks in begin/finished pairs: each finished hook repeats its begin hook's
 * arguments and adds that step's result, such as the fetched document, the output message, the
 * HTTP result, the converted object or the parsed type tree. The conversion hooks take operation,
 * message, types and results as Object, so an invoker can pass its own representations.
 */
package at.ac.tuwien.infosys.dsg.daios.framework;

import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IServiceFrontendImplementor;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daios.wsdl.WSDLEncoding;
import at.ac.tuwien.infosys.dsg.daios.wsdl.typesystem.WSDLTypeTree;

import java.net.URL;

import javax.wsdl.Definition;

/**
 * Hooks a caller hands to an invoker (IServiceFrontendImplementor.setInterceptor) to watch each
 * step of an invocation. Parameters an invoker has no value for are null.
 */
public interface DaiosInterceptor {
    void beginRESTExampleFetching(URL example, IServiceFrontendImplementor invoker);

    /**
     * document is the text read from example, the result of the step announced by
     * beginRESTExampleFetching.
     */
    void finishedRESTExampleFetching(URL example, IServiceFrontendImplementor invoker, String document);

    void beginInvocation(String style, String pattern, DaiosMessage input, IServiceFrontendImplementor invoker);

    void finishedInvocation(String style, String pattern, DaiosMessage input, IServiceFrontendImplementor invoker,
            DaiosMessage output);

    /**
     * body is the request text sent to endpoint; receiveHTTPResult repeats both and adds the
     * response text as result.
     */
    void doHTTPInvocation(String endpoint, String body, IServiceFrontendImplementor invoker);

    void receiveHTTPResult(String endpoint, String body, IServiceFrontendImplementor invoker, String result);

    void beginInputConversion(DaiosMessage input, Object operation, Object message, Object types,
            IServiceFrontendImplementor invoker);

    void finishedInputConversion(DaiosMessage input, Object operation, Object message, Object types,
            IServiceFrontendImplementor invoker, Object converted);

    /**
     * Unlike input conversion there is no types parameter; response is the reply before it becomes
     * the DaiosMessage given to finishedOutputConversion.
     */
    void beginOutputConversion(DaiosMessage input, Object operation, Object message,
            IServiceFrontendImplementor invoker, Object response);

    void finishedOutputConversion(DaiosMessage input, Object operation, Object message,
            IServiceFrontendImplementor invoker, Object response, DaiosMessage output);

    /**
     * WSDL type parsing takes no invoker argument; the finished hook adds the resulting
     * WSDLTypeTree.
     */
    void beginWSDLTypeParsing(WSDLEncoding style, Definition wsdl, URL location);

    void finishedWSDLTypeParsing(WSDLEncoding style, Definition wsdl, URL location, WSDLTypeTree types);
}
