/*
 * Collects exception names without duplicates, in first-seen order. It renders them as a throws
 * clause, or as an empty string when none were collected.
 */
package dalriVex.codeGeneration.auxiliary;

import java.util.ArrayList;
import java.util.List;

public class ExceptionCollector {

	private List<String> exceptionList;

	public ExceptionCollector() {
		this.exceptionList = new ArrayList<String>();
	}

	/**
	 * The copy shares the same list, so a name collected on either instance appears in both.
	 */
	@Override
	public ExceptionCollector clone() {
		ExceptionCollector clon = new ExceptionCollector();
		clon.exceptionList = this.exceptionList;
		return clon;
	}

	public void collect(String exceptionname) {

		if (!exceptionList.contains(exceptionname)) {
			exceptionList.add(exceptionname);
		}
	}

	@Override
	public String toString() {

		if (this.exceptionList.isEmpty()) {
			return "";
		} else {
			return flatten();
		}
	}

	private String flatten() {

		String result = "throws ";

		for (int i = 0; i < exceptionList.size(); i++) {

			if (i == exceptionList.size() - 1) {
				result += exceptionList.get(i);
			} else {
				result += exceptionList.get(i) + ", ";
			}
		}

		return result;
	}
}
