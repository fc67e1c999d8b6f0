package metaModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import dalriVex.MDEException;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;

import metaModel.enumerations.JMultiplicity;
import metaModel.primitives.JPrimitiveType;
import metaModel.visitorEnabling.JavaASTVisitor;

import utilities.CollectionUtilities;
import utilities.Constants;
import utilities.SQLKeyWords;

public class JService implements Serializable {

	private final String name;
	private final Collection<JRelationType> relationTypes;
	private final Collection<JGeneralisation> generalisations;
	private final Collection<JOperation> operations;
	private final Collection<JException> exceptions;

	public JService(String name){
		this.name = name;
		relationTypes = new ArrayList<JRelationType>();
		generalisations = new HashSet<JGeneralisation>();
		operations = new HashSet<JOperation>();
		exceptions = new HashSet<JException>();
	}

	/**
	 * Runs every model invariant in a fixed order and stops at the first violation. Duplicate
	 * names come first so that name lookups in later checks return a single match, and the cycle
	 * check must precede the checks that recurse through hierarchies, since those recursions would
	 * not terminate on a cycle.
	 */
	public void constraintCheck() throws MDEException {
		noDuplicateRelationNames();
		noPrimitiveAssociationTargets();
		noMultipleInheritance();
		noGeneralisationCycle();
		noDuplicateAttributeNames();
		forbiddenIdentifiers();
		containmentVsTotalMap();
		incompletenessAspects();

	}
	/**
	 *  Constraint Checks include here the incompleteness issues.
	 * @throws MDEException 
	 */
	private void incompletenessAspects() throws MDEException {
		noDerivedAssociations();
		onlySpecialSingletons();

	}

	public void addRelationType(JRelationType relationType){
		//add relationType to behaviour 
		relationTypes.add(relationType); 
	}

	public void addGeneralisation(JGeneralisation generalisation){
		//add generalisation to behaviour 
		generalisations.add(generalisation);
	}

	public void addOperation(JOperation op) {
		operations.add(op);

	}

	public void addException(JException e) {
		exceptions.add(e);

	}

	public String getName(){
		return this.name;
	}

	public Collection<JRelationType> getRelationTypes(){
		return this.relationTypes;
	}

	public Collection<JGeneralisation> getGeneralisations(){
		return this.generalisations;
	}

	public Collection<JOperation> getOperations() {
		return operations;
	}

	public Collection<JException> getExceptions() {
		return exceptions;
	}

	/**
	 * Get all classes in the service registered in this model.
	 * @return collection of classes
	 */
	public Collection<JClass> getClasses(){
		Collection<JClass> result = new ArrayList<JClass>();

		for(JRelationType jRelationType : getRelationTypes()){
			if(jRelationType instanceof JClass) {
				result.add((JClass) jRelationType);
			}
		}

		return result;
	}

	public Collection<JAssociation> getAssociations() {
		Collection<JAssociation> result = new ArrayList<JAssociation>();

		for(JRelationType jRelationType : getRelationTypes()){
			if(jRelationType instanceof JAssociation) {
				result.add((JAssociation) jRelationType);
			}

		}
		return result;
	}

	/**
	 * Return the relationship type (class or association) that has the specified name!
	 * 
	 * @param relationTypeName name of the relation type
	 * @return JRelationtype if it was found, otherwise null.
	 * @throws MDEException if more than one relation type has the name.
	 */
	public JRelationType getRelationType(String relationTypeName) throws MDEException {
		List<JRelationType> result = new ArrayList<JRelationType>();

		// The result list starts empty and is filled by returnTheResult, so a name matching two
		// relation types throws instead of picking one arbitrarily.
		return returnTheResult(result, relationTypes.stream().filter(r -> r.getName().equals(relationTypeName)).iterator(), relationTypeName);

	}

	/**
	 * Reports true both for exactly one match and for an ambiguous name, since several relation
	 * types with the name also mean the name is taken.
	 */
	public boolean relationTypeIsPresent(String name) {
		boolean result;

		try {
			if(getRelationType(name) != null) {
				result = true;
			} else {
				result = false;
			}

		} catch (MDEException e) {
			// several relation types with this name exist
			result = true;
		}

		return result;
	}

