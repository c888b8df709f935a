package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcelable;

/**
 * Contract of the MTM reply types: each can be parceled and copied. The replies are filled by
 * JsonRpcActivationClient from the "result" member of a JSON-RPC reply.
 */
public interface MtmResponse extends Parcelable, Cloneable {

    Object clone() throws CloneNotSupportedException;
}
