package hr.galberen.cordova.plugin.mtoken;

import hr.galberen.cordova.plugin.mtoken.request.RequestRunnable;
import hr.galberen.cordova.plugin.mtoken.request.RequestRunnableFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * Cordova entry point of the m-token actions. The token SDK is initialized once with the
 * Application; each action gets a fresh runnable from RequestRunnableFactory, which runs on
 * Cordova's thread pool because biometric prompts block until the user answers.
 */
public class MTokenCordovaPlugin extends CordovaPlugin {

    @Override
    protected void pluginInitialize() {
        MTokenHelper.initializeToken(cordova.getActivity().getApplication());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        RequestRunnable runnable;
        try {
            runnable = RequestRunnableFactory.getMTokenRunnable(action, args, callbackContext,
                cordova.getActivity().getApplicationContext(), cordova, this);
        } catch (IllegalAccessException | InstantiationException e) {
            // A runnable class that can't be instantiated answers as an invalid action.
            return false;
        }
        cordova.getThreadPool().execute(runnable);
        return true;
    }
}