	/**
	 * Returns the Exception that has the specified name!
	 * 
	 * @param name name of the exception
	 * @return the exception, or null if none is found.
	 * @throws MDEException if more than one exception has the name.
	 */
	public JException getException(String name) throws MDEException {

		List<JException> result = new ArrayList<JException>();

		return returnTheResult(result, exceptions.stream().filter(e -> e.getName().equals(name)).iterator(), name);

	}

	/**
	 * Resolves a primitive type reflectively from its simple name, so "String" loads
	 * metaModel.primitives.JString and invokes its static instance() method. An unknown name
	 * surfaces as a reflection exception.
	 */
	public JPrimitiveType getPrimitiveType(String typeName) throws Exception {

		Class<?> primitiveTypeClass = Class.forName("metaModel.primitives.J" + typeName);

		return (JPrimitiveType) primitiveTypeClass.getMethod("instance").invoke(null);
	}

	/**
	 * Adds getter operations for derived associations to their owner classes
	 * and removes the derived associations from the service.
	 */
	public void convertDerivedAssociationsIntoOperations(){

		// Iterates over a separate list of derived associations, so removing them from
		// relationTypes inside the loop does not disturb the iteration.
		for(JAssociation currentDerivedAssociation : getDerivedAssociations()){

			JClass owner = currentDerivedAssociation.getOwner().getOwnerType().getReferencedJClass();

			CodeFragmentProvider cfp = new CodeFragmentProvider();

			// The operation is a non-abstract getter named after the target role, and it returns a
			// many-valued type, because derived associations are only allowed with a multiple
			// target.
			owner.addOperation(new JOperation(cfp.createGetForRole(currentDerivedAssociation.getTarget().getRole()), 
					cfp.createGetForRole(currentDerivedAssociation.getTarget().getRole()), 
					Constants.docuOfOperationForDerivedAssoc(currentDerivedAssociation.getTarget().getRole()),false,
					new JTypeAdapter((JType) currentDerivedAssociation.getTarget().getTargetType(),true),
					null));

			relationTypes.remove(currentDerivedAssociation);

		}

	}

	private List<JAssociation> getDerivedAssociations() {
		List<JAssociation> result = new ArrayList<>();
		for(JAssociation jAssociation : getAssociations()) {
			if(jAssociation.isDerived()) {
				result.add(jAssociation);
			}
		}

		return result;
	}

	public List<JGeneralisation> getDirectGeneralisationsOf(JClass jClass) {
		return  getGeneralisations().
				stream().
				filter(g -> g.getSpecific().getReferencedJClass().equals(jClass)).
				collect(Collectors.toList());

	}

	public List<JGeneralisation> getDirectSpecialisationsOf(JClass jClass) {
		return  getGeneralisations().
				stream().
				filter(s -> s.getGeneral().getReferencedJClass().equals(jClass)).
				collect(Collectors.toList());
	}

	public boolean hasGeneralisation(JClass jClass) {
		boolean result = false;

		// A class with more than zero direct generalisations has a superclass;
		// noMultipleInheritance limits this to one.
		if(getDirectGeneralisationsOf(jClass).size() > 0) {
			result = true;
		}

		return result;

	}

	public boolean hasSpecialisations(JClass jClass) {

		// The match is by identity here, while getDirectSpecialisationsOf uses equals.
		return getGeneralisations().stream().anyMatch(g -> g.getGeneral().getReferencedJClass() == jClass);
	}

	public boolean isAbstractClass(JClass jClass) {
		//Has at least one subclass or at least one abstract operation
		boolean result = hasSpecialisations(jClass) || jClass.hasAbstractOperations();

		return result;
	}

	/**
	 * Retrieve the list of all inherited attributes.
	 * @param jClass 
	 * @return List of inherited attributes. This list can be just an empty list.
	 */
	public List<JAttributeConnector> getInheritedAttributes(JClass jClass) {

		List<JAttributeConnector> result = new ArrayList<JAttributeConnector>();

		// Recursion stops at a class without superclasses. A generalisation cycle would recurse
		// forever, so callers rely on noGeneralisationCycle having passed.
		if(getDirectGeneralisationsOf(jClass).isEmpty()) {
			return result;
		} else {
			for(JGeneralisation currentGeneralisation : getDirectGeneralisationsOf(jClass)) {
				JClass superClass = currentGeneralisation.getGeneral().getReferencedJClass();
				// Attributes higher in the hierarchy are added before those of the direct
				// superclass, so the list runs from the top class downward.
				result.addAll(getInheritedAttributes(superClass));
				result.addAll(superClass.getDeclaredAttributes());
			}


			return result;
		}


	}

