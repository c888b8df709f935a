package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for MACNotificationPayload. The byte argument only selects the package-private
 * constructor, and its value is ignored.
 */
final class PayloadCreator implements Parcelable.Creator {

    /**
     * Overriden method from Parcelable.Creator interface
     * To create NotificationPayload as parcellable object that can be returned
     * @param parcel
     */

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new MACNotificationPayload(parcel, (byte) 0);
    }

    /**
     * Overriden method from Parcelable.Creator interface
     * To override default new array creation method
     */

    @Override
    public final Object[] newArray(int i) {
        return new MACNotificationPayload[i];
    }
}
