package com.galdafen.failure.commons.eval;

import com.galdafen.failure.commons.data.DataContentException;
import com.galdafen.failure.commons.data.DataKind;

import java.util.HashSet;

/**
 * Knows languages that patterns can be evaluated in. Implemented by means of
 * singleton.
 */
public class EvaluatorFactory {

	private static final EvaluatorFactory instance = new EvaluatorFactory();

	public static EvaluatorFactory getInstance() {
		return instance;
	}

	/**
	 * Keeps names (Strings) of languages with an evaluator
	 */
	private HashSet languageSet = new HashSet();

	private EvaluatorFactory() {
		// Only JavaScript is known, and names match case-sensitively, so "javascript" is rejected.
		languageSet.add("JavaScript");
	}

	/**
	 * @throws DataContentException
	 *             of the given kind if no evaluator for the language
	 */
	public void checkLanguage(DataKind kind, String language) throws DataContentException {
		// A null language is simply unknown, because a HashSet lookup of null gives false; the
		// message then reads 'null'.
		if (!languageSet.contains(language))
			throw new DataContentException(kind, "unknown pattern language '" + language + "'");
	}
}
