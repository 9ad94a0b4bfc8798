/*
 * Holds one config entry: id, network and unit id have only getters, while state starts at INIT
 * and is the one field that changes after parsing.
 */
package com.torredor.memoji.os.entity;

/**
 * One configured interstitial: its id in the order rows, its network (an AdNetwork name) and unit
 * id, and the state that the adapters' callbacks set.
 */
public class Interstitial {

	private int id;
	private String network;
	private String unitId;
	private InterstitialState state = InterstitialState.INIT;

	public int getId() {
		return id;
	}

	public String getNetwork() {
		return network;
	}

	public String getUnitId() {
		return unitId;
	}

	public InterstitialState getState() {
		return state;
	}

	public void setState(InterstitialState state) {
		this.state = state;
	}
}
