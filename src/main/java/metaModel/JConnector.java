/*
 * Serializable base for association ends that holds only a role name and leaves visitor dispatch
 * to each subclass.
 */
package metaModel;

import java.io.Serializable;

import metaModel.visitorEnabling.JavaASTVisitor;

public abstract class JConnector implements Serializable {

	private final String role;
	
	public JConnector(final String role) {
		this.role = role;
	}
	
	public String getRole() {
		return role;
	}
	
	public abstract void accept(JavaASTVisitor v);

}
