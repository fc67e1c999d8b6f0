/*
 * Base node of a singly linked list of file sections, each keyed by a number that appears in the
 * file as //key. Merging walks the list from the head, and each node edits the old text using the
 * marker positions of itself and its successor; lookups by key also recurse down the list.
 * Positions are searched anew on each call, because earlier edits shift the old text.
 */
package dalriVex.codeGeneration.sectionStructure;

import java.util.ArrayList;
import java.util.List;

import dalriVex.MDEException;

public abstract class SectionRepresentation {

    // this class is supposed to work within a linked list
    private final Integer key;
    private final String text;
    private SectionRepresentation next;

    public SectionRepresentation(Integer key, String text, SectionRepresentation next) {
        this.key = key;
        this.text = text;
        this.next = next;
    }

    /**
     * When a node with a positive key has no marker in the old text, the walk stops there, so that
     * section and every later one stay unchanged.
     */
    public void tryInsert(SectionReplacer caller) throws MDEException {
        if (this.key > 0 && caller.getOldGenerat().indexOf("//" + this.key) == -1)
            return;
        doTryInsert(caller);
        if (hasNext())
            next.tryInsert(caller);
    }

    public abstract void doTryInsert(SectionReplacer caller) throws MDEException;

    public String getSectionIntro(Integer key) {
        if (this.key.equals(key))
            return getSectionIntro();
        if (hasNext())
            return next.getSectionIntro(key);
        return "";
    }

    public abstract String getSectionIntro();

    public Integer getKey() {
        return key;
    }

    /**
     * The last node has no successor, so a section that needs an end marker cannot be last in a
     * chain.
     */
    public Integer getNextKey() throws MDEException {
        if (hasNext()) {
            return next.getKey();
        } else {
            throw new MDEException("No Next Element in List");
        }
    }

    /**
     * An unknown key yields a message string rather than null.
     */
    public String getText(Integer key) {
        if (this.key.equals(key))
            return text;
        if (hasNext())
            return next.getText(key);
        return "No Text for Section with key " + key;
    }

    public boolean hasNext() {
        return true;
    }

    public List<Integer> getKeyList() {
        List<Integer> result = new ArrayList<Integer>();
        result.add(key);
        if (hasNext())
            result.addAll(next.getKeyList());
        return result;
    }

    protected void doReplace(SectionReplacer caller, int fromInOldGenerat, int toInOldGenerat, int fromInNewGenerat,
            int toInNewGenerat) {
        caller.getOldGenerat().replace(fromInOldGenerat, toInOldGenerat,
                caller.getNewGenerat().substring(fromInNewGenerat, toInNewGenerat));
    }

    /**
     * A missing marker in the old text aborts with MDEException, while for the new text
     * positionInNewGenerat returns -1 instead.
     */
    protected int positionInOldGenerat(SectionReplacer caller, Integer key) throws MDEException {
        StringBuffer oldGenerat = caller.getOldGenerat();
        String searchString = "//" + key;
        int index = oldGenerat.indexOf(searchString);
        if (index == -1)
            throw new MDEException("Section Start Tag " + "//" + key
                    + " not found in old version of generated code. Aborted code generation. Maybe code formatter destroyed code structure??");
        return index;
    }

    protected int positionInNewGenerat(SectionReplacer caller, Integer key) {
        return caller.getNewGenerat().indexOf("//" + key);
    }

    protected int indexOfNewLineAfterPositionInNewGenerat(SectionReplacer caller, int position) {
        return caller.getNewGenerat().indexOf("\n", position);
    }

}
