/*
 * Integer primitive type stored in an INT column. Its methods return Java source fragments that
 * turn a value into SQL text and read it back from a result set named rs.
 */
package metaModel.primitives;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JInteger extends JPrimitiveType {
    private static final JInteger instance = new JInteger("Integer");

    protected JInteger(final String name) {
        super(name);
    }

    public static JInteger instance() {
        return instance;
    }

    @Override
    public void accept(final JavaASTVisitor v) {
        v.handle(this);
    }

    @Override
    public String getDatabaseType() {
        return "INT";
    }

    @Override
    public String getDataBaseValueConversionCode(final String attributeAccess, final boolean optional) {
        if (optional) {
            // For attributeAccess x this yields (x.isPresent() ? x.get().toString() : "NULL");
            // numbers need no quotes, and an empty optional becomes SQL NULL.
            return "(" + attributeAccess + ".isPresent() ? " + attributeAccess + ".get().toString() : \"NULL\")";
        } else {
            return attributeAccess + ".toString()";
        }
    }

    @Override
    public String baseOfCall(final String roleName) {
        // Uses getInt on column roleName; optional attributes get a null check added by
        // getResultSetCall.
        return "rs.get().getInt(\"" + roleName + "\")";
    }

}