	/**
	 * Collect all associations that are declared as association of the owner (directly).
	 * This method does not collect inherited association.
	 * 
	 * @param jClass owner.
	 * @return Collection of association with respect to owner.
	 */
	public List<JAssociation> getDeclaredAssociationsOfOwner(JClass jClass){ 
		// The exact class comparison excludes subclasses of JAssociation, unlike getAssociations,
		// which uses instanceof.
		return	getRelationTypes().stream().
				filter(r -> (r.getClass().equals(JAssociation.class))).
				map(t -> (JAssociation) t).
				filter(a -> (a.getOwner().getOwnerType().getReferencedJClass().equals(jClass))).
				collect(Collectors.toList());
	}

	public List<JAssociation> getInheritedAssociationsOfOwner(JClass jClass) {

		List<JAssociation> result = new ArrayList<JAssociation>();

		if(getDirectGeneralisationsOf(jClass).isEmpty()) {

			return result;

		} else {
			for(JGeneralisation currentGeneralisation : getDirectGeneralisationsOf(jClass)) {
				JClass superClass = currentGeneralisation.getGeneral().getReferencedJClass();
				result.addAll(getInheritedAssociationsOfOwner(superClass));
				result.addAll(getDeclaredAssociationsOfOwner(superClass));
			}

			return result;
		}
	}

	/**
	 * Collect all associations whose target is the specified class.
	 * @param jClass target.
	 * @return associations pointing directly to jClass.
	 */
	public List<JAssociation> getAssociationsToTarget(JClass jClass) {

		List<JAssociation> result = new ArrayList<JAssociation>();

		for(JRelationType current : getRelationTypes()) {
			if(current.getClass().equals(JAssociation.class)) {
				JRelationType target = ((JAssociation) current).getTarget().getTargetType();
				// Only targets that are JClassLink count, and the referenced class is compared by
				// identity.
				if(target.getClass().equals(JClassLink.class) && ((JClassLink) target).getReferencedJClass() == jClass) {
					result.add((JAssociation) current);
				}
			}
		}

		return result;
	}

	public List<JAssociation> getInheritedAssociationsToTarget(JClass jClass) {

		List<JAssociation> result = new ArrayList<JAssociation>();

		if(getDirectGeneralisationsOf(jClass).isEmpty()) {

			return result;

		} else {
			for(JGeneralisation currentGeneralisation : getDirectGeneralisationsOf(jClass)) {
				JClass superClass = currentGeneralisation.getGeneral().getReferencedJClass();
				result.addAll(getInheritedAssociationsToTarget(superClass));
				result.addAll(getAssociationsToTarget(superClass));
			}

			return result;
		}
	}

	/**
	 * Returns the specified class together with all its direct and indirect superclasses.
	 * @param jClass
	 * @return collection of jClass and all its super classes.
	 * @throws MDEException if a generalisation cycle is detected.
	 */
	public Set<JClass> getSuperclassesOf(JClass jClass) throws MDEException{

		Set<JClass> result = new HashSet<JClass>();

		collectSuperclassesOf_Into(jClass, result);

		return result;

	}

	/**
	 * Collect the declared attributes of jClass and of all its direct and indirect subclasses.
	 * 
	 * @param jClass top of the examined hierarchy
	 * @return the List of attributes declared in the hierarchy below and including jClass.
	 */
	public List<JAttributeConnector> getDeclaredAttributesInClassHierarchy(JClass jClass){

		List<JAttributeConnector> result = new ArrayList<JAttributeConnector>();

		result.addAll(jClass.getDeclaredAttributes());

		// Walks down the specialisations, so a cycle would loop forever here as well. It is called
		// only after noGeneralisationCycle.
		if(!hasSpecialisations(jClass)){
			return result;
		} else {

			for(JGeneralisation currentGeneralisation : getDirectSpecialisationsOf(jClass)) {
				result.addAll(getDeclaredAttributesInClassHierarchy(currentGeneralisation.getSpecific().getReferencedJClass()));
			}

			return result;

		}

	}

