/*
 * Common contract for named, visitable model types. isClass tells classes apart, and isSingleton
 * defaults to false.
 */
package metaModel;

import java.io.Serializable;

import metaModel.visitorEnabling.JavaASTVisitor;

public interface JRelationType extends Serializable {
	
	String getName();
	
	Boolean isClass();
	
	default Boolean isSingleton() {
		return false;
	}
	
	void accept(JavaASTVisitor v);
	
}
