/*
 * Builds the throws clause for a generated operation from two flags.
 */
package utilities;

/*
 * Convenience class for use when building operations
 */

public class ThrowsStatementManager {

	/**
	 * Returns "" when neither flag is set, otherwise a clause with no leading space; both flags
	 * true give "throws ConstraintViolation, PersistenceException".
	 */
	public static String addThrowsPostfixConstraints_Persistence(
			boolean constraintViolationPossible, boolean persistenceExcPossible) {
		String result = "throws ";
		if (constraintViolationPossible && ! persistenceExcPossible)
			return result + Constants.constraintViolation;
		if (! constraintViolationPossible && persistenceExcPossible)
			return result + "PersistenceException";
		if (constraintViolationPossible && persistenceExcPossible)
			return result + Constants.constraintViolation + ", " + "PersistenceException";
		return "";
	}
}
