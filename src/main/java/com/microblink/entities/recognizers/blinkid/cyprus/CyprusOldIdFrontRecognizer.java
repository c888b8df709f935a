/*
 * Wraps a native recognizer for the front side of Cyprus old ID cards. Every setting and every
 * result field is read or written through static native methods keyed by a long native context
 * that the Recognizer base class holds. The recognizer and its nested Result each hold a separate
 * native context, and the Result's context is taken from the recognizer's through
 * Entity.nativeGetNativeResultContext during construction. Parceling, cloning and serialization go
 * through native construct, copy, serialize and deserialize calls, and destruct releases a given
 * context. Face image retrieval first runs a certificate check whose report and time are cached in
 * CertificateChecker's static fields, so the cache is shared across instances.
 */
package com.microblink.entities.recognizers.blinkid.cyprus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.widget.Toast;

import com.jalvetro.dexguard.rasp.callback.DetectionReportJavaImpl;
import com.jalvetro.dexguard.runtime.detection.CertificateChecker;
import com.jalvetro.dexguard.runtime.report.CertificateCheckerReport;
import com.microblink.entities.Entity;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.imageoptions.FaceImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.DpiOptionsUtils;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.FaceImageDpiOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.dpi.FullDocumentImageDpiOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.encode.EncodeFaceImageOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.encode.EncodeFullDocumentImagesOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.extension.FullDocumentImageExtensionOptions;
import com.microblink.entities.recognizers.blinkid.imageoptions.extension.ImageExtensionFactors;
import com.microblink.entities.recognizers.blinkid.imageresult.EncodedFaceImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.EncodedFullDocumentImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.FaceImageResult;
import com.microblink.entities.recognizers.blinkid.imageresult.FullDocumentImageResult;
import com.microblink.entities.settings.GlareDetectorOptions;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.recognition.NativeLibraryLoader;

import java.lang.reflect.Method;

/**
 * <p>
 *     Recognizer for extracting data from the front side of the Cyprus old id cards.
 *     Supports:
 *     <ul>
 *         <li>Extracting name</li>
 *         <li>Extracting surname</li>
 *         <li>Extracting document number</li>
 *     </ul>
 * </p>
 */
