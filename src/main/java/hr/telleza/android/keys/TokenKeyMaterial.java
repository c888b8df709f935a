/*
 * Supplies the key, salt and IV that the AES cipher base class asks for, each built from a value
 * assembled once when the class loads. A static initializer builds three separate chains of
 * wrapper stages. Each chain starts from a fresh Derivation, and each stage takes the previous one
 * in its constructor; calling tryGenerate on the outermost stage yields a SecureChars that is
 * stored in a static field. The key is handed back as characters, while the salt and IV are held
 * as Base64 text and decoded to bytes on every call. Because the fields are static final, all
 * instances share the same three values, and those values exist before any constructor runs.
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
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderK;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderL;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderM;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderP;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderQ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderS;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderV;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderY;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.DecimalChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmegaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PrimaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.PsiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.QuaternaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.QuinaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SeptenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * The class holds no instance state of its own, so every instance returns the same key, salt and
 * IV. The class is final and its overrides are final, so a subclass cannot replace how the values
 * are produced.
 */
public final class TokenKeyMaterial extends AbstractAesCipher {

    /**
     * Returns the key characters without decoding, unlike getSalt and getIv. Nothing is wiped
     * here, because the array itself is the result handed to the caller.
     */
    @Override
    public final char[] tryGenerate() throws TokenException {
            return rawKey.plainChars();
            }

        @Override
        public final byte[] getSalt() throws TokenException {
        // The variable starts as null so the finally block can still refer to it when plainChars
        // throws before anything is assigned.
        char[] key = null;
        try {
            key = encodedKeyA.plainChars();
        // Base64.DEFAULT decoding throws IllegalArgumentException on bad padding, so the stored
        // salt text must be well-formed Base64. For example, 24 characters ending in "==" decode
        // to 16 bytes.
        return Base64.decode(new String(key), Base64.DEFAULT);
        } finally {
            // Running the wipe in finally clears the plain characters both after a successful
            // decode and when decoding throws. The byte array being returned is a separate array
            // and is not touched.
            SecureChars.wipe(key);
            }
        }

        @Override
        public final byte[] getIv() throws TokenException {
        char[] key = null;
        try {
            key = encodedKeyB.plainChars();
        return Base64.decode(new String(key), Base64.DEFAULT);
        } finally {
            SecureChars.wipe(key);
            }
        }

    /**
     * Holds the key characters that tryGenerate returns. The static initializer sets it once, and
     * no method here reassigns it.
     */
    private final static SecureChars rawKey;

    /**
     * Holds the Base64 text that getSalt decodes on each call.
     */
    private final static SecureChars encodedKeyA;
    /**
     * Holds the Base64 text that getIv decodes on each call.
     */
    private final static SecureChars encodedKeyB;

    /**
     * Only delegates to the superclass. All derivation has already happened at class load, so
     * creating an instance repeats none of it.
     */
    public TokenKeyMaterial() throws TokenException {
            super();
            }

        @Override
        protected final void finalize() throws Throwable {
        super.finalize();
        }


