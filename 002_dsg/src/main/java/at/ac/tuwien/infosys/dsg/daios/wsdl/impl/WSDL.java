/*
 * Reads a WSDL document from a URL with WSDL4J and turns its messages, operations, services and
 * types into the framework's IWSDL model. The constructor parses the document with import
 * following turned off, then builds a nested WSDL for every wsdl:import, recursively, and appends
 * those imports' items after its own in each list. The encoding comes from the requested protocol,
 * or for REST from the first SOAP binding found. Only the operation list is cached by the
 * constructor; getMessages and getServices build and cache theirs on first call, and types are
 * parsed on the first getTypes.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.impl;

import at.ac.tuwien.infosys.dsg.daios.exceptions.AmbigiousException;
import at.ac.tuwien.infosys.dsg.daios.framework.DaiosInterceptor;
import at.ac.tuwien.infosys.dsg.daios.framework.WebProtocol;
import at.ac.tuwien.infosys.dsg.daios.wsdl.WSDLEncoding;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDL;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLMessage;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLOperation;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPart;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLPort;
import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IWSDLService;
import at.ac.tuwien.infosys.dsg.daios.wsdl.parser.TypeParser;
import at.ac.tuwien.infosys.dsg.daios.wsdl.typesystem.WSDLTypeTree;

import com.ibm.wsdl.factory.WSDLFactoryImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

public class WSDL implements IWSDL {
	
	private URL location = null;
	private Definition wsdl = null;
	private Logger log = null;
	/**
	 * Set once in the constructor. It chooses the type parser and is reported unchanged by
	 * getBindingStyle.
	 */
	private WSDLEncoding style = null;
	private List<IWSDLService> services = null;
	private List<IWSDLMessage> messages = null;
	private List<IWSDLOperation> operations = null;
	private WSDLTypeTree types = null;
	private DaiosInterceptor interceptor = null;
	/**
	 * One parsed WSDL per wsdl:import, in import-map order. Their items are merged after this
	 * document's own items.
	 */
	private List<IWSDL> imported = null;
	
	public WSDL (URL location, WebProtocol protocol) throws WSDLException, AmbigiousException, MalformedURLException {
		this.log = Logger.getLogger("Daios");
		this.location = location;
		log.info("Starting new IWSDL object from definition at " + location.toExternalForm());
		WSDLFactory fac = new WSDLFactoryImpl();
		WSDLReader reader = fac.newWSDLReader();
		// WSDL4J does not load imports itself. Each import is parsed below as its own WSDL object,
		// so its contents reach this object only through imported.
		reader.setFeature("javax.wsdl.importDocuments", false);
		this.wsdl = reader.readWSDL(location.toExternalForm());
		this.imported = new LinkedList<IWSDL>();
		// retrieveStyle may read the bindings, so it must run after readWSDL has filled wsdl.
		this.style = retrieveStyle(protocol);
		Map imps = wsdl.getImports();
		Collection impVal = imps.values();
		String thisLoc = null;
		List<Import> actualImports = null;
		// The map holds one list of imports per imported namespace.
		for (Object nsImports : impVal) {
			actualImports = (List<Import>) nsImports;
			for (Import _import: actualImports) {
				thisLoc = _import.getLocationURI();
				if (!isAbsolute(thisLoc)) {
					thisLoc = makeAbsolute(thisLoc, location.toExternalForm());
				}
				// The same protocol is passed down, so every imported document uses the same
				// encoding rule as this one.
				this.imported.add(new WSDL(new URL(thisLoc), protocol));
			}
		}
		if (this.wsdl != null) {
			log.info("Successfully parsed WSDL file.");
			// The operations step queries the imported documents for names and SOAP actions, so
			// the imports above must be fully built first.
			this.retrieveMessages();
			this.retrieveOperations();
			this.retrieveServices();
			log.info("Using style " + style);
		}
	}
	@Override
	public List<IWSDLService> getServices() {
		if (this.services != null) {
			return this.services;
		} else {
			return this.services = retrieveServices();
		}
	}

	@Override
	public List<IWSDLMessage> getMessages() {
		if (this.messages != null) {
			return this.messages;
		} else {
			return this.messages = retrieveMessages();
		}
	}
	
	@Override
	public IWSDLMessage getMessage(QName message) {
		// Matches on local name only, ignoring the namespace. The first hit wins, and this
		// document's messages come before imported ones. Returns null when no name matches.
		if (this.messages == null)
			getMessages();
		for (IWSDLMessage m: messages) {
			if (m.getMessageName().equals(message.getLocalPart()))
				return m;
		}
		return null;
	}

	@Override
	public List<IWSDLOperation> getOperations() {
		if (this.operations != null) {
			return this.operations;
		} else {
			return this.operations = retrieveOperations();
		}
	}
	
	@Override
	public IWSDLOperation getOperation(QName operation) {
		// Like getMessage, this matches the local name only and returns null when nothing matches.
		if (this.operations == null)
			getOperations();
		for (IWSDLOperation op: operations) {
			if (op.getName().equals(operation.getLocalPart()))
				return op;
		}
		return null;
	}

	@Override
	public WSDLTypeTree getTypes() {
		// Types are parsed on first call, so an interceptor must be set before then to receive the
		// begin and finish callbacks.
		if (this.types != null) {
			return this.types;
		} else {
			return this.types = retrieveTypes();
		}
	}

	@Override
	public WSDLEncoding getBindingStyle() {
		return this.style;
	}

	@Override
	public void setInterceptor(DaiosInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	@Override
	public String getURI() {
		return location.toExternalForm();
	}
	




	// //////////////////////// Helpers /////////////////////////////////////////

	private List<IWSDLService> retrieveServices() {
		log.info("Getting all services.");
		Map services = wsdl.getServices();
		log.info("We have " + services.size() + " Services in this definition.");
		List<IWSDLService> DaiosServices = new LinkedList<IWSDLService>();
		List<IWSDLPort> DaiosPorts = null;
		Service s = null;
		Port p = null;
		Map ports = null;
		String uri = null;
		SOAPAddress el = null;
		for (Object o : services.values()) {
			s = (Service) o;
			ports = s.getPorts();
			DaiosPorts = new LinkedList<IWSDLPort>();
			for (Object po : ports.values()) {
				p = (Port) po;
				// Only the first extensibility element of each port is checked. Ports whose first
				// element is not a SOAP address are left out, but their service is still added,
				// possibly with no ports.
				if (p.getExtensibilityElements().get(0) instanceof SOAPAddress) {
					el = (SOAPAddress) p.getExtensibilityElements().get(0);
					uri = el.getLocationURI();
					DaiosPorts.add(new WSDLPort(p.getName(), uri));
				}
			}
			DaiosServices.add(new WSDLService(s.getQName().getLocalPart(), DaiosPorts));
		}
		// Imported services follow this document's own, so a lookup that scans the list in order
		// prefers local entries.
		for (IWSDL _import : this.imported) {
			DaiosServices.addAll(_import.getServices());
		}
		return DaiosServices;
	}

	private List<IWSDLMessage> retrieveMessages() {
		log.info("Getting all messages.");
		Map msgs = wsdl.getMessages();
		log.info("We have " + msgs.size() + " Messages in this definition.");
		List<IWSDLMessage> DaiosMsgs = new LinkedList<IWSDLMessage>();
		Message m = null;
		IWSDLMessage newM = null;
		Map parts = null;
		List<IWSDLPart> DaiosParts = null;
		Part p = null;
		for (Object o : msgs.values()) {
			m = (Message) o;
			parts = m.getParts();
			DaiosParts = new LinkedList<IWSDLPart>();
			for (Object po : parts.values()) {
				p = (Part) po;
				// A part with a type attribute becomes an RPC part; otherwise the element name is
				// used and it becomes a document part.
				if (p.getTypeName() != null) {
					DaiosParts.add(new WSDLRPCPart(p.getName(), p.getTypeName().getLocalPart()));
				} else {
					DaiosParts.add(new WSDLDocumentPart(p.getName(), p.getElementName().getLocalPart()));
				}
			}
			newM = new WSDLMessage(m.getQName().getNamespaceURI(), m.getQName().getLocalPart(), DaiosParts);
			DaiosMsgs.add(newM);

		}
		for (IWSDL _import : this.imported) {
			DaiosMsgs.addAll(_import.getMessages());
		}
		return DaiosMsgs;
	}

	@SuppressWarnings("unchecked")
	private List<IWSDLOperation> retrieveOperations() {
		log.info("Getting all operations.");
		List ops = new LinkedList();
		Map portMap = wsdl.getPortTypes();
		Collection c = portMap.values();
		PortType port = null;
		for (Object o : c) {
			port = (PortType) o;
			ops.addAll(port.getOperations());
		}
		log
				.info("We have " + ops.size()
						+ " Operations in this definition.");
		List<IWSDLOperation> DaiosOps = new LinkedList<IWSDLOperation>();
		Operation op = null;
		IWSDLOperation newOp = null;
		for (Object o : ops) {
			op = (Operation) o;
			String inputName = getInName(op);
			String outputName = getOutName(op);


			if (op.getOutput() != null && op.getOutput().getMessage() != null)
				outputName = op.getOutput().getMessage().getQName().getLocalPart();
			// Input and output names fall back to a same-named operation in an import when this
			// document's operation lacks a message reference.
			newOp = new WSDLOperation(op.getName(), inputName, outputName
							,getIncomingSOAPAction(op), getOutgoingSOAPAction(op));
			DaiosOps.add(newOp);
			// Additionally, if this operation is present in another imported WSDL,
			// take the SOAP Action from there.
			IWSDLOperation existingOp = null;
			// A same-named operation in an import overrides this one's SOAP actions, but only
			// where the import's action is non-null. It is then removed from that import's cached
			// list, so the append loop below does not add it a second time.
			for (IWSDL _import : this.imported) {
				if ((existingOp = _import.getOperation(new QName(op.getName()))) != null) {
					String soapIn = existingOp.getInAction();
					String soapOut = existingOp.getOutAction();
					if (soapIn != null) {
						newOp.setInAction(soapIn);
					}
					if (soapOut != null) {
						newOp.setOutAction(soapOut);
					}
					_import.getOperations().remove(existingOp);
					// just make sure that we don't check this operation again
				}
			}
		}
		for (IWSDL _import : this.imported) {
			DaiosOps.addAll(_import.getOperations());
		}
		// The field is set here as well, so the constructor's call caches the list without going
		// through getOperations.
		return this.operations = DaiosOps;
	}

	/**
	 * Gets in name of operation. If this operation in WSDL comes from an imported WSDL,
	 * find out the values there.
	 */
	private String getInName(Operation op) {
		// Returns the local name of the input message. Otherwise it uses the input of the first
		// imported operation with the same name, and returns null if none exists.
		if (op.getInput() != null && op.getInput().getMessage() != null) {
			return op.getInput().getMessage().getQName().getLocalPart();
		} else {
			IWSDLOperation existingOp = null;

			for (IWSDL _import : this.imported) {
				if ((existingOp = _import.getOperation(new QName(op.getName()))) != null) {
					return existingOp.getInput();
				}
			}
		}
		return null;
	}

	
	/**
	 * Gets out name of operation. If this operation in WSDL comes from an imported WSDL,
	 * find out the values there.
	 */
	private String getOutName(Operation op) {
		// Mirrors getInName for the output message.
		if (op.getOutput() != null && op.getOutput().getMessage() != null) {
			return op.getOutput().getMessage().getQName().getLocalPart();
		} else {
			IWSDLOperation existingOp = null;
			for (IWSDL _import: this.imported) {
				if ((existingOp = _import.getOperation(new QName(op.getName()))) != null) {
					return existingOp.getOutput();
				}
			}
		}
		return null;
	}
	
	private String getIncomingSOAPAction(Operation op) {

		// The Action attribute is looked up first under the 2006/05 WSDL addressing namespace,
		// then under the 2005/08 addressing namespace. The QName's local part becomes the SOAP
		// action.
		if (op.getInput() == null)
			return null;
		QName action = (QName) op.getInput().getExtensionAttribute(
				new QName("http://www.w3.org/2006/05/addressing/wsdl", "Action"));
		if (action == null) {
			action = this.getInWSASoapAction(op);
		}
		if (action == null)
			return null;
		else
			return action.getLocalPart();
	}

	private String getOutgoingSOAPAction(Operation op) {

		// Null when the operation has no output, for example a one-way operation, so no outgoing
		// action is set.
		if (op.getOutput() == null)
			return null;
		QName action = (QName) op.getOutput().getExtensionAttribute(
				new QName("http://www.w3.org/2006/05/addressing/wsdl", "Action"));
		if (action == null) {
			action = this.getOutWSASoapAction(op);
		}
		if (action == null) {
			return null;
		} else
			return action.getLocalPart();
	}

	private QName getInWSASoapAction(Operation op) {
		return (QName) op.getInput().getExtensionAttribute(
				new QName("http://www.w3.org/2005/08/addressing", "Action"));
	}

	private QName getOutWSASoapAction(Operation op) {
		return (QName) op.getOutput().getExtensionAttribute(
				new QName("http://www.w3.org/2005/08/addressing", "Action"));
	}
	
	private WSDLTypeTree retrieveTypes() {
		if (this.interceptor != null) {
			this.interceptor.beginWSDLTypeParsing(this.style, wsdl, location);
		}
		// The parser instance is chosen by invocation style, and the same style is passed to the
		// parse call.
		WSDLTypeTree types = TypeParser.getInstance(this.style.getInvocationStyle()).
		getElementTypes(this.wsdl, this.location, this.style.getInvocationStyle());
		if (this.interceptor != null) {
			this.interceptor.finishedWSDLTypeParsing(this.style, wsdl, location, types);
		}
		return types;
	}

	// ////////////////// General helpers ///////////////////////////////////////

	private WSDLEncoding retrieveStyle(WebProtocol protocol)
			throws AmbigiousException {

		// Every explicit SOAP protocol fixes the encoding without reading the bindings. Only REST
		// falls through and uses the first SOAP binding: style "rpc" gives rpc/encoded, any other
		// style, or none, gives document/wrapped.
		switch (protocol) {
		case SOAP_WITH_RPC:
			return new WSDLEncoding("rpc", "encoded");
		case SOAP_WITH_DOCLIT:
			return new WSDLEncoding("document", "literal");
		case REST:
			break;
		case SOAP_WITH_DOCWRAPPED:
			return new WSDLEncoding("document", "wrapped");
		}

		// Only REST reaches this point, and it takes its encoding from the document's bindings.
		Map binds = wsdl.getBindings();
		Collection col = binds.values();

		if (col.size() > 1) {
			log.severe("This WSDL file contains " + col.size() + " different bindings. Will try to default to "
					+ "SOAP binding (if present).");
		}
		// When several bindings exist, the first SOAP binding in map iteration order decides the
		// style.
		SOAPBinding binding = getDefaultBinding(col);
		if (binding == null)
			throw new AmbigiousException(
					"No SOAP Binding present in this WSDL definition.");

		String invStyle = binding.getStyle();
		// Only an explicit "rpc" style gives rpc/encoded; any other style, or a missing one, gives
		// document/wrapped.
		if ("rpc".equals(invStyle)) {
			return new WSDLEncoding("rpc", "encoded");
		} else
			return new WSDLEncoding("document", "wrapped");

	}

	/**
	 * Returns the first SOAPBinding extension across all bindings, or null when none exists, which
	 * makes retrieveStyle throw.
	 */
	private SOAPBinding getDefaultBinding(Collection col) {
		Binding b = null;
		List exts = null;
		for (Object o : col) {
			b = (Binding) o;
			exts = b.getExtensibilityElements();
			for (Object ob : exts) {
				if (ob instanceof SOAPBinding) {
					return (SOAPBinding) ob;
				}
			}
		}
		return null;
	}
	
	private boolean isAbsolute(String thisLoc) {
		// Any string containing "://" counts as absolute, whatever its scheme.
		if (thisLoc.contains("://"))
			return true;
		return false;
	}
	
	private String makeAbsolute(String relative, String to) {
		String path = to.replaceFirst("/[^/]*$", "");
		return path + "/" + relative;
	}

}
