package com.microblink.uisettings.options;

import com.microblink.image.SuccessfulImageListener;

/**
 * Options that allow the user to set a custom listener for successful images.
 */
public interface SuccessfulImageListenerUIOptions {

	/**
	 * Sets the listener for successful images.
	 *
	 * @param imageListener listener to set
	 */
	void setSuccessfulImageListener(SuccessfulImageListener imageListener);
}
