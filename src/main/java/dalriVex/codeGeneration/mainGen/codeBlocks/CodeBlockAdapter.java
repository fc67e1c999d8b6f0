package dalriVex.codeGeneration.mainGen.codeBlocks;

import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;

/**
 * Base for code blocks that share one fragment provider; each instance creates its own provider.
 */
public abstract class CodeBlockAdapter implements CodeBlock {

	/**
	 * Provides the code fragments used by the code blocks.
	 */
	protected final CodeFragmentProvider cfp = new CodeFragmentProvider();

}
