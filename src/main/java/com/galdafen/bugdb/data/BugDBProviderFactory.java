package com.galdafen.bugdb.data;

import com.galdafen.bugdb.data.xml.XmlFileBugDBProvider;
import com.galdafen.failure.commons.data.DataAccessException;

import java.util.Hashtable;
import java.util.logging.Logger;

/**
 * Utility for creating data providers. Implemented by means of singleton.
 */
public class BugDBProviderFactory {
	/**
	 * Maps the prefix before the colon to a provider class. Only "xml" is registered.
	 */
	private Hashtable providerTable = new Hashtable();

	private static final BugDBProviderFactory instance = new BugDBProviderFactory();

	public static BugDBProviderFactory getInstance() {
		return instance;
	}

	/**
	 * Creates standard factory with all data providers. Factory constructor
	 * adds providers explicitly.
	 */
	private BugDBProviderFactory() {
		providerTable.put("xml", XmlFileBugDBProvider.class);
	}

	/**
	 * @param kbSource
	 *            in format &lt;provider-type&gt;:&lt;data-source-name&gt;
	 * @throws DataAccessException
	 *             if malformed source, unknown provider or bad data source
	 */
	public BugDBProvider getDataProvider(String kbSource, Logger logger) throws DataAccessException {
		// format: provider:<data-source-name>
		// ex. "xml:a.xml"
		int colon_index = kbSource.indexOf(":");
		// Only the first colon splits, so "xml:C:/kb/a.xml" gives type "xml" and source
		// "C:/kb/a.xml".
		if(colon_index == -1) throw new DataAccessException("malformed knowledge base source: <format-prefix> ':' <kb-source>");
		String providerType = kbSource.substring(0, colon_index);
		kbSource = kbSource.substring(colon_index + 1);
		// An input like "xml:" leaves an empty source and is rejected here.
		if(kbSource.length() == 0) throw new DataAccessException("no source specified");

		// 2) check that provider's type expected
		Class providerClass = (Class) providerTable.get(providerType);
		if(providerClass == null) throw new DataAccessException("unknown KB provider type:" + providerType);

		// 3) instantiate provider
		BugDBProvider provider;
		try {
			// Providers need a public no-argument constructor. Any reflection failure surfaces as
			// an unchecked exception, not as DataAccessException.
			provider = (BugDBProvider) providerClass.getConstructor(new Class[] {}).newInstance(new Object[] {});
		} catch(Throwable e) {
			throw new RuntimeException(e);
		}
		
		// 4) attach validating BugDBProvider
		ValidatingBugDBProvider vdp = new ValidatingBugDBProvider(provider);

		// 5) set data source
		vdp.setBugDBSource(kbSource);

		// Callers always get the validating wrapper, with its source already set.
		return vdp;
	}
}
