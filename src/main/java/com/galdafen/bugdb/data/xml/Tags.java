/*
 * Local element names the XML provider compares against while walking the bug database file.
 */
package com.galdafen.bugdb.data.xml;

class Tags {
	public static final String BUGDB = "bugDB";
    public static final String BUG = "bug";
    public static final String PATTERN = "pattern";
    public static final String PROPERTY = "property";
    public static final String BODY = "body";
}
