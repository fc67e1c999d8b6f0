/*
 * Offers static collection helpers for the metamodel code.
 */
package utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import metaModel.JClass;

public class CollectionUtilities {

	/**
	 * Scans every element and tests x.equals(c) instead of calling set.contains, so the set's own
	 * hash or ordering lookup is bypassed; a null c is allowed, but a null element would throw.
	 */
	public static <T> boolean containsWRTEquals(Set<T> set, T c) {
		return set.stream().anyMatch(x -> x.equals(c));
	}

	/**
	 * Keeps the input order within each group, so A, S1, B, S2 becomes A, B, S1, S2.
	 */
	public static List<JClass> moveSingletonClassesToEndOfList(
			Collection<JClass> inputList) {
		List<JClass> result = new ArrayList<JClass>();
		List<JClass> singletons = new ArrayList<JClass>();
		for (JClass jClass : inputList) {
			if (jClass.isSingleton()) {
				singletons.add(jClass);
			} else {
				result.add(jClass);
			}
		}
		result.addAll(singletons);
		return result;
	}
}
