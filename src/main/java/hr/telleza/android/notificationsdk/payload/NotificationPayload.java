package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingA;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;

/**
 * Base for payloads rebuilt from a token string. Only the token is parcelled, so subclass fields
 * come back by parsing it again.
 */
public abstract class NotificationPayload implements Parcelable {
    protected static final String charsetName;
    protected String token;

    static {
        // Built once at class load. Subclasses use it to turn decoded token segments into text.
        Derivation c = Derivation.create();
        TertiaryChainStep r = new TertiaryChainStep(new LambdaDeriver(c));
        charsetName = new NuDeriver(
                new EmptyPaddingA(
                        new UpsilonDeriver(r)
                )
        ).tryGenerate().toString();
    }

    /**
     * Overriden method from Parcelable interface to describe the kinds of special objects contained in this Parcellable object's marshaled representation
     * @return
     */

    @Override
    public int describeContents() {
        return 0;
    }

    public NotificationPayload(String token) {
        // Runs before subclass field initializers. A field with an initializer would overwrite
        // whatever parse assigned to it.
        parse(token);
    }

    /**
     * flatten data into Parcel
     * @param parcel
     * @param i
     */

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(token);
    }

    protected abstract void parse(String token);
}
