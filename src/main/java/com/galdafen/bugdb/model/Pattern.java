package com.galdafen.bugdb.model;

import com.galdafen.failure.commons.location.TextLocation;

/**
 * Pattern of a bug: code in some language that tells whether a failure
 * matches the bug.
 */
public class Pattern {

	/**
	 * Definition site of the pattern; SilentEvaluator stores this pattern's error messages under
	 * it.
	 */
	private TextLocation location;

	// origin of failures the pattern applies to
	private String origin;

	private String language;

	private String text;

	public TextLocation getLocation() {
		return location;
	}

	public void setLocation(TextLocation location) {
		this.location = location;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Text evaluated by SilentEvaluator; the pattern matches when its result converts to true.
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
