/*
 * Saves the JService given at construction as an XML file through the shared XStream setup.
 */
package utilities;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;

import metaModel.JService;

public class JServiceXMLWriter {

	private JService jServiceToPersist;
	
	public JServiceXMLWriter(JService jServiceToPersist){
		this.jServiceToPersist = jServiceToPersist;
	}
	
	/**
	 * Serialises the object's state at call time, so changes made to it after construction are
	 * included; FileCreator writes the text to the named file.
	 */
	public void save(String fileName) throws IOException{
		XStream xstream = XStreamSetup.getXStreamObject();
		FileCreator fc =  new FileCreator();
		fc.createFile(new File(fileName), xstream.toXML(jServiceToPersist));
	}
	
}
