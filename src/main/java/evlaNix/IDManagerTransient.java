/*
 * Keeps one shared id counter: the first getNextId returns 1, and setId(n) makes the next call
 * return n+1.
 */
package evlaNix;

/**
 * Manages Ids at runtime by incrementation
 *
 */
public class IDManagerTransient {

	private Integer counter;
	private static IDManagerTransient theInstance = new IDManagerTransient();

	private IDManagerTransient() {
		counter = 0;
	}

	public static IDManagerTransient getTheInstance() {
		return theInstance;
	}

	public Integer getNextId() {
		
		return ++counter;
	}
	
	public void setId(Integer counter) {
		
		this.counter = counter;
	}

}
