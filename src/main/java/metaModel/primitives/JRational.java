/*
 * Rational primitive type stored as its text in a VARCHAR(255) column. When read, it is rebuilt by
 * passing that text to the String constructor of baseTypes.Rational.
 */
package metaModel.primitives;

import java.util.Optional;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JRational extends JPrimitiveType {
    private static final JRational instance = new JRational("Rational");

    protected JRational(final String name) {
        super(name);
    }

    public static JRational instance() {
        return instance;
    }

    @Override
    public void accept(final JavaASTVisitor v) {
        v.handle(this);
    }

    @Override
    public String getDatabaseType() {
        return "VARCHAR(255)";
    }

    @Override
    public Optional<String> requiredPackageExtension() {
        // The only primitive shown with a package prefix; the other primitives keep the inherited
        // empty result.
        return Optional.of("baseTypes.");
    }

    @Override
    public String getDataBaseValueConversionCode(final String attributeAccess, final boolean optional) {
        if (optional) {
            // Wraps the toString text in SQL single quotes so the value is inserted as a string
            // literal; an empty optional gives NULL without quotes.
            return "(" + attributeAccess + ".isPresent() ? " + "\"'\" + " + attributeAccess
                    + ".get().toString() + \"'\": \"NULL\")";
        } else {
            return "\"'\" + " + attributeAccess + ".toString() + \"'\"";
        }
    }

    @Override
    public String baseOfCall(final String roleName) {
        // Reading inverts the conversion: the stored text is parsed back through the Rational
        // constructor.
        return "new baseTypes.Rational(rs.get().getString(\"" + roleName + "\"))";
    }
}
