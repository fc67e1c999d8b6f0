/*
 * Appends newly generated code to a section instead of replacing it, keeping everything already
 * written there.
 */
package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

public class ExtendibleSectionRepresentation extends SectionRepresentation {

    public ExtendibleSectionRepresentation(Integer key, String text, SectionRepresentation next) {
        super(key, text, next);
    }

    @Override
    public void doTryInsert(SectionReplacer caller) throws MDEException {
        // Skips the marker line itself: the text starts one past the newline after //key and stops
        // at the next marker, so "//80 Your Operations\nfoo();\n//90" yields "foo();\n", which
        // goes just before the old //90.
        String extension = caller.getNewGenerat()
                .substring(indexOfNewLineAfterPositionInNewGenerat(caller, positionInNewGenerat(caller, getKey())) + 1,
                        positionInNewGenerat(caller, getNextKey()));
        caller.getOldGenerat().insert(positionInOldGenerat(caller, getNextKey()), extension);
    }

    @Override
    public String getSectionIntro() {
        return "===== Editable ";
    }

}
