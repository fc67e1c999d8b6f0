/*
 * Contract for the owner end of an association: owner class link, role, bidirectionality and
 * constraint questions. It is visitable both by the AST visitor and by a FunctionPropertyVisitor.
 */
package metaModel;

import java.io.Serializable;

import metaModel.enumerations.FunctionPropertyVisitor;
import metaModel.visitorEnabling.JavaASTVisitor;

public interface JManagement extends Serializable {
	
	public JClassLink getOwnerType();
	public String getRole();
	public boolean isBidirectional();
	public boolean mayViolateConstraint();
	@Deprecated(since = "09/21: Use FunctionPropertyVisitor instead")
	public boolean ownerIsContainer();
	
	void accept(JavaASTVisitor v);

	void accept(FunctionPropertyVisitor v);

}
