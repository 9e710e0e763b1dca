/*
 * Holds one knowledge-base bug: its id, text location, body and named properties, with a flag that
 * can only be switched on, so a reader can mark each pattern found and later ask whether the bug
 * had any.
 */
package com.galdafen.bugdb.model;

import com.galdafen.failure.commons.location.TextLocation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bug definition of the knowledge base.
 */
public class Bug {

	private String id;

	private TextLocation location;

	private boolean patternFound = false;

	/**
	 * Keeps properties (name to value) in the order of their definition
	 */
	private Map properties = new LinkedHashMap();

	private String body;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TextLocation getLocation() {
		return location;
	}

	public void setLocation(TextLocation location) {
		this.location = location;
	}

	public void onePatternFound() {
		patternFound = true;
	}

	public boolean hasAnyPattern() {
		return patternFound;
	}

	public boolean hasProperty(String name) {
		return properties.containsKey(name);
	}

	/**
	 * A name already present gets the new value but keeps its first place in the order.
	 */
	public void addProperty(String name, String value) {
		properties.put(name, value);
	}

	public Map getProperties() {
		return properties;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
