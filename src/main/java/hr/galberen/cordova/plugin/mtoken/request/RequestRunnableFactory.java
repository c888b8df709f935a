/*
 * Turns a plugin action name into a request object that is ready to run. A static table maps each
 * supported action to a RequestRunnable subclass. getMTokenRunnable creates a fresh instance
 * reflectively and injects the arguments, callback and Android context. The caller runs the
 * returned object, whose run() dispatches to the subclass's execute().
 */
package hr.galberen.cordova.plugin.mtoken.request;

import android.content.Context;

import hr.galberen.cordova.plugin.mtoken.MTokenCordovaPlugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

public final class RequestRunnableFactory {

    /**
     * Filled once in the static block and only read afterwards. Keys must match the action string
     * exactly, so the lookup is case-sensitive.
     */
    private static final Map<String, Class<? extends RequestRunnable>> actionToRunnable = new HashMap<>();

    static {
        actionToRunnable.put("hasToken", CheckIfDeviceHasTokenRunnable.class);
        actionToRunnable.put("isBiometricsAvailable", CheckIfBiometricsIsAvailableTokenRunnable.class);
        actionToRunnable.put("isBiometricsAvailableForThisToken", CheckIfBiometricsIsAvailableForThisTokenRunnable.class);
        actionToRunnable.put("getOtpWithPinCheck", GetOtpWithPinCheckRunnable.class);
        actionToRunnable.put("getOtpTppWithPinCheck", GetOtpTppWithPinCheckRunnable.class);
        actionToRunnable.put("getOtpTppWithBiometrics", GetOtpTppWithBiometricsRunnable.class);
        actionToRunnable.put("getOtpWithBiometrics", GetOtpWithBiometricsRunnable.class);
        actionToRunnable.put("getOtpWithBiometricsWithPinCheck", GetOtpWithBiometricsWithPinCheckRunnable.class);
        actionToRunnable.put("activateAndGetOtp", ActivateAndGetOtpRunnable.class);
        actionToRunnable.put("changePin", ChangePinRunnable.class);
        actionToRunnable.put("secureTokenWithBiometrics", SecureTokenWithBiometricsRunnable.class);
        actionToRunnable.put("removeTokenBiometricsSecurity", RemoveTokenBiometricsSecurityRunnable.class);
        actionToRunnable.put("processMACNotification", ProcessMACMessageRunnable.class);
        actionToRunnable.put("confirmPayment", ConfirmPaymentRunnable.class);
    }

    public static RequestRunnable getMTokenRunnable(String action, final JSONArray args, final CallbackContext callbackContext,
                                                    Context context, final CordovaInterface cordova, final MTokenCordovaPlugin plugin) throws IllegalAccessException, InstantiationException {
        // The action must be one of the fourteen registered keys; for any other string, get
        // returns null and this line throws NullPointerException. newInstance relies on the public
        // no-argument constructor that each subclass gets implicitly.
        RequestRunnable runnable = actionToRunnable.get(action).newInstance();
        // A new instance per call keeps args and callbackContext from being shared between
        // concurrent requests.
        runnable.args = args;
        runnable.callbackContext = callbackContext;
        runnable.context = context;
        return runnable;
    }

}
