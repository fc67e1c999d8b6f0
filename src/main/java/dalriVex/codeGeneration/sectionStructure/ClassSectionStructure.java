/*
 * Describes the marker layout of a generated class file as a chain of section objects, which
 * SectionReplacer walks when it merges a fresh generation into an existing file. Each section is
 * found by the text //key, and the chain runs in key order 0, 10, 20, 25, 30, 40, 50, 60, 70, 80,
 * 90, which has to match the order of the markers in the file. Generated sections are replaced
 * whole, editable ones keep the user's code, imports are merged, and the operations section gets
 * new code appended.
 */
package dalriVex.codeGeneration.sectionStructure;

public class ClassSectionStructure extends AbstractSectionStructure {

    /**
     * Shared instance built when the class loads; the public constructor still allows separate
     * instances, each filling its own chain.
     */
    private static final ClassSectionStructure theInstance = new ClassSectionStructure();

    public ClassSectionStructure() {
        fillStructure();
    }

    public static ClassSectionStructure getTheInstance() {
        return theInstance;
    }

    /**
     * The initial section has key 0 and points at 10, so everything before //10 is regenerated;
     * the import section then uses 10 as its own marker.
     */
    public void fillStructure() {
        this.first = new InitialSectionRepresentation(
                10,
                "     Initial Section",
                new ExtendibleImportSectionRepresentation(
                        10,
                        "     Import Section",
                        new EditableSectionRepresentation(
                                20,
                                "Your Import Section",
                                new ReplaceableSectionRepresentation(
                                        25,
                                        "     Header Section",
                                        new ReplaceableSectionRepresentation(
                                                30,
                                                "     Attribute Section",
                                                new EditableSectionRepresentation(
                                                        40,
                                                        "Your Attribute Section",
                                                        new ReplaceableSectionRepresentation(
                                                                50,
                                                                "     Constructor",
                                                                new EditableSectionRepresentation(
                                                                        60,
                                                                        "Your Constructors",
                                                                        new ReplaceableSectionRepresentation(
                                                                                70,
                                                                                "     Feature Access",
                                                                                new ExtendibleSectionRepresentation(
                                                                                        80,
                                                                                        "Your Operations",
                                                                                        new Termination(
                                                                                                90,
                                                                                                "End of Your Operations")))))))))));
    }

}
