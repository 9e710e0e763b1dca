package com.galdafen.failure.commons.data;

/**
 * Kind of data a provider reads; tells the provider which location to report
 * for a fault.
 */
public class DataKind {

	/**
	 * Protected so subclasses can add kinds; instances compare by identity, as equals is not
	 * overridden.
	 */
	protected DataKind() {
	}

	// represents the data source as a whole
	public static DataKind ENTIRE_SOURCE = new DataKind();

}
