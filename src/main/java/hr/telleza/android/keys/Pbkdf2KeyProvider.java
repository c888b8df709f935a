/*
 * Supplies secret material through three inherited methods: a password from tryGenerate, PBKDF2
 * output from getSalt, and decoded bytes from getIv. Three static SecureChars values are built
 * once when the class is initialized. Each is made by nesting wrapper objects around a fresh
 * Derivation and calling tryGenerate on the outermost one. Each instance also keeps a SecureChars
 * passed to the constructor, which getSalt uses as the PBKDF2 password. getSalt and getIv decode
 * Base64 text held in the static secrets and wipe their char copies in finally blocks.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.AlphaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderA;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderC;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderD;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderE;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderF;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderG;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderH;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderI;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderJ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderK;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderM;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderO;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderP;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderR;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderV;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderY;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderZ;
import hr.telleza.android.tokenbasesdk.dataModel.DecimalChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Digit5Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit7Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit9Padding;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingA;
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
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PrimaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.QuaternaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.QuinaryChainStep;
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

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The three static secrets are shared by every instance and built once per loading of the class,
 * so secretSource is the only per-instance state. The class is final, and so are its overrides, so
 * no subclass can change what they return.
 */
public final class Pbkdf2KeyProvider extends AbstractAesCipher {
    /**
     * Returned by tryGenerate through plainChars. It is produced by the first chain in the static
     * block.
     */
    private static final SecureChars passwordSecret;

    /**
     * Holds Base64 text that getSalt decodes into the PBKDF2 salt bytes.
     */
    private static final SecureChars saltSecret;

    /**
     * Holds Base64 text that getIv decodes and returns as raw bytes.
     */
    private static final SecureChars encodedKeySecret;

