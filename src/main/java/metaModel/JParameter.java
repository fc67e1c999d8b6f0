/*
 * Named operation parameter typed by a JTypeAdapter. JOperation equality looks only at this type,
 * and the visitor descends into it to resolve class links.
 */
package metaModel;

import java.io.Serializable;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JParameter implements Serializable {

	private final String name;
	private final JTypeAdapter type;
	
	public JParameter(final String name, final JTypeAdapter type) {
		this.name = name;
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public JTypeAdapter getType() {
		return type;
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
