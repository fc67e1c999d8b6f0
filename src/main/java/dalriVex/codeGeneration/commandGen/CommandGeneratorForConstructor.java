package dalriVex.codeGeneration.commandGen;

import java.util.Optional;

import metaModel.JService;

/**
 * Generates a service command that creates a fresh object of the return type from text fragment
 * parameters.
 */
public class CommandGeneratorForConstructor extends CommandGeneratorTextFragments {


    public CommandGeneratorForConstructor(final JService owningService, final String opName, final String returnType) {
        super(owningService, Optional.empty(), opName);

        setReturnType(returnType);
    }


    /**
     * Adds a name type pair to the set of formal parameters, e.g. "TypeType" and "nameString".
     * @param typeFragment
     * @param nameFragment
     */
    public void addParameterTextFragment(final String typeFragment, final String nameFragment) {
        formalParameters.add(new TypeNamePair(typeFragment, nameFragment));
    }

    /**
     * Make it possible to add Parameter by type without name.
     */
    public void addTypeOnly(final String typeFragment) {
        formalParameters.add(new TypeNamePair(typeFragment, ""));
    }

    /**
     * To say
     * .addTypeOnly("TypeType");
     * .addNametoLastAddedType("nameString");
     */
    public void addNametoLastAddedType(final String nameFragment) {
        // Throws IndexOutOfBoundsException if no type was added yet; a name is only set if the
        // last pair has none, so a second call is ignored.
        final TypeNamePair latest = formalParameters.get(formalParameters.size()-1);
        if(latest.name.equals("")) {
            latest.setName(nameFragment);
        }
    }


    @Override
    protected void writeObjectCall() {
        // construction
        w.write("this.result = " + getReturnTypeName().get() + ".");
        w.write("createFresh(");
    }

}
