package dalriVex.codeGeneration.commandGen;

import java.util.Optional;

import metaModel.JClass;
import metaModel.JOperation;
import metaModel.JService;

/**
 * Writes an instance or service method call: the prefix from getReceiverCallStart, then the
 * operation name and an open parenthesis, which writeBody fills with parameter names and closes.
 */
public class CommandGeneratorStructuredNonStaticMethod extends CommandGeneratorStructured {

    public CommandGeneratorStructuredNonStaticMethod(final JOperation operation, final JService owningService,
                                                     final Optional<JClass> owningClass) {
        super(operation, owningService, owningClass);
    }

    @Override
    protected void writeObjectCall() {
        w.write(getReceiverCallStart());
        w.write(getOpName() + "(");
    }

}
