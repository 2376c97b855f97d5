package at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces;

/**
 * An operation with the names of its input and output messages and its SOAP actions.
 */
public interface IWSDLOperation {
    String getName();

    String getInput();

    String getOutput();

    String getInAction();

    void setInAction(String action);

    String getOutAction();

    void setOutAction(String action);
}
