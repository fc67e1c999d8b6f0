/*
 * Inheritance pair of two class links, general and specific, both fixed at construction. The
 * visitor handler resolves the general link before the specific one.
 */
package metaModel;

import java.io.Serializable;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JGeneralisation implements Serializable {

	private final JClassLink general;
	private final JClassLink specific;
	
	public JGeneralisation(final JClassLink general, final JClassLink specific) {
		this.general = general;
		this.specific = specific;
	}
	
	public JClassLink getGeneral() {
		return this.general;
	}
	
	public JClassLink getSpecific() {
		return this.specific;
	}
	
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
	
}
