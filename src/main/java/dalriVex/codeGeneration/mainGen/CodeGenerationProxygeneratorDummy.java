/*
 * Builds a generator whose proxy and interface writers each hold empty import and
 * modeler-operation sections, without model data or a database executer.
 */
package dalriVex.codeGeneration.mainGen;

import org.ainslec.picocog.PicoWriter;

public class CodeGenerationProxygeneratorDummy extends CodeGenerationVisitorProxyGenerator{

  public CodeGenerationProxygeneratorDummy(){
    this.mainWriterProxy      = new PicoWriter();
    this.mainWriterInterface  = new PicoWriter();
    this.synchronousImportSections();
    this.modelersOperations();
  }
}
