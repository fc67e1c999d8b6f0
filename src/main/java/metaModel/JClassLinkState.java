/*
 * State behind a JClassLink: the class it points to, whether it is resolved, and an assign step
 * that may replace the link's state.
 */
package metaModel;

import java.io.Serializable;
import java.util.List;

import dalriVex.MDEException;

public interface JClassLinkState extends Serializable {
	public JClass getTarget();
	public boolean assign(final JClassLink theLink, final JService theService, final List<JService> externalServices)
			throws MDEException;
	public boolean isAssigned();
}
