/*
 * Declares access to the JService that a generation run is currently working on.
 */
package metaModel.visitorEnabling;

import metaModel.JService;

public interface GenerationContextInterface {
	JService getCurrentJService();
}
