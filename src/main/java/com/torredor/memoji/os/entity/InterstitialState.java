/*
 * Names the stages an interstitial moves through; each constant's label is the same text as its
 * name.
 */
package com.torredor.memoji.os.entity;

public enum InterstitialState {

	INIT("INIT"), LOADED("LOADED"), FAILED("FAILED"), SHOWED("SHOWED"), CLOSED("CLOSED"), OPENED("OPENED");

	private final String label;

	private InterstitialState(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
