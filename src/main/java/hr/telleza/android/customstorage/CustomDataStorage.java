/*
 * Stores key-value data in one Android SharedPreferences file whose name is computed once, when
 * the class is first loaded. Strings are stored as they are. Byte arrays are stored as Base64
 * text, so both kinds share one key space. loadString on a byte entry returns its Base64 text, and
 * loadData on a plain string entry tries to decode it. Every write and remove goes through
 * commit(), which writes to disk before the call returns. Instances hold no state beyond the
 * preferences handle, so any number of them read and write the same file.
 */
package hr.telleza.android.customstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderI;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingE;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingN;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;

public final class CustomDataStorage implements AlternateStorageLib {

    /**
     * Set only by the static block below and read by the constructor as the preferences file name,
     * so it must be assigned before any instance is built.
     */
    private static String TRANSFORMED_BY_THIS_KEY;
    /**
     * Handle on the shared file. Instances made from different Contexts with the same name still
     * see the same entries.
     */
    private final SharedPreferences preferences;

    static {
        // Java evaluates constructor arguments before the constructor runs, so Derivation.create()
        // runs first and the outermost EmptyPaddingG is built last. tryGenerate() is then called
        // on that outermost object, and its toString() becomes the file name. If any step throws
        // here, class initialisation fails and every later use of CustomDataStorage fails with it.
        String secret = new EmptyPaddingG(
                new EmptyPaddingE(
                        new ZetaDeriver(
                                new EmptyPaddingF(
                                        new CharArrayProviderT(
                                                new ZetaDeriver(
                                                        new CharArrayProviderU(
                                                                new EmptyPaddingH(
                                                                        new EmptyPaddingF(
                                                                                new BetaDeriver(
                                                                                        new EmptyPaddingO(
                                                                                                new SecondaryChainStep(
                                                                                                        new EmptyPaddingH(
                                                                                                                new EmptyPaddingO(
                                                                                                                        new EmptyPaddingH(
                                                                                                                                new EmptyPaddingN(
                                                                                                                                        new IotaDeriver(
                                                                                                                                                new BetaDeriver(
                                                                                                                                                        new EmptyPaddingO(
                                                                                                                                                                new EmptyPaddingG(
                                                                                                                                                                        new CharArrayProviderI(
                                                                                                                                                                                new OctonaryChainStep(
                                                                                                                                                                                        Derivation.create()
                                                                                                                                                                                )
                                                                                                                                                                        )
                                                                                                                                                                )
                                                                                                                                                        )
                                                                                                                                                )
                                                                                                                                        )
                                                                                                                                )
                                                                                                                        )
                                                                                                                )
                                                                                                        )
                                                                                                )
                                                                                        )
                                                                                )
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        ).tryGenerate().toString();

        TRANSFORMED_BY_THIS_KEY = secret;
    }

    public CustomDataStorage(Context paramContext) {
        // Mode 0 is Context.MODE_PRIVATE, so only the calling application can open this file.
        preferences = paramContext.getSharedPreferences(TRANSFORMED_BY_THIS_KEY, 0);
    }

    @Override
    public final boolean exists(String paramString) {
        // contains() is true for a key holding any type of value, so it cannot tell a byte entry
        // from a string entry.
        return preferences.contains(paramString);
    }

    @Override
    public final byte[] loadData(String paramString) {
        // Passing null as the default makes a missing key come back as null rather than an empty
        // string.
        String encodedData = preferences.getString(paramString, null);
        if (encodedData != null) {
            // Decodes with the same Base64.DEFAULT flag used by save(String, byte[]). For example,
            // saving the bytes {1, 2, 3} stores "AQID" followed by a line break, and this call
            // turns it back into {1, 2, 3}. Text that is not valid Base64 makes decode throw
            // IllegalArgumentException.
            return Base64.decode(encodedData, Base64.DEFAULT);
        }
        return null;
    }

    @Override
    public final String loadString(String paramString) {
        // For a key written by save(String, byte[]), this returns the stored Base64 text, not the
        // original bytes.
        return preferences.getString(paramString, null);
    }

    @Override
    public final boolean remove(String paramString) {
        // Returns false only when an exception is thrown. The boolean from commit() is not read,
        // and removing a key that does not exist still returns true.
        try {
            preferences.edit().remove(paramString).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void save(String paramString1, String paramString2) {
        // In SharedPreferences, putString with a null value acts like remove, so saving null
        // deletes the key.
        preferences.edit().putString(paramString1, paramString2).commit();
    }

    @Override
    public final void save(String paramString, byte[] paramArrayOfByte) {
        // Base64.DEFAULT must match the flag used in loadData so that the stored text decodes back
        // to the same bytes.
        preferences.edit().putString(paramString, Base64.encodeToString(paramArrayOfByte, Base64.DEFAULT)).commit();
    }
}
