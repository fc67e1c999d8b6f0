/*
 * Supplies the operation-dependent pieces that CommandGenerator assembles into a command class,
 * reading the name, formal parameters and return type from a JOperation. Parameter and return
 * types pass through addDecorations. It prefixes a required package extension for primitive types
 * and wraps many-valued types in Collection<...>, registering the Collection import as it does so.
 * That import can be added during the class header, attributes and constructor because
 * generateCommandClass creates the import section first. Subclasses only supply writeObjectCall.
 */
package dalriVex.codeGeneration.commandGen;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import metaModel.JClass;
import metaModel.JOperation;
import metaModel.JParameter;
import metaModel.JService;
import metaModel.JTypeAdapter;
import metaModel.primitives.JPrimitiveType;

/**
 * Command generator that creates command classes from a meta model operation.
 */
public abstract class CommandGeneratorStructured extends CommandGenerator {

    private final JOperation operation;


    public CommandGeneratorStructured(final JOperation operation,
                                      final JService owningService, final Optional<JClass> owningClass) {
        super(owningService, owningClass);
        this.operation = operation;
    }


    @Override
    protected String getOpName() {
        return operation.getTechName();
    }

    @Override
    protected Integer getSizeOfFormalParameters() {
        return operation.getFormalParameters().size();
    }

    @Override
    protected Iterator<JParameter> getFormalParameterIterator() {
        return operation.getFormalParameters().iterator();
    }

    @Override
    protected List<String> getFormalParameterNames() {
        return operation.getFormalParameters().stream().map(p -> p.getName()).collect(Collectors.toList());
    }

    @Override
    protected void writeAttributes() {
        for(final JParameter currentParameter : operation.getFormalParameters()) {
            w.writeln("private " + getTypeAndName(currentParameter) + ";");
        }
    }


    /**
     * Advances the shared iterator by one element, so the caller must test hasNext before each
     * call; the raw element is cast to JParameter, matching getFormalParameterIterator.
     */
    @Override
    protected String getCurrentTypeAndName(final Iterator iterator) {
        return getTypeAndName( (JParameter) iterator.next());
    }

    @Override
    protected String getCurrentName(final Iterator iterator) {
        return  ((JParameter) iterator.next()).getName();
    }

    /**
     * Gives the bare type name, without package extension or Collection wrapper; callers use its
     * presence to decide whether the call assigns this.result.
     */
    @Override
    protected Optional<String> getReturnTypeName() {
        if(operation.getReturnType().isPresent()) {
            return Optional.of( operation.getReturnType().get().getType().getName() );
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns the decorated return type name of the operation, "Void" if there is no return type.
     */
    @Override
    protected String getActualReturnTypeName() {
        if(operation.getReturnType().isPresent()) {
            return addDecorations( operation.getReturnType().get() );
        } else {
            return "Void";
        }
    }


    private String getTypeAndName(final JParameter parameter) {
        return addDecorations(parameter.getType()) + " " + parameter.getName();
    }


    /**
     * Adds a collection type and a possible package extension to the type of parameter.
     */
    private String addDecorations(final JTypeAdapter typeAdapter) {
        // The package extension is prepended with no separator added here, and a many-valued type
        // is wrapped afterwards, giving Collection<extension + name>.
        String result = typeAdapter.getType().getName();
        if(typeAdapter.getType().isPrimitiveType() &&
                ((JPrimitiveType)typeAdapter.getType()).requiredPackageExtension().isPresent()) {
            result = ((JPrimitiveType)typeAdapter.getType()).requiredPackageExtension().get() + result;
        }
        if(typeAdapter.isIsMany()) {
            addCollectionImport();
            return "Collection<" + result + ">";
        } else {
            return result;
        }
    }


    /**
     * For example, a service named Shop with a return type and no owning class yields 'this.result
     * = Shop.getInstance().', while a class command without a return type yields 'this.receiver.'.
     */
    protected String getReceiverCallStart() {
        String s = "";
        if (getReturnTypeName().isPresent()) {
            s = "this.result = ";
        }
        return s +  (owningClass.isPresent() ?
                "this." + "receiver" + "." :
                owningService.getName() + "." + "getInstance" + "().");
    }
}
