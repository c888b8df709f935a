package com.microblink.entities.recognizers.blinkcard;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.widget.Toast;

import com.jalvetro.dexguard.rasp.callback.DetectionReportJavaImpl;
import com.jalvetro.dexguard.runtime.detection.DebugDetector;
import com.jalvetro.dexguard.runtime.report.DebugDetectorReport;
import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.CombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.CombinedResult;
import com.microblink.entities.recognizers.blinkid.digitalsignature.DigitalSignatureOptions;
import com.microblink.entities.recognizers.blinkid.digitalsignature.DigitalSignatureResult;
import com.microblink.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.DpiOptionsUtils;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.FullDocumentImageDpiOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.encode.EncodeFullDocumentImagesOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.extension.FullDocumentImageExtensionOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.extension.ImageExtensionFactors;
import com.microblink.entities.recognizers.blinkid.imageresult.CombinedFullDocumentImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.EncodedCombinedFullDocumentImageResult;
import com.microblink.entities.settings.GlareDetectorOptions;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.recognition.NativeLibraryLoader;
import com.microblink.results.date.DateResult;

/**
 * This recognizer is used for scanning the front and back side of a card.
 *
 * <p>
 * Once the recognition is finished, the result will be in the {@link Result} object that
 * can be obtained via {@link #getResult()}.
 */
