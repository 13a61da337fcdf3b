/*
 * Stand-in for the Android host's native XML reader (expat), which Robolectric does not load:
 * android.util.Xml.parse(String, ContentHandler) runs on the JDK's namespace-aware SAX parser, the
 * way Android feeds the handlers of android.sax. Registered in src/test/resources/robolectric.properties.
 */
package stubs;

import android.util.Xml;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (javax.xml.parsers.ParserConfigurationException | java.io.IOException e) {
            throw new SAXException(e);
        }
    }
}
