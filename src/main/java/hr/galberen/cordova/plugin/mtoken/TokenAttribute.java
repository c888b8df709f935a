package hr.galberen.cordova.plugin.mtoken;

import hr.telleza.android.keys.ByteCoded;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;

/**
 * One attribute of a token profile: its name, its value and the encryption type it is stored with.
 */
public final class TokenAttribute {
    public ProtectedValue name;
    public ProtectedValue value;
    public ByteCoded encryptionType;

    public TokenAttribute(ProtectedValue name, ProtectedValue value, ByteCoded encryptionType) {
        this.name = name;
        this.value = value;
        this.encryptionType = encryptionType;
    }
}
