/*
 * Supplies the key characters, salt and IV that the superclass declares, through three overridden
 * methods. A static initializer builds three separate wrapper chains, each starting from its own
 * Derivation.create() and ending in a tryGenerate() call on the outermost wrapper, and stores each
 * result as a SecureChars in a static final field shared by every instance. tryGenerate() hands
 * out the first value as plain characters, while getSalt() and getIv() read the second and third
 * as Base64 text and return the decoded bytes, passing the temporary character array to
 * SecureChars.wipe afterwards. Because the fields are filled once during class initialization,
 * they are set before any constructor runs and are never reassigned.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.AlphaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderA;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderB;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderC;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderD;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderE;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderF;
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
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Digit3Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit5Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit7Padding;
import hr.telleza.android.tokenbasesdk.dataModel.Digit9Padding;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingE;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingI;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingL;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PrimaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.QuinaryChainStep;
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

/**
 * Provides key material: key characters and two Base64-decoded byte values.
 */
public final class KeyMaterialProvider extends AbstractAesCipher {
    /**
     * key characters returned by {@link #tryGenerate()}
     */
    private final static SecureChars charKey;
    /**
     * Base64 text decoded by {@link #getSalt()}
     */
    private final static SecureChars keyA;
    /**
     * Base64 text decoded by {@link #getIv()}
     */
    private final static SecureChars keyB;

