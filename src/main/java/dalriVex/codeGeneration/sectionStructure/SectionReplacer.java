/*
 * Holds the old file text as a mutable buffer together with the freshly generated text, and merges
 * them by walking the section chain.
 */
package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

public class SectionReplacer {

    private StringBuffer oldGenerat;
    private String newGenerat;
    private AbstractSectionStructure sectionStructure;

    public SectionReplacer(StringBuffer oldGenerat, String newGenerat,
            AbstractSectionStructure sectionStructure) {
        super();
        this.oldGenerat = oldGenerat;
        this.newGenerat = newGenerat;
        this.sectionStructure = sectionStructure;
    }

    public StringBuffer getOldGenerat() {
        return oldGenerat;
    }

    public String getNewGenerat() {
        return newGenerat;
    }

    /**
     * The sections edit the constructor's buffer in place, so that buffer also holds the merged
     * result afterwards.
     */
    public String updatedCode() throws MDEException {
        this.sectionStructure.getFirst().tryInsert(this);
        return oldGenerat.toString();
    }

}
