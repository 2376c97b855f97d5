/*
 * Records an operation's name and the names of its input and output messages, fixed at
 * construction, together with its input and output actions.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLOperation;

public class WSDLOperation implements IWSDLOperation {

    private final String name;
    private final String input;
    private final String output;
    /**
     * Not final, unlike the fields above: setInAction and setOutAction may replace these actions
     * after construction.
     */
    private String inAction;
    private String outAction;

    public WSDLOperation(String name, String input, String output, String inAction, String outAction) {
        this.name = name;
        this.input = input;
        this.output = output;
        this.inAction = inAction;
        this.outAction = outAction;
    }

    public String getName() {
        return name;
    }

    public String getInput() {
        return input;
    }

    public String getOutput() {
        return output;
    }

    public String getInAction() {
        return inAction;
    }

    public void setInAction(String action) {
        this.inAction = action;
    }

    public String getOutAction() {
        return outAction;
    }

    public void setOutAction(String action) {
        this.outAction = action;
    }
}
