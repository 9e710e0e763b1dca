/*
 * Checks the pull-style reading of an XML knowledge base. The test writes two bugs to a temporary
 * file and opens it through the factory with the 'xml:' prefix. It then walks the file in the
 * order the provider expects: next bug, that bug's patterns until null, then the rest of the
 * definition, and finally a null bug. It also pins the defaults for a bare pattern (an empty
 * origin and JavaScript as language) and checks that properties keep their file order.
 */
package com.galdafen.bugdb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdafen.bugdb.model.Bug;
import com.galdafen.bugdb.model.Pattern;

import java.io.File;
import java.io.FileWriter;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BugDBProviderFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsBugsWithTheirPatternsPropertiesAndBodies() throws Exception {
		File kb = folder.newFile("bugdb.xml");
		FileWriter writer = new FileWriter(kb);
		writer.write("<bugDB>\n"
				+ "  <bug id='A'>\n"
				+ "    <pattern>true</pattern>\n"
				+ "    <pattern origin='net' language='JavaScript'>trace == 'net.log'</pattern>\n"
				+ "    <property name='severity'>high</property>\n"
				+ "    <property name='fixed-in'>2.1</property>\n"
				+ "    <body>See <b>issue 42</b></body>\n"
				+ "  </bug>\n"
				+ "  <bug id='B'><pattern>1</pattern><body>b</body></bug>\n"
				+ "</bugDB>\n");
		writer.close();
		BugDBProvider provider = BugDBProviderFactory.getInstance().getDataProvider("xml:" + kb.getPath(),
				Logger.getAnonymousLogger());

		Bug bug = provider.locateNextBug();
		assertEquals("A", bug.getId());
		Pattern pattern = provider.locateNextPattern();
		assertEquals("", pattern.getOrigin());
		assertEquals("JavaScript", pattern.getLanguage());
		assertEquals("true", pattern.getText());
		pattern = provider.locateNextPattern();
		assertEquals("net", pattern.getOrigin());
		assertEquals("trace == 'net.log'", pattern.getText());
		assertNull(provider.locateNextPattern());
		// The body comes back as raw markup, with its outer tag and the nested <b> kept.
		// Properties are asserted only after this call, once the whole bug has been read.
		assertEquals("<body>See <b>issue 42</b></body>", provider.completeBugDefinition());
		assertEquals("{severity=high, fixed-in=2.1}", bug.getProperties().toString());

		bug = provider.locateNextBug();
		assertEquals("B", bug.getId());
		assertEquals("1", provider.locateNextPattern().getText());
		assertNull(provider.locateNextPattern());
		assertEquals("<body>b</body>", provider.completeBugDefinition());
		// After the last bug the provider answers null rather than throwing.
		assertNull(provider.locateNextBug());
		provider.closeDataSource();
	}
}
