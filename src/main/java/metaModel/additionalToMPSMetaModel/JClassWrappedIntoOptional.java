/*
 * A class type whose name reads as the wrapped name inside java.util.Optional, e.g. Foo becomes
 * java.util.Optional<Foo>.
 */
package metaModel.additionalToMPSMetaModel;

import metaModel.JClass;

public class JClassWrappedIntoOptional extends JClass {
    private static final long serialVersionUID = 1L;

    public JClassWrappedIntoOptional(final String name) {
        super(name, false);
    }

    @Override
    public String getName() {
        return "java.util.Optional<" + super.getName() + ">";
    }
}
