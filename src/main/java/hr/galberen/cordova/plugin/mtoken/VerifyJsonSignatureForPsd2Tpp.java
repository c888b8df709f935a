package hr.galberen.cordova.plugin.mtoken;

import android.util.Base64;

import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.rasp_sdk.detection.callback.TamperingNotificationCallback;
import hr.telleza.android.tokenfacadesdk.TokenFacade;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Checks the bank's signature over the PSD2 TPP data of a MAC notification, and hands tampering
 * reports of the token SDK to the app's callback on the main thread.
 */
public final class VerifyJsonSignatureForPsd2Tpp implements TamperingNotificationCallback {
    /**
     * Name of the member that carries the Base64 SHA256withRSA signature.
     */
    private static final String SIGNATURE = "signature";

    private final TamperingNotificationCallback callback;

    public VerifyJsonSignatureForPsd2Tpp(TamperingNotificationCallback callback) {
        this.callback = callback;
    }

    /**
     * The checks run on the thread that asked for the token operation; the app's callback gets
     * its own copy of the set on the main thread. A null callback gets nothing.
     */
    @Override
    public void onTamperingDetected(Set<DetectedTamperingType> tamperingTypes) {
        if (callback == null) {
            return;
        }
        final Set<DetectedTamperingType> types = Collections.unmodifiableSet(tamperingTypes);
        TokenFacade.getMainHandler().post(() -> callback.onTamperingDetected(types));
    }

    /**
     * The JSON object must carry the member "signature"; the signed text is the object without it,
     * written with its members sorted by name. Any parse or key error counts as not valid.
     *
     * @param publicKey Base64 of the X.509 (SubjectPublicKeyInfo) RSA key
     * @param json the JSON object text
     */
    public static boolean isSignValid(String publicKey, String json) {
        try {
            JSONObject object = new JSONObject(json);
            byte[] signature = Base64.decode(object.getString(SIGNATURE), Base64.DEFAULT);
            object.remove(SIGNATURE);

            PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(sortedText(object).getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static String sortedText(JSONObject object) throws JSONException {
        List<String> names = new ArrayList<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        Collections.sort(names);
        JSONStringer stringer = new JSONStringer();
        stringer.object();
        for (String name : names) {
            stringer.key(name).value(object.get(name));
        }
        return stringer.endObject().toString();
    }
}