    static {
        // each value is built by wrapping a fresh derivation in a fixed chain of steps
        Derivation derivation1 = Derivation.create();
        // First chain: 88 wrappers are created, each taking the previous object as its only
        // constructor argument, so derivation1 sits innermost and providerV2 outermost. Several
        // types, such as XiDeriver, CharArrayProviderE and QuinaryChainStep, appear more than
        // once. Each occurrence is a separate instance at its own position in the chain. Each line
        // depends on the local built just before it, so the order of these statements fixes the
        // nesting.
        ThetaDeriver thetaDeriver1 = new ThetaDeriver(derivation1);
        EmptyPaddingL emptyPaddingL1 = new EmptyPaddingL(thetaDeriver1);
        KappaDeriver kappaDeriver1 = new KappaDeriver(emptyPaddingL1);
        EmptyPaddingK emptyPaddingK1 = new EmptyPaddingK(kappaDeriver1);
        // The wrapper types come from four name families (derivers, numbered chain steps, paddings
        // and char-array providers), and they are interleaved here with no repeating pattern.
        CharArrayProviderA providerA1 = new CharArrayProviderA(emptyPaddingK1);
        QuinaryChainStep quinaryStep1 = new QuinaryChainStep(providerA1);
        XiDeriver xiDeriver1 = new XiDeriver(quinaryStep1);
        RhoDeriver rhoDeriver1 = new RhoDeriver(xiDeriver1);
        EmptyPaddingH emptyPaddingH1 = new EmptyPaddingH(rhoDeriver1);
        Digit7Padding digit7Padding1 = new Digit7Padding(emptyPaddingH1);
        CharArrayProviderP providerP1 = new CharArrayProviderP(digit7Padding1);
        CharArrayProviderU providerU1 = new CharArrayProviderU(providerP1);
        EmptyPaddingL emptyPaddingL2 = new EmptyPaddingL(providerU1);
        QuinaryChainStep quinaryStep2 = new QuinaryChainStep(emptyPaddingL2);
        OmicronDeriver omicronDeriver1 = new OmicronDeriver(quinaryStep2);
        CharArrayProviderE providerE1 = new CharArrayProviderE(omicronDeriver1);
        Digit5Padding digit5Padding1 = new Digit5Padding(providerE1);
        NonaryChainStep nonaryStep1 = new NonaryChainStep(digit5Padding1);
        EmptyPaddingK emptyPaddingK2 = new EmptyPaddingK(nonaryStep1);
        CharArrayProviderK providerK1 = new CharArrayProviderK(emptyPaddingK2);
        XiDeriver xiDeriver2 = new XiDeriver(providerK1);
        CharArrayProviderE providerE2 = new CharArrayProviderE(xiDeriver2);
        Digit3Padding digit3Padding1 = new Digit3Padding(providerE2);
        XiDeriver xiDeriver3 = new XiDeriver(digit3Padding1);
        PrimaryChainStep primaryStep1 = new PrimaryChainStep(xiDeriver3);
        IotaDeriver iotaDeriver1 = new IotaDeriver(primaryStep1);
        SeptenaryChainStep septenaryStep1 = new SeptenaryChainStep(iotaDeriver1);
        CharArrayProviderZ providerZ1 = new CharArrayProviderZ(septenaryStep1);
        DeltaDeriver deltaDeriver1 = new DeltaDeriver(providerZ1);
        SeptenaryChainStep septenaryStep2 = new SeptenaryChainStep(deltaDeriver1);
        QuinaryChainStep quinaryStep3 = new QuinaryChainStep(septenaryStep2);
        CharArrayProviderA providerA2 = new CharArrayProviderA(quinaryStep3);
        BetaDeriver betaDeriver1 = new BetaDeriver(providerA2);
        EmptyPaddingI emptyPaddingI1 = new EmptyPaddingI(betaDeriver1);
        CharArrayProviderO providerO1 = new CharArrayProviderO(emptyPaddingI1);
        EmptyPaddingG emptyPaddingG1 = new EmptyPaddingG(providerO1);
        Digit5Padding digit5Padding2 = new Digit5Padding(emptyPaddingG1);
        CharArrayProviderE providerE3 = new CharArrayProviderE(digit5Padding2);
        SeptenaryChainStep septenaryStep3 = new SeptenaryChainStep(providerE3);
        CharArrayProviderR providerR1 = new CharArrayProviderR(septenaryStep3);
        AlphaDeriver alphaDeriver1 = new AlphaDeriver(providerR1);
        CharArrayProviderJ providerJ1 = new CharArrayProviderJ(alphaDeriver1);
        Digit9Padding digit9Padding1 = new Digit9Padding(providerJ1);
        CharArrayProviderT providerT1 = new CharArrayProviderT(digit9Padding1);
        CharArrayProviderX providerX1 = new CharArrayProviderX(providerT1);
        XiDeriver xiDeriver4 = new XiDeriver(providerX1);
        ZetaDeriver zetaDeriver1 = new ZetaDeriver(xiDeriver4);
        OctonaryChainStep octonaryStep1 = new OctonaryChainStep(zetaDeriver1);
        CharArrayProviderT providerT2 = new CharArrayProviderT(octonaryStep1);
        CharArrayProviderY providerY1 = new CharArrayProviderY(providerT2);
        NonaryChainStep nonaryStep2 = new NonaryChainStep(providerY1);
        EtaDeriver etaDeriver1 = new EtaDeriver(nonaryStep2);
        EmptyPaddingK emptyPaddingK3 = new EmptyPaddingK(etaDeriver1);
        NuDeriver nuDeriver1 = new NuDeriver(emptyPaddingK3);
        DecimalChainStep decimalStep1 = new DecimalChainStep(nuDeriver1);
        CharArrayProviderD providerD1 = new CharArrayProviderD(decimalStep1);
        Digit9Padding digit9Padding2 = new Digit9Padding(providerD1);
        CharArrayProviderJ providerJ2 = new CharArrayProviderJ(digit9Padding2);
        SigmaDeriver sigmaDeriver1 = new SigmaDeriver(providerJ2);
        SeptenaryChainStep septenaryStep4 = new SeptenaryChainStep(sigmaDeriver1);
        CharArrayProviderA providerA3 = new CharArrayProviderA(septenaryStep4);
        DecimalChainStep decimalStep2 = new DecimalChainStep(providerA3);
        EmptyPaddingG emptyPaddingG2 = new EmptyPaddingG(decimalStep2);
        GammaDeriver gammaDeriver1 = new GammaDeriver(emptyPaddingG2);
        TertiaryChainStep tertiaryStep1 = new TertiaryChainStep(gammaDeriver1);
        Digit9Padding digit9Padding3 = new Digit9Padding(tertiaryStep1);
        CharArrayProviderJ providerJ3 = new CharArrayProviderJ(digit9Padding3);
        QuinaryChainStep quinaryStep4 = new QuinaryChainStep(providerJ3);
        XiDeriver xiDeriver5 = new XiDeriver(quinaryStep4);
        CharArrayProviderE providerE4 = new CharArrayProviderE(xiDeriver5);
        OctonaryChainStep octonaryStep2 = new OctonaryChainStep(providerE4);
        SenaryChainStep senaryStep1 = new SenaryChainStep(octonaryStep2);
        MuDeriver muDeriver1 = new MuDeriver(senaryStep1);
        CharArrayProviderC providerC1 = new CharArrayProviderC(muDeriver1);
        SeptenaryChainStep septenaryStep5 = new SeptenaryChainStep(providerC1);
        TertiaryChainStep tertiaryStep2 = new TertiaryChainStep(septenaryStep5);
        KappaDeriver kappaDeriver2 = new KappaDeriver(tertiaryStep2);
        SecondaryChainStep secondaryStep1 = new SecondaryChainStep(kappaDeriver2);
        CharArrayProviderE providerE5 = new CharArrayProviderE(secondaryStep1);
        QuinaryChainStep quinaryStep5 = new QuinaryChainStep(providerE5);
        XiDeriver xiDeriver6 = new XiDeriver(quinaryStep5);
        CharArrayProviderO providerO2 = new CharArrayProviderO(xiDeriver6);
        CharArrayProviderM providerM1 = new CharArrayProviderM(providerO2);
        LambdaDeriver lambdaDeriver1 = new LambdaDeriver(providerM1);
        NonaryChainStep nonaryStep3 = new NonaryChainStep(lambdaDeriver1);
        Digit3Padding digit3Padding2 = new Digit3Padding(nonaryStep3);
        // Like the other two chains, this one ends with two CharArrayProviderV wrappers in a row,
        // so the outermost two steps have the same type for all three values.
        CharArrayProviderV providerV1 = new CharArrayProviderV(digit3Padding2);
        CharArrayProviderV providerV2 = new CharArrayProviderV(providerV1);
        // Only the outermost wrapper's tryGenerate() is called. The intermediate locals go out of
        // scope when the static block ends. charKey keeps the SecureChars that this call returns.
        charKey = providerV2.tryGenerate();

        // Second chain: it uses a new Derivation.create() result rather than derivation1, so this
        // value is built separately from charKey. It has 24 wrappers and ends in providerV4.
        Derivation derivation2 = Derivation.create();
        CharArrayProviderZ providerZ2 = new CharArrayProviderZ(derivation2);
        AlphaDeriver alphaDeriver2 = new AlphaDeriver(providerZ2);
        CharArrayProviderA providerA4 = new CharArrayProviderA(alphaDeriver2);
        DecimalChainStep decimalStep3 = new DecimalChainStep(providerA4);
        EmptyPaddingE emptyPaddingE1 = new EmptyPaddingE(decimalStep3);
        QuinaryChainStep quinaryStep6 = new QuinaryChainStep(emptyPaddingE1);
        TertiaryChainStep tertiaryStep3 = new TertiaryChainStep(quinaryStep6);
        QuinaryChainStep quinaryStep7 = new QuinaryChainStep(tertiaryStep3);
        Digit3Padding digit3Padding3 = new Digit3Padding(quinaryStep7);
        SeptenaryChainStep septenaryStep6 = new SeptenaryChainStep(digit3Padding3);
        XiDeriver xiDeriver7 = new XiDeriver(septenaryStep6);
        GammaDeriver gammaDeriver2 = new GammaDeriver(xiDeriver7);
        AlphaDeriver alphaDeriver3 = new AlphaDeriver(gammaDeriver2);
        Digit5Padding digit5Padding3 = new Digit5Padding(alphaDeriver3);
        CharArrayProviderC providerC2 = new CharArrayProviderC(digit5Padding3);
        SenaryChainStep senaryStep2 = new SenaryChainStep(providerC2);
        NonaryChainStep nonaryStep4 = new NonaryChainStep(senaryStep2);
        QuinaryChainStep quinaryStep8 = new QuinaryChainStep(nonaryStep4);
        SeptenaryChainStep septenaryStep7 = new SeptenaryChainStep(quinaryStep8);
        CharArrayProviderE providerE6 = new CharArrayProviderE(septenaryStep7);
        NonaryChainStep nonaryStep5 = new NonaryChainStep(providerE6);
        EmptyPaddingH emptyPaddingH2 = new EmptyPaddingH(nonaryStep5);
        CharArrayProviderV providerV3 = new CharArrayProviderV(emptyPaddingH2);
        CharArrayProviderV providerV4 = new CharArrayProviderV(providerV3);
        // keyA is read as Base64 text only later, in getSalt(). Incorrect padding in it would
        // surface there as an IllegalArgumentException from Base64.decode, not during class
        // initialization.
        keyA = providerV4.tryGenerate();

        // Third chain: again a fresh Derivation with 24 wrappers, ending in providerV6. It shares
        // the CharArrayProviderV ending with the other two chains but has its own sequence of
        // earlier steps.
        Derivation derivation3 = Derivation.create();
        CharArrayProviderF providerF1 = new CharArrayProviderF(derivation3);
        CharArrayProviderB providerB1 = new CharArrayProviderB(providerF1);
        KappaDeriver kappaDeriver3 = new KappaDeriver(providerB1);
        CharArrayProviderL providerL1 = new CharArrayProviderL(kappaDeriver3);
        CharArrayProviderA providerA5 = new CharArrayProviderA(providerL1);
        XiDeriver xiDeriver8 = new XiDeriver(providerA5);
        CharArrayProviderS providerS1 = new CharArrayProviderS(xiDeriver8);
        Digit5Padding digit5Padding4 = new Digit5Padding(providerS1);
        CharArrayProviderQ providerQ1 = new CharArrayProviderQ(digit5Padding4);
        CharArrayProviderU providerU2 = new CharArrayProviderU(providerQ1);
        DecimalChainStep decimalStep4 = new DecimalChainStep(providerU2);
        PiDeriver piDeriver1 = new PiDeriver(decimalStep4);
        Digit9Padding digit9Padding4 = new Digit9Padding(piDeriver1);
        SeptenaryChainStep septenaryStep8 = new SeptenaryChainStep(digit9Padding4);
        CharArrayProviderE providerE7 = new CharArrayProviderE(septenaryStep8);
        SenaryChainStep senaryStep3 = new SenaryChainStep(providerE7);
        BetaDeriver betaDeriver2 = new BetaDeriver(senaryStep3);
        QuinaryChainStep quinaryStep9 = new QuinaryChainStep(betaDeriver2);
        AlphaDeriver alphaDeriver4 = new AlphaDeriver(quinaryStep9);
        NonaryChainStep nonaryStep6 = new NonaryChainStep(alphaDeriver4);
        Digit3Padding digit3Padding4 = new Digit3Padding(nonaryStep6);
        PrimaryChainStep primaryStep2 = new PrimaryChainStep(digit3Padding4);
        CharArrayProviderV providerV5 = new CharArrayProviderV(primaryStep2);
        CharArrayProviderV providerV6 = new CharArrayProviderV(providerV5);
        // keyB feeds getIv(). As with keyA, its content is interpreted as Base64 only when getIv()
        // runs.
        keyB = providerV6.tryGenerate();
    }

