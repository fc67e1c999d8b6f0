package dalriVex.codeGeneration.commandGen;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;

import metaModel.JClass;
import metaModel.JService;

import org.ainslec.picocog.PicoWriter;

import utilities.Constants;
import utilities.FileCreator;
import utilities.StringManipulation;

/**
 * Base class generating the source of one command class per operation, either for a class
 * (ObjectCommand with a receiver) or for the service itself (ServiceCommand), depending on whether
 * owningClass is present.
 */
public abstract class CommandGenerator {

    /**
     * Present for commands belonging to a class; this decides class name, package, constructor
     * receiver, super class and observer notification.
     */
    protected final Optional<JClass> owningClass;
    protected final JService owningService;

    /**
     * The object providing text fragments for constructing the source code of a command class.
     */
    protected final CodeFragmentProvider cfp;

    /**
     * The writer collecting the source code of the command class.
     */
    protected final PicoWriter w;

    /**
     * A deferred writer inside @see w holding the import section.
     * Imports are added while the rest of the class is generated, because the needed imports
     * (e.g. Collection or Optional) are only known during generation.
     */
    protected PicoWriter importSection;


    /**
     * Constructor
     */
    public CommandGenerator(final JService owningService, final Optional<JClass> owningClass) {
        this.owningClass = owningClass;
        this.owningService = owningService;

        this.cfp = new CodeFragmentProvider();
        this.w = new PicoWriter();

    }

    protected abstract String getOpName();

    protected abstract Integer getSizeOfFormalParameters();

    protected abstract <T> Iterator<T> getFormalParameterIterator();

    protected abstract List<String> getFormalParameterNames();

    protected abstract void writeAttributes();

    protected abstract <T> String getCurrentTypeAndName(final Iterator<T> iterator);

    protected abstract <T> String getCurrentName(final Iterator<T> iterator);

    protected abstract Optional<String> getReturnTypeName();

    /**
     * Returns the return type name used as type argument of the command super class,
     * "Void" if there is no return type.
     */
    protected abstract String getActualReturnTypeName();


    /**
     * Creates the command class and writes it to the package "commands" in the directory pointed to by
     * @param targetDirectory.
     * A command class belonging to a class is placed in a subfolder named after that class. For example, a command
     * class for class "Address" will be placed in "commands/address" inside the target directory.
     */
    public void createCommandClassFile(final String targetDirectory) throws IOException {
        // Only the last directory level is created, so "commands" must already exist when a class
        // subfolder like "commands/address" is needed.
        File commandDirectory = new File(targetDirectory + Constants.fileSep +
                packageName(Constants.fileSep) );
        if(!commandDirectory.exists()) {
            commandDirectory.mkdir();
        }

        final FileCreator fc = new FileCreator();
        fc.createFile(new File(commandDirectory + Constants.fileSep + getCommandClassName() + ".java"),
                generateCommandClass());
    }


    protected void addCollectionImport() {
        StringManipulation.addImportStatement("import java.util.Collection;",
                importSection);
    }

    protected void addOptionalImport() {
        StringManipulation.addImportStatement("import java.util.Optional;",
                importSection);
    }

    /**
     * Does the actual generation of the command class source code.
     * @return the source code of the command class
     */
    private String generateCommandClass() {
        // The writer is never reset, so calling generation twice on the same instance appends a
        // second class to the output.
        w.writeln(Constants.generatorIntroStrictWarning(new Date().toString()));

        w.writeln("package generated." +
                StringManipulation.firstCharacterToLowerCase(owningService.getName())
                + "." + packageName(".") + ";");

        // Must be created before attributes, constructor and body are written, because those steps
        // add imports through addCollectionImport and addOptionalImport.
        importSection = w.createDeferredWriter();

        // For the generated service package
        StringManipulation.addImportStatement("import generated." +
                StringManipulation.firstCharacterToLowerCase(owningService.getName() + ".*;"),
                importSection);

        // For the command infrastructure
        StringManipulation.addImportStatement("import commands.*;", importSection);

        w.writeln_r("public class " + getCommandClassName() + " extends "
                + getSuperClassName(getActualReturnTypeName()) + "{");
        // A random value per generation, so regenerating the same command yields a different
        // serialVersionUID each time.
        w.writeln("private static final long serialVersionUID = " + new Random().nextInt() + "L;");

        writeAttributes();

        writeConstructor();

        writeBody();

        w.writeln_l("}");

        return w.toString();
    }


    private String getCommandClassName() {
        // For example class "Address" and operation "delete" give "Address_delete_Command";
        // without a class, "delete_Command".
        return (owningClass.isPresent() ? owningClass.get().getName() + "_" : "") +
                getOpName() +
                "_" +
                "Command";
    }

    private void writeConstructor() {
        w.write("public " + getCommandClassName() + "(");
        if(owningClass.isPresent()) {
            w.write(owningClass.get().getName() + " " + "receiver");
        }
        // The separator is only needed when both a receiver and at least one parameter are
        // written.
        if(owningClass.isPresent() && getSizeOfFormalParameters() > 0) {
            w.write(", ");
        }
        // Each getCurrentTypeAndName call advances the iterator, so hasNext afterwards tells
        // whether another parameter follows and needs a comma.
        final Iterator iterator = getFormalParameterIterator();
        while (iterator.hasNext()) {
            w.write(getCurrentTypeAndName(iterator));
            if(iterator.hasNext()) {
                w.write(", ");
            }
        }
        w.writeln_r("){");

        // header
        w.writeln(owningClass.isPresent() ? "super(receiver);"
                : "super();" );
        // parameters
        for (final String current : getFormalParameterNames()) {
            w.writeln("this." + current + " = " + current + ";");
        }

        // close
        w.writeln_l("}");
    }

    private void writeBody() {
        w.writeln_r("public void execute(){");
        // writeObjectCall leaves an open call such as "receiver.op(" that the argument loop and
        // writeParameterListClosure complete.
        w.write("try{");
        writeObjectCall();
        final Iterator parameterIterator = getFormalParameterIterator();
        while (parameterIterator.hasNext()) {
            w.write(getCurrentName(parameterIterator));
            if(parameterIterator.hasNext()) {
                w.write(", ");
            }
        }
        writeParameterListClosure();
        // Exceptions are stored in the command instead of propagating, and observers are notified
        // in finally whether the call succeeded or not.
        w.writeln("}catch(Exception e){this.e = e;");
        if(owningClass.isPresent()) {
            w.writeln("}finally{this.receiver.notifyObservers(this);}" );
        } else {
            w.writeln("}finally{"
                    + owningService.getName() +
                    "." + "getInstance" + "()." + "notifyObservers(this);}");
        }

        w.writeln_l("}");
    }

    /**
     * Overridden where the call has no parameter list to close.
     */
    protected void writeParameterListClosure() {
        w.writeln(");");
    }

    protected abstract void writeObjectCall();

    private String getSuperClassName(final String returnType) {
        return (owningClass.isPresent()
                ? "ObjectCommand<" + owningClass.get().getName() +
                ", " + returnType +
                ">" :
                "ServiceCommand<" + returnType + ">");
    }

    public String generateCommandClassForTesting() {
        return generateCommandClass();
    }


    /**
     * For example separator "/" and class "Address" give "commands/address"; without a class, just
     * "commands".
     */
    private String packageName(String separator) {
        String result = "commands";
        if(owningClass.isPresent()) {
            result += separator +
                    StringManipulation.firstCharacterToLowerCase(owningClass.get().getName());
        }
        return result;
    }


}