	/**
	 * Get the top most class in the class hierarchy by navigating along the generalisations.
	 * @param fromHere is the starting point of the navigation.
	 * @return jClass with no super()-classes
	 */
	public JClass getHierarchyTop(JClass fromHere) {
		JClass result;

		if(!hasGeneralisation(fromHere)) {

			return fromHere;

		} else {

			// Follows only the first direct generalisation, which is enough because
			// noMultipleInheritance allows at most one.
			result = getHierarchyTop(getDirectGeneralisationsOf(fromHere).get(0).getGeneral().getReferencedJClass());
		}


		return result;

	}

	/**
	 * Returns the abstract operations of jClass and its superclasses that have no implementing method.
	 * @param jClass class to be examined
	 * @return operations that still have to be implemented in jClass.
	 */
	public Set<JOperation> getOperationsToImplementIn(JClass jClass) {

		Set<JOperation> toImplement = new HashSet<>();

		//Collect inherited operations:
		for(JGeneralisation currentGeneralisation : getDirectGeneralisationsOf(jClass)){
			// Inherited abstract operations are gathered first so that the filter below skips
			// abstract operations of this class that are equal to inherited ones.
			toImplement.addAll(getOperationsToImplementIn(currentGeneralisation.getGeneral().getReferencedJClass()));
		}


		//Collect operations that are abstract in this class
		toImplement.addAll(jClass
				.getOperations()
				.stream()
				.filter(op -> op.isAbstrakt() && !CollectionUtilities.containsWRTEquals(toImplement, op))
				.collect(Collectors.toSet()));

		//Removed implemented ones.
		Set<JOperation> methods = getAllMethods(jClass);

		Iterator<JOperation> toImplementIterator = toImplement.iterator();

		while (toImplementIterator.hasNext()){
			JOperation currentAbstractOperation = toImplementIterator.next();
			// An abstract operation is dropped once any class along the superclass path, this
			// class included, provides an equal non-abstract operation.
			if(CollectionUtilities.containsWRTEquals(methods,currentAbstractOperation)){
				toImplementIterator.remove();
			} else {
				//DO NOTHING
			}
		}

		return toImplement;
	}

	/**
	 * Collects the non-abstract operations of jClass and of its superclasses.
	 * @param jClass
	 * @return set of implemented operations
	 */
	public Set<JOperation> getAllMethods(JClass jClass) {

		Set<JOperation> methods = new HashSet<>();

		//Collect inherited operations:
		for(JGeneralisation currentGeneralisation : getDirectGeneralisationsOf(jClass)){
			// Superclass methods are collected before this class's methods, so an equal method
			// declared here is not added twice.
			methods.addAll(getAllMethods(currentGeneralisation.getGeneral().getReferencedJClass()));
		}
		//Collect methods in this class
		methods.addAll(jClass
				.getOperations()
				.stream()
				.filter(op -> !op.isAbstrakt() && !CollectionUtilities.containsWRTEquals(methods, op))
				.collect(Collectors.toSet()));

		return methods;

	}

