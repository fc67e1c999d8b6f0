package dalriVex.codeGeneration.commandGen;

import java.util.Optional;

import metaModel.JException;
import metaModel.JOperation;
import metaModel.JService;

import utilities.StringManipulation;

/**
 * Generates a service's ServerStart command from a fixed JOperation named ServerStart, with no
 * owning class, so the command extends ServiceCommand and calls the service instance.
 */
public class CommandGeneratorStructuredServerStart extends CommandGeneratorStructured {

    public CommandGeneratorStructuredServerStart(final JService owningService) {
        super(new JOperation("ServerStart", "ServerStart",
                        "",
                        false,
                        null,
                        new JException("PersistenceException",
                                "PersistenceException") ),
                owningService, Optional.empty());
    }

    @Override
    protected void writeObjectCall() {
        // the call ends with the instance access itself, so the trailing dot is dropped
        w.write(StringManipulation.removeLastChar(getReceiverCallStart()));
    }

    /**
     * Only a semicolon is written because writeObjectCall opens no parenthesis; for a service Shop
     * the statement becomes 'Shop.getInstance();', prefixed by 'this.result = ' only when a return
     * type name is present.
     */
    @Override
    protected void writeParameterListClosure() {
        w.write(";");
    }
}
