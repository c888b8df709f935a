package hr.telleza.android.keys;

import android.content.Context;
import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.AlphaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderV;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.TauDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Base class for the token file storage. Derives the file names of a token
 * and manages its fixed, volatile and backup files.
 */
public class TokenKeyManager {
    private static String fixedSuffix = "_fixed";
    private static String volatileSuffix = "_volatile";
    private static String backupSuffix = "_backup";
    private static final SecureChars saltEncoded;

    // Builds the salt used for the file name derivation from a chain of providers.
    static {
        // Built once at class load. Every file name depends on this salt, so changing the chain
        // changes all derived names and existing files are no longer found.
        Derivation start = Derivation.create();
        AlphaDeriver alpha = new AlphaDeriver(start);
        BetaDeriver beta = new BetaDeriver(alpha);
        GammaDeriver gamma = new GammaDeriver(beta);
        CharArrayProviderT providerT = new CharArrayProviderT(gamma);
        DeltaDeriver delta = new DeltaDeriver(providerT);
        EpsilonDeriver epsilon = new EpsilonDeriver(delta);
        ZetaDeriver zeta = new ZetaDeriver(epsilon);
        EtaDeriver eta = new EtaDeriver(zeta);
        IotaDeriver iota = new IotaDeriver(eta);
        KappaDeriver kappa = new KappaDeriver(iota);
        EtaDeriver secondEta = new EtaDeriver(kappa);
        LambdaDeriver lambda = new LambdaDeriver(secondEta);
        MuDeriver mu = new MuDeriver(lambda);
        LambdaDeriver secondLambda = new LambdaDeriver(mu);
        NuDeriver nu = new NuDeriver(secondLambda);
        XiDeriver xi = new XiDeriver(nu);
        OmicronDeriver omicron = new OmicronDeriver(xi);
        PiDeriver pi = new PiDeriver(omicron);
        SigmaDeriver sigma = new SigmaDeriver(pi);
        SigmaDeriver secondSigma = new SigmaDeriver(sigma);
        TauDeriver tau = new TauDeriver(secondSigma);
        UpsilonDeriver upsilon = new UpsilonDeriver(tau);
        CharArrayProviderV providerV = new CharArrayProviderV(upsilon);
        saltEncoded = new CharArrayProviderV(providerV).tryGenerate();
    }

    private FileStore store = null;
    private TokenCipher cipher = null;

    /**
     * Current {@link Context} reference used to access the file storage.
     */
    protected Context context;

