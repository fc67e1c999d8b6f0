/*
 * Heads the chain with key 0 and a separately stored next key. tryInsert therefore never checks a
 * marker for it, and it always runs.
 */
package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

public class InitialSectionRepresentation extends SectionRepresentation {

    private Integer nextKey;

    public InitialSectionRepresentation(Integer nextKey, String text, SectionRepresentation next) {
        super(0, text, next);
        this.nextKey = nextKey;
    }

    @Override
    public Integer getNextKey() {
        return nextKey;
    }

    @Override
    public void doTryInsert(SectionReplacer caller) throws MDEException {
        // Replaces everything from the start of the old text up to its next marker with the
        // matching span of the new text.
        doReplace(caller, 0, positionInOldGenerat(caller, getNextKey()), 0,
                positionInNewGenerat(caller, getNextKey()));
    }

    @Override
    public String getSectionIntro() {
        return "===== GENERATED";
    }

}
