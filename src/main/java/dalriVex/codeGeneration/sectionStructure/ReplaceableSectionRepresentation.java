/*
 * Treats a section as fully generated: its old span, from its own marker up to the next marker, is
 * swapped for the same span of the new text, marker line included.
 */
package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

public class ReplaceableSectionRepresentation extends SectionRepresentation {

    public ReplaceableSectionRepresentation(Integer key, String text, SectionRepresentation next) {
        super(key, text, next);
    }

    @Override
    public void doTryInsert(SectionReplacer caller) throws MDEException {
        doReplace(caller, positionInOldGenerat(caller, getKey()), positionInOldGenerat(caller, getNextKey()),
                positionInNewGenerat(caller, getKey()), positionInNewGenerat(caller, getNextKey()));
    }

    @Override
    public String getSectionIntro() {
        return "===== GENERATED";
    }

}
