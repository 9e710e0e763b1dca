/*
 * Stand-in for Stargen's IFailure: Stargen, the program that loads the failure
 * matcher, is not to be had; only what bugdb calls is here.
 */
package com.galdafen.stargen.model.failure;

import com.galdafen.bugdb.model.Bug;

/**
 * Failure found in a trace.
 */
public interface IFailure {

	String getTrace();

	String getTraceLine();

	void addKnownBug(Bug bug);
}
