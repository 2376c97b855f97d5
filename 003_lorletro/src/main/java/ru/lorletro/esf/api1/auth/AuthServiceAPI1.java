/*
 * SOAP contract for authentication whose operations all come from BaseAuthServiceAPI1. The
 * annotations fix the service name "AuthService" in namespace "esf", which
 * ClientUtil.createService expects, and turn on Fast Infoset and GZIP.
 */
package ru.lorletro.esf.api1.auth;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.apache.cxf.annotations.FastInfoset;
import org.apache.cxf.annotations.GZIP;
import org.apache.cxf.annotations.WSDLDocumentation;

import ru.lorletro.core.api.auth.BaseAuthServiceAPI1;

@WebService(name = "AuthService", serviceName = "AuthService", targetNamespace = "esf")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@WSDLDocumentation("Сервис аутентификации c подписанием тикета")
@FastInfoset
@GZIP
public interface AuthServiceAPI1 extends BaseAuthServiceAPI1 {}
