/*
 * Base class for every token request. The factory fills the three fields, and run() calls
 * execute(), mapping any exception it throws to the error callback "Unexpected error".
 */
package hr.galberen.cordova.plugin.mtoken.request;

import android.content.Context;

import hr.galberen.cordova.plugin.mtoken.ExecuteMethod;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class RequestRunnable implements Runnable {

    Context context;
    JSONArray args;
    CallbackContext callbackContext;

    public abstract void execute() throws JSONException;

    @Override
    public void run() {
        // Any exception escaping execute, checked or not, lands in the catch below. One example is
        // a ClassCastException from an argument cast.
        ExecuteMethod em = () -> execute();

        try {
            em.execute();
        } catch (Exception e) {
            callbackContext.error("Unexpected error");
        }

    }
}
