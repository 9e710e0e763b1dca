/*
 * Stand-in for Stargen's LogMessageException: Stargen, the program that loads
 * the failure matcher, is not to be had; only what bugdb calls is here.
 */
package com.galdafen.stargen.logging;

import java.util.logging.Level;

/**
 * Message to be logged at its level by the program.
 */
public class LogMessageException extends Exception {

	private Level level;

	public LogMessageException(Level level, String message) {
		super(message);
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}
}
