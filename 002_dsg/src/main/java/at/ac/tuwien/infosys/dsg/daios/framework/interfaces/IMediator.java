package at.ac.tuwien.infosys.dsg.daios.framework.interfaces;

/**
 * Handed in by callers through ServiceFrontend.getMediatorChain(); may rewrite or convert a
 * message on its way to the service and back.
 */
public interface IMediator {
    IMessageGrounding toService(IMessageGrounding message);

    IMessageGrounding fromService(IMessageGrounding message);
}
