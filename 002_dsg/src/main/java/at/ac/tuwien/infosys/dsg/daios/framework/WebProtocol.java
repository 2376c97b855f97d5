/*
 * Three SOAP binding styles or REST, passed to ServiceFrontendFactory.createFrontend.
 */
package at.ac.tuwien.infosys.dsg.daios.framework;

public enum WebProtocol {
    SOAP_WITH_RPC, SOAP_WITH_DOCLIT, SOAP_WITH_DOCWRAPPED, REST
}
