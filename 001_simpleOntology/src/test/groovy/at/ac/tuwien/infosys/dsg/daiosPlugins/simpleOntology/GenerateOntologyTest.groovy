/*
 * Checks a script that writes a serialized SemanticMessage and serves it over HTTP on port 10000.
 * One test fetches and reads back that object, and the other holds the port first and expects the
 * script to return null without writing the file.
 */
package at.ac.tuwien.infosys.dsg.daiosPlugins.simpleOntology

import at.ac.tuwien.infosys.dsg.daiosPlugins.sawsdl.SemanticMessage
import org.junit.Before
import org.junit.Test

import static org.junit.Assert.*

/** Runs the ontology script from the module folder, as its start command does. */
class GenerateOntologyTest {

    File onto = new File("webserver/ontology.onto")

    @Before
    void removeOldFile() {
        // Removes output from an earlier run so the port test's exists check sees only this run's
        // result.
        onto.delete()
    }

    @Test
    void servesTheSerializedSemanticMessage() {
        new generateOntology().run()
        def connection = new URL("http://localhost:10000/ontology.onto").openConnection()
        assertEquals("application/ontology", connection.contentType)
        // The response body is Java object serialization, read with one readObject call.
        def message = connection.inputStream.withObjectInputStream { it.readObject() } as SemanticMessage
        assertEquals("", message.getString("telephoneNr"))
        assertEquals("http://ontology.example/nrPorting/data#telephoneNr", message.getOntologyURI("telephoneNr"))
        assertEquals("http://ontology.example/test/data#wrappedType", message.getOntologyURI("info"))
        assertEquals("http://ontology.example/nrPorting/data#comment", message.getOntologyURI("comments"))
    }

    @Test
    void takenPortEndsTheScriptWithoutAFile() {
        // Stays null when the bind fails, so the finally closes only a socket this test opened.
        def taken = null
        try {
            taken = new ServerSocket(10000)
        } catch (IOException alreadyServedByTheOtherTest) {
            // the port is taken either way
        }
        try {
            assertNull(new generateOntology().run())
            assertFalse(onto.exists())
        } finally {
            taken?.close()
        }
    }
}
