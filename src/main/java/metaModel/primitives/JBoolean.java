/*
 * Boolean primitive type stored in a BIT column. Its methods return Java source fragments, as
 * strings, that write a value into SQL text and read it back from a result set named rs.
 */
package metaModel.primitives;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JBoolean extends JPrimitiveType {
    private static final JBoolean instance = new JBoolean("Boolean");

    protected JBoolean(final String name) {
        super(name);
    }

    public static JBoolean instance() {
        return instance;
    }

    @Override
    public void accept(final JavaASTVisitor v) {
        v.handle(this);
    }

    @Override
    public String getDatabaseType() {
        return "BIT";
    }

    @Override
    public String getDataBaseValueConversionCode(final String attributeAccess, final boolean optional) {
        if (optional) {
            // For attributeAccess x this yields (x.isPresent() ? x.get().toString() : "NULL"), so
            // an empty optional becomes the unquoted SQL NULL.
            return "(" + attributeAccess + ".isPresent() ? " + attributeAccess + ".get().toString() : \"NULL\")";
        } else {
            return attributeAccess + ".toString()";
        }
    }

    @Override
    public String baseOfCall(final String roleName) {
        // The fragment expects a variable rs in scope and reads the column named by roleName.
        return "rs.get().getBoolean(\"" + roleName + "\")";
    }

}
