/*
 * Stores a whole class hierarchy in one table, named after its top class as the service reports
 * it.
 */
package dalriVex.codeGeneration.oRVariants;

import metaModel.JClass;
import metaModel.JService;

public class ORVariantTG implements ORVariant {

    public ORVariantTG() {
    }

    public String getTableName(JService jser, JClass jClass) {
        return jser.getHierarchyTop(jClass).getName();
    }

}
