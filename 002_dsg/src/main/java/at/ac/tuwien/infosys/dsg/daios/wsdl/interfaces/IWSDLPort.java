package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

/** A SOAP port: its name and endpoint address. */
public interface IWSDLPort {
    String getName();

    String getURI();
}
