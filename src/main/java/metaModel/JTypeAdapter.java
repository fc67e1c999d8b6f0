/*
 * Pairs a type with a flag saying whether it stands for many values, and gives both fields value
 * semantics so adapters compare and hash alike.
 */
package metaModel;

import java.io.Serializable;
import java.util.Objects;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JTypeAdapter implements Serializable {

	private final JType type;
	private final Boolean isMany;

	public JTypeAdapter(JType type, Boolean isMany){
		this.type = type;
		this.isMany = isMany;
	}

	public JType getType() {
		return this.type;
	}
	
	public Boolean isIsMany() {
		return this.isMany;
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

	@Override
	public boolean equals(Object o) {
		// An exact class match is required, not instanceof, so a subclass instance never equals a
		// plain adapter.
		if(o == null || !o.getClass().equals(this.getClass())){
			return false;
		}else{
			JTypeAdapter other = (JTypeAdapter) o;
			// Both fields of this adapter must be non-null here, since equals is called on them;
			// hashCode uses the same two fields, so equal adapters share a hash.
			if(this.type.equals(other.type) && this.isMany.equals(other.isMany)){
				return true;
			}else{
				return false;
			}
			
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, isMany);
	}

}
