/*
 * Writes an attribute's Java type, chosen by its multiplicity, into the constructor header
 * parameter. For classes that are not abstract, it also writes the type into the proxy generator's
 * load writer data collector. A total map gives the bare type, while list, set and partial map
 * wrap it in List, Set or Optional and import that class into the class, proxy interface and proxy
 * import sections. Subclasses supply visibilityHandling, which every handle runs before the type
 * is written.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.enumerations.JList;
import metaModel.enumerations.JMultiplicity;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;

import utilities.StringManipulation;

public abstract class AttributeMultiplicityVisitor {

	protected final String targetType;
	protected final WorkerCohort currentWorkerCohort;
	protected final ConstructorManager constructorManager;
	protected final CodeGenerationVisitorProxyGenerator proxyGenerator;
	protected final boolean owningClassIsAbstract;

	public AttributeMultiplicityVisitor(String targetType, WorkerCohort currentWorkerCohort
			, ConstructorManager constructorManager, CodeGenerationVisitorProxyGenerator proxyGenerator, boolean owningClassIsAbstract) {
		this.targetType = targetType;
		this.currentWorkerCohort = currentWorkerCohort;
		this.constructorManager = constructorManager;
		this.proxyGenerator = proxyGenerator;
		this.owningClassIsAbstract = owningClassIsAbstract;
	}

	public void handle(JTotalMap jt) {
		visibilityHandling();
		writeType(this.targetType + " ");
	}

	public void handle(JList jl) {
		monadCall("List", jl);
	}

	public void handle(JSet js) {
		monadCall("Set", js);
	}


	public void handle(JPartialMap jp) {
		monadCall("Optional", jp);
	}

	// writes the wrapped type and imports the java.util class into all sections
	void monadCall(String utilClass, JMultiplicity jm) {
		visibilityHandling();
		// For targetType Address and a JSet this gives "Set<Address> " with a trailing space, and
		// adds import java.util.Set; to all three import sections.
		String returnType = utilClass + "<" + this.targetType + "> " ;		
		writeType(returnType);
		StringManipulation.addImportStatement("import java.util." + utilClass
				+ ";", this.currentWorkerCohort.importSection);
		StringManipulation.addImportStatement("import java.util." + utilClass
				+ ";", this.proxyGenerator.importSectionInterface);
		StringManipulation.addImportStatement("import java.util." + utilClass
				+ ";", this.proxyGenerator.importSectionProxy);
	}

	void writeType (String type) {
		this.constructorManager
		.writeTypeInHeaderParameter(type);
		// Abstract owning classes skip the load writer data collector, so only the constructor
		// header receives the type.
		if (!this.owningClassIsAbstract) {
			this.constructorManager.proxyGenerator.loadWriterDataCollector.write(type);
		}
	}
	
	abstract void visibilityHandling();

}
