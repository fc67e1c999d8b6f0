/*
 * Resolves class references in a service model by walking it with double dispatch.
 * handle(JService) visits operations, generalisations and relation types, and each handler
 * forwards to the nested parts that can hold types until a JClassLink is reached. There the link's
 * assign is called with the service under completion and the other services. When it returns true,
 * the referenced JClass is visited too, so the links in its operations are resolved the same way.
 * A resolved link returns false afterwards, so each link is followed at most once, which bounds
 * the walk even when classes refer to each other.
 */
package dalriVex.referenceCompletion;

import java.util.ArrayList;
import java.util.List;

import dalriVex.MDEException;
import dalriVex.codeGeneration.auxiliary.GenerationContext;

import metaModel.JAssociation;
import metaModel.JAttributeConnector;
import metaModel.JBidirectional;
import metaModel.JClass;
import metaModel.JClassLink;
import metaModel.JConstrainedTargetConnector;
import metaModel.JException;
import metaModel.JGeneralisation;
import metaModel.JMapConnector;
import metaModel.JOperation;
import metaModel.JOwnerConnector;
import metaModel.JParameter;
import metaModel.JRelationType;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.JUnidirectional;
import metaModel.enumerations.JContainment;
import metaModel.enumerations.JDefault;
import metaModel.enumerations.JInjective;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JSurjective;
import metaModel.enumerations.JTotalMap;
import metaModel.primitives.JBoolean;
import metaModel.primitives.JInteger;
import metaModel.primitives.JRational;
import metaModel.primitives.JString;
import metaModel.visitorEnabling.GenerationContextInterface;
import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * Assigns formal class representants to all JClassLinks reachable from the own JService,
 * looking the classes up in the own and in the other known JServices.
 * <p>
 * Links to classes of another service obtain state JClassLinkStateExternallyAssigned, which contains the
 * name of the imported package. Links to classes of the own service obtain state JClassLinkStateLocallyAssigned
 * that refers to the actual JClass. After a link has been assigned, the referenced JClass is traversed as well.
 */
public class ReferenceCompletionVisitor implements JavaASTVisitor {

    private JService serviceStructureToBeCompleted;
    /**
     * Searched only when a name is not found in the own service, and the name must then match in
     * exactly one of these services.
     */
    private List<JService> otherServices;
    /**
     * Failed assignments in visit order, handed out directly by getProtocol. A link that fails
     * stays unassigned, so each later visit to it adds another entry.
     */
    private List<Exception> exceptions;
    /**
     * Exposed through getContext, with the service under completion set as its current service by
     * the constructor.
     */
    private GenerationContext context;

    
    public ReferenceCompletionVisitor(JService serviceStructureToBeCompleted, List<JService> otherServices) {
    	this.serviceStructureToBeCompleted = serviceStructureToBeCompleted;
        this.otherServices = otherServices;
        this.exceptions = new ArrayList<Exception>();
        this.context = new GenerationContext();
        this.context.setCurrentJService(serviceStructureToBeCompleted);
    }
    
    @Override
	public List<Exception> getProtocol() {
		return this.exceptions;
	}

    @Override
	public GenerationContextInterface getContext() {
		return this.context;
	}

	@Override
	public void handle(JService js) {
		for(JOperation currentOperation: js.getOperations()) {
			currentOperation.accept(this);
		}
		for(JGeneralisation currentGeneralisation: js.getGeneralisations()) {
			currentGeneralisation.accept(this);
		}
		for(JRelationType currentRelation: js.getRelationTypes()) {
			currentRelation.accept(this);
		}
	}

	@Override
	public void handle(JTypeAdapter jta) {
		jta.getType().accept(this);
	}

	@Override
	public void handle(JClassLink jcl) {
		try {
			// Returns true only when this call moved the link out of the unassigned state, and the
			// class it now references, local or external, is then walked with the same settings.
			// If the name matches in no other service or in two of them, assign throws before any
			// visit, the error is recorded and the walk goes on with the next node.
			if(jcl.assign(serviceStructureToBeCompleted, this.otherServices))     {            
				jcl.getReferencedJClass().accept(this);
			}
		} catch (MDEException e) {
			this.exceptions.add(e);
		}
	}
	
	@Override
	public void handle(JClass jc) {
		// Only the operations are descended into, since their parameters, exception and return
		// type can hold further links.
		for(JOperation currentOperation: jc.getOperations()) {
			currentOperation.accept(this);
		}
	}

	@Override
	public void handle(JAssociation ja) {
		// The owner goes first, then the target, and each accept dispatches to the concrete
		// subtype's handler. For example, a JBidirectional owner reaches its JOwnerConnector and
		// from there the owner link.
		ja.getOwner().accept(this);
		ja.getTarget().accept(this);
	}

	@Override
	public void handle(JUnidirectional ju) {
		ju.getOwnerType().accept(this);
	}

	@Override
	public void handle(JBidirectional jm) {
		jm.getConnector().accept(this);
	}

	/**
	 * Empty, so reaching this node starts no further traversal; the same holds for the other empty
	 * handlers below.
	 */
	@Override
	public void handle(JInjective ji) {
	}

	@Override
	public void handle(JSurjective js) {
	}

	@Override
	public void handle(JContainment jc) {		
	}

	@Override
	public void handle(JDefault jd) {		
	}

	@Override
	public void handle(JOwnerConnector joc) {
		joc.getOwnerType().accept(this);
	}

	@Override
	public void handle(JAttributeConnector jac) {
		jac.getTargetType().accept(this);
	}

	@Override
	public void handle(JConstrainedTargetConnector jctc) {
		jctc.getTargetType().accept(this);
	}

	@Override
	public void handle(JPartialMap jp) {		
	}

	@Override
	public void handle(JTotalMap jt) {
	}

	@Override
	public void handle(JList jl) {
	}

	@Override
	public void handle(JSet js) {
	}
	
	@Override
	public void handle(JException je) {
	}

	@Override
	public void handle(JGeneralisation jg) {
		jg.getGeneral().accept(this);
		jg.getSpecific().accept(this);
	}

	@Override
	public void handle(JOperation jo) {
		// Parameters are visited in list order, then the exception and the return type. Absent
		// ones are stored as empty Optionals and are skipped.
		for(JParameter currentParameter: jo.getFormalParameters()) {
			currentParameter.accept(this);
		}
		if(jo.getException().isPresent()) jo.getException().get().accept(this);
		if(jo.getReturnType().isPresent()) jo.getReturnType().get().accept(this);
	}

	@Override
	public void handle(JParameter jp) {
		jp.getType().accept(this);
	}

	@Override
	public void handle(JMapConnector jmc) {
		// The value type is the connector's target type, visited after the key type.
		jmc.getKeyType().accept(this);
		jmc.getValueType().accept(this);
	}

	@Override
	public void handle(JInteger ji) {
	}

	@Override
	public void handle(JBoolean jb) {
	}

	@Override
	public void handle(JRational jr) {
	}

	@Override
	public void handle(JString jss) {
	}
	
}
