package metaModel;

/**
 * Common base of classes, class links and primitive types.
 * Two types are equal when they are of the same class and have the same name, so that the types
 * of a previous model version read back from XML match those of the current model.
 */
public abstract class JType implements JRelationType {

	private final String name;

	public JType(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public boolean isPrimitiveType() {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		// The class must match exactly, so instances of two different subclasses with one name are
		// unequal. A null name throws.
		return o != null && o.getClass().equals(getClass()) && ((JType) o).getName().equals(getName());
	}

	@Override
	public int hashCode() {
		// Hashing only the name agrees with equals, since equal types have equal names.
		return getName().hashCode();
	}

}
