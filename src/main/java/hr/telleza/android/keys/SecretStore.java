/*
 * Supplies the three inputs that AbstractAesCipher asks for through overridden methods: key
 * characters from tryGenerate, and salt and IV bytes from getSalt and getIv. Each input comes from
 * a static SecureChars field. Each field is built once, when the class is initialized, by nesting
 * wrapper objects: every wrapper takes the next one inward as its constructor argument, the
 * innermost is Derivation.create(), and tryGenerate is then called on the outermost. The key is
 * returned as characters. The salt and IV are read as characters, Base64-decoded to bytes, and
 * their character buffers are then wiped.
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
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderG;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderH;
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
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingE;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingI;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingL;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingN;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PhiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PrimaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.QuaternaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.QuinaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SeptenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Declared final, so the three secrets and the overrides below cannot be changed by subclassing.
 * The first secret, declared just below, feeds tryGenerate. It uses the longest chain of the
 * three, built from the same families of wrapper types as the other two.
 */
public final class SecretStore extends AbstractAesCipher {

    // Each secret is rebuilt at class load through a fixed chain of character transformations.
    private static final SecureChars firstSecret =
    new CharArrayProviderV(
    new CharArrayProviderV(
    new PrimaryChainStep(
    new EmptyPaddingO(
    new LambdaDeriver(
    new RhoDeriver(
    new TertiaryChainStep(
    new CharArrayProviderF(
    new CharArrayProviderK(
    new CharArrayProviderE(
    new KappaDeriver(
    new IotaDeriver(
    new EmptyPaddingG(
    new CharArrayProviderL(
    new QuaternaryChainStep(
    new EmptyPaddingH(
    new CharArrayProviderM(
    new NuDeriver(
    new PiDeriver(
    new CharArrayProviderS(
    new PrimaryChainStep(
    new QuinaryChainStep(
    new QuinaryChainStep(
    new QuaternaryChainStep(
    new CharArrayProviderS(
    new CharArrayProviderK(
    new EmptyPaddingI(
    new KappaDeriver(
    new XiDeriver(
    new CharArrayProviderK(
    new TertiaryChainStep(
    new CharArrayProviderF(
    new ZetaDeriver(
    new CharArrayProviderP(
    new EmptyPaddingN(
    new CharArrayProviderL(
    new PhiDeriver(
    new CharArrayProviderY(
    new XiDeriver(
    new EmptyPaddingG(
    new CharArrayProviderR(
    new CharArrayProviderT(
    new CharArrayProviderB(
    new CharArrayProviderT(
    new TertiaryChainStep(
    new CharArrayProviderU(
    new NuDeriver(
    new EtaDeriver(
    new CharArrayProviderO(
    new EmptyPaddingI(
    new CharArrayProviderO(
    new CharArrayProviderZ(
    new CharArrayProviderD(
    new OmicronDeriver(
    new AlphaDeriver(
    new BetaDeriver(
    new GammaDeriver(
    new Digit3Padding(
    new CharArrayProviderR(
    new ThetaDeriver(
    new CharArrayProviderT(
    new EmptyPaddingI(
    new CharArrayProviderA(
    new CharArrayProviderK(
    new NuDeriver(
    new IotaDeriver(
    new CharArrayProviderO(
    new PhiDeriver(
    new SecondaryChainStep(
    new IotaDeriver(
    new XiDeriver(
    new Digit5Padding(
    new Digit7Padding(
    new ZetaDeriver(
    new GammaDeriver(
    new EmptyPaddingG(
    new KappaDeriver(
    new CharArrayProviderF(
    new NuDeriver(
    new Digit5Padding(
    new ZetaDeriver(
    new PiDeriver(
    new Digit7Padding(
    new CharArrayProviderR(
    new BetaDeriver(
    new CharArrayProviderX(
    new CharArrayProviderF(
    new CharArrayProviderA(
    Derivation.create())))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))).tryGenerate();

    /**
     * Source of the salt returned by getSalt. It is built the same way as firstSecret but with a
     * shorter chain, and it is initialized after firstSecret because static fields initialize in
     * textual order. Its characters must form valid Base64.
     */
    private static final SecureChars secondSecret =
    new CharArrayProviderV(
    new CharArrayProviderV(
    new ThetaDeriver(
    new SeptenaryChainStep(
    new EmptyPaddingL(
    new SecondaryChainStep(
    new DecimalChainStep(
    new CharArrayProviderL(
    new CharArrayProviderJ(
    new ZetaDeriver(
    new CharArrayProviderH(
    new AlphaDeriver(
    new ThetaDeriver(
    new CharArrayProviderX(
    new CharArrayProviderT(
    new CharArrayProviderA(
    new EmptyPaddingN(
    new CharArrayProviderE(
    new CharArrayProviderM(
    new SenaryChainStep(
    new RhoDeriver(
    new EmptyPaddingF(
    new CharArrayProviderG(
    new CharArrayProviderG(
    Derivation.create())))))))))))))))))))))))).tryGenerate();

    /**
     * Source of the IV returned by getIv, built after secondSecret. Its characters are
     * Base64-decoded by the same path as the salt.
     */
    private static final SecureChars thirdSecret =
    new CharArrayProviderV(
    new CharArrayProviderV(
    new PiDeriver(
    new TertiaryChainStep(
    new ZetaDeriver(
    new SecondaryChainStep(
    new XiDeriver(
    new CharArrayProviderL(
    new CharArrayProviderB(
    new CharArrayProviderP(
    new EmptyPaddingE(
    new QuinaryChainStep(
    new EmptyPaddingL(
    new EmptyPaddingI(
    new EmptyPaddingE(
    new EmptyPaddingK(
    new SenaryChainStep(
    new EmptyPaddingH(
    new CharArrayProviderQ(
    new CharArrayProviderL(
    new QuaternaryChainStep(
    new CharArrayProviderD(
    new CharArrayProviderK(
    new CharArrayProviderT(
    Derivation.create())))))))))))))))))))))))).tryGenerate();

    /**
     * The body is empty and there are no instance fields, so a TokenException here can only come
     * from the superclass constructor. The first construction also triggers class initialization,
     * so all three chains are evaluated before it completes.
     */
    public SecretStore() throws TokenException {}

    @Override public final char[] tryGenerate() throws TokenException {
        // Unlike getSalt and getIv, this method does not wipe the array it hands back; clearing
        // the key characters after use is left to whoever receives them.
        return firstSecret.plainChars();
    }

    @Override public final byte[] getSalt() throws TokenException {
        // Starts as null so the finally block can still run if plainChars throws before assigning;
        // in that case wipe receives null.
        char[] chars = null;
        try {
            chars = secondSecret.plainChars();
            // The decoded byte array does not share storage with chars, so wiping chars afterwards
            // leaves the returned salt intact. Base64 maps every 4 characters to 3 bytes: for
            // example, 24 characters without padding decode to 18 bytes, and 24 characters ending
            // in "==" decode to 16 bytes. Malformed input makes Base64.decode throw
            // IllegalArgumentException.
            return Base64.decode(new String(chars), Base64.DEFAULT);
        } finally {
            // Runs after the return value has been computed and also when decoding throws, so the
            // plain salt characters are cleared on both paths.
            SecureChars.wipe(chars);
        }
    }

    @Override public final byte[] getIv() throws TokenException {
        char[] chars = null;
        try {
            // Same sequence as getSalt, but reading thirdSecret, so the two methods can change
            // independently as long as each string stays valid Base64.
            chars = thirdSecret.plainChars();
            // The IV length is whatever this string decodes to; AbstractAesCipher receives it
            // unchanged.
            return Base64.decode(new String(chars), Base64.DEFAULT);
        } finally {
            // Clears the plain IV characters whether decoding succeeded or threw.
            SecureChars.wipe(chars);
        }
    }

    /**
     * Adds no behaviour of its own and only delegates to the superclass finalize, so any cleanup
     * at collection time is whatever AbstractAesCipher does.
     */
    @Override protected final void finalize() throws Throwable {
        super.finalize();
    }

}
