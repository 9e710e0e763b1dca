/*
 * Stand-in for Stargen's IFailureMatcher: Stargen, the program that loads the
 * failure matcher, is not to be had; only what bugdb calls is here.
 */
package com.galdafen.stargen.model.failure.matcher;

import com.galdafen.stargen.logging.LogMessageException;

import java.util.logging.Logger;

/**
 * Plug-in that attaches known bugs to failures.
 */
public interface IFailureMatcher {

	void setLogger(Logger l);

	void setKnowledgeBaseSource(String src) throws LogMessageException;

	void match(IFailureProvider fp) throws LogMessageException;
}