    // Each secret is assembled once through a fixed chain of wrapping steps.
    static
    {
        // Each chain reads from the innermost object outward. A new Derivation is wrapped first,
        // and every later object takes the one built just before it as its only constructor
        // argument. Only the outermost object's tryGenerate is called, so the stored value depends
        // on the types and order of all the wrappers. Moving, dropping or repeating a step can
        // yield different characters.
        Digit9Padding digit9Padding1 = new Digit9Padding(Derivation.create());
        ZetaDeriver zetaDeriver1 = new ZetaDeriver(digit9Padding1);
        CharArrayProviderM providerM1 = new CharArrayProviderM(zetaDeriver1);
        CharArrayProviderT providerT1 = new CharArrayProviderT(providerM1);
        CharArrayProviderH providerH1 = new CharArrayProviderH(providerT1);
        CharArrayProviderA providerA1 = new CharArrayProviderA(providerH1);
        CharArrayProviderD providerD1 = new CharArrayProviderD(providerA1);
        MuDeriver muDeriver1 = new MuDeriver(providerD1);
        SenaryChainStep senaryStep1 = new SenaryChainStep(muDeriver1);
        CharArrayProviderR providerR1 = new CharArrayProviderR(senaryStep1);
        EmptyPaddingE paddingE1 = new EmptyPaddingE(providerR1);
        QuinaryChainStep quinaryStep1 = new QuinaryChainStep(paddingE1);
        CharArrayProviderY providerY1 = new CharArrayProviderY(quinaryStep1);
        GammaDeriver gammaDeriver1 = new GammaDeriver(providerY1);
        EmptyPaddingF paddingF1 = new EmptyPaddingF(gammaDeriver1);
        CharArrayProviderI providerI1 = new CharArrayProviderI(paddingF1);
        NonaryChainStep nonaryStep1 = new NonaryChainStep(providerI1);
        AlphaDeriver alphaDeriver1 = new AlphaDeriver(nonaryStep1);
        CharArrayProviderJ providerJ1 = new CharArrayProviderJ(alphaDeriver1);
        CharArrayProviderY providerY2 = new CharArrayProviderY(providerJ1);
        IotaDeriver iotaDeriver1 = new IotaDeriver(providerY2);
        TertiaryChainStep tertiaryStep1 = new TertiaryChainStep(iotaDeriver1);
        XiDeriver xiDeriver1 = new XiDeriver(tertiaryStep1);
        EmptyPaddingH paddingH1 = new EmptyPaddingH(xiDeriver1);
        KappaDeriver kappaDeriver1 = new KappaDeriver(paddingH1);
        TertiaryChainStep tertiaryStep2 = new TertiaryChainStep(kappaDeriver1);
        CharArrayProviderR providerR2 = new CharArrayProviderR(tertiaryStep2);
        CharArrayProviderY providerY3 = new CharArrayProviderY(providerR2);
        KappaDeriver kappaDeriver2 = new KappaDeriver(providerY3);
        PiDeriver piDeriver1 = new PiDeriver(kappaDeriver2);
        XiDeriver xiDeriver2 = new XiDeriver(piDeriver1);
        AlphaDeriver alphaDeriver2 = new AlphaDeriver(xiDeriver2);
        OmicronDeriver omicronDeriver1 = new OmicronDeriver(alphaDeriver2);
        ZetaDeriver zetaDeriver2 = new ZetaDeriver(omicronDeriver1);
        SeptenaryChainStep septenaryStep1 = new SeptenaryChainStep(zetaDeriver2);
        CharArrayProviderF providerF1 = new CharArrayProviderF(septenaryStep1);
        CharArrayProviderK providerK1 = new CharArrayProviderK(providerF1);
        CharArrayProviderK providerK2 = new CharArrayProviderK(providerK1);
        CharArrayProviderJ providerJ2 = new CharArrayProviderJ(providerK2);
        SigmaDeriver sigmaDeriver1 = new SigmaDeriver(providerJ2);
        EmptyPaddingE paddingE2 = new EmptyPaddingE(sigmaDeriver1);
        IotaDeriver iotaDeriver2 = new IotaDeriver(paddingE2);
        EmptyPaddingG paddingG1 = new EmptyPaddingG(iotaDeriver2);
        CharArrayProviderM providerM2 = new CharArrayProviderM(paddingG1);
        DecimalChainStep decimalStep1 = new DecimalChainStep(providerM2);
        CharArrayProviderC providerC1 = new CharArrayProviderC(decimalStep1);
        EmptyPaddingL paddingL1 = new EmptyPaddingL(providerC1);
        SecondaryChainStep secondaryStep1 = new SecondaryChainStep(paddingL1);
        CharArrayProviderZ providerZ1 = new CharArrayProviderZ(secondaryStep1);
        QuaternaryChainStep quaternaryStep1 = new QuaternaryChainStep(providerZ1);
        CharArrayProviderA providerA2 = new CharArrayProviderA(quaternaryStep1);
        CharArrayProviderI providerI2 = new CharArrayProviderI(providerA2);
        SeptenaryChainStep septenaryStep2 = new SeptenaryChainStep(providerI2);
        OctonaryChainStep octonaryStep1 = new OctonaryChainStep(septenaryStep2);
        CharArrayProviderX providerX1 = new CharArrayProviderX(octonaryStep1);
        CharArrayProviderX providerX2 = new CharArrayProviderX(providerX1);
        ThetaDeriver thetaDeriver1 = new ThetaDeriver(providerX2);
        NonaryChainStep nonaryStep2 = new NonaryChainStep(thetaDeriver1);
        CharArrayProviderC providerC2 = new CharArrayProviderC(nonaryStep2);
        Digit9Padding digit9Padding2 = new Digit9Padding(providerC2);
        EmptyPaddingL paddingL2 = new EmptyPaddingL(digit9Padding2);
        EmptyPaddingO paddingO1 = new EmptyPaddingO(paddingL2);
        SecondaryChainStep secondaryStep2 = new SecondaryChainStep(paddingO1);
        QuinaryChainStep quinaryStep2 = new QuinaryChainStep(secondaryStep2);
        ThetaDeriver thetaDeriver2 = new ThetaDeriver(quinaryStep2);
        DeltaDeriver deltaDeriver1 = new DeltaDeriver(thetaDeriver2);
        DeltaDeriver deltaDeriver2 = new DeltaDeriver(deltaDeriver1);
        IotaDeriver iotaDeriver3 = new IotaDeriver(deltaDeriver2);
        CharArrayProviderG providerG1 = new CharArrayProviderG(iotaDeriver3);
        BetaDeriver betaDeriver1 = new BetaDeriver(providerG1);
        EmptyPaddingK paddingK1 = new EmptyPaddingK(betaDeriver1);
        CharArrayProviderE providerE1 = new CharArrayProviderE(paddingK1);
        DecimalChainStep decimalStep2 = new DecimalChainStep(providerE1);
        CharArrayProviderJ providerJ3 = new CharArrayProviderJ(decimalStep2);
        PrimaryChainStep primaryStep1 = new PrimaryChainStep(providerJ3);
        EmptyPaddingN paddingN1 = new EmptyPaddingN(primaryStep1);
        CharArrayProviderO providerO1 = new CharArrayProviderO(paddingN1);
        EmptyPaddingH paddingH2 = new EmptyPaddingH(providerO1);
        EmptyPaddingO paddingO2 = new EmptyPaddingO(paddingH2);
        MuDeriver muDeriver2 = new MuDeriver(paddingO2);
        EtaDeriver etaDeriver1 = new EtaDeriver(muDeriver2);
        CharArrayProviderP providerP1 = new CharArrayProviderP(etaDeriver1);
        SecondaryChainStep secondaryStep3 = new SecondaryChainStep(providerP1);
        EmptyPaddingI paddingI1 = new EmptyPaddingI(secondaryStep3);
        EmptyPaddingL paddingL3 = new EmptyPaddingL(paddingI1);
        PrimaryChainStep primaryStep2 = new PrimaryChainStep(paddingL3);
        CharArrayProviderV providerV1 = new CharArrayProviderV(primaryStep2);
        CharArrayProviderV providerV2 = new CharArrayProviderV(providerV1);
        // This runs during class initialization. An unchecked exception thrown here becomes
        // ExceptionInInitializerError, and any later use of the class fails with
        // NoClassDefFoundError.
        passwordSecret= providerV2.tryGenerate();

        // The second chain starts from its own Derivation.create() rather than reusing objects
        // from the first chain, and its result becomes the salt text.
        Digit7Padding digit7Padding1 = new Digit7Padding(Derivation.create());
        CharArrayProviderG providerG2 = new CharArrayProviderG(digit7Padding1);
        AlphaDeriver alphaDeriver3 = new AlphaDeriver(providerG2);
        EmptyPaddingG paddingG2 = new EmptyPaddingG(alphaDeriver3);
        EmptyPaddingN paddingN2 = new EmptyPaddingN(paddingG2);
        OctonaryChainStep octonaryStep2 = new OctonaryChainStep(paddingN2);
        Digit5Padding digit5Padding1 = new Digit5Padding(octonaryStep2);
        DeltaDeriver deltaDeriver3 = new DeltaDeriver(digit5Padding1);
        MuDeriver muDeriver3 = new MuDeriver(deltaDeriver3);
        OctonaryChainStep octonaryStep3 = new OctonaryChainStep(muDeriver3);
        EmptyPaddingI paddingI2 = new EmptyPaddingI(octonaryStep3);
        SecondaryChainStep secondaryStep4 = new SecondaryChainStep(paddingI2);
        OmicronDeriver omicronDeriver2 = new OmicronDeriver(secondaryStep4);
        EmptyPaddingH paddingH3 = new EmptyPaddingH(omicronDeriver2);
        KappaDeriver kappaDeriver3 = new KappaDeriver(paddingH3);
        CharArrayProviderO providerO2 = new CharArrayProviderO(kappaDeriver3);
        SeptenaryChainStep septenaryStep3 = new SeptenaryChainStep(providerO2);
        Digit7Padding digit7Padding2 = new Digit7Padding(septenaryStep3);
        CharArrayProviderR providerR3 = new CharArrayProviderR(digit7Padding2);
        EmptyPaddingA paddingA1 = new EmptyPaddingA(providerR3);
        CharArrayProviderY providerY4 = new CharArrayProviderY(paddingA1);
        PrimaryChainStep primaryStep3 = new PrimaryChainStep(providerY4);
        CharArrayProviderV providerV3 = new CharArrayProviderV(primaryStep3);
        // Here the last wrapper is created inline rather than kept in a local, which gives the
        // same result as assigning it first.
        saltSecret = new CharArrayProviderV(providerV3).tryGenerate();

        // The third chain, whose output getIv decodes.
        Derivation derivation = Derivation.create();
        CharArrayProviderX providerX3 = new CharArrayProviderX(derivation);
        MuDeriver muDeriver4 = new MuDeriver(providerX3);
        CharArrayProviderJ providerJ4 = new CharArrayProviderJ(muDeriver4);
        Digit5Padding digit5Padding2 = new Digit5Padding(providerJ4);
        SeptenaryChainStep septenaryStep4 = new SeptenaryChainStep(digit5Padding2);
        OmicronDeriver omicronDeriver3 = new OmicronDeriver(septenaryStep4);
        EmptyPaddingN paddingN3 = new EmptyPaddingN(omicronDeriver3);
        EmptyPaddingF paddingF2 = new EmptyPaddingF(paddingN3);
        Digit7Padding digit7Padding3 = new Digit7Padding(paddingF2);
        EmptyPaddingL paddingL4 = new EmptyPaddingL(digit7Padding3);
        ThetaDeriver thetaDeriver3 = new ThetaDeriver(paddingL4);
        SigmaDeriver sigmaDeriver2 = new SigmaDeriver(thetaDeriver3);
        QuaternaryChainStep quaternaryStep2 = new QuaternaryChainStep(sigmaDeriver2);
        IotaDeriver iotaDeriver4 = new IotaDeriver(quaternaryStep2);
        CharArrayProviderT providerT2 = new CharArrayProviderT(iotaDeriver4);
        LambdaDeriver lambdaDeriver1 = new LambdaDeriver(providerT2);
        DecimalChainStep decimalStep3 = new DecimalChainStep(lambdaDeriver1);
        CharArrayProviderH providerH2 = new CharArrayProviderH(decimalStep3);
        BetaDeriver betaDeriver2 = new BetaDeriver(providerH2);
        CharArrayProviderH providerH3 = new CharArrayProviderH(betaDeriver2);
        SeptenaryChainStep septenaryStep5 = new SeptenaryChainStep(providerH3);
        PiDeriver piDeriver2 = new PiDeriver(septenaryStep5);
        CharArrayProviderV providerV4 = new CharArrayProviderV(piDeriver2);
        CharArrayProviderV providerV5 = new CharArrayProviderV(providerV4);
        encodedKeySecret = providerV5.tryGenerate();
    }

