/*
 * Holds mutable state for a generation run: the service, the current relation and association, a
 * temporary type name and a modifier string. It is a plain bean with no checks. Each field is null
 * until it is set, so callers must set it before reading it. Values stay until they are
 * overwritten.
 */
package dalriVex.codeGeneration.auxiliary;

import metaModel.JAssociation;
import metaModel.JRelationType;
import metaModel.JService;
import metaModel.visitorEnabling.GenerationContextInterface;

/**
 * This class inglobes context information, which has to be carried over to
 * different instances of the CodeGenerationVisitor.
 */
public class GenerationContext implements GenerationContextInterface {

	private JService currentJService;
	private JRelationType currentJRelation;
	private String temporaryTypeName;
	private String modifier;
	private JAssociation currentJAssociation;

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	/**
	 * Implements the service getter of GenerationContextInterface.
	 */
	@Override
	public JService getCurrentJService() {
		return currentJService;
	}

	public void setCurrentJService(JService currentJService) {
		this.currentJService = currentJService;
	}

	public JRelationType getCurrentJRelation() {
		return currentJRelation;
	}

	public void setCurrentJRelation(JRelationType currentJRelation) {
		this.currentJRelation = currentJRelation;
	}

	public String getTemporaryTypeName() {
		return temporaryTypeName;
	}

	public void setTemporaryTypeName(String temporaryTypeName) {
		this.temporaryTypeName = temporaryTypeName;
	}

	public JAssociation getCurrentJAssociation() {
		return currentJAssociation;
	}

	public void setCurrentJAssociation(JAssociation currentJAssociation) {
		this.currentJAssociation = currentJAssociation;
	}
}
