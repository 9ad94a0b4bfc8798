// Stand-in for the StartApp SDK (ad services are not rebuilt): only what the app calls.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