    public Pbkdf2KeyProvider(SecureChars secretSource) throws TokenException {
        // The superclass constructor runs before secretSource is assigned. A getSalt call reached
        // from that constructor would therefore see secretSource as null.
        super((byte) 0);
        this.secretSource = secretSource;
        // secretSource is set before this call, so if initCiphers leads to getSalt, the PBKDF2
        // password is already available. Any TokenException from here propagates, and no instance
        // is returned.
        initCiphers();
    }

    @Override
    public final char[] tryGenerate() throws TokenException {
        // Every instance reads the same static source, so the result does not depend on the
        // secretSource given to the constructor.
        return passwordSecret.plainChars();
    }

    @Override
    public final byte[] getSalt() throws TokenException {
        // Declared outside the try so the finally block can wipe it. It stays null if plainChars
        // throws, in which case wipe receives null.
        char[] salt = null;
        try {
            salt = saltSecret.plainChars();
            String saltS = new String(salt);
            // Android Base64 decoding with DEFAULT flags. Malformed text raises
            // IllegalArgumentException, which the catch below wraps in TokenException.
            byte[] decodedSaltBytes = Base64.decode(saltS, Base64.DEFAULT);
            char[] secretChars = secretSource.plainChars();
            // The PBKDF2 inputs are the per-instance secretSource as password, the decoded static
            // text as salt, and 1000 iterations. The last argument is the salt's byte count, and
            // PBEKeySpec reads key length in bits. A 32-byte salt therefore requests 32 bits,
            // which is 4 bytes of output.
            PBEKeySpec spec = new PBEKeySpec(secretChars, decodedSaltBytes, 1000, decodedSaltBytes.length);
            // The factory is looked up by its standard JCA name for PBKDF2 with HMAC-SHA1.
            // NoSuchAlgorithmException is thrown if no installed provider offers it, and the catch
            // below handles that.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey secretKey = keyFactory.generateSecret(spec);
            // The result is the encoded bytes of the derived key, not the decoded salt.
            return secretKey.getEncoded();
        }
        catch (Exception ex) {
            // Every exception from the steps above, checked or unchecked, including decoding and
            // derivation failures, reaches callers wrapped in TokenException.
            throw new TokenException(ex);
        }
        finally {
            // Runs on both success and failure. It wipes the salt char copy after the return value
            // has already been computed.
            SecureChars.wipe(salt);
        }
    }

    @Override
    public final byte[] getIv() throws TokenException {
        // Kept outside the try so the finally block can wipe it, and null if plainChars throws.
        char[] ivs = null;
        try {
            ivs = encodedKeySecret.plainChars();
            String ivB64 = new String(ivs);
            // There is no catch here, so an IllegalArgumentException from bad Base64 propagates
            // unwrapped, unlike in getSalt. The finally block still wipes the chars.
            byte[] dataBytes = Base64.decode(ivB64, Base64.DEFAULT);
            // The decoded bytes are returned directly, so the array length is whatever the stored
            // text decodes to. For example, 24 Base64 characters ending in two padding signs give
            // 16 bytes.
            return dataBytes;
        }
        finally {
            SecureChars.wipe(ivs);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The per-instance PBKDF2 password source, set once in the constructor and read by getSalt. It
     * has no initializer, so nothing resets it after the superclass constructor returns.
     */
    private SecureChars secretSource;
}
