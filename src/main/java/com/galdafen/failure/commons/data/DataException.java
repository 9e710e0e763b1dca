package com.galdafen.failure.commons.data;

/**
 * Fault in data of some kind.
 */
public class DataException extends Exception {

	private DataKind dataKind;

	public DataException(DataKind dataKind, String message) {
		super(message);
		this.dataKind = dataKind;
	}

	/**
	 * Providers map this kind to the location they report for the fault.
	 */
	public DataKind getDataKind() {
		return dataKind;
	}
}
