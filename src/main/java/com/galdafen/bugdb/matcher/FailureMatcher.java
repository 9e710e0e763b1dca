/*
 * Matches failures from a failure provider against bug patterns read from a bug database, and
 * attaches each matched bug to its failures. setKnowledgeBaseSource stores the source and opens a
 * provider. match walks the bugs and, for each bug, its patterns, testing every pattern against
 * the failures of the pattern's origin. After every match call the provider is closed and cleared,
 * so the next call reopens it from the stored source. Problems are reported as severe
 * LogMessageException.
 */
package com.galdafen.bugdb.matcher;

import com.galdafen.bugdb.data.BugDBProvider;
import com.galdafen.bugdb.data.BugDBProviderFactory;
import com.galdafen.bugdb.model.Bug;
import com.galdafen.bugdb.model.Pattern;
import com.galdafen.failure.commons.data.DataAccessException;
import com.galdafen.failure.commons.data.DataException;
import com.galdafen.failure.commons.message.SilentEvaluator;
import com.galdafen.stargen.logging.LogMessageException;
import com.galdafen.stargen.model.failure.IFailure;
import com.galdafen.stargen.model.failure.matcher.IFailureMatcher;
import com.galdafen.stargen.model.failure.matcher.IFailureProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FailureMatcher implements IFailureMatcher {

    /**
     * Compile-time false, so debug prints nothing unless this value is changed.
     */
    private static final boolean DEBUG_ON = false;

    public static void debug (String s) {
        if (DEBUG_ON) {
            System.out.println (">>> FailureMatcher: " + s);
            System.out.flush();
        }
    }

    /**
     * Used by match for info and warning output and handed to the provider factory, so it should
     * be set before setKnowledgeBaseSource for the provider to receive it.
     */
    private Logger logger = null;
    public void setLogger(Logger l) {
        logger = l;
    }

    /**
     * Kept so that match can reopen the provider after an earlier call closed and cleared it.
     */
    private String bdbSource = null;
    public void setKnowledgeBaseSource(String src)
                    throws LogMessageException {
        bdbSource = src;
        allocateDataProvider();
    }

    private BugDBProvider bdbProvider = null;
    /**
     * Access errors keep their message, while runtime errors are prefixed with "internal error: ";
     * both become severe LogMessageException.
     */
    private void allocateDataProvider()
            throws LogMessageException {
        try {
            bdbProvider = BugDBProviderFactory.getInstance().getDataProvider(bdbSource, logger);
        } catch (DataAccessException ae) {
            throwLogMessageException(ae.getMessage());
        } catch (RuntimeException e) {
            throwLogMessageException("internal error: " + e.getMessage());
        }
    }


    private void throwLogMessageException (String message) throws LogMessageException {
        throw new LogMessageException(Level.SEVERE, message);
    }


    public void match(IFailureProvider fp)
                    throws LogMessageException {

        // One-slot arrays for the evaluator; before each evaluation the slot is refilled with the
        // current failure, which is bound under the empty name.
        final String[] objNames = new String[] {""};
        final Object[] objValues = new Object[1];

        SilentEvaluator eval = new SilentEvaluator();

        // Null on a first call made without setKnowledgeBaseSource, and after every earlier match,
        // since the finally block clears it.
        if (bdbProvider == null) allocateDataProvider();

        try {
            Bug bug = bdbProvider.locateNextBug();
            while (bug != null) {
                // Created fresh for each bug, so a failure already matched by this bug is skipped
                // by its later patterns and gets the bug at most once.
                HashSet matchedFailures = new HashSet();
                Pattern pattern = bdbProvider.locateNextPattern();
                while (pattern != null) {
                    Iterator failureIterator = fp.getFailures(pattern.getOrigin());
                    IFailure failure;
                    while (failureIterator.hasNext() ) {
                        failure = (IFailure) failureIterator.next();
                        if (matchedFailures.contains(failure)) continue;
                        objValues[0] = failure;
                        boolean verdict = eval.evaluateAsBoolean(pattern, objNames, objValues);
                        if (verdict) {
                            logger.info("failure in trace: " + "\'" + failure.getTrace() + "\' at the line " +
                                    "\'" + failure.getTraceLine() + "\' matches the bug \'" +
                                    bug.getId() + "\'");
                            matchedFailures.add(failure);
                        }
                    }
                    pattern = bdbProvider.locateNextPattern();
                }
                // The full definition is loaded only when something matched; for example, if three
                // patterns match failures A and B, the bug is attached once to A and once to B.
                if (matchedFailures.size() != 0) {
                     bug.setBody(bdbProvider.completeBugDefinition());
                     Iterator knownBugsIterator = matchedFailures.iterator();
                     while (knownBugsIterator.hasNext()) {
                         ((IFailure) knownBugsIterator.next()).addKnownBug(bug);
                     }
                }
                bug = bdbProvider.locateNextBug();
            }
        } catch (DataException e) {
            // The provider formats data errors; any other throwable becomes an internal error.
            throwLogMessageException(bdbProvider.composeMessage(e));
        } catch (Throwable e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            throwLogMessageException("internal error: " + e.toString());
        } finally {
            // Runs even on error: messages the evaluator stored silently are logged as warnings
            // prefixed with the source, and then the provider is closed.
            List sortedMsgList = eval.getStoredMessages().getSortedMessageList();
            for (int i=0; i < sortedMsgList.size(); i++) {
                logger.warning(bdbProvider.getBugDBSource() +
                        sortedMsgList.get(i));
            }
            try {
                bdbProvider.closeDataSource();
            } catch (DataAccessException dae) {
                throwLogMessageException(bdbProvider.composeMessage(dae));
            }
            // Forces the next match call to allocate a new provider.
            bdbProvider = null;
        }
    }
}
