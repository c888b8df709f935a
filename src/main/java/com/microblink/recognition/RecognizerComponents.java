package com.microblink.recognition;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.recognition.callback.RecognitionProcessCallback;
import com.microblink.secured.PoolItem;

/**
 * Interface that encapsulates various components used by the recognizers internally.
 *
 */
public interface RecognizerComponents {

	/**
	 * @return {@link RecognizerBundle} instance that contains all recognizers that should be used at that time during a recognition.
	 */
	RecognizerBundle getRecognizerBundle();

	/**
	 * Settings that should be passed to the native library
	 * @return {@link com.microblink.recognition.NativeRecognizerWrapper.NativeSettings} instance that should be passed to the native library
	 */
	NativeRecognizerWrapper.NativeSettings getNativeSettings();

	/**
	 * Results used for storing and returning results from native library
	 * @return {@link com.microblink.recognition.NativeRecognizerWrapper.NativeResults} instance that should be used for storing and returning results from native library
	 */
	NativeRecognizerWrapper.NativeResults getNativeResults();

	/**
	 * @return {@link RecognitionProcessCallback} that should be notified for each recognizer during recognition.
	 */
	RecognitionProcessCallback getRecognitionCallback();

	/**
	 * Returns the object that is supposed to be used for securing results against tampering.
     *
	 * @return Object implementing {@link PoolItem} and is supposed to be used for securing results against tampering.
	 */
	PoolItem getSecuredComponent();
}