    /**
     * Returns the key characters straight from charKey.plainChars(), with no decoding. Nothing in
     * this method wipes the array, so the caller holds it and must clear it once it has finished
     * with the key.
     */
    @Override
    public final char[] tryGenerate() throws TokenException {
        return charKey.plainChars();
    }

    @Override
    public final byte[] getSalt() throws TokenException {
        // tmp starts as null so the finally block can still run when plainChars() throws before
        // assigning it. In that case wipe receives null.
        char[] tmp = null;
        try {
            tmp = keyA.plainChars();
            // Base64.DEFAULT decodes standard-alphabet text. For example, 24 characters ending in
            // two '=' pad characters give 24 / 4 * 3 - 2 = 16 bytes. Incorrect padding makes
            // decode throw IllegalArgumentException, which propagates to the caller after the
            // finally block has run. Each call returns a new byte array built by decode.
            return Base64.decode(new String(tmp), Base64.DEFAULT);
        } finally {
            // Runs on both the return path and the exception path. The plain characters read from
            // keyA are therefore handed to wipe whether the decode succeeded or failed, and the
            // decoded bytes have already been produced by then.
            SecureChars.wipe(tmp);
        }
    }

    @Override
    public final byte[] getIv() throws TokenException {
        // Same pattern as getSalt(), but reading keyB instead of keyA. The null start lets the
        // finally block also cover a failure inside plainChars().
        char[] tmp = null;
        try {
            tmp = keyB.plainChars();
            // Decodes with the same flags as the salt, so the same padding rule and the same
            // length arithmetic apply. For example, 24 characters with two pad characters again
            // yield 16 bytes. Each call returns a new array, so changing the returned IV bytes
            // does not affect keyB.
            return Base64.decode(new String(tmp), Base64.DEFAULT);
        } finally {
            // Called whether the decode returned or threw, so the characters read from keyB never
            // outlive this call through tmp.
            SecureChars.wipe(tmp);
        }
    }

    /**
     * Does no work of its own. The three static fields are already filled by class initialization,
     * which completes before any instance is constructed, and the implicit super() call is the
     * only other step that runs.
     */
    public KeyMaterialProvider() throws TokenException {
    }

    /**
     * Adds no cleanup of its own and only forwards to the superclass finalizer. The static
     * SecureChars fields are not touched here, because they belong to the class rather than to any
     * single instance and stay in use by other instances.
     */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
}
