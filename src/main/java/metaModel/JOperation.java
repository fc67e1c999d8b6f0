/*
 * Describes an operation by technical and readable name, documentation, abstract flag, ordered
 * parameters, and an optional return type and exception. The constructor turns a null return type
 * or exception into an empty Optional, so callers test isPresent instead of null. Parameters are
 * added after construction into the list that getFormalParameters returns. Equality compares
 * technical name, documentation, parameter types by position and return type. Readable name,
 * abstract flag, parameter names and exception are left out. hashCode uses only technical name and
 * documentation, which equal operations share.
 */
package metaModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JOperation implements Serializable {

	private final String techName;
	private final String readableName;
	private final String documentation;
	private final Boolean abstrakt;
	private final List<JParameter> formalParameters;
	private Optional<JTypeAdapter> returnType;
	private Optional<JException> exception;
	
	public JOperation(final String techName, final String readableName, final String documentation, final Boolean abstrakt, 
			final JTypeAdapter returnType, final JException exception) {
		this.techName = techName;
		this.readableName = readableName;
		this.documentation = documentation;
		this.abstrakt = abstrakt;
		this.formalParameters = new ArrayList<JParameter>();
		
		if(returnType == null) this.returnType = Optional.empty();
		else this.returnType = Optional.of(returnType);
		
		if(exception == null) this.exception = Optional.empty();
		else this.exception = Optional.of(exception);
	}
	
	public String getTechName() {
		return this.techName;
	}
	
	public String getReadableName() {
		return readableName;
	}
	
	public String getDocumentation() {
		return this.documentation;
	}
	
	public Boolean isAbstrakt() {
		return this.abstrakt;
	}
	
	public Optional<JTypeAdapter> getReturnType() {
		return this.returnType;
	}
	
	public Optional<JException> getException() {
		return this.exception;
	}
	
	public List<JParameter> getFormalParameters() {
		return formalParameters;
	}
	
	public void addFormalParameter(JParameter p) {
		this.formalParameters.add(p);
	}
	
	@Override
	public boolean equals(Object o) {
		// Runtime classes are compared, so an instance of a subclass is never equal to a plain
		// JOperation. o must be non-null because getClass is called on it.
		if(!o.getClass().equals(getClass())) return false;
		JOperation other = (JOperation) o;
		if(!other.getTechName().equals(getTechName())) return false;
		if(!other.getDocumentation().equals(this.documentation)) return false;
		if(other.getFormalParameters().size() != getFormalParameters().size()) return false;
		// Types are compared index by index with JTypeAdapter.equals, so the same types in another
		// order make the operations unequal, while parameter names are not compared.
		for(int i = 0; i < getFormalParameters().size(); i++)
			if(!getFormalParameters().get(i).getType().equals(other.getFormalParameters().get(i).getType())) return false;
		// Rejects the case where exactly one side has a return type. The next check compares the
		// two return types when both are present.
		if(getReturnType().isPresent() && other.getReturnType().isEmpty() || getReturnType().isEmpty() && other.getReturnType().isPresent()) return  false;
		if(getReturnType().isPresent() && other.getReturnType().isPresent() && 
				!getReturnType().get().equals(other.getReturnType().get())) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(getTechName(), getDocumentation());
	}
	
	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
