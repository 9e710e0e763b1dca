/*
 * Wraps another provider and forwards every call to it, checking and patching what it returns
 * along the way. Bugs are rejected when their id is null, empty or already returned by this
 * wrapper. Patterns get an empty origin when none is given and a default language when none is
 * given; a stated language is checked through the evaluator factory. The set of seen ids lives as
 * long as the wrapper, so duplicates are detected across one whole pass over the source.
 */
package com.galdafen.bugdb.data;

import com.galdafen.bugdb.model.Bug;
import com.galdafen.bugdb.model.Pattern;
import com.galdafen.failure.commons.data.DataAccessException;
import com.galdafen.failure.commons.data.DataContentException;
import com.galdafen.failure.commons.data.DataException;
import com.galdafen.failure.commons.data.DataKind;
import com.galdafen.failure.commons.data.DataStructureException;
import com.galdafen.failure.commons.eval.EvaluatorFactory;

import java.util.HashSet;

/**
 * This is additional layer that validates data returned by other providers.
 * <p>
 *   It tracks such things as <code>@ids</code> duplicates.
 *   Validates languages of code.
 *
 */
public class ValidatingBugDBProvider extends BugDBProvider {

	/**
	 * The wrapped provider does all the reading; this class only checks and adjusts its results.
	 */
	private BugDBProvider realProvider;
	
	public ValidatingBugDBProvider(BugDBProvider realProvider) {
		this.realProvider = realProvider;
	}
	
	
	public void setBugDBSource(String kbSource) throws DataAccessException {
		realProvider.setBugDBSource(kbSource);
	}
	
	/**
	 * Keeps bug ids (Strings)
	 */
	private HashSet bugIDSet = new HashSet();
	
	/**
	 * A null from the wrapped provider means end of source and is passed through unchecked. An id
	 * is added to the set only after every check passes, so a rejected bug leaves the set
	 * unchanged.
	 */
	public Bug locateNextBug() throws DataException {
		Bug bug = realProvider.locateNextBug();
		if(bug == null) return null;
		
        String id = bug.getId();
        // A missing id is a structure error, while an empty or repeated id is a content error. For
        // example, a second bug with id "b1" after an earlier "b1" fails here.
        if (id == null) {
        	// even validation isn't complete
            throw new DataStructureException(BugDBDataKind.BUG, "no id provided");
        }
        if (id.equals("")) {
            throw new DataContentException(BugDBDataKind.BUG, "empty bug id value");
        }
        if (bugIDSet.contains(id)) {
            throw new DataContentException(BugDBDataKind.BUG,
                    "duplicate bug id '" + id + "'");
        }

        bugIDSet.add(id);
        
		return bug;
	}

	/**
	 * Defaults are written into the returned pattern itself, so after this call its origin and
	 * language are never null.
	 */
	public Pattern locateNextPattern() throws DataException {
        Pattern pattern = realProvider.locateNextPattern();
        if (pattern == null)
            return pattern;

        // origin can be null
        if(pattern.getOrigin() == null)
        	pattern.setOrigin("");

        // check pattern's language id
        String language = pattern.getLanguage();
        if (language == null) {
            // by default
            pattern.setLanguage("JavaScript");
        } else {
            // An explicit language is passed on with the pattern data kind, and any exception
            // raised there propagates to the caller.
            EvaluatorFactory.getInstance().checkLanguage(BugDBDataKind.PATTERN, language);
        }
        
		return pattern;
	}

	/**
	 * The remaining methods delegate unchanged.
	 */
	public String completeBugDefinition() throws DataException {
		return realProvider.completeBugDefinition();
	}

	public String getRecentDataLocation(DataKind kind) {
		return realProvider.getRecentDataLocation(kind);
	}

	public void closeDataSource() throws DataAccessException {
		realProvider.closeDataSource();
	}
	
	public String getBugDBSource() {
		return realProvider.getBugDBSource();
	}

}
