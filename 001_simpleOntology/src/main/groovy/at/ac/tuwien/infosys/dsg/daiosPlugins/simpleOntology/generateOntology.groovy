/*
 * Writes a SemanticMessage with empty values tagged with ontology URIs, as a Java-serialized
 * object, into the "webserver" directory behind a web server on port 10000.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.simpleOntology

import org.jibble.simplewebserver.SimpleWebServer
import at.ac.tuwien.infosys.dsg.daiosPlugins.sawsdl.SemanticMessage

try{  
	
	// register the MIME types served for ontology and script files
	Hashtable tab = new SimpleWebServer(new File("webserver"), 10000).MIME_TYPES
	tab.put(".onto","application/ontology")
	tab.put(".groovy","application/groovy")
	
}catch(Exception e){
	// Any failure, such as the port being taken, is reported and ends the script with null, and no
	// ontology file is written.
	System.err.println("The web server could not start: " + e)
	return null
}

def message = new SemanticMessage()

message.setString("info","","http://ontology.example/test/data#wrappedType")
message.setString("telephoneNr","","http://ontology.example/nrPorting/data#telephoneNr")
message.setString("comments","","http://ontology.example/nrPorting/data#comment")

// The ".onto" extension matches the MIME type registered above.
def fileOut = new FileOutputStream("webserver/ontology.onto") 
def objectOut = new ObjectOutputStream(fileOut)
objectOut.writeObject(message)  
objectOut.close()
