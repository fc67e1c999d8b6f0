/*
 * Holds one shared XStream instance, configured once in a static initialiser.
 */
package utilities;

import com.thoughtworks.xstream.XStream;

import metaModel.JService;

public class XStreamSetup {

	private static XStream xstream = new XStream();
	
	static {
		// Default security is applied first, then only types under the metaModel package are
		// allowed, and JService is written under the short tag JService.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "metaModel.**" });
		xstream.alias("JService", JService.class);
	}
	
	public static XStream getXStreamObject() {
		return xstream;
	}

}
