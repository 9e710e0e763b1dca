package com.galdafen.failure.commons.data;

/**
 * Violation of data structure (schema).
 */
public class DataStructureException extends DataException {

	/**
	 * The kind tells the provider where to report the schema violation.
	 */
	public DataStructureException(DataKind dataKind, String message) {
		super(dataKind, message);
	}
}
