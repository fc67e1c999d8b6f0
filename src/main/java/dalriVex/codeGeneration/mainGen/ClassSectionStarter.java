package dalriVex.codeGeneration.mainGen;

import java.util.List;

import dalriVex.MDEException;
import dalriVex.codeGeneration.sectionStructure.AbstractSectionStructure;

import org.ainslec.picocog.PicoWriter;

import utilities.StringManipulation;

/**
 * Emits one commented section heading per key and hands back a deferred writer in which that
 * section's body is filled later.
 */
public class ClassSectionStarter {

  private AbstractSectionStructure  sectionStructure; // contains text and a section identifier
  private List<Integer>             sectionKeys;
  private PicoWriter                mainWriter;

  // -----------------------------------------------
  public ClassSectionStarter(PicoWriter mainWriter, AbstractSectionStructure sectionStructure){
    this.sectionStructure = sectionStructure;
    this.mainWriter   = mainWriter;
    sectionKeys   = this.sectionStructure.getKeyList();
    // Removes from the list returned by getKeyList, so if that list is shared with
    // sectionStructure, the first key is dropped there too.
    sectionKeys.remove(0);  // the first key gets no section of its own
  }

  // -----------------------------------------------
  public PicoWriter startNextSection(){
    // Only checked with assertions enabled; otherwise an exhausted list makes remove(0) throw
    // IndexOutOfBoundsException.
    assert !sectionKeys.isEmpty() : fatalError(); // ensures this section not being exhausted
    final Integer currentKey = sectionKeys.remove(0);
    // Keys are consumed in list order, so sections appear in the output in the same order as
    // getKeyList.
    try{ return startNewSection(sectionStructure.getSectionIntro(currentKey), currentKey);
    }
    catch(MDEException me){ throw new AssertionError(fatalError()); }
  }

  // -----------------------------------------------
  private String fatalError(){
    return "Fatal Error: Tried to create section for non-existing key!!";
  }

  // -----------------------------------------------
  private PicoWriter startNewSection(String sectionType, Integer identifier) throws MDEException{
    mainWriter.writeln(
      StringManipulation.completeSectionStatement(
        new StringBuilder().append("//").append(identifier).append(" ").append(sectionType).append(": ").
        append(this.sectionStructure.getText(identifier)).toString()));
    return mainWriter.createDeferredWriter();
  }
}
