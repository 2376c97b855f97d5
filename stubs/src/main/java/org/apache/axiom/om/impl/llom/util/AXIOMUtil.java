package org.apache.axiom.om.impl.llom.util;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;

/**
 * Stand-in for the Axiom utility class under this older package name, which no served Axiom
 * release still holds (002's suites import it). It hands on to Axiom's own
 * org.apache.axiom.om.util.AXIOMUtil.
 */
public class AXIOMUtil {

    public static OMElement stringToOM(String xml) throws XMLStreamException {
        return org.apache.axiom.om.util.AXIOMUtil.stringToOM(xml);
    }
}
