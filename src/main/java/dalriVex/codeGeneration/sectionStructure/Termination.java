/*
 * Closes the section chain: merging still checks its marker, but it edits nothing and stops the
 * walk.
 */
package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

public class Termination extends SectionRepresentation {

	public Termination(Integer key, String text) {
		super(key, text, null);
	}
	
	@Override
	public boolean hasNext() {
		// Last Section
		return false;
	}

	@Override
	public void doTryInsert(SectionReplacer caller) throws MDEException {
		// nothing to do
	}

	@Override
	public String getSectionIntro() {
		return "===== GENERATED";
	}

}
