/*
 * Stand-in for Stargen's IFailureProvider: Stargen, the program that loads the
 * failure matcher, is not to be had; only what bugdb calls is here.
 */
package com.galdafen.stargen.model.failure.matcher;

import java.util.Iterator;

/**
 * Hands failures to the matcher.
 */
public interface IFailureProvider {

	/**
	 * @return failures (IFailure) of the origin; all of them for ""
	 */
	Iterator getFailures(String origin);
}
