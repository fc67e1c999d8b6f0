/*
 * Describes the simpler marker layout of a generated service class. An initial section comes
 * before //10, followed by merged imports at 10 and an editable import block at 20. A fully
 * regenerated main section sits at 30, operations at 80 get new code appended, and 90 ends the
 * file.
 */
package dalriVex.codeGeneration.sectionStructure;

public class ServiceClassSectionStructure extends AbstractSectionStructure {

    /**
     * Shared instance created once when the class loads.
     */
    private static final ServiceClassSectionStructure theInstance = new ServiceClassSectionStructure();

    public ServiceClassSectionStructure() {
        fillStructure();
    }

    public static ServiceClassSectionStructure getTheInstance() {
        return theInstance;
    }

    public void fillStructure() {
        this.first = new InitialSectionRepresentation(
                10,
                "     Initial Section",
                new ExtendibleImportSectionRepresentation(
                        10,
                        "Import Section",
                        new EditableSectionRepresentation(
                                20,
                                "Your import section",
                                new ReplaceableSectionRepresentation(
                                        30,
                                        "Main Section",
                                        new ExtendibleSectionRepresentation(
                                                80,
                                                "Your Operations",
                                                new Termination(90,
                                                        "End of Your Operations"))))));
    }

}
