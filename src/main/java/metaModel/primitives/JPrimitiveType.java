/*
 * Base for primitive meta-model types that generate Java fragments for database columns.
 * Subclasses supply the column type, the value-to-SQL conversion and the plain result-set read.
 * getResultSetCall wraps that read for optional attributes.
 */
package metaModel.primitives;

import java.util.Optional;

import metaModel.JType;

public abstract class JPrimitiveType extends JType {

    protected JPrimitiveType(final String name) {
        super(name);
    };

    @Override
    public Boolean isClass() {
        return false;
    }

    @Override
    public boolean isPrimitiveType() {
        return true;
    }

    public abstract String getDatabaseType();

    public Optional<String> requiredPackageExtension() {
        return Optional.empty();
    };

    public abstract String getDataBaseValueConversionCode(String attributeAccess, final boolean optional);

    public String getResultSetCall(final String roleName, final boolean optional) {
        if (optional) {
            // A NULL column becomes Optional.empty(). getObject is checked first because JDBC
            // getInt and getBoolean return 0 or false for NULL rather than signalling it.
            return "rs.get().getObject(\"" + roleName + "\") == null ? Optional.empty() : Optional.of("
                    + baseOfCall(roleName) + ")";
        }
        return baseOfCall(roleName);
    }

    public abstract String baseOfCall(final String roleName);
}
