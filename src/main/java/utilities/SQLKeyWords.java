/*
 * Holds a fixed, eagerly built singleton set of words, mostly SQL keywords plus "id" and
 * "typekey", and answers whether a given name is among them.
 */
package utilities;

import java.util.SortedSet;
import java.util.TreeSet;

public class SQLKeyWords {
	
	private static SQLKeyWords theInstance = new SQLKeyWords();
	
	private SortedSet<String> words;
	
	private SQLKeyWords(){ fillSet(); }
	
	public static SQLKeyWords getInstance() { return theInstance; }
	
	/**
	 * Lowercases the input before the lookup, so "SELECT" and "Select" both match; every entry
	 * must therefore be stored in lowercase, and a null argument throws.
	 */
	public boolean isKeyWord(String test){
		return words.contains(test.toLowerCase());
	}
	
	/**
	 * Runs once from the private constructor; the TreeSet keeps the words sorted and drops
	 * duplicates.
	 */
	private void fillSet(){
		words = new TreeSet<String>();
		words.add("id");
		words.add("typekey");
		words.add("by");
		words.add("exists");
		words.add("primary");
		words.add("alter");
		words.add("and");
		words.add("fetch");
		words.add("as");
		words.add("foreign");
		words.add("from");
		words.add("select");
		words.add("cascade");
		words.add("group");
		words.add("having");
		words.add("in");
		words.add("column");
		words.add("index");
		words.add("insert");
		words.add("constraint");
		words.add("into");
		words.add("join");
		words.add("key");
		words.add("create");
		words.add("left");
		words.add("like");
		words.add("table");
		words.add("cursor");
		words.add("database");
		words.add("row");
		words.add("not");
		words.add("null");
		words.add("default");
		words.add("of");
		words.add("delete");
		words.add("union");
		words.add("unique");
		words.add("update");
		words.add("drop");
		words.add("values");
		words.add("view");
		words.add("order");
		words.add("outer");
		words.add("where");
		words.add("with");
	}
}