	public boolean hasAssociations() {
		boolean result  = false;

		for(JRelationType r : getRelationTypes()) {

			if(r instanceof JAssociation) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Checks whether superClass is a direct or indirect superclass of subClass (or the class itself).
	 * 
	 * @param superClass the presumed generalisation
	 * @param subClass the presumed specialisation
	 * @return true if superClass is contained in the superclasses of subClass
	 * @throws MDEException 
	 */
	private boolean isMoreGeneralThan(JClass superClass, JClass subClass) throws MDEException {

		//Checking if specified subClass has as one of its generalisations the J_class superClass.
		return getSuperclassesOf(subClass).contains(superClass);
	}

	/**
	 * <b>Invariant Check</b><br>
	 * The cycle of generalisation is not allowed!
	 * 
	 * @throws MDEException if generalisation cycle is detected.
	 */
	private void noGeneralisationCycle() throws MDEException {

		for(JRelationType r : getRelationTypes()) {

			// Exactly JClass is compared, so subclasses of JClass are not checked for cycles.
			if(r.getClass().equals(JClass.class)) {
				//Collecting the superclasses fails on a cycle
				getSuperclassesOf((JClass) r);
			}

		}

	}

	/**
	 * <b>Invariant Check</b><br>
	 * A class may have at most one direct superclass.
	 * 
	 * @throws MDEException if multiple inheritance is detected.
	 */
	private void noMultipleInheritance() throws MDEException {

		for(JRelationType r : getRelationTypes()) {

			if(r.getClass().equals(JClass.class)) {
				JClass c = (JClass) r;
				if(getDirectGeneralisationsOf(c).size() > 1) {
					throw new MDEException(c.getName() + " has two or more superclasses!");
				} else {
					//Do nothing
				}
			} else {
				//DO NOTHING
			}
		}

	}


	/**
	 * <b>Invariant Check</b><br>
	 * The relation names must be unique in service!
	 * @throws MDEException 
	 * 
	 */
	private void noDuplicateRelationNames() throws MDEException {

		// Counts distinct names against the total. For example, relation names A, B, A give 2
		// distinct against 3 entries, which throws.
		long numberOfDifferentRelationNames = relationTypes
				.stream()
				.map(r -> r.getName())
				.distinct()
				.count();

		if(numberOfDifferentRelationNames < relationTypes.size()) {
			throw new MDEException("Avoid Duplicate Relation Names!");			
		}

	}

	/**<b>Invariant Check</b><br>
	 * No duplicate attribute names are allowed! 
	 * @throws MDEException 
	 * 
	 * */

	private void noDuplicateAttributeNames() throws MDEException {

		// collect all maximal elements with respect to superClass hierarchy path
		Set<JClass> maximalElements = new HashSet<>();

		for(JRelationType relType : getRelationTypes()) {
			// Only classes without superclasses start a check; each hierarchy is then scanned
			// downward from its top class.
			if(relType instanceof JClass && !hasGeneralisation((JClass) relType)) {
				maximalElements.add((JClass) relType);
			}
		}

		for(JClass jClass : maximalElements) {
			noDuplicateAttributeNamesInHierarchy(jClass);
		}
	}

	private void noDuplicateAttributeNamesInHierarchy(JClass topClass) throws MDEException {
		List<JAttributeConnector> attributes = getDeclaredAttributesInClassHierarchy(topClass);

		// Attribute names must be unique across a whole hierarchy, so a subclass may not reuse an
		// attribute role of its superclass, nor may two sibling subclasses share one.
		if(attributes.stream().map(ja -> ja.getRole()).distinct().count() < attributes.size()) {
			throw new MDEException("Detected multiple use of attribute name in subclasses of "+topClass.getName());
		}
	}

	/**
	 * <b>Invariant Check</b><br>
	 * Derived associations must be unidirectional and have a multiple target.
	 * @throws MDEException if a derived association violates this.
	 */
	private void noDerivedAssociations() throws MDEException {

		for(JRelationType currentRelation : getRelationTypes()) {
			// Despite its name, this check rejects only derived associations that are
			// bidirectional or single-valued. Derived associations that are unidirectional and
			// many-valued pass.
			if(currentRelation instanceof JClass && getDeclaredAssociationsOfOwner((JClass) currentRelation)
					.stream()
					.anyMatch(a -> a.isDerived()
							&& (a.getOwner().isBidirectional() || !a.getTarget().getConstraint().isMany()))) {
				throw new MDEException("Derived only allowed in unidirectional multiple associations (List/Set). Class " + currentRelation.getName());
			}
		}
	}

	/**
	 * <b>Invariant Check</b><br>
	 * SQL keywords must not be used as names of the service, classes, attributes or associations.
	 * @throws MDEException if a keyword is used.
	 */
	private void forbiddenIdentifiers() throws MDEException {
		forbiddenIdentifier(this);

		for(JClass jc : getClasses()) {
			forbiddenIdentifier(jc);
		}

		for(JAssociation ja : getAssociations()) {
			forbiddenIdentifier(ja);
		}
	}

	private void forbiddenIdentifier(JService js) throws MDEException {
		// Names are compared against SQL keywords, presumably because they end up as SQL
		// identifiers.
		SQLKeyWords sk = SQLKeyWords.getInstance();

		if(sk.isKeyWord(js.getName())) {
			throw new MDEException("Use of SQL Keywords is forbidden: Service " + js.getName());
		}
	}

	private void forbiddenIdentifier(JClass jClass) throws MDEException {
		SQLKeyWords sk = SQLKeyWords.getInstance();

		if(sk.isKeyWord(jClass.getName())) {
			throw new MDEException("Use of SQL Keywords is forbidden: Class " + jClass.getName());
		}

		// Only declared attributes are checked here; inherited ones are covered when their own
		// class is checked.
		for(JAttributeConnector ac : jClass.getDeclaredAttributes()) {
			if(sk.isKeyWord(ac.getRole())) {
				throw new MDEException("Use of SQL Keywords is forbidden: Attribute " + ac.getRole());
			}
		}
	}

	private void forbiddenIdentifier(JAssociation ja) throws MDEException {
		SQLKeyWords sk = SQLKeyWords.getInstance();

		if(sk.isKeyWord(ja.getName())) {
			throw new MDEException("Use of SQL Keywords is forbidden: Association " + ja.getName());
		}
	}

	/**
	 * <b>Invariant Check</b><br>
	 * Every singleton class must satisfy the restrictions checked by invalidSingleton.
	 * 
	 * @throws MDEException if a singleton class violates them.
	 */
	private void onlySpecialSingletons() throws MDEException {

		for(JRelationType currentRelation : getRelationTypes()){

			if(currentRelation instanceof JClass && (((JClass) currentRelation).isSingleton())) {

				invalidSingleton((JClass) currentRelation);

			} else {
				//Do nothing!
			}

		}
	}

	/**
	 * The singleton must not have total map on outgoing associations and
	 * attributes, must not be the target of a bidirectional association that may
	 * violate its constraint, and the singleton can have no subclasses.
	 * @param singleton to be tested
	 * @throws MDEException 
	 */
	private void invalidSingleton(JClass singleton) throws MDEException {
		//outgoing
		for(JAssociation outgoingDeclared : getDeclaredAssociationsOfOwner(singleton)) {

			// Inherited outgoing associations are checked too, since the singleton carries them as
			// well.
			invalidityCheckOutgoing(outgoingDeclared, singleton);
		}

		for(JAssociation outgoingInherited : getInheritedAssociationsOfOwner(singleton)) {

			invalidityCheckOutgoing(outgoingInherited, singleton);
		}

		//incoming
		for(JAssociation incomingdirect : getAssociationsToTarget(singleton)) {

			// A bidirectional incoming association that may violate its constraint would tie
			// several owners to the one instance.
			invalidityCheckIncoming(incomingdirect, singleton);
		}
		for(JAssociation incomingInherited : getInheritedAssociationsToTarget(singleton)) {

			invalidityCheckIncoming(incomingInherited, singleton);
		}
		//attributes
		for(JAttributeConnector attribute : singleton.getDeclaredAttributes()) {
			invalidityCheckTotalMapAttributes(attribute, singleton);
		}
		for(JAttributeConnector attribute : getInheritedAttributes(singleton)) {
			invalidityCheckTotalMapAttributes(attribute, singleton);
		}

		// Runs after all the association and attribute checks, so those errors are reported first.
		if(hasSpecialisations(singleton)) {
			throw new MDEException("Singleton Class " +singleton.getName() + " can not have subclasses.");
		}

	}

	/**
	 * Tests if there is a total map multiplicity in the specified ja.
	 * @param ja association to be tested
	 * @param singleton owner of the association
	 * @throws MDEException if the target has a total map multiplicity
	 */
	private void invalidityCheckOutgoing(JAssociation ja, JClass singleton) throws MDEException {

		if(isTotalMap(ja.getTarget().getConstraint())) {
			throw new MDEException("Singleton Class " +singleton.getName() + " can not have total map association: " + ja.getName());
		}

	}

	/**
	 * Tests if the association is bidirectional and may violate its constraint.
	 * @param ja association to be tested
	 * @param singleton target of the association
	 * @throws MDEException if the association is bidirectional and may violate its constraint
	 */
	private void invalidityCheckIncoming(JAssociation ja, JClass singleton) throws MDEException {

		if(ja.getOwner().isBidirectional() && (ja.getOwner().mayViolateConstraint())) {
			throw new MDEException("Singleton Class " + singleton.getName() + " can not be the target of bidirectional association: " + ja.getName());
		}
	}

	/**
	 * Tests if the attribute has a total map multiplicity.
	 * @param jac
	 * @param singleton
	 * @throws MDEException 
	 */
	private void invalidityCheckTotalMapAttributes(JAttributeConnector jac, JClass singleton) throws MDEException {

		if(isTotalMap(jac.getConstraint())) {
			throw new MDEException("Singleton Class " + singleton.getName() + " can not have total map attribute: " + jac.getRole());
		}
	}

	/**
	 * Any multiplicity that is neither many nor zero-to-one counts as a total map, meaning every
	 * instance requires a target.
	 */
	private boolean isTotalMap(JMultiplicity jm) {

		if(jm.isMany() || jm.isZeroToOne()) {
			return  false;
		} else {
			return true;
		}

	}

	/**
	 * A containment association must not have a total map multiplicity on its target.
	 * @throws MDEException
	 */
	private void containmentVsTotalMap() throws MDEException {

		for(JAssociation jAssociation : getAssociations()) {

			// A container that must always hold a target cannot be created, because its contained
			// part would have to exist first.
			if(jAssociation.getOwner().ownerIsContainer() && isTotalMap(jAssociation.getTarget().getConstraint())) {

				throw new MDEException("Total Map Containments cannot be instantiated: " + jAssociation.getName());

			} else {
				//Do nothing
			}

		}

	}

	/**
	 * All association targets must be declared as classes.
	 * Primitive types can still be used for attributes.
	 * 
	 * @throws MDEException if an association target is not a class.
	 */
	private void noPrimitiveAssociationTargets() throws MDEException{
		for(JRelationType current : getRelationTypes()){
			if(!(current instanceof JAssociation)){
				continue;		
			} else {

				JAssociation ja = (JAssociation) current;

				// Primitive targets are rejected, so later code can cast association targets to
				// JClassLink.
				if(!(ja.getTarget().getTargetType() instanceof JClassLink)){
					throw new MDEException("Target in association " + ja.getName() + " is not a class. Code generation aborted");
				} else {
					//Do nothing
				}		

			}

		}
	}



	/**
	 * Starting the shared set with jClass itself makes the result include the class, and it makes
	 * any revisit throw. As a consequence, a diamond where two paths reach the same superclass is
	 * reported just like a cycle.
	 */
	private void collectSuperclassesOf_Into(JClass jClass, Set<JClass> collected) throws MDEException {

		//A class met twice indicates a cycle
		addTo(jClass, collected, genStructErrorText(jClass.getName()));

		for(JGeneralisation currentGeneralisation : getDirectGeneralisationsOf(jClass)){
			collectSuperclassesOf_Into(currentGeneralisation.getGeneral().getReferencedJClass(), collected);
		}

	}

	/**
	 * 
	 * @param jClassName
	 * @return "Cycle or non sub-super-containment detected for class " + (name of class in which the exception was thrown).
	 */
	private String genStructErrorText(String jClassName) {
		return "Cycle or non sub-super-containment detected for class "+jClassName;
	}

	/**
	 * Add to collected, if not possible, throw an Exception according to errorText.
	 * @param t element to add
	 * @param set target set
	 * @param text error text
	 * @throws MDEException if t is already contained in set
	 */
	private <T> void addTo(T t, Set<T> set, String text) throws MDEException {

		// Set.add returns false for an element that is already present, and that duplicate is the
		// signal used to report the error.
		if(!set.add(t)){
			throw new MDEException(text);
		} else {
			//DO NOTHING
		}
	}

	/**
	 * Drains the iterator into result, which must be empty on entry. An empty result gives null,
	 * one entry gives that entry, and more than one throws.
	 */
	private <T> T returnTheResult(List<T> result,Iterator<T> itsIterator, String name) throws MDEException{

		while(itsIterator.hasNext()) {		
			result.add(itsIterator.next());
		}

		//More than one match means the name is not unique
		if(result.size() > 1) {
			throw new MDEException("No unique object found with name " + name + ". There are " + result.size() + " candidates!");
		}if(result.size() == 1){
			return result.get(0);
		}else{
			return null;
		}
		
	}

	

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