    /**
     * Derives a short alphanumeric name from the given input using PBKDF2 and
     * HMAC-SHA256.
     *
     * @param password input the name is derived from
     * @return Derived name, at most 8 characters long
     * @throws TokenException if the derivation fails
     */
    private static String deriveKey(String password)
            throws TokenException {
        // The salt characters are Base64 text; flag 0 is the default decoding.
        final byte[] pwd = Base64.decode(new String(saltEncoded.plainChars()), Base64.DEFAULT);
        try {
            // The key length is in bits, so 16 yields a 2-byte HMAC key after 1000 PBKDF2
            // iterations.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(),
                    pwd, 1000, 16);
            SecretKey pbeKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(pbeKeySpec);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(pbeKey);
            // HMAC-SHA256 gives 32 bytes, so at most 32 candidate characters are scanned.
            byte[] bytes = mac.doFinal(SecureChars.fromString(password).data.process(IdentityCipher.getInstance(), null));
            StringBuffer id = new StringBuffer(9);
            for (byte value : bytes) {
                char b = (char) value;
                // All bounds are exclusive, so only 'b'..'y', 'B'..'Y' and '1'..'8' are kept. For
                // example, 0x41 ('A') is skipped and 0x42 ('B') is kept. Negative bytes become
                // chars above 0xFF00 and never pass.
                if (b > 97 && b < 122 || 65 < b && b < 90 || 48 < b && b < 57) {
                    id.append(b);
                    // The name stops at 8 characters. It can be shorter, or even empty, if fewer
                    // bytes fall in range. The same input always yields the same name.
                    if (id.length() >= 8) {
                        break;
                    }
                }
            }
            return id.toString();
        } catch (Exception e) {
            throw new TokenException(e);
        }
    }

    /**
     * Checks if the fixed file of the token is readable
     * @return <code>true</code> if the fixed file can be read
     * @throws TokenException in case of common errors
     */
    public final boolean checkFixed(final String id) throws TokenException {
        // Only tests that the file can be read; the contents are not decrypted.
        return FileStore.canReadFile(deriveKey(id + fixedSuffix), this.context);
    }

    /**
     * Deletes the fixed and volatile files of the token.
     *
     * @return <code>true</code> if both files are deleted
     */
    public final boolean checkBoth(final String id) throws TokenException {
        // && short-circuits: if deleting the fixed file fails, the volatile file is not attempted.
        return FileStore.deleteFile(deriveKey(id + fixedSuffix), this.context) &&
                FileStore.deleteFile(deriveKey(id + volatileSuffix), this.context);
    }

    /**
     * Moves the fixed and volatile files of the token to their backup names.
     * If a move fails, the files already moved are moved back.
     *
     * @param id Token index.
     * @return <code>true</code> if both files were moved, <code>false</code>
     * otherwise
     */
    public final boolean verifyAndRepair(final String id)
            throws TokenException {
        // Backup names are derived from the derived file name, not from id: deriveKey(deriveKey(id
        // + "_fixed") + "_backup"). validate and checkBackups use the same two steps, and all
        // three must agree.
        final String fixedKey = deriveKey(id + fixedSuffix);
        boolean ok = false;
        try {
            ok = store.renameFile(fixedKey, deriveKey(fixedKey + backupSuffix), this.context);
        } catch (Exception ignored) {
            //
        }
        // If the fixed move failed, any existing fixed backup is renamed back to the fixed name
        // before returning false.
        if (!ok) {
            store.renameFile(deriveKey(fixedKey + backupSuffix), fixedKey, this.context);
            return false;
        }
        String volatileKey = deriveKey(id + volatileSuffix);
        ok = false;
        try {
            ok = store.renameFile(volatileKey, deriveKey(volatileKey + backupSuffix), this.context);
        } catch (Exception ignored) {
            //
        }
        // Undoes the fixed move made above and renames any volatile backup back. Exceptions from
        // these renames are not caught here and reach the caller.
        if (!ok) {
            store.renameFile(deriveKey(fixedKey + backupSuffix), fixedKey, this.context);
            store.renameFile(deriveKey(volatileKey + backupSuffix), volatileKey, this.context);
            return false;
        }
        return true;
    }


    /**
     * Restores the fixed and volatile files of the Token from their backups.
     *
     * @param id Token index
     * @return <code>true</code> if restored. <code>false</code> is returned if
     * you cannot restore them
     */
    public final boolean validate(final String id) {
        try {
            String fixedBackup = deriveKey(id + fixedSuffix);
            String volatileBackup = deriveKey(id + volatileSuffix);
            // The volatile file is not restored if the fixed restore fails. Any exception,
            // including a derivation failure, gives false.
            return store.renameFile(deriveKey(fixedBackup + backupSuffix), fixedBackup, this.context) &&
                    store.renameFile(deriveKey(volatileBackup + backupSuffix), volatileBackup, this.context);
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Deletes the backup files of the Token.
     *
     * @param id Token index
     * @return <code>true</code> if deleted. <code>false</code> is returned if
     * you cannot delete them
     */
    public final boolean checkBackups(final String id) {
        try {
            String fixedBackup = deriveKey(id + fixedSuffix);
            String volatileBackup = deriveKey(id + volatileSuffix);
            // Stops after a failed fixed delete. Any exception gives false.
            return FileStore.deleteFile(deriveKey(fixedBackup + backupSuffix), this.context) &&
                    FileStore.deleteFile(deriveKey(volatileBackup + backupSuffix), this.context);
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Constructor for the parent class
     *
     * @throws TokenException if the store is <code>null</code>
     */
    public TokenKeyManager(FileStore token, Context context) throws TokenException {
        // Only the store is checked; a null context is accepted here.
        if (token == null) {
            throw new TokenException(19);
        }
        this.context = context;
        this.store = token;
        // One TokenKeys instance is created per manager. getCipher returns it for all file
        // contents.
        this.cipher = new TokenKeys();
    }

    /**
     * Returns the derived name of the fixed file of a token
     *
     * @param password Token index
     * @return name of the fixed file
     * @throws TokenException if the derivation fails
     */
    public static String fixedKey(String password) throws TokenException {
        // Static so names can be computed without an instance. They must match the names used by
        // the instance methods.
        return deriveKey(password + fixedSuffix);
    }

    /**
     * Returns the derived name of the volatile file of a token
     *
     * @param password Token index
     * @return name of the volatile file
     * @throws TokenException if the derivation fails
     */
    public static String volatileKey(String password) throws TokenException {
        return deriveKey(password + volatileSuffix);
    }

    /**
     * Protected accessor of the inner store.
     *
     * @return the file store
     */
    protected final FileStore getStore() {
        return this.store;
    }

    /**
     * Protected accessor of the cipher object used for the token files
     *
     * @return a ready to use cryptographic object
     * @throws TokenException in case of errors
     */
    protected final TokenCipher getCipher() throws TokenException {
        return this.cipher;
    }


}
