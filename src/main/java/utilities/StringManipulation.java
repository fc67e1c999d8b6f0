/*
 * Provides static string helpers for generated source text: changing the case of the first
 * character, avoiding duplicate imports, padding section lines and trimming a final character.
 */
package utilities;

import org.ainslec.picocog.PicoWriter;

public class StringManipulation {

	private static final int lengthOfSectionStatements = 50;
	
	public static String firstCharacterToLowerCase(String input){
		if (input.length() == 0) return input;
		return input.substring(0, 1).toLowerCase() + input.substring(1);
	}
	
	public static String firstCharacterToUpperCase(String input){
		if (input.length() == 0) return input;
		return input.substring(0, 1).toUpperCase() + input.substring(1);
	}
	
	/**
	 * Checks the whole section text as a substring, so a statement already appearing inside a
	 * longer line also counts as present and is not written again.
	 */
	public static void addImportStatement(String theStatement, PicoWriter importSection) {
		if (importSection.toString().indexOf(theStatement) == -1)
			importSection.writeln(theStatement);
	}

	/**
	 * Pads to a fixed width with "=": a 20-character statement gets a space and 30 "=", while one
	 * of 50 or more characters gets only the trailing space.
	 */
	public static String completeSectionStatement(String sectionStatement) {
		return sectionStatement + " " + getFillerOfLength(lengthOfSectionStatements - sectionStatement.length());
	}

	public static String removeLastChar(String s) {
		if (s.length() > 0)
			return s.substring(0, s.length() - 1);
		else
			return "";
	}

	/**
	 * Recurses once per character, so the call depth equals l.
	 */
	private static String getFillerOfLength(int l) {
		if (l < 1)
			return "";
		else
			return "=" + getFillerOfLength(l - 1);
	}
	
}
