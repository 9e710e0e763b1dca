/*
 * A pattern that records, when created, the line and column of the parser's position at its
 * pattern element.
 */
package com.galdafen.bugdb.data.xml;

import com.galdafen.bugdb.model.Pattern;
import com.galdafen.failure.commons.location.TextLocation;

import javax.xml.stream.Location;

public class PatternXML extends Pattern {

	public PatternXML(Location xmlLocation) {
		setLocation(new TextLocation(
				xmlLocation.getLineNumber(),
				xmlLocation.getColumnNumber()));
	}

	
}
