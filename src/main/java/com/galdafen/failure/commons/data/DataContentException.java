package com.galdafen.failure.commons.data;

/**
 * Violation regarding actual values; for example, duplicate ids.
 */
public class DataContentException extends DataException {

	/**
	 * The kind tells the provider where to report the faulty value.
	 */
	public DataContentException(DataKind dataKind, String message) {
		super(dataKind, message);
	}
}
