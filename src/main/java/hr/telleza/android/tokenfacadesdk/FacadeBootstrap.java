package hr.telleza.android.tokenfacadesdk;

/**
 * First step of TokenFacade's class setup, run once from its static block.
 */
final class FacadeBootstrap {

    private FacadeBootstrap() {
    }

    /**
     * Starts the facade without a token store: hasTokenStored makes it on first use, with the
     * device's FileStore, once initialize has given the Application. Touches neither
     * tamperingTypes nor the main handler, which are set after this runs.
     */
    static void init() {
        TokenFacade.tokenStore = null;
    }
}
