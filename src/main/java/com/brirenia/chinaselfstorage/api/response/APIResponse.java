/*
 * Base for parsed replies; subclasses set status, which stays zero when absent.
 */
package com.brirenia.chinaselfstorage.api.response;

public abstract class APIResponse {

	protected int status;

	public int getStatus() {
		return status;
	}
}
