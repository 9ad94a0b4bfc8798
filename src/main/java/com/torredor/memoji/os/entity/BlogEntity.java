/*
 * Holds the interstitial list with its order rows, the banner's network and unit id, and the
 * cross-promotion package and image, read through getters only. Keys missing from the JSON keep
 * the initial values: an empty list, no order rows and an empty package, while the banner fields
 * and the image stay null.
 */
package com.torredor.memoji.os.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's config, read by Gson from the JSON of the config page; a new one is the empty config.
 */
public class BlogEntity {

	private List<Interstitial> interstitials = new ArrayList<Interstitial>();
	/**
	 * Rows of interstitial ids; each screen picks a row, and a row's order is the show priority.
	 */
	private int[][] interstitialOrders = new int[0][];
	private String bannerNetwork;
	private String bannerUnitId;
	private String crossPromotionPackage = "";
	private String crossPromotionImage;

	public List<Interstitial> getInterstitials() {
		return interstitials;
	}

	public int[][] getInterstitialOrders() {
		return interstitialOrders;
	}

	public String getBannerNetwork() {
		return bannerNetwork;
	}

	public String getBannerUnitId() {
		return bannerUnitId;
	}

	public String getCrossPromotionPackage() {
		return crossPromotionPackage;
	}

	public String getCrossPromotionImage() {
		return crossPromotionImage;
	}
}
