/*
 * Wraps the token SDK facade for the plugin: activation, OTP generation by PIN or biometrics, MAC
 * signing, notification processing, payment confirmation, PIN change, biometric enrolment and
 * removal, and deletion. Public operations that take a PIN or MAC input check those arguments
 * first and throw IllegalArgumentException straight to the caller. The SDK work itself runs inside
 * executeAndCatch, which turns a TokenException code into an MTokenDataHolder status string. All
 * operations address the one token id "myWay_TOKEN" through the static TokenFacade, and most
 * unlock paths call the FCM registration helper after loading and before any OTP is calculated.
 * createServerInfo builds a fresh pinned server description for each operation that talks to the
 * backend.
 */
package hr.galberen.cordova.plugin.mtoken;

import android.content.Context;
import android.os.CancellationSignal;

import capacitor.android.plugins.R;

import com.google.firebase.iid.FirebaseInstanceId;

import hr.telleza.android.notificationsdk.payload.MACNotificationPayload;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.telleza.android.tokenfacadesdk.ServerInfo;
import hr.telleza.android.tokenfacadesdk.TokenEvent;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.tokenfacadesdk.TokenBatchTask;
import hr.telleza.android.keys.CertificatePinningException;
import hr.telleza.android.keys.HttpTransport;
import hr.telleza.android.keys.JsonRpcActivationClient;
import hr.telleza.android.keys.MtmService;
import hr.telleza.android.keys.IdentityCipher;
import hr.telleza.android.keys.RsaKeystoreCipher;
import hr.telleza.android.keys.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there is no instance state; the SDK facade holds the token, and this
 * class only decides the call order and maps the results.
 */
public final class MTokenHelper {
    /**
     * Endpoints handed to ServerInfo in createServerInfo, the first as the DSKPP proxy and the
     * second as the MTM proxy.
     */
    private static final CharArrayExt CONFIG_DSKPP_PROXY_URL = CharArrayExt.valueOf("https://mtm.issuer.example/SxSMTMFacade/dskpp");
    private static final CharArrayExt CONFIG_MTM_PROXY_URL = CharArrayExt.valueOf("https://mtm.issuer.example/SxSMTMFacade/mtm/");
    /**
     * Hex modulus and exponent of the server key, passed unchanged to
     * ServerInfo.createWithPublicKeyPinning on every createServerInfo call.
     */
    private static CharArrayExt CONFIG_PUBLIC_KEY_MODULUS = CharArrayExt.valueOf("d4edf87a53e5f158ed3b8d87ac08ae1538653b6d8b1ecea896d205165098c0ef19635e76260a1e62bc409695a9a96d0c041eb9b02f72bef7e78c58aaf8708bb630cfbd1983bc277363c6ed401bc23fd042816ee0d5ce97bd26005c5cad564289ceb80f6c3cba6ea32918a909ce8e4c5ae2191072b6d6da0cddaa90feda3153291eb7339c111ecdbda82681f432eaf2f3634dee54866b592b7cc73ffd2c97ba9e026e87ee98836b2bdef57bb7c5466a844518f5cfdacb47892ddad2e43d9ddfb765741c129e07ac47f920cf23430c18032b5ce060ddda298d724b3a8cbe653f389efacc28d145ecf7de5fc9ce56966abbf78498d67dad06d61d7649cbd4db5fad");
    private static CharArrayExt CONFIG_PUBLIC_KEY_EXPONENT = CharArrayExt.valueOf("10001");

    /**
     * Key pair chosen by processMACNotification when the payment channel equals "QR".
     */
    private static CharArrayExt QR_CONFIG_PUBLIC_KEY_MODULUS = CharArrayExt.valueOf("9653373b5ddd7932626d83ac9997d2b9df6af5b5e741239389c42a92c051584e63ca777227558c5a68446d55cca2817a3dd2b514ceb81f656dcbacd3c2f4a81167f92a28db8b99a9df9314a1631e149ab99c340fa411a8755e8f0ba62c1498767a5241de51f821f93ee43394333b39bdbd5bcdeea9eb6169596b5e3dc78aba7c8e3f502a282dcdde967e6e5b85b392e41f66234c4de2f2fc2fb5d2ca1224563be164c9af002e00fd8153a2f14b13c613cb74471e585facf922d164269ea6c85a9ae5bf52b68857ccdc35042f369af66709559d26e6980979ae316201ae7bf21269c553048ba00f4b8fd254e13bdbaa6a32d8111b3103adf65d204b883a34e527");
    private static CharArrayExt QR_CONFIG_PUBLIC_KEY_EXPONENT = CharArrayExt.valueOf("10001");

