/*
 * Supplies the pieces CommandGenerator assembles from plain strings: a fixed operation name, an
 * optional return type set later, and an ordered list of type/name pairs that subclasses fill.
 * Imports are detected by substring checks on these strings, adding Collection or Optional imports
 * while attributes and the return type are written. The order of the pairs fixes the order of
 * attributes, constructor parameters and call arguments.
 */
package dalriVex.codeGeneration.commandGen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import metaModel.JClass;
import metaModel.JService;

/**
 * Command generator that creates command classes from plain text fragments for the
 * operation name, the return type and the formal parameters.
 */
public abstract class CommandGeneratorTextFragments extends CommandGenerator {

    private final String opName;

    private Optional<String> returnType;


    protected List<TypeNamePair> formalParameters = new ArrayList<>();


    public CommandGeneratorTextFragments(final JService owningService, final Optional<JClass> owningClass,
                                         final String opName) {
        super(owningService, owningClass);
        this.opName = opName;

        // Stays empty until setReturnType is called; while empty, getActualReturnTypeName gives
        // 'Void' and no result assignment is written.
        this.returnType = Optional.empty();
    }



    /**
     * Sets the return type of the command class.
     */
    public void setReturnType(final String returnTypeName) {
        this.returnType = Optional.of(returnTypeName);
    }


    @Override
    protected String getOpName() {
        return opName;
    }

    @Override
    protected Integer getSizeOfFormalParameters() {
        return formalParameters.size();
    }

    @Override
    protected Iterator<TypeNamePair> getFormalParameterIterator() {
        return formalParameters.iterator();
    }

    @Override
    protected List<String> getFormalParameterNames() {
        return formalParameters.stream().map(p -> p.name).collect(Collectors.toList());
    }

    /**
     * The checks are plain substring tests, so any type text containing 'Collection' or
     * 'Optional', nested or not, adds that import; how repeated imports are handled is left to
     * addImportStatement.
     */
    @Override
    protected void writeAttributes() {
        for(final TypeNamePair typeNamePair : formalParameters) {
            w.writeln("private " + typeNamePair.type + " " + typeNamePair.name + ";");
            if(typeNamePair.type.contains("Collection")) {
                addCollectionImport();
            }
            if(typeNamePair.type.contains("Optional")) {
                addOptionalImport();
            }
        }
    }


    /**
     * Consumes one pair from the iterator, so callers test hasNext first; for example the pair
     * ('String', 'name') gives 'String name'.
     */
    @Override
    protected String getCurrentTypeAndName(final Iterator iterator) {
        final TypeNamePair tnp = (TypeNamePair) iterator.next();
        return tnp.type + " " + tnp.name;
    }

    @Override
    protected String getCurrentName(final Iterator iterator) {
        return ((TypeNamePair) iterator.next()).name;
    }

    /**
     * Besides returning the stored type, this registers the Collection import when its text
     * contains 'Collection', so each call can also change the import section.
     */
    @Override
    protected Optional<String> getReturnTypeName() {
        if(returnType.isPresent() && returnType.get().contains("Collection")) {
            this.addCollectionImport();

        }
        return returnType;
    }

    /**
     * Returns the declared return type name, "Void" if there is no return type.
     */
    @Override
    protected String getActualReturnTypeName() {
        if(returnType.isPresent()) {
            return getReturnTypeName().get();
        } else {
            return "Void";
        }
    }

    /**
     * The name is mutable so a type added without a name can receive it later, while the type is
     * fixed at creation.
     */
    class TypeNamePair {
        final String type;
        String name;

        public TypeNamePair(final String type, final String name) {
            this.type = type;
            this.name = name;
        }

        void setName(final String name) {
            this.name = name;
        }
    }

}
