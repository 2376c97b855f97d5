package at.ac.tuwien.infosys.dsg.daios.framework;

import at.ac.tuwien.infosys.dsg.daios.exceptions.UnsupportedGroundingException;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMediator;
import at.ac.tuwien.infosys.dsg.daios.framework.interfaces.IMessageGrounding;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessage;
import at.ac.tuwien.infosys.dsg.daios.framework.structs.DaiosMessageGrounding;
import at.ac.tuwien.infosys.dsg.daios.wsdl.AtomicTypesMapper;
import at.ac.tuwien.infosys.dsg.daios.wsdl.typesystem.WSDLTypeTree;
import at.ac.tuwien.infosys.dsg.daiosPlugins.axis2.axiom.OMElementGrounding;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

/**
 * Runs a message through the caller's mediators. A DaiosMessage that leaves the chain towards
 * the service is written as XML: one element per field, nested for complex fields and repeated
 * for arrays, under a root element named "message". A reply becomes a DaiosMessage the same way
 * back unless mediators are given; they then decide its form. Simple fields are strings, or typed
 * by the element's xsi:type or by the service's WSDLTypeTree where there is one.
 */
public class MediatorChain {

    private static final OMFactory FACTORY = OMAbstractFactory.getOMFactory();
    private static final QName XSI_TYPE = new QName("http://www.w3.org/2001/XMLSchema-instance", "type");

    /** @param types the service's types, or null where there are none (REST) */
    public static OMElement transformToService(IMessageGrounding message, Object types, List<IMediator> mediators)
            throws UnsupportedGroundingException {
        for (IMediator mediator : mediators)
            message = mediator.toService(message);
        Object grounding = message.getGrounding();
        if (grounding instanceof OMElement)
            return (OMElement) grounding;
        if (grounding instanceof DaiosMessage)
            return toXML("message", (DaiosMessage) grounding);
        throw new UnsupportedGroundingException("Cannot send a message grounded as " + grounding);
    }

    public static IMessageGrounding transformFromService(OMElement response, Object types, List<IMediator> mediators) {
        if (mediators.isEmpty()) {
            WSDLTypeTree tree = types instanceof WSDLTypeTree ? (WSDLTypeTree) types : null;
            return new DaiosMessageGrounding(toMessage(response, tree, tree == null ? null : tree.getElementType(response.getLocalName())));
        }
        IMessageGrounding message = new OMElementGrounding(response);
        for (IMediator mediator : mediators)
            message = mediator.fromService(message);
        return message;
    }

    private static OMElement toXML(String name, DaiosMessage message) {
        OMElement element = FACTORY.createOMElement(name, null);
        for (Map.Entry<String, Object> field : message.getSortedFields().entrySet()) {
            Object value = field.getValue();
            Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] { value };
            for (Object item : values)
                if (item instanceof DaiosMessage)
                    element.addChild(toXML(field.getKey(), (DaiosMessage) item));
                else if (item != null)
                    FACTORY.createOMElement(field.getKey(), null, element).setText(item.toString());
        }
        return element;
    }

    private static DaiosMessage toMessage(OMElement element, WSDLTypeTree types, String type) {
        DaiosMessage message = new DaiosMessage();
        Map<String, String> childTypes = types == null ? null : types.getChildren(type);
        for (Iterator<OMElement> children = element.getChildElements(); children.hasNext();) {
            OMElement child = children.next();
            String childType = child.getAttributeValue(XSI_TYPE);
            childType = childType != null ? childType.substring(childType.indexOf(':') + 1)
                    : childTypes == null ? null : childTypes.get(child.getLocalName());
            if (child.getFirstElement() != null)
                message.setComplex(child.getLocalName(), toMessage(child, types, childType));
            else if (types == null && childType == null)
                message.setString(child.getLocalName(), child.getText());
            else
                message.set(child.getLocalName(), AtomicTypesMapper.fromXSD(childType, child.getText()));
        }
        return message;
    }
}