    /**
     * Key pair used by processMACNotification for any channel other than "QR", including a null
     * channel.
     */
    private static CharArrayExt PUSH_LOGIN_CONFIG_PUBLIC_KEY_MODULUS = CharArrayExt.valueOf("9be59b94a179244fce2dc035498829245c29ac4773156ff07f02abdd26d1d095102fea59ce26421577a1c9b074415b0863a06884896fe03b03a7295e1846ab37244efffde05946998378bc36aaf3da01ead1191ab4df1c95244f51d4025b4d3a1ec4b76feb7405ff2c565227b8715f691aec035d62f239c8b6aab59bbfc6c4c3ba2b601caedfd5faba11fe3a43e781d1f106b21695b69d31d6557e4463de55d5fc9fe52d31917ba4bd4f647401b904fa57a8c0c4228b683dbcf546ad4224a9f3d8cacc84522aa5952713e0184c7f9f7df84b43ba633c9d28cdc37a1921b3e5e8c50edf76da7cf48b1848d7377bc8954e94df8eb794cc4374859191729b37c245");
    private static CharArrayExt PUSH_LOGIN_CONFIG_PUBLIC_KEY_EXPONENT = CharArrayExt.valueOf("10001");

    /**
     * Slot names passed to calculateOTP, validateOtp and calculateMDS. LOGIN_OTP_APP_VERIFY_PIN is
     * used only by getOtpWithPinCheck, to prove the PIN online before any login OTP is issued.
     */
    private static CharArrayExt LOGIN_OTP_SLOT = CharArrayExt.valueOf("LOGIN_OTP_APP");
    private static CharArrayExt LOGIN_OTP_APP_VERIFY_PIN = CharArrayExt.valueOf("LOGIN_OTP_APP_VERIFY_PIN");
    private static CharArrayExt OTP_SLOT = CharArrayExt.valueOf("OTP_APP");
    private static CharArrayExt MAC_OTP_SLOT = CharArrayExt.valueOf("MAC_APP");
    /**
     * Used by deleteToken instead of the caller's PIN when the token is not already ready.
     */
    private static CharArrayExt DELETE_PIN = CharArrayExt.valueOf("000000");

    /**
     * Passed to every activate, load, reload and biometric load call in this class.
     */
    private static final CharArrayExt LICENCE_KEY = CharArrayExt.valueOf("LICENCE_KEY_PLACEHOLDER");

    /**
     * The other methods never take a Context; they rely on the facade's own appContext and
     * requireContext.
     */
    public static void initializeToken(Context context) {
        TokenFacade.initialize(context);
    }

    /**
     * The context is only null-checked and is not passed on. SDK exceptions reach the caller
     * directly because executeAndCatch is not used here.
     */
    public static boolean hasToken(Context context) throws TokenException {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        return TokenFacade.hasToken("myWay_TOKEN");
    }

    /**
     * The PIN must have 6 to 8 characters, the client id and the activation code exactly 8 each.
     */
    public static MTokenDataHolder activateAndGetOtp(String clientId, String activationCode, String pin) {
        // These checks run before executeAndCatch, so bad arguments throw to the caller instead of
        // returning an error holder. For example, a PIN of 5 or 9 characters is rejected, and so
        // is a client id of 7.
        if (clientId == null) {
            throw new IllegalArgumentException("Client Id cannot be null.");
        }

        if (activationCode == null) {
            throw new IllegalArgumentException("Activation code cannot be null.");
        }

        if (pin == null) {
            throw new IllegalArgumentException("PIN cannot be null.");
        }

        if (pin.length() < 6 || pin.length() > 8) {
            throw new IllegalArgumentException("Pin length is invalid.");
        }

        if (clientId.length() != 8) {
            throw new IllegalArgumentException("Client id code length is invalid.");
        }

        if (activationCode.length() != 8) {
            throw new IllegalArgumentException("Activation code length is invalid.");
        }

        // Activation and loading happen in one call. The first login OTP is then calculated from
        // the freshly loaded token and returned together with its serial number.
        return executeAndCatch(() -> {
            ServerInfo serverInfo = createServerInfo();
            TokenFacade tokenFacade = TokenFacade.activateAndLoad(
                "myWay_TOKEN", CharArrayExt.valueOf(clientId),
                CharArrayExt.valueOf(activationCode), LICENCE_KEY,
                CharArrayExt.valueOf(pin), serverInfo);

            String otp = tokenFacade.calculateOTP(LOGIN_OTP_SLOT).toString();

            return new MTokenDataHolder(otp, tokenFacade.getTokenSN(), "OK");
        });
    }

