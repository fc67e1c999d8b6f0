/*
 * Chooses the table name for a class within a service.
 */
package dalriVex.codeGeneration.oRVariants;

import metaModel.JClass;
import metaModel.JService;

public interface ORVariant {

    public String getTableName(JService jser, JClass jClass);

}
