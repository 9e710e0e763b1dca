/*
 * A bug whose location is fixed at construction from the parser's line and column at the bug
 * element.
 */
package com.galdafen.bugdb.data.xml;

import com.galdafen.bugdb.model.Bug;
import com.galdafen.failure.commons.location.TextLocation;

import javax.xml.stream.Location;

public class BugXML extends Bug {

	public BugXML(Location xmlLocation) {
		setLocation(new TextLocation(
				xmlLocation.getLineNumber(),
				xmlLocation.getColumnNumber()));
	}

	
}