public final class CyprusOldIdFrontRecognizer extends Recognizer<CyprusOldIdFrontRecognizer.Result>
        implements GlareDetectorOptions, FaceImageOptions, FaceImageDpiOptions, EncodeFaceImageOptions, FullDocumentImageOptions, FullDocumentImageDpiOptions, FullDocumentImageExtensionOptions, EncodeFullDocumentImagesOptions {

    /**
     * Container for results of CyprusOldIdFrontRecognizer
     */
    public static final class Result extends Recognizer.Result implements FaceImageResult, EncodedFaceImageResult, FullDocumentImageResult, EncodedFullDocumentImageResult {

        /**
         * Creates a new result bound to underlying native result
         *
         * @param nativeContext
         *            underlying native result
         */
        protected Result(long nativeContext) {
            // Binds this result to a native context it did not create itself. Every getter below
            // reads through that context, so the context must stay valid until destruct releases
            // it.
            super(nativeContext);
        }

        /**
         * Gets the extracted name
         *
         * @return extracted name
         */
        public String getName() {
            // Reads from the native result on every call; no value is cached on the Java side.
            return nameNativeGet(getNativeContext());
        }

        /**
         * Gets the extracted surname
         *
         * @return extracted surname
         */
        public String getSurname() {
            return surnameNativeGet(getNativeContext());
        }

        /**
         * Gets the extracted ID number
         *
         * @return extracted ID number
         */
        public String getIdNumber() {
            // Reads idNumberNativeGet, a different native field from the one getDocumentNumber
            // reads.
            return idNumberNativeGet(getNativeContext());
        }

        /**
         * Returns the document number held by the native result, read on each call like the other
         * text fields.
         */
        public String getDocumentNumber() {
            return documentNumberNativeGet(getNativeContext());
        }

        /**
         * Returns cropped image of the document face, or null if no face image was returned.
         * The app signing certificate is verified before the image is returned.
         *
         * @return cropped image of document face
         */
        @Override
        public Image getFaceImage() {
            // Any Throwable from the check, the reflection calls or the native calls, checked
            // exceptions included, is passed to rethrow and reaches the caller unchanged and
            // unwrapped.
            try {
                // lastCheckTime is static state in CertificateChecker; the value -1 means no check
                // has run yet.
                long lastCheckTime = CertificateChecker.lastCheckTime;
                // Breaking out of this labeled block skips the rest of the check and goes straight
                // to fetching the image.
                certificateCheck: {
                    CertificateCheckerReport report;
                    // A fresh check runs when none has run yet or when more than 1902 ms of
                    // elapsedRealtime have passed; otherwise the cached report is reused. For
                    // example, after a check at 10000 ms, a call at 11902 reuses the report, since
                    // 11902 < 11902 is false, while a call at 11903 runs a new check.
                    if (lastCheckTime == -1L || lastCheckTime + 1902L < SystemClock.elapsedRealtime()) {
                        int checkedAreas = 1;
                        byte[] classData = encodedStrings;
                        // The class name is built at runtime by decodeString, using keys taken
                        // from entries of encodedStrings.
                        String className = decodeString((byte)(classData[4] - 1), (byte)(classData[8] - 1), (byte)(classData[8] - 1));
                        byte[] methodData = encodedStrings;
                        // The class is loaded by name, and its public no-argument method is
                        // invoked with a null receiver. For that call to succeed, the method must
                        // be static, and its result is cast to Context.
                        Class<?> cls = Class.forName(className);
                        Method method = cls.getMethod(decodeString((byte)(methodData[17] - 1), (byte)(methodData[29]), (byte)(methodData[8])));
                        Context context = (Context) method.invoke(null, (Object[]) null);
                        // Switches to the application-level Context of whatever Context the call
                        // returned.
                        if (context != null) {
                            context = context.getApplicationContext();
                        }
                        // without a context the check is skipped entirely
                        if (context == null) {
                            break certificateCheck;
                        }
                        byte[] checkData = encodedStrings;
                        // Runs the check with this result's identity hash and one checked area.
                        // The report and the current time are then stored statically, so later
                        // calls inside the 1902 ms window reuse them.
                        report = CertificateChecker.checkCertificateInternal(context, decodeString((byte)(checkData[8] - 1), (byte)(-checkData[65]), (byte)(checkData[8])), System.identityHashCode(this), checkedAreas);
                        report.getReturnValue();
                        report.getOK();
                        CertificateChecker.lastReport = report;
                        CertificateChecker.lastCheckTime = SystemClock.elapsedRealtime();
                    } else {
                        // Inside the window, the report of the previous check is reused, which may
                        // have been made by another Result instance because both fields are
                        // static.
                        report = CertificateChecker.lastReport;
                    }
                    // A report whose OK value differs from its return value leads into the branch
                    // below.
                    int returnValue = report.getReturnValue();
                    int ok = (report.getOK());
                    if (ok != returnValue) {
                        new DetectionReportJavaImpl(ok, returnValue, 64);
                        Context context = null;
                        Toast.makeText(context, ok / ((ok - 1) * ok % 2), Toast.LENGTH_SHORT).show();
                    }
                }
                // A native image context of zero means no face image is available, and null is
                // returned.
                long imgContext = faceImageNativeGet(getNativeContext());
                if(imgContext != 0) {
                    // Wraps the native image context in a Java Image, passing this result along to
                    // ImageBuilder.
                    return ImageBuilder.buildImageFromNativeContext(imgContext, true, this);
                }
                return null;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Gets encoded image of face returned from document. In case that
         * <code>encode face image</code> option is set to false in recognizer settings,
         * empty byte array will be returned.
         *
         * @return byte[] containing encoded image of document face
         */
        @Override
        public byte[] getEncodedFaceImage() {
            return encodedFaceImageNativeGet(getNativeContext());
        }

        /**
         * Returns complete cropped document image. In case the complete cropped
         * document image is not returned, null will be returned.
         *
         * @return Complete cropped document image
         */
        @Override
        public Image getFullDocumentImage() {
            // Uses the same rule as the face image, where zero means absent, but without the
            // certificate check.
            long imgContext = fullDocumentImageNativeGet(getNativeContext());
            if(imgContext != 0) {
                return ImageBuilder.buildImageFromNativeContext(imgContext, true, this);
            }
            return null;
        }

        /**
         * Returns encoded image of the complete document.
         *
         * @return byte[] containing encoded image of complete document
         */
        @Override
        public byte[] getEncodedFullDocumentImage() {
            return encodedFullDocumentImageNativeGet(getNativeContext());
        }

        @Override
        public String toString() {
            // Returns a fixed label, not any of the extracted field values.
            return "Cyprus Old Id Front Recognizer";
        }

        /**
         * Byte source for two uses: decodeString reads its step values from it, and getFaceImage
         * takes from it the keys it passes to decodeString.
         */
        private static byte[] encodedStrings = {};

        /**
         * Native lifecycle functions for a result context: deserialize, serialize, copy, construct
         * and destruct.
         */
        private static native void nativeDeserialize(long nativeContext, byte[] data);
        private static native byte[] nativeSerialize(long nativeContext);
        private static native long nativeCopy(long nativeContext);
        private static native long nativeConstruct();
        private static native void nativeDestruct(long nativeContext);

        private static native String nameNativeGet(long nativeContext);
        private static native String surnameNativeGet(long nativeContext);
        private static native String idNumberNativeGet(long nativeContext);
        private static native String documentNumberNativeGet(long nativeContext);

        private static native long faceImageNativeGet(long nativeContext);
        private static native byte[] encodedFaceImageNativeGet(long nativeContext);

        private static native long fullDocumentImageNativeGet(long nativeContext);
        private static native byte[] encodedFullDocumentImageNativeGet(long nativeContext);

        public static final int revision = 232;
        /**
         * Restores a result from a Parcel. A fresh native context is constructed first, and
         * readFromParcel then fills that context, so the context must exist before reading.
         */
        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel parcel) {
                Result result = new Result(nativeConstruct());
                result.readFromParcel(parcel);
                return result;
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        /**
         * Throws the given Throwable unchanged without declaring it. T is inferred at the call
         * site as an unchecked type, and the cast has no effect at runtime because of erasure. The
         * RuntimeException return type lets callers write throw rethrow(t), so the calling method
         * visibly ends in a throw.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T)thrown;
        }

        @Override
        public byte[] serialize() {
            return nativeSerialize(getNativeContext());
        }

        @Override
        public Result clone() {
            // The new Result wraps the context returned by nativeCopy, not this result's own
            // context.
            return new Result(nativeCopy(this.getNativeContext()));
        }

        @Override
        public void deserialize(byte[] data) {
            nativeDeserialize(this.getNativeContext(), data);
        }

        @Override
        public void destruct(long nativeContext) {
            // Releases the context passed in rather than reading getNativeContext, so the caller
            // decides which context is released.
            nativeDestruct(nativeContext);
        }

        /**
         * Produces a string of 64 - 2*lengthKey bytes. The first byte is seedKey*2 + 97, and each
         * further byte is the previous byte plus source[index] minus 7. The index starts at
         * offsetKey + 4 and advances once per byte. For example, lengthKey 31, offsetKey 0 and
         * seedKey 0 give a length of 2, a first byte of 97, and a second byte of 97 + source[4] -
         * 7.
         */
        private static String decodeString(byte lengthKey, byte offsetKey, byte seedKey) {
            int value = 64 - lengthKey * 2;
            int delta = seedKey * 2 + 97;
            int index = offsetKey + 4;
            byte[] source = encodedStrings;
            byte[] decoded = new byte[value];
            decode: {
                int written;
                int length;
                if (source == null) {
                    written = 0;
                    length = value;
                } else {
                    length = value;
                    value = delta;
                    decoded[0] = (byte) value;
                    written = 1;
                    // A one-byte result ends here, before anything is read from source.
                    if (written == length) {
                        break decode;
                    }
                    delta = source[index];
                }

                while(true) {
                    // Each step adds the pending delta minus 7 to the previous byte value, so the
                    // bytes form a running sum over the source entries.
                    value = value + delta - 7;
                    index++;
                    decoded[written++] = (byte) value;
                    if (written == length) {
                        break;
                    }
                    // The next delta is read only when more bytes remain, so a string of n bytes
                    // reads n - 1 source entries.
                    delta = source[index];
                }
            }

            // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the char
            // whose low eight bits it holds. Bytes above 127 therefore become chars 128 to 255,
            // and no charset is applied.
            return new String(decoded, 0);
        }
    }

    /**
     * Native functions for the recognizer's own context; they are separate from the Result
     * functions of the same names.
     */
    private static native void nativeDeserialize(long nativeContext, byte[] data);
    private static native byte[] nativeSerialize(long nativeContext);
    private static native long nativeCopy(long nativeContext);
    private static native long nativeConstruct();
    private static native void nativeDestruct(long nativeContext);

    /**
     * Merges another recognizer's result context into this recognizer's context; consumeResultFrom
     * calls it.
     */
    private static native void nativeConsumeResult(long ourContext, long entityToConsumeContext);

    /**
     * Native getter and setter pairs for each setting. The public setters and getters below pass
     * values straight through, so no setting is stored on the Java side.
     */
    private static native void extractNameNativeSet(long nativeContext, boolean extractName);
    private static native boolean extractNameNativeGet(long nativeContext);
    private static native void extractSurnameNativeSet(long nativeContext, boolean extractSurname);
    private static native boolean extractSurnameNativeGet(long nativeContext);
    private static native void extractDocumentNumberNativeSet(long nativeContext, boolean extractDocumentNumber);
    private static native boolean extractDocumentNumberNativeGet(long nativeContext);

    private static native void returnFaceImageNativeSet(long nativeContext, boolean returnFaceImage);
    private static native boolean returnFaceImageNativeGet(long nativeContext);
    private static native void encodeFaceImageNativeSet(long nativeContext, boolean encodeFaceImage);
    private static native boolean encodeFaceImageNativeGet(long nativeContext);
    private static native void faceImageDpiNativeSet(long nativeContext, int dpi);
    private static native int faceImageDpiNativeGet(long nativeContext);

    private static native void returnFullDocumentImageNativeSet(long nativeContext, boolean returnFullDocumentImage);
    private static native boolean returnFullDocumentImageNativeGet(long nativeContext);
    private static native void encodeFullDocumentImageNativeSet(long nativeContext, boolean encodeFullDocumentImage);
    private static native boolean encodeFullDocumentImageNativeGet(long nativeContext);
    private static native void fullDocumentImageDpiNativeSet(long nativeContext, int dpi);
    private static native int fullDocumentImageDpiNativeGet(long nativeContext);

    private static native void detectGlareNativeSet(long nativeContext, boolean detectGlare);
    private static native boolean detectGlareNativeGet(long nativeContext);

    private static native void fullDocumentImageExtensionFactorsNativeSet(long nativeContext, float[] factors);
    private static native float[] fullDocumentImageExtensionFactorsNativeGet(long nativeContext);

    static {
        // Loading must finish before any native method of this class runs, including the
        // nativeConstruct call in the default constructor.
        NativeLibraryLoader.ensureLoaded();
    }

    /**
     * Creator for parcels
     */
    public static final Creator<CyprusOldIdFrontRecognizer> CREATOR = new Creator<CyprusOldIdFrontRecognizer>() {

        @Override
        public CyprusOldIdFrontRecognizer createFromParcel(Parcel src) {
            // A fresh native context is constructed and handed to the base class together with the
            // Parcel, and the Result is derived from that same context.
            return new CyprusOldIdFrontRecognizer(src, CyprusOldIdFrontRecognizer.nativeConstruct());
        }

        @Override
        public CyprusOldIdFrontRecognizer[] newArray(int size) {
            return new CyprusOldIdFrontRecognizer[size];
        }
    };

    @Override
    public byte[] serialize() {
        return nativeSerialize(getNativeContext());
    }

    @Override
    public void deserialize(byte[] data) {
        nativeDeserialize(getNativeContext(), data);
    }

    @Override
    public CyprusOldIdFrontRecognizer clone() {
        // The clone gets its own context from nativeCopy, and the private constructor derives the
        // clone's Result from that new context.
        return new CyprusOldIdFrontRecognizer(nativeCopy(getNativeContext()));
    }

    @Override
    public void destruct(long nativeContext) {
        CyprusOldIdFrontRecognizer.nativeDestruct(nativeContext);
    }

    /**
     * Creates a new CyprusOldIdFrontRecognizer entity with default settings.
     */
    public CyprusOldIdFrontRecognizer() {
        // The native context is created first, and the private constructor then obtains the
        // Result's context from it.
        this(nativeConstruct());
    }

    private CyprusOldIdFrontRecognizer(Parcel src, long context) {
        // Binds the Result to the context that nativeGetNativeResultContext returns for this
        // recognizer's context, so the recognizer and its result are created together.
        super(context, new Result(Entity.nativeGetNativeResultContext(context)), src);
    }

    /**
     * Creates native instance of CyprusOldIdFrontRecognizer, based on its native context
     * @param nativeContext native context
     */
    private CyprusOldIdFrontRecognizer(long nativeContext) {
        // Same pairing of recognizer and Result as the Parcel constructor, but with no parcel data
        // to read.
        super(nativeContext, new Result(Entity.nativeGetNativeResultContext(nativeContext)));
    }

    @Override
    public void consumeResultFrom(Entity entity) {
        // Consuming from itself does nothing, and any other type is rejected with
        // IllegalArgumentException. The other recognizer's result context, not its own context, is
        // passed to the native merge.
        if (this != entity) {
            if (entity instanceof CyprusOldIdFrontRecognizer) {
                nativeConsumeResult(getNativeContext(), entity.getResult().getNativeContext());
            } else {
                throw new IllegalArgumentException("Parameter type has to be CyprusOldIdFrontRecognizer");
            }
        }
    }

    /**
     * Activates or deactivates the extraction of name
     *
     * @param extractName value indicating whether to extract name
     */
    public void setExtractName(boolean extractName) {
        // The setting takes effect on the native settings immediately; shouldExtractName reads
        // back whatever value native code holds.
        extractNameNativeSet(getNativeContext(), extractName);
    }

    /**
     * Check for extracting the name
     *
     * @return true if extracting name information, false otherwise
     */
    public boolean shouldExtractName() {
        return extractNameNativeGet(getNativeContext());
    }

    /**
     * Activates or deactivates the extraction of surname
     *
     * @param extractSurname value indicating whether to extract surname
     */
    public void setExtractSurname(boolean extractSurname) {
        extractSurnameNativeSet(getNativeContext(), extractSurname);
    }

    /**
     * Check for extracting the surname
     *
     * @return true if extracting surname information, false otherwise
     */
    public boolean shouldExtractSurname() {
        return extractSurnameNativeGet(getNativeContext());
    }

    /**
     * Activates or deactivates the extraction of document number on cyprus id card
     *
     * @param extractDocumentNumber value indicating whether to extract document number
     */
    public void setExtractDocumentNumber(boolean extractDocumentNumber) {
        // Toggles document number extraction; the Result exposes getDocumentNumber and getIdNumber
        // as separate fields.
        extractDocumentNumberNativeSet(getNativeContext(), extractDocumentNumber);
    }

    /**
     * Check for extracting the document number
     *
     * @return true if extracting document number information, false otherwise
     */
    public boolean shouldExtractDocumentNumber() {
        return extractDocumentNumberNativeGet(getNativeContext());
    }

    @Override
    public void setReturnFaceImage(boolean returnFaceImage) {
        returnFaceImageNativeSet(getNativeContext(), returnFaceImage);
    }

    @Override
    public boolean shouldReturnFaceImage() {
        return returnFaceImageNativeGet(getNativeContext());
    }

    @Override
    public void setEncodeFaceImage(boolean encodeFaceImage) {
        encodeFaceImageNativeSet(getNativeContext(), encodeFaceImage);
    }

    @Override
    public boolean shouldEncodeFaceImage() {
        return encodeFaceImageNativeGet(getNativeContext());
    }

    @Override
    public void setFaceImageDpi(int dpi) {
        // The dpi is checked by DpiOptionsUtils.checkDpiRange first, and the native setting
        // changes only if that call returns normally.
        DpiOptionsUtils.checkDpiRange(dpi);
        faceImageDpiNativeSet(getNativeContext(), dpi);
    }

    @Override
    public int getFaceImageDpi() {
        return faceImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        returnFullDocumentImageNativeSet(getNativeContext(), returnFullDocumentImage);
    }

    @Override
    public boolean shouldReturnFullDocumentImage() {
        return returnFullDocumentImageNativeGet(getNativeContext());
    }

    @Override
    public void setEncodeFullDocumentImage(boolean encodeFullDocumentImage) {
        encodeFullDocumentImageNativeSet(getNativeContext(), encodeFullDocumentImage);
    }

    @Override
    public boolean shouldEncodeFullDocumentImage() {
        return encodeFullDocumentImageNativeGet(getNativeContext());
    }

    @Override
    public void setFullDocumentImageDpi(int dpi) {
        // Same range check as for the face image dpi, applied before the native setting changes.
        DpiOptionsUtils.checkDpiRange(dpi);
        fullDocumentImageDpiNativeSet(getNativeContext(), dpi);
    }

    @Override
    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpiNativeGet(getNativeContext());
    }

    @Override
    public void setDetectGlare(boolean detectGlare) {
        detectGlareNativeSet(getNativeContext(), detectGlare);
    }

    @Override
    public boolean shouldDetectGlare() {
        return detectGlareNativeGet(getNativeContext());
    }

    @Override
    public void setFullDocumentImageExtensionFactors(ImageExtensionFactors imageExtensionFactors) {
        // The factors reach native code as the float array from serializeToArray. A null argument
        // throws NullPointerException before anything is set.
        fullDocumentImageExtensionFactorsNativeSet(getNativeContext(), imageExtensionFactors.serializeToArray());
    }

    @Override
    public ImageExtensionFactors getFullDocumentImageExtensionFactors() {
        // Rebuilds an ImageExtensionFactors from the float array the native side returns,
        // reversing what the setter does.
        return ImageExtensionFactors.createFromArray(fullDocumentImageExtensionFactorsNativeGet(getNativeContext()));
    }
}
