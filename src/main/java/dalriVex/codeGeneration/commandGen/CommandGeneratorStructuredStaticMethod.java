package dalriVex.codeGeneration.commandGen;

import java.util.Optional;

import metaModel.JClass;
import metaModel.JOperation;
import metaModel.JService;

/**
 * Generates a command that calls a static method of the owning class; the class is always given
 * here, so the command extends ObjectCommand and takes a receiver.
 */
public class CommandGeneratorStructuredStaticMethod extends CommandGeneratorStructured {

    public CommandGeneratorStructuredStaticMethod(final JOperation operation, final JService owningService, final JClass owningClass) {
        super(operation, owningService, Optional.of(owningClass));
    }

    @Override
    protected void writeObjectCall() {
        // The prefix uses the class name instead of this.receiver, so the static method is reached
        // through the type rather than the receiver object.
        String result = "";
        if (getReturnTypeName().isPresent()) {
            result = "this.result = ";
        }
        result += owningClass.get().getName() + ".";
        w.write(result);

        // the static method receives the id of the receiver as first argument
        w.write(getOpName() + "(receiver.getId()");
    }

}
