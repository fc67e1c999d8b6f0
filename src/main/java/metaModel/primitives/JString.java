/*
 * String primitive type in a VARCHAR(255) column. Its conversion code quotes the value as an SQL
 * literal, and its read code uses getString.
 */
package metaModel.primitives;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JString extends JPrimitiveType {
    private static final JString instance = new JString("String");

    protected JString(final String name) {
        super(name);
    }

    public static JString instance() {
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
    public String getDataBaseValueConversionCode(final String attributeAccess, final boolean optional) {
        if (optional) {
            // Each single quote is doubled to escape it inside the literal, e.g. it's becomes
            // 'it''s'. An empty optional gives NULL without quotes.
            return "(" + attributeAccess + ".isPresent() ? " + "\"'\" + " + attributeAccess
                    + ".get().replace(\"'\", \"''\") + \"'\": \"NULL\")";
        } else {
            return "\"'\" + " + attributeAccess + ".replace(\"'\", \"''\") + \"'\"";
        }
    }

    @Override
    public String baseOfCall(final String roleName) {
        // getString itself returns null for NULL, yet optional attributes still pass through the
        // getObject check in getResultSetCall.
        return "rs.get().getString(\"" + roleName + "\")";
    }

}
