/*
 * Singleton multiplicity for exactly one value: it is neither many nor zero-to-one, unlike
 * JPartialMap, which allows none. Both accept methods dispatch to the JTotalMap overload.
 */
package metaModel.enumerations;

import metaModel.visitorEnabling.JavaASTVisitor;

public class JTotalMap implements JMultiplicity
{
	private static final JTotalMap instance = new JTotalMap();
	
	private JTotalMap() {
	}
	
	public static JTotalMap instance() {
		return instance;
	}
	
	@Override
	public boolean isMany()
	{
		return false;
	}

	@Override
	public boolean isZeroToOne()
	{
		return false;
	}

	@Override
	public void accept(final JavaASTVisitor v)
	{
		v.handle(this);		
	}

	@Override
	public void accept(final MultiplicityVisitor mv)
	{
		mv.handle(this);
	}

}
