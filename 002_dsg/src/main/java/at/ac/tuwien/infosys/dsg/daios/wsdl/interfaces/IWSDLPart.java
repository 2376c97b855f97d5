package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

/**
 * A message part: its name and the local name of its XSD type (rpc) or of its global element
 * (document).
 */
public interface IWSDLPart {
    String getName();

    String getType();
}
