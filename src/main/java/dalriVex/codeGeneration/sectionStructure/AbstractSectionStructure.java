package dalriVex.codeGeneration.sectionStructure;

import java.util.List;

import dalriVex.MDEException;

public abstract class AbstractSectionStructure {

    protected InitialSectionRepresentation first;

    public String getText(Integer key) throws MDEException {
        return first.getText(key);
    }

    public String getSectionIntro(Integer key) {
        return first.getSectionIntro(key);
    }

    public InitialSectionRepresentation getFirst() {
        return first;
    }

    public List<Integer> getKeyList() {
        return first.getKeyList();
    }

    // first always has to be set. Otherwise everything builds on an empty
    // skeleton
    public abstract void fillStructure();

}
