/*
 * Converts between Date and xsd:dateTime text through GregorianCalendar and XMLGregorianCalendar,
 * taking a fresh DatatypeFactory on each call; fromXSD trims the text first.
 */
package at.ac.tuwien.infosys.dsg.daios.wsdl.defaultmappers;

import at.ac.tuwien.infosys.dsg.daios.wsdl.interfaces.IAtomicTypeMapper;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * java.util.Date as xsd:dateTime, written with milliseconds and the local time zone's offset.
 */
public class DateMapper implements IAtomicTypeMapper {

    public String toXSD(Object value) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime((Date) value);
        return datatypes().newXMLGregorianCalendar(calendar).toXMLFormat();
    }

    public Object fromXSD(String text) {
        return datatypes().newXMLGregorianCalendar(text.trim()).toGregorianCalendar().getTime();
    }

    private static DatatypeFactory datatypes() {
        try {
            return DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            // Becomes an unchecked error because toXSD and fromXSD declare no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
