/*
 * Visitor over function properties: each property singleton's accept calls back the overload for
 * its own type, so the type is chosen without instanceof checks.
 */
package metaModel.enumerations;

import metaModel.JBidirectional;
import metaModel.JUnidirectional;

public interface FunctionPropertyVisitor {
    public void handle(JUnidirectional unidirectional);

    public void handle(JBidirectional bidirectional);

    public void handle(JContainment containment);

    public void handle(JInjective injective);

    public void handle(JSurjective surjective);

    public void handle(JDefault aDefault);
}
