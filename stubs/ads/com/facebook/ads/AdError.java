// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): only what the app calls.
package com.facebook.ads;

public class AdError {
	private final String errorMessage;

	/**
	 * Only a message; the SDK's AdError also carries an error code.
	 */
	public AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
