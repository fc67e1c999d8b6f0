/*
 * Loads a JService from an XML file through the shared XStream setup; the cast throws
 * ClassCastException if the root object has another type.
 */
package utilities;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;

import metaModel.JService;

public class JServiceXMLReader {

	public JServiceXMLReader() {}
	
	public JService read(String fileName) throws IOException {
		XStream xstream = XStreamSetup.getXStreamObject();
		return (JService) xstream.fromXML(FileReader.readAsString(fileName));
	}
}
