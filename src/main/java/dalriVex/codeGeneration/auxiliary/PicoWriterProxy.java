package dalriVex.codeGeneration.auxiliary;

import org.ainslec.picocog.PicoWriter;

/**
 * Reason for this class: In certain situations, there are write commands, for
 * which it is unclear, to which 'final' destination they belong to; this result
 * to errors, if the destination (a 'real' PicoWriter) lies already downstream
 * the current writing position of the main PicoWriter.
 */
public class PicoWriterProxy {

	private PicoWriter theWriter;
	private String collectedText;

	public PicoWriterProxy(PicoWriter theWriter) {
		this.theWriter = theWriter;
		this.collectedText = "";
	}

	////////////////////

	public PicoWriter theWriter() {
		return theWriter;
	}

	// collects the text until it is flushed into the writer
	public void write(String text) {
		// Nothing reaches the writer until flush is called; text that is never flushed is dropped.
		collectedText += text;
	}

	public void flush() {

		// Flushing does not clear the collected text, so a second flush writes it again.
		theWriter.write(collectedText);
	}

	@Override
	public String toString() {
		// Shows only the flushed writer content, not any text still pending.
		return theWriter.toString();
	}

	///////////////////////// aux methods

	// method handles "unfavourable" whitespaces at certain delimiters
	public void removeSpaceComma() {
		removeSpaceChar(",");
	}

	// method handles "unfavourable" whitespaces at certain delimiters
	public void removeSpacePlus() {
		removeSpaceChar("+");
	}

	// method handles "unfavourable" whitespaces at certain delimiters
	public void removeSpace2() {
		removeSpaceChar("\"");
	}

	// removes a trailing space together with the delimiter before it; otherwise leaves the text unchanged
	private void removeSpaceChar(String charr) {

		String reducedString = collectedText;
		// The delimiter is removed only when it is immediately followed by a single trailing
		// space, as in "a, b, " becoming "a, b".
		if (reducedString.endsWith(" ")) {
			reducedString = reducedString.substring(0, reducedString.length() - 1);
			if (reducedString.endsWith(charr)) {
				collectedText = reducedString.substring(0, reducedString.length() - 1);
			}
		}
	}

	public void removeLastChar() {
		// On empty text this does nothing.
		if (collectedText.length() > 0) {
			collectedText = collectedText.substring(0, collectedText.length() - 1);
		}
	}
}