    /**
     * Unlocks by PIN, proves the PIN online through the verify slot, then calculates a login OTP.
     * With skipActiveCheck set, that login OTP is the result. Otherwise the backend is asked
     * whether the token is active, and the result is a second OTP taken from OTP_SLOT.
     */
    public static MTokenDataHolder getOtpWithPinCheck(String pin, boolean skipActiveCheck) {
        if (pin == null) {
            throw new IllegalArgumentException("PIN cannot be null.");
        }

        if (pin.length() < 6 || pin.length() > 8) {
            throw new IllegalArgumentException("Pin length is invalid.");
        }

        return executeAndCatch(() -> {
            ServerInfo serverInfo = createServerInfo();
            TokenFacade tokenFacade;

            // A token that is already open is reloaded with the new PIN; otherwise it is loaded
            // from storage. In both cases a wrong PIN surfaces as a TokenException mapped by the
            // outer executeAndCatch.
            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade token = TokenFacade.getToken("myWay_TOKEN");
                tokenFacade = token.reloadToken(LICENCE_KEY, CharArrayExt.valueOf(pin));
            } else {
                tokenFacade = TokenFacade.loadToken("myWay_TOKEN", LICENCE_KEY,
                    CharArrayExt.valueOf(pin));
            }

            // A TokenException from push registration ends the whole operation here, so no OTP is
            // returned when registration fails.
            checkIfFcmTokenValueIsChangedAndIfSoRegisterItToTokenBackend(tokenFacade, serverInfo);

            MTokenDataHolder loginOtpAppVerifyData = null;
            // tokenFacade is assigned in two branches, so it is not effectively final and the
            // lambdas below cannot capture it; this copy can be captured.
            TokenFacade tokenFacadeInnerCopy = tokenFacade;
            try {
                // The nested executeAndCatch returns a holder instead of throwing, so
                // loginOtpAppVerifyData is assigned before validateOtp runs and can be read in the
                // catch block.
                loginOtpAppVerifyData = executeAndCatch(() -> {
                    String otp = tokenFacadeInnerCopy.calculateOTP(LOGIN_OTP_APP_VERIFY_PIN)
                        .toString();

                    return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
                });

                tokenFacade.validateOtp(serverInfo,
                    CharArrayExt.valueOf(loginOtpAppVerifyData.getOtp()), LOGIN_OTP_APP_VERIFY_PIN);
            } catch (Exception e) {
                return new MTokenDataHolder(loginOtpAppVerifyData.getOtp(),
                    loginOtpAppVerifyData.getTokenSerial(), "ERROR_INVALID_PIN",
                    loginOtpAppVerifyData.getErrorDesc());
            }

            // Errors here are not rethrown. A failed calculation yields a holder with status ERROR
            // and a null OTP, and that holder is what gets returned when skipActiveCheck is true.
            MTokenDataHolder loginOTPdata = executeAndCatch(() -> {
                String otp = tokenFacadeInnerCopy.calculateOTP(LOGIN_OTP_SLOT).toString();

                return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
            });

            if (skipActiveCheck) {
                return loginOTPdata;
            }

            // An inactive answer is reported as ERROR_TOKEN_NOT_ACTIVE, still carrying the login
            // OTP and serial number.
            if (!HttpRestHelper.isTokenActive(loginOTPdata.getOtp(), loginOTPdata.getTokenSerial())) {
                return new MTokenDataHolder(loginOTPdata.getOtp(),
                    loginOTPdata.getTokenSerial(), "ERROR_TOKEN_NOT_ACTIVE",
                    loginOTPdata.getErrorDesc());
            }

            // This is the value returned on the full path: it is from OTP_SLOT, not the login OTP
            // checked above.
            return executeAndCatch(() -> {
                String otp = tokenFacadeInnerCopy.calculateOTP(OTP_SLOT).toString();

                return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
            });
        });
    }

    /**
     * loginSlot selects the slot: true gives an OTP from LOGIN_OTP_SLOT, false one from OTP_SLOT.
     * There is no online PIN check or active check here.
     */
    public static MTokenDataHolder getOtpWithBiometrics(boolean loginSlot) {
        return executeAndCatch(() -> {
            // The signal is local and not handed back to the caller, so nothing outside this
            // method can cancel the biometric load.
            CancellationSignal cancellationSignal = new CancellationSignal();

            // A token that is already open is released first, so loadTokenWithBiometrics opens it
            // again through the biometric path.
            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade token = TokenFacade.getToken("myWay_TOKEN");
                token.releaseToken();
            }

            // This load call differs from the one in getOtpWithBiometricsWithPinCheck only in its
            // final flag: false here, true there.
            TokenFacade tokenFacade = TokenFacade.loadTokenWithBiometrics("myWay_TOKEN",
                LICENCE_KEY, cancellationSignal, () -> { }, false);

            ServerInfo serverInfo = createServerInfo();
            checkIfFcmTokenValueIsChangedAndIfSoRegisterItToTokenBackend(tokenFacade, serverInfo);

            MTokenDataHolder loginOTPdata;
            if (loginSlot) {
                TokenFacade tokenFacadeInnerCopy = tokenFacade;
                loginOTPdata = executeAndCatch(() -> {
                    String otp = tokenFacadeInnerCopy.calculateOTP(LOGIN_OTP_SLOT).toString();
                    return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
                });
            } else {
                TokenFacade tokenFacadeInnerCopy = tokenFacade;
                loginOTPdata = executeAndCatch(() -> {
                    String otp = tokenFacadeInnerCopy.calculateOTP(OTP_SLOT).toString();
                    return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
                });
            }

            return loginOTPdata;
        });
    }

    /**
     * Follows the same steps as getOtpWithPinCheck after its PIN proof: login OTP, optional active
     * check, then an OTP from OTP_SLOT. Biometrics replace the online PIN verification step.
     */
    public static MTokenDataHolder getOtpWithBiometricsWithPinCheck(boolean skipActiveCheck) {
        return executeAndCatch(() -> {
            ServerInfo serverInfo = createServerInfo();
            CancellationSignal cancellationSignal = new CancellationSignal();

            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade token = TokenFacade.getToken("myWay_TOKEN");
                token.releaseToken();
            }

            TokenFacade tokenFacade = TokenFacade.loadTokenWithBiometrics("myWay_TOKEN",
                LICENCE_KEY, cancellationSignal, () -> { }, true);

            checkIfFcmTokenValueIsChangedAndIfSoRegisterItToTokenBackend(tokenFacade, serverInfo);

            TokenFacade tokenFacadeInnerCopy = tokenFacade;
            MTokenDataHolder loginOTPdata = executeAndCatch(() -> {
                String otp = tokenFacadeInnerCopy.calculateOTP(LOGIN_OTP_SLOT).toString();
                return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
            });

            if (skipActiveCheck) {
                return loginOTPdata;
            }

            if (!HttpRestHelper.isTokenActive(loginOTPdata.getOtp(), loginOTPdata.getTokenSerial())) {
                return new MTokenDataHolder(loginOTPdata.getOtp(),
                    loginOTPdata.getTokenSerial(), "ERROR_TOKEN_NOT_ACTIVE",
                    loginOTPdata.getErrorDesc());
            }

            return executeAndCatch(() -> {
                String otp = tokenFacadeInnerCopy.calculateOTP(OTP_SLOT).toString();

                return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
            });
        });
    }

    /**
     * The PIN is not validated. An open token is reloaded with the given PIN, and a closed one is
     * loaded with DELETE_PIN. A TokenException from either load skips the deletion and is mapped
     * to a status.
     */
    public static MTokenDataHolder deleteToken(String pin) {
        return executeAndCatch(() -> {
            TokenFacade tokenFacade;
            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade token = TokenFacade.getToken("myWay_TOKEN");
                tokenFacade = token.reloadToken(LICENCE_KEY, CharArrayExt.valueOf(pin));
            } else {
                tokenFacade = TokenFacade.loadToken("myWay_TOKEN", LICENCE_KEY,
                    DELETE_PIN);
            }

            tokenFacade.deleteTokenFromStorage();

            return new MTokenDataHolder(null, null, "OK");
        });
    }

    /**
     * Unlocks by PIN and validates the login OTP online against LOGIN_OTP_SLOT rather than the
     * verify slot. Only after that does it sign macInput through calculateMDSInner.
     */
    public static MTokenDataHolder getOtpTppWithPin(String pin, List<String> macInput) {
        if (pin == null) {
            throw new IllegalArgumentException("PIN cannot be null.");
        }

        if (pin.length() < 6 || pin.length() > 8) {
            throw new IllegalArgumentException("Pin length is invalid.");
        }

        // An empty list is rejected as well as null, so calculateMDS always receives at least one
        // value.
        if (macInput == null || macInput.isEmpty()) {
            throw new IllegalArgumentException("macInput must not be null or empty.");
        }

        return executeAndCatch(() -> {
            ServerInfo serverInfo = createServerInfo();
            TokenFacade tokenFacade;

            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade token = TokenFacade.getToken("myWay_TOKEN");
                tokenFacade = token.reloadToken(LICENCE_KEY, CharArrayExt.valueOf(pin));
            } else {
                tokenFacade = TokenFacade.loadToken("myWay_TOKEN", LICENCE_KEY,
                    CharArrayExt.valueOf(pin));
            }

            checkIfFcmTokenValueIsChangedAndIfSoRegisterItToTokenBackend(tokenFacade, serverInfo);

            TokenFacade tokenFacadeInnerCopy = tokenFacade;
            MTokenDataHolder loginOTPdata = executeAndCatch(() -> {
                String otp = tokenFacadeInnerCopy.calculateOTP(LOGIN_OTP_SLOT).toString();
                return new MTokenDataHolder(otp, tokenFacadeInnerCopy.getTokenSN(), "OK");
            });

            // calculateMDSInner wraps its own work in executeAndCatch, so its TokenExceptions come
            // back as holders and are not caught below. Only failures from validateOtp, or
            // non-Exception throwables, reach the catch.
            try {
                tokenFacade.validateOtp(serverInfo,
                    CharArrayExt.valueOf(loginOTPdata.getOtp()), LOGIN_OTP_SLOT);

                return calculateMDSInner(tokenFacade, macInput);
            } catch (Exception e) {
                return new MTokenDataHolder(loginOTPdata.getOtp(),
                    loginOTPdata.getTokenSerial(), "ERROR_INVALID_PIN",
                    loginOTPdata.getErrorDesc());
            }
        });
    }

    /**
     * Unlike the PIN variant, nothing is validated online before signing; the biometric unlock is
     * followed directly by push registration and the MDS calculation.
     */
    public static MTokenDataHolder getOtpTppWithBiometrics(List<String> macInput) {
        if (macInput == null || macInput.isEmpty()) {
            throw new IllegalArgumentException("macInput must not be null or empty.");
        }

        return executeAndCatch(() -> {
            CancellationSignal cancellationSignal = new CancellationSignal();

            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade token = TokenFacade.getToken("myWay_TOKEN");
                token.releaseToken();
            }

            TokenFacade tokenFacade = TokenFacade.loadTokenWithBiometrics("myWay_TOKEN",
                LICENCE_KEY, cancellationSignal, () -> { }, false);

            ServerInfo serverInfo = createServerInfo();
            checkIfFcmTokenValueIsChangedAndIfSoRegisterItToTokenBackend(tokenFacade, serverInfo);

            return calculateMDSInner(tokenFacade, macInput);
        });
    }

    /**
     * Verifies and decodes the notification with the key pair for its channel. It then rebuilds
     * the content as JSON with the MAC values and transaction id added, and returns it only if the
     * JSON signature check passes.
     */
    public static MTokenDataHolder processMACNotification(String paymentChannel, String messageBody) {

        return executeAndCatch(() -> {
            // "QR".equals also handles a null channel, which selects the push-login key pair.
            CharArrayExt modulus = "QR".equals(paymentChannel) ? QR_CONFIG_PUBLIC_KEY_MODULUS
                : PUSH_LOGIN_CONFIG_PUBLIC_KEY_MODULUS;

            MACNotificationPayload payload = TokenFacade.processMACNotification(messageBody, modulus,
                "QR".equals(paymentChannel) ? QR_CONFIG_PUBLIC_KEY_EXPONENT
                    : PUSH_LOGIN_CONFIG_PUBLIC_KEY_EXPONENT);

            MTokenDataHolder mTokenDataHolder = new MTokenDataHolder(null,
                null, "OK");

            // Only the two put calls sit inside the try. A JSONException from this constructor
            // escapes to executeAndCatch and is reported as ERROR with "Unexpected error".
            final JSONObject notificationContent = new JSONObject(payload.claims);
            try {
                notificationContent.put("macValues", new JSONArray(payload.messages));
                // The payload's type field is stored under the key "transactionId".
                notificationContent.put("transactionId", payload.type);
            } catch (JSONException e) {
                return new MTokenDataHolder(null,
                        null, "ERROR_INVALID_MAC_PROCESSING_JSON",
                        "Error during JSON parse in processMACnotification");
            }

            // The signature is checked over the serialized object after macValues and
            // transactionId have been added. A failed check returns status ERROR and sets no
            // content.
            if (!VerifyJsonSignatureForPsd2Tpp.isSignValid(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaN1SQqvVXJ9tpg/fsKRHHm3VxHGmwPROkly3Yc3yndh7bdeRCjv92vIGesH6DadiTAft2Y4AxyLTpQJif/nPfBMYcwqAjI6e/9DtlBNzOemR1RH47r/AQJmEYS6khRrTGEgCZv6tHo0mLAXX51Kn6LqqXiyVJWbL98yJsPqSnvwIDAQAB",
                notificationContent.toString())) {
                return new MTokenDataHolder(null,
                    null, "ERROR", "Error during JSON parse in processMACnotification");
            }

            mTokenDataHolder.setProcessMACNotificationContent(notificationContent.toString());
            return mTokenDataHolder;
        });
    }

    /**
     * Sends the confirmation for the given MAC values with the token the facade already holds; it
     * does not load or unlock the token itself.
     */
    public static MTokenDataHolder confirmPayment(String[] macValues, String transactionType) {
        return executeAndCatch(() -> {
            MTokenDataHolder confirmPaymentData = new MTokenDataHolder();
            ServerInfo serverInfo = createServerInfo();
            TokenFacade tokenFacade = TokenFacade.getToken("myWay_TOKEN");

            // Each string is converted in order. A null array raises NullPointerException, which
            // executeAndCatch reports as "Unexpected error".
            CharArrayExt[] charArrayExt = new CharArrayExt[macValues.length];
            for (int i = 0; i < macValues.length; i++) {
                charArrayExt[i] = CharArrayExt.valueOf(macValues[i]);
            }
            try {
                // The slot is passed as the string literal "MAC_APP", matching the text of
                // MAC_OTP_SLOT.
                tokenFacade.confirmPayment(serverInfo, "MAC_APP", charArrayExt,
                    transactionType);
                confirmPaymentData.setConfirmPaymentSuccess(true);
            } catch (Exception exception) {
                confirmPaymentData.setConfirmPaymentSuccess(false);
            }

            return confirmPaymentData;
        });
    }

    /**
     * Both PINs must be 6 to 8 characters. Loading with the old PIN fails first if that PIN is
     * wrong; for example, code 31 or 33 maps to ERROR_INVALID_PIN before changePin is reached.
     */
    public static MTokenDataHolder changePin(String oldPin, String newPin) {
        if (oldPin == null) {
            throw new IllegalArgumentException("Old PIN cannot be null.");
        }

        if (newPin == null) {
            throw new IllegalArgumentException("New PIN cannot be null.");
        }

        if (oldPin.length() < 6 || oldPin.length() > 8) {
            throw new IllegalArgumentException("Old pin length is invalid.");
        }

        if (newPin.length() < 6 || newPin.length() > 8) {
            throw new IllegalArgumentException("New pin length is invalid.");
        }

        return executeAndCatch(() -> {
            ServerInfo serverInfo = createServerInfo();

            // The open token is released so it is loaded again with the old PIN, instead of
            // reusing an earlier unlocked session.
            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade.getToken("myWay_TOKEN").releaseToken();
            }

            TokenFacade tokenFacade = TokenFacade.loadToken("myWay_TOKEN", LICENCE_KEY, CharArrayExt.valueOf(oldPin));
            tokenFacade.changePin(CharArrayExt.valueOf(oldPin), CharArrayExt.valueOf(newPin), serverInfo);

            return new MTokenDataHolder(null, null, "OK");
        });
    }

    /**
     * Exceptions from these two checks propagate to the caller unmapped.
     */
    public static boolean isBiometricsAvailable() throws TokenException {
        return TokenFacade.isBiometricsAvailable();
    }

    public static boolean isBiometricsAvailableForThisToken() throws TokenException {
        return TokenFacade.isTokenSecuredWithBiometrics("myWay_TOKEN");
    }

    /**
     * Unlocks with the PIN, refuses a token that is already secured with biometrics or advanced
     * biometrics, and confirms the PIN with the server. It then stores the PIN encrypted under the
     * token's keystore key. The codes -107 and -111 are not listed in executeAndCatch, so they
     * come back as plain ERROR.
     */
    public static MTokenDataHolder secureTokenWithBiometrics(String pin) {
        if (pin == null) {
            throw new IllegalArgumentException("Pin must be not null");
        }

        if (pin.length() < 6 || pin.length() > 8) {
            throw new IllegalArgumentException("Pin length is invalid.");
        }

        return executeAndCatch(() -> {
            ServerInfo serverInfo = createServerInfo();

            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade.getToken("myWay_TOKEN").releaseToken();
            }

            TokenFacade tokenFacade = TokenFacade.loadToken("myWay_TOKEN", LICENCE_KEY, CharArrayExt.valueOf(pin));
            // This is a separate valueOf result from the one given to loadToken, and it is the one
            // recycled after the PIN has been stored.
            CharArrayExt pinChars = CharArrayExt.valueOf(pin);

            // The lock on the facade instance serializes this block with other blocks that lock
            // the same instance, such as the FCM registration helper.
            synchronized (tokenFacade) {
                TokenFacade.requireContext();

                if (TokenFacade.isTokenSecuredWithBiometrics(tokenFacade.tokenId)) {
                    throw new TokenException(-107);
                }

                if (TokenFacade.isTokenSecuredWithAdvancedBiometrics(tokenFacade.tokenId)) {
                    throw new TokenException(-111);
                }

                // The server confirmation runs before anything is stored. If it fails, no
                // protected PIN is saved.
                tokenFacade.confirmTransaction(TokenFacade.appContext, pinChars, serverInfo, null);

                // Store the PIN protected by the biometric key and wipe the plain copies.
                try {
                    byte[] protectedPin = new RsaKeystoreCipher(tokenFacade.tokenId, ServerConfig.nonceValue).encrypt(pinChars.value.data.process(IdentityCipher.getInstance(), null), null);
                    // This key must match the one removeTokenBiometricsSecurity builds for
                    // TokenFacade.removeStoredData, or the removal would target a different entry.
                    String storageKey = tokenFacade.tokenId + ServerConfig.seedValue.toString();
                    TokenFacade.dataStorage.save(storageKey, protectedPin);
                    Objects.requireNonNull(protectedPin, "array == null");
                    // The encrypted bytes are zeroed only after save has been called with them.
                    Arrays.fill(protectedPin, (byte) 0);
                    pinChars.recycle();
                } catch (TokenException e) {
                    // The SDK exception is replaced by a new one with the same code, so
                    // executeAndCatch maps it exactly like the original.
                    throw new TokenException(e.errorCode);
                }

                tokenFacade.sessionHandle.getLabel();
                TokenEvent event = TokenEvent.SECURE_TOKEN_WITH_BIOMETRICS;
                TokenFacade.getTamperingTypes();
            }

            return new MTokenDataHolder(null, null, "OK");
        });
    }

    /**
     * Reverses secureTokenWithBiometrics after an online PIN confirmation. A token not secured
     * with biometrics fails with -106, which executeAndCatch reports as plain ERROR.
     */
    public static MTokenDataHolder removeTokenBiometricsSecurity(String pin) {
        if (pin == null) {
            throw new IllegalArgumentException("Pin must be not null");
        }

        if (pin.length() < 6 || pin.length() > 8) {
            throw new IllegalArgumentException("Pin length is invalid.");
        }

        return executeAndCatch(() -> {
            ServerInfo serverInfo = createServerInfo();

            if (TokenFacade.isTokenReady("myWay_TOKEN")) {
                TokenFacade.getToken("myWay_TOKEN").releaseToken();
            }

            TokenFacade tokenFacade = TokenFacade.loadToken("myWay_TOKEN", LICENCE_KEY, CharArrayExt.valueOf(pin));
            CharArrayExt pinChars = CharArrayExt.valueOf(pin);

            synchronized (tokenFacade) {
                TokenFacade.requireContext();

                if (!TokenFacade.isTokenSecuredWithBiometrics(tokenFacade.tokenId)) {
                    throw new TokenException(-106);
                }

                tokenFacade.confirmTransaction(TokenFacade.appContext, pinChars, serverInfo, null);

                // Drop the biometric key and the PIN stored under it.
                TokenFacade.deleteBiometricKey(tokenFacade.tokenId);
                // The key is built as tokenId plus the seed text, the same concatenation
                // secureTokenWithBiometrics used when saving.
                TokenFacade.removeStoredData(tokenFacade.tokenId + ServerConfig.seedValue.toString());

                tokenFacade.sessionHandle.getLabel();
                TokenEvent event = TokenEvent.REMOVE_TOKEN_BIOMETRICS_SECURITY;
                TokenFacade.getTamperingTypes();
            }

            return new MTokenDataHolder(null, null, "OK");
        });
    }

    /**
     * Converts macInput in list order and computes the MDS value in MAC_OTP_SLOT; the order of the
     * values is preserved into the array passed to calculateMDS. Errors come back as mapped
     * holders, never as thrown TokenExceptions.
     */
    public static MTokenDataHolder calculateMDSInner(TokenFacade tokenFacade,
                                                     List<String> macInput) {
        return executeAndCatch(() -> {
            CharArrayExt[] charArrayExt = new CharArrayExt[macInput.size()];
            for (int i = 0; i < macInput.size(); i++) {
                charArrayExt[i] = CharArrayExt.valueOf(macInput.get(i));
            }

            String otp = tokenFacade.calculateMDS(charArrayExt, MAC_OTP_SLOT).toString();

            return new MTokenDataHolder(otp, tokenFacade.getTokenSN(), "OK");
        });
    }

    // Maps token SDK error codes to the status values returned to the caller.
    private static MTokenDataHolder executeAndCatch(ExecuteTokenMethod executeTokenMethod) {
        // For example, code 35 yields ERROR_LOCKED_TOKEN, 1001 yields ERROR_TOKEN_NOT_ACTIVE, and
        // -140 falls through to ERROR. The description is R.getMessage for the same code.
        try {
            return executeTokenMethod.execute();
        } catch (TokenException e) {
            if (e.errorCode == 1001) {
                return new MTokenDataHolder(null, null,
                    "ERROR_TOKEN_NOT_ACTIVE", R.getMessage(e.errorCode));
            } else if (e.errorCode == 31 ||
                       e.errorCode == 33) {
                return new MTokenDataHolder(null, null,
                    "ERROR_INVALID_PIN", R.getMessage(e.errorCode));
            } else if (e.errorCode == 32 ||
                       e.errorCode == 35 ||
                       e.errorCode == 37) {
                return new MTokenDataHolder(null, null,
                    "ERROR_LOCKED_TOKEN", R.getMessage(e.errorCode));
            } else if (e.errorCode == -115) {
                return new MTokenDataHolder(null, null,
                    "ERROR_BIOMETRICS_AUTH_FAILED", R.getMessage(e.errorCode));
            } else {
                return new MTokenDataHolder(null, null,
                    "ERROR", R.getMessage(e.errorCode));
            }
        } catch (Exception e) {
            // Every other Exception, including an IllegalArgumentException or NullPointerException
            // raised inside the lambda, loses its detail and becomes "Unexpected error".
            return new MTokenDataHolder(null, null,
                "ERROR", "Unexpected error");
        }
    }

    /**
     * A new list and ServerInfo are built on each call. The two hex strings are the pinned key
     * values handed to createWithPublicKeyPinning with the proxy URLs and the server key.
     */
    public static ServerInfo createServerInfo() throws TokenException {
        List<CharArrayExt> spkis = new ArrayList<>();
        spkis.add(CharArrayExt.valueOf("FD21E834F23633C37EAA49B308A3974FDED020CBB92D438A59EBF9DF5C87ADD8"));
        spkis.add(CharArrayExt.valueOf("450799901E36CE751FB0320815621189811C2A5EE71F0345C160AB9CC3096D57"));

        return ServerInfo.createWithPublicKeyPinning(
            CONFIG_DSKPP_PROXY_URL,
            CONFIG_MTM_PROXY_URL,
            CONFIG_PUBLIC_KEY_MODULUS,
            CONFIG_PUBLIC_KEY_EXPONENT,
            spkis);
    }

    // Sends the current FCM token to the token backend so push notifications reach this device.
    private static void checkIfFcmTokenValueIsChangedAndIfSoRegisterItToTokenBackend(
                                                            TokenFacade tokenFacade,
                                                            ServerInfo serverInfo) throws TokenException {
        // A registration is sent whenever Firebase returns a non-null token; no earlier value is
        // read or compared here. A null token makes the method do nothing.
        final String firebaseIid = FirebaseInstanceId.getInstance().getToken();
        if (firebaseIid != null) {
            synchronized (tokenFacade) {
                TokenFacade.requireContext();

                // Readiness is checked on entry and again just before the authorization is sent,
                // and both failures raise -2.
                if (!tokenFacade.ready) {
                    throw new TokenException(-2);
                }

                try {
                    // Duplicate tokens send an authorization to validatePath with the token's
                    // public key, session label and a decrypted attribute. Others send a
                    // confirmation to unlockPath with the stored serial number, a key joined from
                    // the facade's two initial keys, and a secret derived from it.
                    if (TokenFacade.isDuplicateToken(tokenFacade.tokenId)) {
                        final MtmService rpcClient = new JsonRpcActivationClient(
                            TokenFacade.appContext,
                            new HttpTransport(
                                TokenFacade.appContext,
                                serverInfo.secondaryKey.toString()
                                    + TokenFacade.validatePath.toString(),
                                Collections.emptyList(),
                                TokenBatchTask.createCertificateChecker(serverInfo.keyType,
                                    serverInfo.publicKeys)));

                        final String publicKey = tokenFacade.getPublicKey();
                        final int timeout = serverInfo.timeout;
                        final String id = tokenFacade.sessionHandle.getLabel();
                        if (!tokenFacade.ready) {
                            throw new TokenException(-2);
                        }
                        rpcClient.sendAuthorization(timeout, publicKey, id,
                            TokenFacade.decryptToString(
                                tokenFacade.tokenData.attributes.findValue(ServerConfig.secondaryCipher.data)),
                            firebaseIid);
                    } else {
                        final SecureChars mainKey = TokenFacade.initialKeyA.concat(
                            TokenFacade.initialKeyB, false);

                        final MtmService rpcClient = new JsonRpcActivationClient(
                            TokenFacade.appContext,
                            new HttpTransport(
                                TokenFacade.appContext,
                                serverInfo.secondaryKey.toString()
                                    + TokenFacade.unlockPath.toString(),
                                Collections.emptyList(),
                                TokenBatchTask.createCertificateChecker(serverInfo.keyType,
                                    serverInfo.publicKeys)));

                        final String serialNumber = TokenFacade.dataStorage.loadString(
                            TokenFacade.storageKey.toString());
                        rpcClient.sendConfirmation(serverInfo.timeout, serialNumber,
                            tokenFacade.sessionHandle.getLabel(), mainKey.toString(),
                            tokenFacade.deriveSecret(mainKey).toString(), firebaseIid);
                    }
                } catch (CertificatePinningException e) {
                    throw new TokenException(-140);
                } catch (MtmService.MtmException e) {
                    throw new TokenException(e.code.intValue());
                } catch (Exception e) {
                    throw new TokenException(-1);
                }

                tokenFacade.sessionHandle.getLabel();
                TokenEvent event = TokenEvent.REGISTER_TOKEN_FOR_PUSH_WITH_ID;
                TokenFacade.getTamperingTypes();
            }
        }
    }

    /**
     * A custom interface is used because Supplier cannot declare the checked TokenException that
     * these lambdas throw.
     */
    @FunctionalInterface
    interface ExecuteTokenMethod {
        MTokenDataHolder execute() throws TokenException;
    }
}
