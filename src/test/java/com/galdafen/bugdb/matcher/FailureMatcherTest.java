/*
 * Runs the failure matcher end to end against knowledge bases written to temporary files. Log
 * output is captured in records as one 'LEVEL message' string per log call, so pattern errors that
 * only warn can be counted and read back. One test checks which bugs each failure gets. The other
 * checks that each bad source or knowledge base ends in a SEVERE LogMessageException with an exact
 * message, where located faults carry the file's absolute path and (line,column).
 */
package com.galdafen.bugdb.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galdafen.bugdb.model.Bug;
import com.galdafen.stargen.Stargen.Failure;
import com.galdafen.stargen.Stargen.FailureProvider;
import com.galdafen.stargen.logging.LogMessageException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FailureMatcherTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private List records = new ArrayList();

	private File writeKB(String xml) throws IOException {
		File kb = folder.newFile();
		FileWriter writer = new FileWriter(kb);
		writer.write(xml);
		writer.close();
		return kb;
	}

	private FailureMatcher newMatcher(String source) throws LogMessageException {
		Logger logger = Logger.getAnonymousLogger();
		// Without this the anonymous logger would also hand records to the root logger's handlers
		// and print them on the console.
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				records.add(record.getLevel() + " " + record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		FailureMatcher matcher = new FailureMatcher();
		matcher.setLogger(logger);
		matcher.setKnowledgeBaseSource(source);
		return matcher;
	}

	/**
	 * Joins the ids of the failure's known bugs with single spaces in attach order, e.g. 'NPE'; an
	 * empty list gives ''.
	 */
	private String knownBugs(Failure failure) {
		String ids = "";
		for (int i = 0; i < failure.getKnownBugs().size(); i++)
			ids += ((Bug) failure.getKnownBugs().get(i)).getId() + " ";
		return ids.trim();
	}

	@Test
	public void attachesBugsToTheFailuresTheirPatternsMatch() throws Exception {
		File kb = writeKB("<bugDB>\n"
				+ "  <bug id='NPE'><pattern>getTraceLine().indexOf('NullPointerException') >= 0</pattern>\n"
				+ "    <property name='fixed-in'>2.1</property><body>Parser fails</body></bug>\n"
				+ "  <bug id='NET'><pattern origin='network'>trace == 'net.log'</pattern><body>reset</body></bug>\n"
				+ "  <bug id='DISK'><pattern>noSuchName.length</pattern>\n"
				+ "    <pattern>getTraceLine().indexOf('disk') >= 0</pattern><body>full</body></bug>\n"
				+ "</bugDB>\n");
		Failure npe = new Failure("app", "app.log", "java.lang.NullPointerException at Parser.parse");
		Failure reset = new Failure("network", "net.log", "java.net.SocketException: Connection reset");
		// Its trace is net.log as well, but its origin is app, so the NET pattern, limited to
		// origin network, must not attach NET to it. DISK comes from the second DISK pattern after
		// the first one errs.
		Failure disk = new Failure("app", "net.log", "java.io.IOException: disk full");
		FailureProvider provider = new FailureProvider();
		provider.addFailure(npe);
		provider.addFailure(reset);
		provider.addFailure(disk);

		newMatcher("xml:" + kb.getPath()).match(provider);

		assertEquals("NPE", knownBugs(npe));
		assertEquals("<body>Parser fails</body>", ((Bug) npe.getKnownBugs().get(0)).getBody());
		assertEquals("NET", knownBugs(reset));
		assertEquals("DISK", knownBugs(disk));
		assertEquals(4, records.size());
		assertEquals("WARNING " + kb.getAbsolutePath() + "(5,18): ReferenceError: \"noSuchName\" is not defined.",
				records.get(3));
	}

	private void assertFault(String source, String message) throws Exception {
		try {
			FailureProvider provider = new FailureProvider();
			provider.addFailure(new Failure("app", "app.log", "java.lang.Error"));
			// newMatcher is inside the try, so a fault from setKnowledgeBaseSource counts as well
			// as one from match. The AssertionError from fail is not caught here.
			newMatcher(source).match(provider);
			fail("no fault for " + source);
		} catch (LogMessageException e) {
			assertEquals(Level.SEVERE, e.getLevel());
			assertEquals(message, e.getMessage());
		}
	}

	private void assertFaultInKB(String xml, String locatedMessage) throws Exception {
		File kb = writeKB(xml);
		assertFault("xml:" + kb.getPath(), kb.getAbsolutePath() + locatedMessage);
	}

	@Test
	public void reportsFaultsOfSourceAndKnowledgeBase() throws Exception {
		assertFault("bugdb.xml", "malformed knowledge base source: <format-prefix> ':' <kb-source>");
		assertFault("json:bugdb.json", "unknown KB provider type:json");
		assertFault("xml:no-such.xml", "specified file with xml data doesn't exist: no-such.xml");

		assertFaultInKB("<bugDB>\n  <bug><pattern>true</pattern><body/></bug>\n</bugDB>",
				"(2,3): no id provided");
		assertFaultInKB("<bugDB>\n  <bug id=''><pattern>true</pattern><body/></bug>\n</bugDB>",
				"(2,3): empty bug id value");
		assertFaultInKB("<bugDB>\n  <bug id='A'><pattern>false</pattern><body/></bug>\n"
				+ "  <bug id='A'><pattern>false</pattern><body/></bug>\n</bugDB>",
				"(3,3): duplicate bug id 'A'");
		assertFaultInKB("<bugDB>\n  <bug id='A'>\n    <pattern language='Python'>True</pattern><body/></bug>\n</bugDB>",
				"(3,5): unknown pattern language 'Python'");
		assertFaultInKB("<bugDB>\n  <bug id='A'>\n    <body/></bug>\n</bugDB>",
				"(2,3): no patterns found inside the bug");
		assertFaultInKB("<bugDB>\n  <bug id='A'><pattern>true</pattern>\n    <property name='p'>1</property>\n"
				+ "    <property name='p'>2</property><body/></bug>\n</bugDB>",
				"(4,5): duplicate property 'p'");
		// The file ends inside the pattern text. The located prefix (2,26) is one column past
		// 'tr', which ends at column 25, while the text after it is the XML parser's own message.
		assertFaultInKB("<bugDB>\n  <bug id='A'><pattern>tr", "(2,26): Unexpected EOF; was expecting a close tag"
				+ " for element <pattern>\n at [row,col {unknown-source}]: [2,25]");
	}
}
