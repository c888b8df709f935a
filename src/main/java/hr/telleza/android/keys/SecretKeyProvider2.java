/*
 * Supplies the key material for an AES cipher setup inherited from AbstractAesCipher. Three
 * constants (pepper, salt and encodedSeed) are each built once, when the class loads, by nesting
 * step objects around Derivation.create() and calling tryGenerate on the result. An unchecked
 * failure there surfaces as a class initialization error. The constructor joins the caller's
 * application key with pepper to form the secret that tryGenerate returns. getSalt runs PBKDF2
 * over the stored password and the decoded salt constant, and getIv decodes encodedSeed.
 * Construction must follow the order super, secret, password, initCiphers.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.AlphaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderA;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderB;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderD;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderE;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderF;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderH;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderI;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderJ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderK;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderL;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderM;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderO;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderP;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderQ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderR;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderS;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderV;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderY;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderZ;
import hr.telleza.android.tokenbasesdk.dataModel.DecimalChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.Digit3Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit5Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit7Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit9Padding;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingA;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingL;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingN;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PrimaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.QuaternaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SeptenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Key material comes from overriding tryGenerate, getSalt and getIv. The three static SecureChars
 * are shared by every instance, while secret and password belong to each instance.
 */
public final class SecretKeyProvider2 extends AbstractAesCipher {
    // Constant appended to the application key; its characters are produced by the chain at runtime
    private static final SecureChars pepper = new CharArrayProviderV(
            new CharArrayProviderV(
            new CharArrayProviderU(
            new DecimalChainStep(
            new CharArrayProviderK(
            new CharArrayProviderX(
            new EmptyPaddingG(
            new EmptyPaddingL(
            new BetaDeriver(
            new CharArrayProviderZ(
            new SecondaryChainStep(
            new KappaDeriver(
            new CharArrayProviderK(
            new ZetaDeriver(
            new EmptyPaddingO(
            new EmptyPaddingH(
            new Digit7Padding(
            new BetaDeriver(
            new SeptenaryChainStep(
            new OctonaryChainStep(
            new EtaDeriver(
            new Digit9Padding(
            new CharArrayProviderB(
            new XiDeriver(
            new EmptyPaddingG(
            new CharArrayProviderY(
            new Digit9Padding(
            new BetaDeriver(
            new SigmaDeriver(
            new IotaDeriver(
            new DeltaDeriver(
            new CharArrayProviderE(
            new CharArrayProviderJ(
            new CharArrayProviderB(
            new GammaDeriver(
            new KappaDeriver(
            new SenaryChainStep(
            new RhoDeriver(
            new CharArrayProviderE(
            new QuaternaryChainStep(
            new ZetaDeriver(
            new EmptyPaddingK(
            new BetaDeriver(
            new AlphaDeriver(
            new CharArrayProviderP(
            new CharArrayProviderF(
            new NuDeriver(
            new NuDeriver(
            new OctonaryChainStep(
            new CharArrayProviderL(
            new ZetaDeriver(
            new NuDeriver(
            new OctonaryChainStep(
            new CharArrayProviderI(
            new Digit5Padding(
            new CharArrayProviderU(
            new ZetaDeriver(
            new OmicronDeriver(
            new SigmaDeriver(
            new Digit7Padding(
            new RhoDeriver(
            new CharArrayProviderY(
            new SigmaDeriver(
            new CharArrayProviderL(
            new EmptyPaddingA(
            new EmptyPaddingH(
            new CharArrayProviderO(
            new CharArrayProviderK(
            new Digit7Padding(
            new EmptyPaddingK(
            new CharArrayProviderM(
            new CharArrayProviderD(
            new ThetaDeriver(
            new CharArrayProviderY(
            new XiDeriver(
            new CharArrayProviderS(
            new Digit9Padding(
            new CharArrayProviderX(
            new PiDeriver(
            new CharArrayProviderB(
            new ZetaDeriver(
            new EmptyPaddingH(
            new CharArrayProviderY(
            new CharArrayProviderO(
            new EmptyPaddingH(
            new DecimalChainStep(
            new CharArrayProviderF(
            new EmptyPaddingL(
            Derivation.create()
            )))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))).tryGenerate();

    // Base64 encoded salt for the PBKDF2 derivation
    private static final SecureChars salt = new CharArrayProviderV(
            new CharArrayProviderV(
            new ThetaDeriver(
            new CharArrayProviderQ(
            new SecondaryChainStep(
            new CharArrayProviderO(
            new CharArrayProviderH(
            new NuDeriver(
            new CharArrayProviderA(
            new SecondaryChainStep(
            new CharArrayProviderL(
            new EmptyPaddingN(
            new EmptyPaddingN(
            new CharArrayProviderI(
            new MuDeriver(
            new EmptyPaddingO(
            new KappaDeriver(
            new Digit3Padding(
            new NuDeriver(
            new IotaDeriver(
            new CharArrayProviderQ(
            new CharArrayProviderL(
            new BetaDeriver(
            new EmptyPaddingN(
            Derivation.create()
            )))))))))))))))))))))))).tryGenerate();

    // Base64 encoded bytes returned by getIv()
    private static final SecureChars encodedSeed = new CharArrayProviderV(
            new CharArrayProviderV(
            new PiDeriver(
            new NonaryChainStep(
            new CharArrayProviderK(
            new Digit5Padding(
            new CharArrayProviderR(
            new PrimaryChainStep(
            new CharArrayProviderR(
            new CharArrayProviderJ(
            new CharArrayProviderT(
            new SigmaDeriver(
            new CharArrayProviderE(
            new CharArrayProviderD(
            new CharArrayProviderZ(
            new TertiaryChainStep(
            new EmptyPaddingF(
            new CharArrayProviderD(
            new OctonaryChainStep(
            new Digit9Padding(
            new PiDeriver(
            new CharArrayProviderF(
            new EmptyPaddingH(
            new NuDeriver(
            Derivation.create()
            )))))))))))))))))))))))).tryGenerate();

    /**
     * Built in the constructor from appkey and then pepper. It is the only value tryGenerate
     * exposes and the only field finalize releases.
     */
    private SecureChars secret;
    /**
     * Holds the caller's password by reference rather than as a copy, and only getSalt reads it,
     * as the PBKDF2 input.
     */
    private SecureChars password;

    /**
     * Returns the plain characters of secret on each call. This method does not wipe them, so that
     * is left to whoever receives the array.
     */
    @Override
    public final char[] tryGenerate() throws TokenException {
        return secret.plainChars();
    }

    // Derives the key bytes from the password with PBKDF2
    @Override
    public final byte[] getSalt() throws TokenException {
        // Declared outside the try so the finally block can wipe the plain salt characters whether
        // the derivation succeeds or throws. It stays null if plainChars itself throws.
        char[] saltLog = null;
        try {
            // Here salt still names the static field; the local byte array declared on the next
            // line shadows it only from that point on.
            saltLog = salt.plainChars();
            final byte[] salt = Base64.decode(new String(saltLog), Base64.DEFAULT);
            // Uses PBKDF2 with 1000 iterations over the password characters and the decoded salt
            // bytes. The decoded salt's length is passed as the key length argument.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.plainChars(), salt, 1000, salt.length);
            // Uses HMAC-SHA1 as the pseudorandom function. If the provider lacks it, getInstance
            // throws NoSuchAlgorithmException, which the catch below wraps.
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // Recomputes the key on every call, so the same password and salt always yield the
            // same bytes.
            return secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
        } catch (Exception exception) {
            // Every failure leaves as a TokenException wrapping its cause. This covers malformed
            // Base64 text, key-spec errors and even a TokenException thrown by plainChars.
            throw new TokenException(exception);
        } finally {
            SecureChars.wipe(saltLog);
        }
    }

    @Override
    public final byte[] getIv() throws TokenException {
        // Unlike getSalt, this method has no catch. A TokenException from plainChars propagates
        // unchanged, and malformed Base64 text surfaces as an unchecked IllegalArgumentException.
        char[] seedBytes = null;
        try {
            seedBytes = encodedSeed.plainChars();
            // Decodes anew on each call, so each caller gets its own array and can change it
            // without affecting later calls.
            return Base64.decode(new String(seedBytes), Base64.DEFAULT);
        } finally {
            // Clears the plain characters on both the return path and the exception path.
            SecureChars.wipe(seedBytes);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // Runs the superclass finalization before releasing this class's own state.
        super.finalize();
        // Skips the release when secret was never assigned or was already cleared, so a repeated
        // call does nothing.
        if (secret != null) {
            secret.data.recycle();
            secret = null;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public SecretKeyProvider2(SecureChars password, SecureChars appkey) throws TokenException {
        // The superclass constructor runs before any field here is set, so nothing it does can see
        // secret or password.
        super(false, true);
        // Places appkey first and pepper second. The same appkey therefore always gives the same
        // secret, and reversing the two concat calls would change the key and every cipher built
        // from it.
        secret = new SecureChars().concat(appkey, true).concat(pepper, true);
        // getSalt reads the password from this field on every call, so later changes to the
        // caller's SecureChars affect the derived bytes.
        this.password = password;
        // Called last, after secret and password are assigned, so any overridden method it reaches
        // finds both fields set. Moving it above these assignments would leave them null there.
        initCiphers();
    }
}
