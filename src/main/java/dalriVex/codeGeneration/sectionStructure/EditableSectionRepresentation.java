/*
 * Marks a section whose text belongs to the user: merging leaves it untouched and only passes
 * control on to the next section.
 */
package dalriVex.codeGeneration.sectionStructure;

import dalriVex.MDEException;

public class EditableSectionRepresentation extends SectionRepresentation {

    public EditableSectionRepresentation(Integer key, String text, SectionRepresentation next) {
        super(key, text, next);
    }

    @Override
    public void doTryInsert(SectionReplacer caller) throws MDEException {
        // do nothing
    }

    @Override
    public String getSectionIntro() {
        return "===== Editable ";
    }

}
