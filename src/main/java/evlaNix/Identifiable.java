package evlaNix;

/**
 * Implement as Identifiable, if you want to use a numeric identification for objects of your class
 *
 */
public interface Identifiable {
		
	/**
	 * Returns the numeric identification of this object.
	 */
	public Integer getId();
}
