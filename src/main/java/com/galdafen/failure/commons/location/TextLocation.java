package com.galdafen.failure.commons.location;

/**
 * Location in a text source; ordered by line, then column.
 */
public class TextLocation implements Comparable {

	private int line;
	private int column;

	public TextLocation(int line, int column) {
		this.line = line;
		this.column = column;
	}

	/**
	 * No equals is defined; TreeMap keys go by this method, so two locations with equal line and
	 * column share one entry. A non-TextLocation throws ClassCastException.
	 */
	public int compareTo(Object o) {
		TextLocation other = (TextLocation) o;
		if (line != other.line)
			return line < other.line ? -1 : 1;
		return column < other.column ? -1 : (column == other.column ? 0 : 1);
	}

	/**
	 * Formats location as (line,column)
	 */
	public String toString() {
		return "(" + line + "," + column + ")";
	}
}
