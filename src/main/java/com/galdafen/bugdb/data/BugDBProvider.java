package com.galdafen.bugdb.data;

import com.galdafen.bugdb.model.Bug;
import com.galdafen.bugdb.model.Pattern;
import com.galdafen.failure.commons.data.DataAccessException;
import com.galdafen.failure.commons.data.DataException;
import com.galdafen.failure.commons.data.DataKind;

/**
 * Reading order per bug: locateNextBug, then locateNextPattern until it returns null, then
 * completeBugDefinition. A null from locateNextBug ends the source.
 */
public abstract class BugDBProvider {

	/** 
	 * Specify data source. BugDBProvider after creation is in undefined state;
	 * setBugDBSource is called immediately after the object is created.
	 * 
	 * @throws DataAccessException
	 *             if data couldn't be read from source
	 */
	abstract public void setBugDBSource(String kbSource) throws DataAccessException;

	/**
	 * Locates next bug entry. null means end of source has been reached.
	 * 
	 * @return next found bug or null
	 * 
	 * @throws DataStructureException
	 *             if violation of KB structure (schema) has been found
	 * @throws DataContentException
	 *             if violation of KB structure (schema) regarding actual
	 *             returning values has been found; for example, duplicate ids.
	 */
	abstract public Bug locateNextBug() throws DataException;

	/**
	 * Locates next pattern entry within the current bug entry. null means end
	 * of the bug's patterns has been reached.
	 * 
	 * @return next found in bug pattern or null
	 * @see #locateNextBug must be called before.
	 * 
	 * @throws DataStructureException
	 *             if violation of KB structure (schema) has been found
	 * @throws DataContentException
	 *             if violation of KB structure (schema) regarding actual
	 *             returning values has been found; for example, duplicate ids.
	 */
	abstract public Pattern locateNextPattern() throws DataException;

	/**
	 * Completes the current bug definition: reads its properties and returns
	 * its body.
	 * 
	 * @return bug definition body
	 * 
	 * @throws DataStructureException
	 *             if violation of KB structure (schema) has been found
	 * @throws DataContentException
	 *             if violation of KB structure (schema) regarding actual
	 *             returning values has been found; for example, duplicate ids.
	 */
	abstract public String completeBugDefinition() throws DataException;

	/**
	 * This returns location of data which made problem for knowledge base
	 */
	abstract public String getRecentDataLocation(DataKind kind);
	

	/**
	 * Closes source of data.
	 * 
	 * @throws DataAccessException
	 */
	abstract public void closeDataSource() throws DataAccessException;
	
	/**
	 * Returns data source location
	 */
	abstract public String getBugDBSource();
	
	
	/**
	 * Builds "source + location: message" with no separator between the first two parts, e.g.
	 * "/kb/a.xml(12,5): duplicate bug id 'x'". The location is taken from the provider's current
	 * state, so call this before reading further.
	 */
	public String composeMessage(DataException de) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBugDBSource());
		sb.append(getRecentDataLocation(de.getDataKind()));
		sb.append(": ");
		sb.append(de.getMessage());
		return sb.toString();
	}
}
