/*
 * Declares a single no-argument callback that an implementer runs when the config cannot be used.
 */
package com.torredor.memoji.os.entity;

/**
 * Told when the config could not be used for a cross-promotion.
 */
public interface BlogDownloadCallback {

	void onBlogUnavailable();
}
