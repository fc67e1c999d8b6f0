package dalriVex.codeGeneration.mainGen.codeBlocks;

/**
 * Provides an interface for blocks of code that can be generated.
 *
 */
public interface CodeBlock {

	/**
	 * Generates code for the code block.
	 */
	public void generate();

}
