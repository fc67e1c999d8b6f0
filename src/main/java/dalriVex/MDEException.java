package dalriVex;

/**
 * An exception which signals that a modeling error occurred
 *
 */
public class MDEException extends Exception {

	/**
	 * The message is the only payload and is shown to the modeler.
	 */
	public MDEException(String arg0) {
		super(arg0);
	}
}
