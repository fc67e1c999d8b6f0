package metaModel;

import java.io.Serializable;

import metaModel.visitorEnabling.JavaASTVisitor;

/**
 * A modelled exception; the error text becomes the message of the generated exception class.
 */
public class JException implements Serializable {

	private final String name;
	/**
	 * Generated as the super constructor argument, for example super("The book is out of stock").
	 */
	private final String errorText;

	public JException(final String name, final String errorText) {
		this.name = name;
		this.errorText = errorText;
	}

	public String getName() {
		return this.name;
	}

	public String getErrorText() {
		return this.errorText;
	}

	public void accept(JavaASTVisitor v) {
		v.handle(this);
	}

}
