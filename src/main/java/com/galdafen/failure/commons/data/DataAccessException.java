package com.galdafen.failure.commons.data;

/**
 * Data source couldn't be reached or read.
 */
public class DataAccessException extends DataException {

	public DataAccessException(String message) {
		// Always of kind ENTIRE_SOURCE, because the fault concerns the source as a whole.
		super(DataKind.ENTIRE_SOURCE, message);
	}
}
