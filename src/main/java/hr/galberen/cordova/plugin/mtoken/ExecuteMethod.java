package hr.galberen.cordova.plugin.mtoken;

/**
 * One plugin step that may throw; the request runnables turn a throw into the error callback.
 */
public interface ExecuteMethod {
    void execute() throws Exception;
}
