/*
 * Stand-in for Stargen, the program that loads the failure matcher: Stargen is
 * not to be had. This starts FailureMatcher as Stargen does, on failures read
 * from a file, and prints the known bugs attached to them.
 */
package com.galdafen.stargen;

import com.galdafen.bugdb.matcher.FailureMatcher;
import com.galdafen.bugdb.model.Bug;
import com.galdafen.stargen.logging.LogMessageException;
import com.galdafen.stargen.model.failure.IFailure;
import com.galdafen.stargen.model.failure.matcher.IFailureMatcher;
import com.galdafen.stargen.model.failure.matcher.IFailureProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class Stargen {

	/**
	 * Failure at a line of a trace; keeps the bugs known for it.
	 */
	public static class Failure implements IFailure {
		private String origin;
		private String trace;
		private String traceLine;
		private List knownBugs = new ArrayList();

		public Failure(String origin, String trace, String traceLine) {
			this.origin = origin;
			this.trace = trace;
			this.traceLine = traceLine;
		}

		public String getOrigin() {
			return origin;
		}

		public String getTrace() {
			return trace;
		}

		public String getTraceLine() {
			return traceLine;
		}

		public void addKnownBug(Bug bug) {
			knownBugs.add(bug);
		}

		public List getKnownBugs() {
			return knownBugs;
		}
	}

	/**
	 * Failures of all origins.
	 */
	public static class FailureProvider implements IFailureProvider {
		private List failures = new ArrayList();

		public void addFailure(Failure failure) {
			failures.add(failure);
		}

		public Iterator getFailures(String origin) {
			if (origin.equals("")) return failures.iterator();
			List originFailures = new ArrayList();
			for (Iterator i = failures.iterator(); i.hasNext();) {
				Failure failure = (Failure) i.next();
				if (failure.getOrigin().equals(origin)) originFailures.add(failure);
			}
			return originFailures.iterator();
		}
	}

	/**
	 * Usage: Stargen &lt;knowledge-base-source&gt; &lt;failures-file&gt;; a line
	 * of the failures file is origin TAB trace TAB trace line.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: Stargen <knowledge-base-source> <failures-file>");
			System.exit(2);
		}
		FailureProvider provider = new FailureProvider();
		BufferedReader reader = new BufferedReader(new FileReader(args[1]));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().length() == 0) continue;
			String[] fields = line.split("\t", 3);
			provider.addFailure(new Failure(fields[0], fields[1], fields[2]));
		}
		reader.close();

		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
		Logger logger = Logger.getLogger("stargen");
		IFailureMatcher matcher = new FailureMatcher();
		matcher.setLogger(logger);
		try {
			matcher.setKnowledgeBaseSource(args[0]);
			matcher.match(provider);
		} catch (LogMessageException e) {
			logger.log(e.getLevel(), e.getMessage());
			System.exit(1);
		}

		for (Iterator i = provider.getFailures(""); i.hasNext();) {
			Failure failure = (Failure) i.next();
			System.out.println("failure in '" + failure.getTrace() + "' at '" + failure.getTraceLine() + "'");
			if (failure.getKnownBugs().isEmpty()) System.out.println("  no known bug");
			for (Iterator b = failure.getKnownBugs().iterator(); b.hasNext();) {
				Bug bug = (Bug) b.next();
				System.out.println("  bug '" + bug.getId() + "'");
				for (Iterator p = bug.getProperties().entrySet().iterator(); p.hasNext();) {
					Map.Entry property = (Map.Entry) p.next();
					System.out.println("    " + property.getKey() + ": " + property.getValue());
				}
				System.out.println("    body: " + bug.getBody());
			}
		}
	}
}