public final class BlinkCardEliteRecognizer extends Recognizer<BlinkCardEliteRecognizer.Result> implements
        CombinedRecognizer,
        DigitalSignatureOptions,
        GlareDetectorOptions,
        FullDocumentImageOptions,
        FullDocumentImageDpiOptions,
        FullDocumentImageExtensionOptions,
        EncodeFullDocumentImagesOptions {

    static {
        NativeLibraryLoader.ensureLoaded();
    }

    public BlinkCardEliteRecognizer() {
        this(nativeConstruct());
    }

    private BlinkCardEliteRecognizer(final long nativeContext) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    private BlinkCardEliteRecognizer(Parcel in, final long nativeContext) {
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)), in);
    }

    @Override
    public void destruct(long nativeContext) {
        nativeDestruct(nativeContext);
    }

    @Override
    public BlinkCardEliteRecognizer clone() {
        return new BlinkCardEliteRecognizer(nativeCopy(getNativeContext()));
    }

    @Override
    public byte[] serialize() {
        return nativeSerialize(getNativeContext());
    }

    @Override
    public void deserialize(byte[] data) {
        nativeDeserialize(getNativeContext(), data);
    }

    @Override
    public void consumeResultFrom(final Entity recognizer) {
        // do not consume from itself
        if (this == recognizer) {
            return;
        }
        if (!(recognizer instanceof BlinkCardEliteRecognizer)) {
            throw new IllegalArgumentException("Parameter type has to be BlinkCardEliteRecognizer");
        }
        nativeConsumeResult(getNativeContext(), recognizer.getResult().getNativeContext());
    }

    @Override
    public CombinedResult getCombinedResult() {
        return getResult();
    }

    /**
     * Specifies whether scanning output should contain image of input that was used to obtain
     * scanning result. If true, when processing is done, image of processed input can be obtained
     * from the result.
     *
     * @param returnFullDocumentImage value that denotes whether scanning result should contain image
     *                                of input used to obtain the result.
     */
    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    /**
     * Specifies whether scanning output should contain image of input that was used to obtain
     * scanning result.
     *
     * @return value that denotes whether scanning result should contain image of input used to
     * obtain the result.
     */
    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Specifies whether scanning output should be DPI-converted image input.
     * Value of DPI represents desired DPI of returned full document image.
     * @param dpi the desired image DPI
     */
    @Override
    public void setFullDocumentImageDpi(int dpi) {
        DpiOptionsUtils.checkDpiRange(dpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), dpi);
    }

    /**
     * Gets the currently set DPI of image conversion. Conversion must be enabled by invoking
     * {@link #setFullDocumentImageDpi(int)} with proper DPI value.
     * @return returns currently set desired DPI
     */
    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }

    /**
     * Sets the extension factors for document image processing. Extension factors denote
     * the margin that should be added to each side of the document image.
     *
     * @param factors document image extension factors for each side of the image
     */
    @Override
    public void setFullDocumentImageExtensionFactors(ImageExtensionFactors factors) {
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), factors.serializeToArray());
    }

    /**
     * Gets the extensionFactor of card images. Extension factors must be set
     * by invoking 
     * {@link #setFullDocumentImageExtensionFactors(ImageExtensionFactors)}
     * method with valid extension factor values.
     * @return returns a copy of currently set extension factors
     */
    @Override
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        float[] facts = fullDocumentImageExtensionFactorsNativeGet(getNativeContext());
        return ImageExtensionFactors.createFromArray(facts);
    }

    /**
     * Specifies whether the recognizer should attempt to detect the glare
     * present on the document while scanning.
     *
     * @param detectGlare value that denotes whether glare should be detected during
     *                    the scanning
     */
    @Override
    public void setDetectGlare(boolean detectGlare) {
        detectGlareNativeSet(getNativeContext(), detectGlare);
    }

    /**
     * Specifies whether this recognizer should attempt to detect the glare present on the
     * document while scanning.
     *
     * @return true if enabled, false otherwise.
     */
    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    /**
     * Set this to true if you want to extract owner from the card (if it exists).
     *
     * @param extractOwner is owner extraction enabled.
     */
    public void setExtractOwner(boolean extractOwner) {
        extractOwnerNativeSet(getNativeContext(), extractOwner);
    }

    /**
     * @return true if the owner should be extracted, false otherwise.
     */
    public boolean shouldExtractOwner() {
        return extractOwnerNativeGet(getNativeContext());
    }

    /**
     * Set this to true if you want to extract valid thru date from the card (if it exists).
     *
     * @param extractValidThru is valid thru extraction enabled.
     */
    public void setExtractValidThru(boolean extractValidThru) {
        extractValidThruNativeSet(getNativeContext(), extractValidThru);
    }

    /**
     * @return true if the valid thru date should be extracted, false otherwise.
     */
    public boolean shouldExtractValidThru() {
        return extractValidThruNativeGet(getNativeContext());
    }

    /**
     * Set this to true if you want to extract inventory number from the card (if it exists).
     *
     * @param extractIvn is inventory number extraction enabled.
     */
    public void setExtractInventoryNumber(boolean extractIvn) {
        extractInventoryNumberNativeSet(getNativeContext(), extractIvn);
    }

    /**
     * @return true if the inventory number should be extracted, false otherwise.
     */
    public boolean shouldExtractInventoryNumber() {
        return extractInventoryNumberNativeGet(getNativeContext());
    }

    /**
     * Specifies whether the card number should be anonymized in the result.
     *
     * @param anonymizeCardNumber the anonymize card number value
     */
    public void setAnonymizeCardNumber(boolean anonymizeCardNumber) {
        anonymizeCardNumberNativeSet(getNativeContext(), anonymizeCardNumber);
    }

    /**
     * @return whether the card number will be anonymized.
     */
    public boolean isAnonymizeCardNumber() {
        return anonymizeCardNumberNativeGet(getNativeContext());
    }

    /**
     * Specifies whether the owner name should be anonymized in the result.
     *
     * @param anonymizeOwner the anonymize owner value
     */
    public void setAnonymizeOwner(boolean anonymizeOwner) {
        anonymizeOwnerNativeSet(getNativeContext(), anonymizeOwner);
    }

    /**
     * @return whether the owner name will be anonymized.
     */
    public boolean isAnonymizeOwner() {
        return anonymizeOwnerNativeGet(getNativeContext());
    }

    /**
     * Specifies whether the CVV should be anonymized in the result.
     *
     * @param anonymizeCvv the anonymize CVV value
     */
    public void setAnonymizeCvv(boolean anonymizeCvv) {
        anonymizeCvvNativeSet(getNativeContext(), anonymizeCvv);
    }

    /**
     * @return whether the CVV will be anonymized.
     */
    public boolean isAnonymizeCvv() {
        return anonymizeCvvNativeGet(getNativeContext());
    }

    /**
     * Specifies whether the result of the scanning should be signed. If this setting is enabled,
     * digital signature will be appended to scanning result.
     *
     * @see Result#getDigitalSignatureVersion()
     * @see Result#getDigitalSignature()
     *
     * @param signResult value that denotes whether the result should be signed.
     */
    @Override
    public void setSignResult(boolean signResult) {
        signResultNativeSet(getNativeContext(), signResult);
    }

    /**
     * @return whether the result of the scanning will be signed.
     */
    @Override
    public boolean shouldSignResult() {
        return signResultNativeGet(getNativeContext());
    }

    /**
     * Specifies whether scanning output should contain encoded image of input that was used to obtain
     * scanning result. If true, when processing is done, encoded image of processed input can be obtained
     * from the result.
     *
     * @param encodeFullDocumentImage value that denotes whether scanning result should contain encoded image
     *                                of input used to obtain the result.
     */
    @Override
    public void setEncodeFullDocumentImage(boolean encodeFullDocumentImage) {
        encodeFullDocumentImageNativeSet(getNativeContext(), encodeFullDocumentImage);
    }

    /**
     * Specifies whether scanning output should contain encoded image of input that was used to obtain
     * scanning result.
     *
     * @return value that denotes whether scanning result should contain image of input used to
     * obtain the result.
     */
    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    /**
     * Container for result of BlinkCardElite Recognizer
     */
    public static final class Result extends com.microblink.entities.recognizers.Recognizer.Result implements
            CombinedResult,
            DigitalSignatureResult,
            CombinedFullDocumentImageResult, /** available if returnFullDocumentImage option was enabled */
            EncodedCombinedFullDocumentImageResult /** available if encodeFullDocumentImage option was enabled */ {

        // encoded string table used by the debug-key check
        private static byte[] encodedStrings = {};
        public static final int PROTECTION_CONSTANT;
        public static final Parcelable.Creator<Result> CREATOR;

        static {
            PROTECTION_CONSTANT = 231;
            CREATOR = new Parcelable.Creator<Result>() {
                @Override
                public Result createFromParcel(Parcel in) {
                    Result result = new Result(Result.nativeConstruct());
                    result.readFromParcel(in);
                    return result;
                }

                @Override
                public Result[] newArray(int size) {
                    return new Result[size];
                }
            };
        }

        protected Result(final long nativeContext) {
            super(nativeContext);
        }

        private static native long nativeConstruct();
        private static native void nativeDeserialize(long nativeContext, byte[] data);
        private static native byte[] nativeSerialize(long nativeContext);
        private static native void nativeDestruct(long nativeContext);

        @Override
        public byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public Result clone() {
            return new Result(nativeCopy(getNativeContext()));
        }

        @Override
        public void deserialize(byte[] data) {
            nativeDeserialize(getNativeContext(), data);
        }

        @Override
        public void destruct(long nativeContext) {
            nativeDestruct(nativeContext);
        }

        @Override
        public boolean isDocumentDataMatch() {
            return documentDataMatchNativeGet(getNativeContext());
        }

        /**
         * Gets the state of the first scan done.
         * Important for recognizers where two different sides of the document are scanned.
         * @return true if first scan is done successfully, false otherwise.
         */
        @Override
        public final boolean isScanningFirstSideDone() {
            return scanningFirstSideDoneNativeGet(getNativeContext());
        }

        /**
         * A special version of digital signature that can be used to cryptographically
         * verify the integrity of result.
         *
         * @return raw byte array of digital signature
         */
        @Override
        public byte[] getDigitalSignature() {
            return digitalSignatureNativeGet(getNativeContext());
        }

        /**
         * Information about key that was used for generating digital signature.
         *
         * @return version of key for which result is signed.
         */
        @Override
        public long getDigitalSignatureVersion() {
            return digitalSignatureVersionNativeGet(getNativeContext());
        }

        private static native long nativeCopy(long nativeContext);

        private static native String cardNumberNativeGet(long nativeContext);

        private static native DateResult validThruNativeGet(long nativeContext);

        private static native String cvvNativeGet(long nativeContext);

        private static native boolean documentDataMatchNativeGet(long nativeContext);

        private static native boolean scanningFirstSideDoneNativeGet(long nativeContext);

        /**
         * Gets the extracted card number.
         *
         * @return the card number.
         */
        public String getCardNumber() {
            return cardNumberNativeGet(getNativeContext());
        }

        /**
         * Gets the extracted valid thru date.
         *
         * @return the valid thru date.
         */
        public DateResult getValidThru() {
            return validThruNativeGet(getNativeContext());
        }

        /**
         * Gets CVV of the card.
         *
         * @return the extracted CVV.
         */
        public String getCvv() {
            return cvvNativeGet(getNativeContext());
        }

        private static native String ownerNativeGet(long nativeContext);

        private static native String inventoryNumberNativeGet(long nativeContext);

        /**
         * Gets the extracted owner name.
         *
         * @return the extracted owner name.
         */
        public String getOwner() {
            return ownerNativeGet(getNativeContext());
        }

        /**
         * Gets the extracted inventory number.
         *
         * @return the extracted inventory number.
         */
        public String getInventoryNumber() {
            return inventoryNumberNativeGet(getNativeContext());
        }

        private static native byte[] digitalSignatureNativeGet(long nativeContext);

        private static native long digitalSignatureVersionNativeGet(long nativeContext);

        private static native byte[] encodedFrontFullDocumentImageNativeGet(long nativeContext);

        @Override
        public byte[] getEncodedFrontFullDocumentImage() {
            return encodedFrontFullDocumentImageNativeGet(getNativeContext());
        }

        private static native byte[] encodedBackFullDocumentImageNativeGet(long nativeContext);

        @Override
        public byte[] getEncodedBackFullDocumentImage() {
            return encodedBackFullDocumentImageNativeGet(getNativeContext());
        }

        private static native long fullDocumentFrontImageNativeGet(long nativeContext);

        @Override
        public Image getFullDocumentFrontImage() {
            long imgCtx = fullDocumentFrontImageNativeGet(getNativeContext());
            if (imgCtx != 0) {
                return ImageBuilder.buildImageFromNativeContext(imgCtx, true, this);
            } else {
                return null;
            }
        }

        private static native long fullDocumentBackImageNativeGet(long nativeContext);

        @Override
        public Image getFullDocumentBackImage() {
            try {
                // checks (at most every 1968 ms) whether the app is signed with a debug key
                long lastCheckTimeIsSignedWithDebugKey = DebugDetector.lastCheckTimeIsSignedWithDebugKey;
                debugKeyCheck: {
                    DebugDetectorReport lastReportIsSignedWithDebugKey;
                    if (lastCheckTimeIsSignedWithDebugKey != -1L
                            && lastCheckTimeIsSignedWithDebugKey + 1968L >= SystemClock.elapsedRealtime()) {
                        lastReportIsSignedWithDebugKey = DebugDetector.lastReportIsSignedWithDebugKey;
                    } else {
                        byte classSeed = encodedStrings[8];
                        byte classNameSeed = classSeed;
                        Class<?> contextSourceClass = Class.forName(
                                decodeString(classSeed, classNameSeed, (byte) (classNameSeed - 1)));
                        byte[] table = encodedStrings;
                        byte methodSeed = (byte) (table[8] - 1);
                        Context context = (Context) contextSourceClass.getMethod(decodeString(methodSeed, methodSeed, table[8]))
                                .invoke(null, (Object[]) null);
                        if (context != null) {
                            context = context.getApplicationContext();
                        }
                        if (context == null) {
                            break debugKeyCheck;
                        }
                        lastReportIsSignedWithDebugKey = DebugDetector.isSignedWithDebugKeyInternal(context,
                                System.identityHashCode(this));
                        DebugDetector.lastReportIsSignedWithDebugKey = lastReportIsSignedWithDebugKey;
                        DebugDetector.lastCheckTimeIsSignedWithDebugKey = SystemClock.elapsedRealtime();
                    }
                    int returnValue = lastReportIsSignedWithDebugKey.getReturnValue();
                    int ok = lastReportIsSignedWithDebugKey.getOK();
                    if (ok != returnValue) {
                        new DetectionReportJavaImpl(ok, returnValue, 512);
                        Toast.makeText(null, ok / ((ok - 1) * ok % 2), 0).show();
                    }
                }
                long imgCtx = fullDocumentBackImageNativeGet(getNativeContext());
                if (imgCtx != 0) {
                    return ImageBuilder.buildImageFromNativeContext(imgCtx, true, this);
                } else {
                    return null;
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // decodes a string from the encoded string table
        private static String decodeString(int indexSeed, short valueSeed, short lengthSeed) {
            int length = 26 - lengthSeed * 8;
            byte[] table = encodedStrings;
            int index = 29 - indexSeed * 25;
            int value = 99 - valueSeed * 2;
            byte[] decoded = new byte[length];
            int last = length - 1;
            int position;
            if (table == null) {
                value = last + value - 7;
                index++;
                position = 0;
            } else {
                position = 0;
            }
            while (true) {
                decoded[position] = (byte) value;
                if (position == last) {
                    return new String(decoded, 0);
                }
                position++;
                value = value + table[index] - 7;
                index++;
            }
        }

        @Override
        public String toString() {
            return "BlinkCardElite Combined Recognizer";
        }

        // rethrows a checked throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static native long nativeConstruct();
    private static native void nativeDeserialize(long nativeContext, byte[] data);
    private static native byte[] nativeSerialize(long nativeContext);
    private static native void nativeDestruct(long nativeContext);
    private static native void nativeConsumeResult(long ncontext, long ofRecognizer);
    private static native long nativeCopy(long nativeContext);
    private static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);
    private static native boolean returnFullDocumentImageNativeGet(long nativeContext);
    private static native void fullDocumentImageDpiNativeSet(long nativeContext, int fullDocumentImageDpi);
    private static native int fullDocumentImageDpiNativeGet(long nativeContext);
    private static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float extensionFactors[]);
    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext);
    private static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);
    private static native boolean detectGlareNativeGet(long nativeContext);
    private static native void extractOwnerNativeSet(long nativeContext, boolean extractOwner);
    private static native boolean extractOwnerNativeGet(long nativeContext);
    private static native void extractValidThruNativeSet(long nativeContext, boolean extractValidThru);
    private static native boolean extractValidThruNativeGet(long nativeContext);
    private static native void extractInventoryNumberNativeSet(long nativeContext, boolean extractInventoryNumber);
    private static native boolean extractInventoryNumberNativeGet(long nativeContext);
    private static native void anonymizeCardNumberNativeSet(long nativeContext, boolean anonymize);
    private static native boolean anonymizeCardNumberNativeGet(long nativeContext);
    private static native void anonymizeOwnerNativeSet(long nativeContext, boolean anonymize);
    private static native boolean anonymizeOwnerNativeGet(long nativeContext);
    private static native void anonymizeCvvNativeSet(long nativeContext, boolean anonymize);
    private static native boolean anonymizeCvvNativeGet(long nativeContext);
    private static native void signResultNativeSet(long nativeContext, boolean signatureEnabled);
    private static native boolean signResultNativeGet(long nativeContext);
    private static native void encodeFullDocumentImageNativeSet(long nativeContext, boolean encodeFullDocumentImage);
    private static native boolean encodeFullDocumentImageNativeGet(long nativeContext);

    public static final Parcelable.Creator<BlinkCardEliteRecognizer> CREATOR = new Parcelable.Creator<BlinkCardEliteRecognizer>() {
        public BlinkCardEliteRecognizer createFromParcel(Parcel in) {
            return new BlinkCardEliteRecognizer(in, nativeConstruct());
        }

        public BlinkCardEliteRecognizer[] newArray(int size) {
            return new BlinkCardEliteRecognizer[size];
        }
    };
}
