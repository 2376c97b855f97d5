package at.ac.tuwien.infosys.dsg.daios.framework.interfaces;

/**
 * A message in one of its forms (a DaiosMessage or an Axiom OMElement) on its way through the
 * mediator chain.
 */
public interface IMessageGrounding {
    Object getGrounding();
}
