/*
 * Network names that configuration strings must match exactly for valueOf; DUMMY selects no
 * network.
 */
package com.torredor.memoji.os.ads;

public enum AdNetwork {
	
	ADMOB("ADMOB"), FACEBOOK("FACEBOOK"), STARTAPP("STARTAPP"), APPNEXT("APPNEXT"), DUMMY("DUMMY");
	
	private final String label;

	private AdNetwork(String label) {
		this.label = label;
	}

}
