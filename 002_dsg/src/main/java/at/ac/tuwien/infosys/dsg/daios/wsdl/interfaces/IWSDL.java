package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

/**
 * A parsed WSDL description, as an invoker hands it out. Its members come with the SOAP invoker.
 */
public interface IWSDL {
}