    // Each value is assembled through a chain of stages, each wrapping the previous one.
    static {

// PRIMARY KEY

        Derivation derivation1 = Derivation.create();
        // The key chain begins on this fresh Derivation, and each later variable is passed once
        // into the next constructor, so the chain is one straight sequence. Adding, removing or
        // reordering any stage changes the characters produced at the end, and with them the key.
        QuinaryChainStep quinary1 = new QuinaryChainStep(derivation1);
        NonaryChainStep nonary1 = new NonaryChainStep(quinary1);
        MuDeriver mu1 = new MuDeriver(nonary1);
        CharArrayProviderE providerE1 = new CharArrayProviderE(mu1);
        CharArrayProviderV providerV1 = new CharArrayProviderV(providerE1);
        DecimalChainStep decimal1 = new DecimalChainStep(providerV1);
        XiDeriver xi1 = new XiDeriver(decimal1);
        MuDeriver mu2 = new MuDeriver(xi1);
        IotaDeriver iota1 = new IotaDeriver(mu2);
        CharArrayProviderT providerT1 = new CharArrayProviderT(iota1);
        QuaternaryChainStep quaternary1 = new QuaternaryChainStep(providerT1);
        PiDeriver pi1 = new PiDeriver(quaternary1);
        CharArrayProviderE providerE2 = new CharArrayProviderE(pi1);
        CharArrayProviderM providerM1 = new CharArrayProviderM(providerE2);
        UpsilonDeriver upsilon1 = new UpsilonDeriver(providerM1);
        UpsilonDeriver upsilon2 = new UpsilonDeriver(upsilon1);
        LambdaDeriver lambda1 = new LambdaDeriver(upsilon2);
        ThetaDeriver theta1 = new ThetaDeriver(lambda1);
        // Stage types repeat at different depths, for example DecimalChainStep here and at two
        // other points in this chain. Each occurrence is a separate instance wrapping a different
        // inner stage, so instances cannot be shared or moved between positions.
        DecimalChainStep decimal2 = new DecimalChainStep(theta1);
        NuDeriver nu1 = new NuDeriver(decimal2);
        CharArrayProviderV providerV2 = new CharArrayProviderV(nu1);
        AlphaDeriver alpha1 = new AlphaDeriver(providerV2);
        ZetaDeriver zeta1 = new ZetaDeriver(alpha1);
        EtaDeriver eta1 = new EtaDeriver(zeta1);
        SeptenaryChainStep septenary1 = new SeptenaryChainStep(eta1);
        SigmaDeriver sigma1 = new SigmaDeriver(septenary1);
        CharArrayProviderC providerC1 = new CharArrayProviderC(sigma1);
        PiDeriver pi2 = new PiDeriver(providerC1);
        AlphaDeriver alpha2 = new AlphaDeriver(pi2);
        CharArrayProviderA providerA1 = new CharArrayProviderA(alpha2);
        CharArrayProviderL providerL1 = new CharArrayProviderL(providerA1);
        EtaDeriver eta2 = new EtaDeriver(providerL1);
        PsiDeriver psi1 = new PsiDeriver(eta2);
        NonaryChainStep nonary2 = new NonaryChainStep(psi1);
        CharArrayProviderE providerE3 = new CharArrayProviderE(nonary2);
        EpsilonDeriver epsilon1 = new EpsilonDeriver(providerE3);
        CharArrayProviderF providerF1 = new CharArrayProviderF(epsilon1);
        PiDeriver pi3 = new PiDeriver(providerF1);
        TertiaryChainStep tertiary1 = new TertiaryChainStep(pi3);
        CharArrayProviderK providerK1 = new CharArrayProviderK(tertiary1);
        OctonaryChainStep octonary1 = new OctonaryChainStep(providerK1);
        CharArrayProviderA providerA2 = new CharArrayProviderA(octonary1);
        SenaryChainStep senary1 = new SenaryChainStep(providerA2);
        RhoDeriver rho1 = new RhoDeriver(senary1);
        AlphaDeriver alpha3 = new AlphaDeriver(rho1);
        CharArrayProviderE providerE4 = new CharArrayProviderE(alpha3);
        SeptenaryChainStep septenary2 = new SeptenaryChainStep(providerE4);
        CharArrayProviderQ providerQ1 = new CharArrayProviderQ(septenary2);
        UpsilonDeriver upsilon3 = new UpsilonDeriver(providerQ1);
        SigmaDeriver sigma2 = new SigmaDeriver(upsilon3);
        CharArrayProviderG providerG1 = new CharArrayProviderG(sigma2);
        // Each stage wraps only the object built just before it, so each line depends on the line
        // above. The order of construction is fixed by these data dependencies.
        PrimaryChainStep primary1 = new PrimaryChainStep(providerG1);
        CharArrayProviderI providerI1 = new CharArrayProviderI(primary1);
        OmegaDeriver omega1 = new OmegaDeriver(providerI1);
        CharArrayProviderE providerE5 = new CharArrayProviderE(omega1);
        GammaDeriver gamma1 = new GammaDeriver(providerE5);
        UpsilonDeriver upsilon4 = new UpsilonDeriver(gamma1);
        CharArrayProviderE providerE6 = new CharArrayProviderE(upsilon4);
        UpsilonDeriver upsilon5 = new UpsilonDeriver(providerE6);
        UpsilonDeriver upsilon6 = new UpsilonDeriver(upsilon5);
        CharArrayProviderX providerX1 = new CharArrayProviderX(upsilon6);
        CharArrayProviderH providerH1 = new CharArrayProviderH(providerX1);
        KappaDeriver kappa1 = new KappaDeriver(providerH1);
        NonaryChainStep nonary3 = new NonaryChainStep(kappa1);
        DecimalChainStep decimal3 = new DecimalChainStep(nonary3);
        CharArrayProviderP providerP1 = new CharArrayProviderP(decimal3);
        EtaDeriver eta3 = new EtaDeriver(providerP1);
        PiDeriver pi4 = new PiDeriver(eta3);
        OmicronDeriver omicron1 = new OmicronDeriver(pi4);
        UpsilonDeriver upsilon7 = new UpsilonDeriver(omicron1);
        ZetaDeriver zeta2 = new ZetaDeriver(upsilon7);
        CharArrayProviderG providerG2 = new CharArrayProviderG(zeta2);
        CharArrayProviderQ providerQ2 = new CharArrayProviderQ(providerG2);
        BetaDeriver beta1 = new BetaDeriver(providerQ2);
        CharArrayProviderQ providerQ3 = new CharArrayProviderQ(beta1);
        AlphaDeriver alpha4 = new AlphaDeriver(providerQ3);
        MuDeriver mu3 = new MuDeriver(alpha4);
        AlphaDeriver alpha5 = new AlphaDeriver(mu3);
        CharArrayProviderP providerP2 = new CharArrayProviderP(alpha5);
        DeltaDeriver delta1 = new DeltaDeriver(providerP2);
        NonaryChainStep nonary4 = new NonaryChainStep(delta1);
        CharArrayProviderQ providerQ4 = new CharArrayProviderQ(nonary4);
        UpsilonDeriver upsilon8 = new UpsilonDeriver(providerQ4);
        CharArrayProviderE providerE7 = new CharArrayProviderE(upsilon8);
        ZetaDeriver zeta3 = new ZetaDeriver(providerE7);
        EtaDeriver eta4 = new EtaDeriver(zeta3);
        CharArrayProviderV providerV3 = new CharArrayProviderV(eta4);
        // All three chains end with a CharArrayProviderV wrapping another CharArrayProviderV, and
        // only the outermost one's tryGenerate is called. Any exception escaping this initializer
        // makes class initialization fail, and later uses of the class then fail with
        // NoClassDefFoundError.
        rawKey = new CharArrayProviderV(providerV3).tryGenerate();


// PRIMARY KEY SALT

        Derivation derivation2 = Derivation.create();
        // The salt chain starts from its own Derivation and shares no stage objects with the key
        // chain. The result must be valid Base64 text, because getSalt decodes it on every call; a
        // change that breaks this only shows up when getSalt runs.
        CharArrayProviderQ providerQ5 = new CharArrayProviderQ(derivation2);
        NonaryChainStep nonary5 = new NonaryChainStep(providerQ5);
        UpsilonDeriver upsilon9 = new UpsilonDeriver(nonary5);
        CharArrayProviderE providerE8 = new CharArrayProviderE(upsilon9);
        OmegaDeriver omega2 = new OmegaDeriver(providerE8);
        CharArrayProviderS providerS1 = new CharArrayProviderS(omega2);
        CharArrayProviderH providerH2 = new CharArrayProviderH(providerS1);
        MuDeriver mu4 = new MuDeriver(providerH2);
        CharArrayProviderX providerX2 = new CharArrayProviderX(mu4);
        EtaDeriver eta5 = new EtaDeriver(providerX2);
        CharArrayProviderH providerH3 = new CharArrayProviderH(eta5);
        // This chain reuses several stage types in close succession, such as CharArrayProviderH
        // and CharArrayProviderY. As in the key chain, each one is a separate instance in a fixed
        // position.
        CharArrayProviderY providerY1 = new CharArrayProviderY(providerH3);
        UpsilonDeriver upsilon10 = new UpsilonDeriver(providerY1);
        CharArrayProviderI providerI2 = new CharArrayProviderI(upsilon10);
        CharArrayProviderX providerX3 = new CharArrayProviderX(providerI2);
        CharArrayProviderH providerH4 = new CharArrayProviderH(providerX3);
        NuDeriver nu2 = new NuDeriver(providerH4);
        CharArrayProviderY providerY2 = new CharArrayProviderY(nu2);
        LambdaDeriver lambda2 = new LambdaDeriver(providerY2);
        PsiDeriver psi2 = new PsiDeriver(lambda2);
        CharArrayProviderH providerH5 = new CharArrayProviderH(psi2);
        CharArrayProviderD providerD1 = new CharArrayProviderD(providerH5);
        CharArrayProviderV providerV4 = new CharArrayProviderV(providerD1);
        // Stored as encoded text rather than bytes, so the decoded salt exists only briefly inside
        // getSalt.
        encodedKeyA = new CharArrayProviderV(providerV4).tryGenerate();


// PRIMARY KEY IV

        Derivation derivation3 = Derivation.create();
        // The IV chain starts from a third Derivation, independent of the other two chains. Its
        // result must also be valid Base64, because getIv decodes it with Base64.DEFAULT.
        KappaDeriver kappa2 = new KappaDeriver(derivation3);
        CharArrayProviderS providerS2 = new CharArrayProviderS(kappa2);
        CharArrayProviderQ providerQ6 = new CharArrayProviderQ(providerS2);
        MuDeriver mu5 = new MuDeriver(providerQ6);
        CharArrayProviderX providerX4 = new CharArrayProviderX(mu5);
        CharArrayProviderU providerU1 = new CharArrayProviderU(providerX4);
        UpsilonDeriver upsilon11 = new UpsilonDeriver(providerU1);
        CharArrayProviderH providerH6 = new CharArrayProviderH(upsilon11);
        CharArrayProviderE providerE9 = new CharArrayProviderE(providerH6);
        CharArrayProviderY providerY3 = new CharArrayProviderY(providerE9);
        CharArrayProviderH providerH7 = new CharArrayProviderH(providerY3);
        SigmaDeriver sigma3 = new SigmaDeriver(providerH7);
        DecimalChainStep decimal4 = new DecimalChainStep(sigma3);
        CharArrayProviderE providerE10 = new CharArrayProviderE(decimal4);
        // SecondaryChainStep appears only in this chain, in the middle of it, so moving it changes
        // the IV bytes that getIv produces.
        SecondaryChainStep secondary1 = new SecondaryChainStep(providerE10);
        CharArrayProviderY providerY4 = new CharArrayProviderY(secondary1);
        CharArrayProviderL providerL2 = new CharArrayProviderL(providerY4);
        CharArrayProviderH providerH8 = new CharArrayProviderH(providerL2);
        UpsilonDeriver upsilon12 = new UpsilonDeriver(providerH8);
        CharArrayProviderY providerY5 = new CharArrayProviderY(upsilon12);
        CharArrayProviderE providerE11 = new CharArrayProviderE(providerY5);
        CharArrayProviderG providerG3 = new CharArrayProviderG(providerE11);
        CharArrayProviderV providerV5 = new CharArrayProviderV(providerG3);
        // This is the last assignment in the initializer. Once it completes, all three static
        // final fields are definitely assigned, as Java requires before the class finishes
        // initializing.
        encodedKeyB = new CharArrayProviderV(providerV5).tryGenerate();
        }
        }
