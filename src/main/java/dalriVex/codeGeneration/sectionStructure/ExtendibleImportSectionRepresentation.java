/*
 * Merges import statements instead of replacing the import section, so imports added by hand
 * survive regeneration.
 */
package dalriVex.codeGeneration.sectionStructure;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import dalriVex.MDEException;

public class ExtendibleImportSectionRepresentation extends SectionRepresentation {

	public ExtendibleImportSectionRepresentation(Integer key, String text, SectionRepresentation next) {
		super(key, text, next);
	}

	@Override
	public void doTryInsert(SectionReplacer caller) throws MDEException {
		// Collects the lines of the new text between this section's marker and the next one that
		// contain the word import.
		List<String> newImportStatements = Arrays.asList(caller.getNewGenerat()
				.substring(positionInNewGenerat(caller, getKey()), positionInNewGenerat(caller, getNextKey())).split("\n")).stream()
				.filter(line -> line.indexOf("import") != -1).collect(Collectors.toList());
		String oldImportSection = caller.getOldGenerat()
				.substring(positionInOldGenerat(caller, getKey()), positionInOldGenerat(caller, getNextKey()));
		// Drops any statement that already appears as a substring of the old import section.
		for (Iterator<String> iterator = newImportStatements.iterator(); iterator.hasNext();) {
			if (oldImportSection.indexOf(iterator.next()) != -1)
				iterator.remove();
		}
		// add missing import statements
		for (String newImportStatement : newImportStatements) {
			// The next marker is looked up again on each pass because every insertion moves it;
			// statements land just before that marker in their original order.
			caller.getOldGenerat().insert(positionInOldGenerat(caller, getNextKey()), newImportStatement + "\n");
		}
	}

	@Override
	public String getSectionIntro() {
		return "===== GENERATED";
	}

}
