// Stand-in for the Appnext SDK (ad services are not rebuilt): only what the app calls.
package com.appnext.core.callbacks;

public interface OnAdError {
	void adError(String error);
}
