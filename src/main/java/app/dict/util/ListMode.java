/*
 * Three list modes, each carrying a label equal to its constant name.
 */
package app.dict.util;

public enum ListMode {
	SEARCH("SEARCH"),
	HISTORY("HISTORY"),
	FAVORITE("FAVORITE");

	public String label;

	ListMode(String label) {
		this.label = label;
	}
}
