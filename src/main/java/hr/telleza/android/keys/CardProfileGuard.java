package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.CardProfile;

/**
 * Holds a loaded card profile until it is released.
 */
public final class CardProfileGuard {
    private CardProfile profile;

    public CardProfileGuard(CardProfile profile) {
        this.profile = profile;
    }

    /**
     * Lets go of the held profile.
     */
    public final void release() {
        profile = null;
    }
}
