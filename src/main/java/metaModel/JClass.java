/*
 * A model class with a name, a singleton flag, a list of declared attributes and a set of
 * operations, both filled through the add methods after construction. Operations sit in a HashSet,
 * so duplicates under JOperation's equals and hashCode are dropped and iteration order is not
 * fixed. containsOperation applies the same equals. hasAbstractOperations is true when any stored
 * operation is abstract and false for an empty set.
 */
package metaModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JClass extends JType {

	private final Boolean singleton;
	private final List<JAttributeConnector> attributes;
	private final Set<JOperation> operations;
	
	public JClass(final String name, final Boolean singleton) {
		super(name);
		this.singleton = singleton;
		this.attributes = new ArrayList<JAttributeConnector>();
		this.operations = new HashSet<JOperation>();
	}
	
	@Override
	public Boolean isSingleton() {
		return this.singleton;
	}
	
	@Override
	public Boolean isClass() {
		return true;
	}
	
	public Boolean hasAbstractOperations() {
		return this.operations.stream().anyMatch(op -> op.isAbstrakt());
	}
	
	public List<JAttributeConnector> getDeclaredAttributes() {
		return this.attributes;
	}
	
	public void addAttribute(final JAttributeConnector attribute) {
		this.attributes.add(attribute);
	}
	
	public Set<JOperation> getOperations() {
		return this.operations;
	}
	
	public void addOperation(final JOperation op) {
		operations.add(op);
	}
	
	public boolean containsOperation(JOperation jo) {
		return this.operations.stream().anyMatch(op -> op.equals(jo));
	}

	@Override
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}
}
