/*
 * Holds the key material for the AbstractAesCipher base. Three static secrets are computed once
 * when the class loads, and each instance combines a caller-supplied app identifier with the first
 * of them. The constructor builds that per-instance secret and then calls initCiphers. tryGenerate
 * returns the combined secret, while getSalt and getIv decode the second and third static secrets
 * from Base64 into bytes. The static secrets are final and shared by every instance, and the
 * per-instance handle is released in finalize.
 */
package hr.telleza.android.keys;

import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.AlphaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.AlphaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.AlphaStage;
import hr.telleza.android.tokenbasesdk.dataModel.BetaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.BetaStage;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaStage;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonStage;
import hr.telleza.android.tokenbasesdk.dataModel.EtaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaStage;
import hr.telleza.android.tokenbasesdk.dataModel.GammaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaStage;
import hr.telleza.android.tokenbasesdk.dataModel.IotaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaStage;
import hr.telleza.android.tokenbasesdk.dataModel.KappaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaStage;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaStage;
import hr.telleza.android.tokenbasesdk.dataModel.MuChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuStage;
import hr.telleza.android.tokenbasesdk.dataModel.NuChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NuStage;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronStage;
import hr.telleza.android.tokenbasesdk.dataModel.PhiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiStage;
import hr.telleza.android.tokenbasesdk.dataModel.RhoChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.RhoStage;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaStage;
import hr.telleza.android.tokenbasesdk.dataModel.TauChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.TauDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.TauStage;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaStage;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiStage;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaStage;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

/**
 * Final, like its three overrides, so no subclass can replace how the secret, salt or IV are
 * produced; instances differ only in the app identifier passed to the constructor.
 */
public final class SecretKeyStore extends AbstractAesCipher {

    /**
     * Set once by the static block and combined with appId in the constructor to form each
     * instance's secret.
     */
    private static final SecureChars firstSecret;

    /**
     * Holds Base64 text that getSalt decodes into the salt bytes.
     */
    private static final SecureChars secondSecret;

    /**
     * Holds Base64 text that getIv decodes into the IV bytes.
     */
    private static final SecureChars thirdSecret;

    /**
     * Per-instance secret built by the constructor; it is null again after finalize has recycled
     * it, so tryGenerate must not be called after that point.
     */
    private SecureChars secretHandle;

    // Each secret is built at class load by wrapping a fresh derivation in a chain of layers.
    static {
        // The chain reads from the top down: every constructor takes the previous layer, so
        // derivation1 ends up innermost and the last SigmaDeriver wraps everything. Moving, adding
        // or dropping a line changes the nesting that tryGenerate runs over. Any runtime exception
        // thrown while building the chains surfaces as ExceptionInInitializerError, and later uses
        // of the class then fail with NoClassDefFoundError.
        Derivation derivation1 = Derivation.create();
        LambdaDeriver lambdaDeriver1 = new LambdaDeriver(derivation1);
        PiStage piStage1 = new PiStage(lambdaDeriver1);
        BetaDeriver betaDeriver1 = new BetaDeriver(piStage1);
        GammaStage gammaStage1 = new GammaStage(betaDeriver1);
        DeltaDeriver deltaDeriver1 = new DeltaDeriver(gammaStage1);
        EpsilonChainStep epsilonChainStep1 = new EpsilonChainStep(deltaDeriver1);
        PiChainStep piChainStep1 = new PiChainStep(epsilonChainStep1);
        GammaDeriver gammaDeriver1 = new GammaDeriver(piChainStep1);
        MuDeriver muDeriver1 = new MuDeriver(gammaDeriver1);
        IotaDeriver iotaDeriver1 = new IotaDeriver(muDeriver1);
        PiChainStep piChainStep2 = new PiChainStep(iotaDeriver1);
        OmicronStage omicronStage1 = new OmicronStage(piChainStep2);
        RhoChainStep rhoChainStep1 = new RhoChainStep(omicronStage1);
        RhoDeriver rhoDeriver1 = new RhoDeriver(rhoChainStep1);
        ZetaDeriver zetaDeriver1 = new ZetaDeriver(rhoDeriver1);
        NuStage nuStage1 = new NuStage(zetaDeriver1);
        PiStage piStage2 = new PiStage(nuStage1);
        IotaChainStep iotaChainStep1 = new IotaChainStep(piStage2);
        OmicronStage omicronStage2 = new OmicronStage(iotaChainStep1);
        KappaStage kappaStage1 = new KappaStage(omicronStage2);
        AlphaDeriver alphaDeriver1 = new AlphaDeriver(kappaStage1);
        IotaStage iotaStage1 = new IotaStage(alphaDeriver1);
        EtaStage etaStage1 = new EtaStage(iotaStage1);
        MuChainStep muChainStep1 = new MuChainStep(etaStage1);
        TauStage tauStage1 = new TauStage(muChainStep1);
        AlphaStage alphaStage1 = new AlphaStage(tauStage1);
        GammaChainStep gammaChainStep1 = new GammaChainStep(alphaStage1);
        PiChainStep piChainStep3 = new PiChainStep(gammaChainStep1);
        EpsilonDeriver epsilonDeriver1 = new EpsilonDeriver(piChainStep3);
        EpsilonStage epsilonStage1 = new EpsilonStage(epsilonDeriver1);
        BetaChainStep betaChainStep1 = new BetaChainStep(epsilonStage1);
        SigmaChainStep sigmaChainStep1 = new SigmaChainStep(betaChainStep1);
        BetaStage betaStage1 = new BetaStage(sigmaChainStep1);
        MuStage muStage1 = new MuStage(betaStage1);
        GammaChainStep gammaChainStep2 = new GammaChainStep(muStage1);
        IotaChainStep iotaChainStep2 = new IotaChainStep(gammaChainStep2);
        EpsilonChainStep epsilonChainStep2 = new EpsilonChainStep(iotaChainStep2);
        UpsilonDeriver upsilonDeriver1 = new UpsilonDeriver(epsilonChainStep2);
        DeltaStage deltaStage1 = new DeltaStage(upsilonDeriver1);
        TauDeriver tauDeriver1 = new TauDeriver(deltaStage1);
        DeltaChainStep deltaChainStep1 = new DeltaChainStep(tauDeriver1);
        RhoDeriver rhoDeriver2 = new RhoDeriver(deltaChainStep1);
        LambdaChainStep lambdaChainStep1 = new LambdaChainStep(rhoDeriver2);
        ThetaStage thetaStage1 = new ThetaStage(lambdaChainStep1);
        IotaDeriver iotaDeriver2 = new IotaDeriver(thetaStage1);
        ZetaDeriver zetaDeriver2 = new ZetaDeriver(iotaDeriver2);
        XiChainStep xiChainStep1 = new XiChainStep(zetaDeriver2);
        NuDeriver nuDeriver1 = new NuDeriver(xiChainStep1);
        KappaDeriver kappaDeriver1 = new KappaDeriver(nuDeriver1);
        // The three KappaDeriver layers in a row are separate wraps; collapsing them into one
        // changes the depth of the chain.
        KappaDeriver kappaDeriver2 = new KappaDeriver(kappaDeriver1);
        KappaDeriver kappaDeriver3 = new KappaDeriver(kappaDeriver2);
        XiDeriver xiDeriver1 = new XiDeriver(kappaDeriver3);
        ThetaStage thetaStage2 = new ThetaStage(xiDeriver1);
        OmicronStage omicronStage3 = new OmicronStage(thetaStage2);
        NuStage nuStage2 = new NuStage(omicronStage3);
        XiStage xiStage1 = new XiStage(nuStage2);
        ThetaDeriver thetaDeriver1 = new ThetaDeriver(xiStage1);
        GammaStage gammaStage2 = new GammaStage(thetaDeriver1);
        OmicronChainStep omicronChainStep1 = new OmicronChainStep(gammaStage2);
        LambdaDeriver lambdaDeriver2 = new LambdaDeriver(omicronChainStep1);
        EtaChainStep etaChainStep1 = new EtaChainStep(lambdaDeriver2);
        PiStage piStage3 = new PiStage(etaChainStep1);
        PiStage piStage4 = new PiStage(piStage3);
        NuDeriver nuDeriver2 = new NuDeriver(piStage4);
        PiDeriver piDeriver1 = new PiDeriver(nuDeriver2);
        NuDeriver nuDeriver3 = new NuDeriver(piDeriver1);
        ZetaDeriver zetaDeriver3 = new ZetaDeriver(nuDeriver3);
        EtaChainStep etaChainStep2 = new EtaChainStep(zetaDeriver3);
        EpsilonDeriver epsilonDeriver2 = new EpsilonDeriver(etaChainStep2);
        ThetaDeriver thetaDeriver2 = new ThetaDeriver(epsilonDeriver2);
        RhoStage rhoStage1 = new RhoStage(thetaDeriver2);
        KappaChainStep kappaChainStep1 = new KappaChainStep(rhoStage1);
        AlphaStage alphaStage2 = new AlphaStage(kappaChainStep1);
        MuChainStep muChainStep2 = new MuChainStep(alphaStage2);
        BetaChainStep betaChainStep2 = new BetaChainStep(muChainStep2);
        SigmaStage sigmaStage1 = new SigmaStage(betaChainStep2);
        DeltaDeriver deltaDeriver2 = new DeltaDeriver(sigmaStage1);
        XiDeriver xiDeriver2 = new XiDeriver(deltaDeriver2);
        OmicronDeriver omicronDeriver1 = new OmicronDeriver(xiDeriver2);
        AlphaChainStep alphaChainStep1 = new AlphaChainStep(omicronDeriver1);
        BetaDeriver betaDeriver2 = new BetaDeriver(alphaChainStep1);
        RhoStage rhoStage2 = new RhoStage(betaDeriver2);
        EtaStage etaStage2 = new EtaStage(rhoStage2);
        RhoDeriver rhoDeriver3 = new RhoDeriver(etaStage2);
        BetaChainStep betaChainStep3 = new BetaChainStep(rhoDeriver3);
        EtaStage etaStage3 = new EtaStage(betaChainStep3);
        SigmaDeriver sigmaDeriver1 = new SigmaDeriver(etaStage3);
        // Like the other two chains, this one ends with SigmaDeriver applied twice. tryGenerate is
        // called once, on the outermost layer, and its result is the only value kept; the
        // intermediate layer variables go out of scope when the block ends.
        firstSecret = new SigmaDeriver(sigmaDeriver1).tryGenerate();

        // The second chain starts from its own Derivation.create() instead of reusing derivation1,
        // and it is far shorter than the first; its result feeds getSalt.
        Derivation derivation2 = Derivation.create();
        UpsilonDeriver upsilonDeriver2 = new UpsilonDeriver(derivation2);
        RhoDeriver rhoDeriver4 = new RhoDeriver(upsilonDeriver2);
        EpsilonDeriver epsilonDeriver3 = new EpsilonDeriver(rhoDeriver4);
        EpsilonStage epsilonStage2 = new EpsilonStage(epsilonDeriver3);
        EtaStage etaStage4 = new EtaStage(epsilonStage2);
        ZetaStage zetaStage1 = new ZetaStage(etaStage4);
        RhoChainStep rhoChainStep2 = new RhoChainStep(zetaStage1);
        TauChainStep tauChainStep1 = new TauChainStep(rhoChainStep2);
        ThetaStage thetaStage3 = new ThetaStage(tauChainStep1);
        XiStage xiStage2 = new XiStage(thetaStage3);
        NuChainStep nuChainStep1 = new NuChainStep(xiStage2);
        EtaDeriver etaDeriver1 = new EtaDeriver(nuChainStep1);
        ThetaChainStep thetaChainStep1 = new ThetaChainStep(etaDeriver1);
        GammaStage gammaStage3 = new GammaStage(thetaChainStep1);
        KappaDeriver kappaDeriver4 = new KappaDeriver(gammaStage3);
        SigmaChainStep sigmaChainStep2 = new SigmaChainStep(kappaDeriver4);
        BetaStage betaStage2 = new BetaStage(sigmaChainStep2);
        TauStage tauStage2 = new TauStage(betaStage2);
        PhiDeriver phiDeriver1 = new PhiDeriver(tauStage2);
        XiChainStep xiChainStep2 = new XiChainStep(phiDeriver1);
        UpsilonChainStep upsilonChainStep1 = new UpsilonChainStep(xiChainStep2);
        OmicronStage omicronStage4 = new OmicronStage(upsilonChainStep1);
        SigmaDeriver sigmaDeriver2 = new SigmaDeriver(omicronStage4);
        secondSecret = new SigmaDeriver(sigmaDeriver2).tryGenerate();

        // The third chain also starts from a fresh derivation, and its result feeds getIv. The
        // three assignments happen in textual order, but no chain reads another chain's result.
        Derivation derivation3 = Derivation.create();
        EtaStage etaStage5 = new EtaStage(derivation3);
        RhoDeriver rhoDeriver5 = new RhoDeriver(etaStage5);
        RhoStage rhoStage3 = new RhoStage(rhoDeriver5);
        ZetaChainStep zetaChainStep1 = new ZetaChainStep(rhoStage3);
        EpsilonChainStep epsilonChainStep3 = new EpsilonChainStep(zetaChainStep1);
        MuChainStep muChainStep3 = new MuChainStep(epsilonChainStep3);
        ThetaStage thetaStage4 = new ThetaStage(muChainStep3);
        KappaDeriver kappaDeriver5 = new KappaDeriver(thetaStage4);
        EtaDeriver etaDeriver2 = new EtaDeriver(kappaDeriver5);
        EpsilonDeriver epsilonDeriver4 = new EpsilonDeriver(etaDeriver2);
        LambdaStage lambdaStage1 = new LambdaStage(epsilonDeriver4);
        EpsilonDeriver epsilonDeriver5 = new EpsilonDeriver(lambdaStage1);
        BetaStage betaStage3 = new BetaStage(epsilonDeriver5);
        DeltaDeriver deltaDeriver3 = new DeltaDeriver(betaStage3);
        PhiDeriver phiDeriver2 = new PhiDeriver(deltaDeriver3);
        UpsilonDeriver upsilonDeriver3 = new UpsilonDeriver(phiDeriver2);
        XiDeriver xiDeriver3 = new XiDeriver(upsilonDeriver3);
        PhiDeriver phiDeriver3 = new PhiDeriver(xiDeriver3);
        GammaChainStep gammaChainStep3 = new GammaChainStep(phiDeriver3);
        IotaDeriver iotaDeriver3 = new IotaDeriver(gammaChainStep3);
        MuChainStep muChainStep4 = new MuChainStep(iotaDeriver3);
        RhoDeriver rhoDeriver6 = new RhoDeriver(muChainStep4);
        SigmaDeriver sigmaDeriver3 = new SigmaDeriver(rhoDeriver6);
        thirdSecret = new SigmaDeriver(sigmaDeriver3).tryGenerate();
    }

    /**
     * Returns the plain characters of the appId-plus-firstSecret value built in the constructor.
     * Unlike getSalt and getIv, nothing here wipes an array, so clearing whatever comes back is up
     * to the caller once it has been used.
     */
    @Override
    public final char[] tryGenerate() throws TokenException {
        return secretHandle.plainChars();
    }

    /**
     * Turns the second static secret into raw salt bytes, and the plain characters are wiped on
     * every path out of the method.
     */
    @Override
    public final byte[] getSalt() throws TokenException {
        // Declared null outside the try so the finally block can reach it; if plainChars throws,
        // wipe receives null.
        char[] salt = null;
        try {
            salt = secondSecret.plainChars();
            // Base64.DEFAULT decodes the standard alphabet, so text such as "AAEC" becomes the
            // three bytes 0, 1, 2. Malformed text throws IllegalArgumentException, and the finally
            // block still runs.
            return Base64.decode(new String(salt), Base64.DEFAULT);
        } finally {
            // Runs whether decoding succeeded or threw; only the character array is wiped, and the
            // returned bytes are left as they are.
            SecureChars.wipe(salt);
        }
    }

    /**
     * Mirrors getSalt step for step but reads thirdSecret, so the two methods must stay paired
     * with their own secrets.
     */
    @Override
    public final byte[] getIv() throws TokenException {
        char[] iv = null;
        try {
            iv = thirdSecret.plainChars();
            return Base64.decode(new String(iv), Base64.DEFAULT);
        } finally {
            SecureChars.wipe(iv);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // The base class finalizer runs first; if it throws, the recycling below is skipped.
        super.finalize();
        // Reads the field into a local once, so the null check and the recycle act on the same
        // reference.
        SecureChars secretHandle = this.secretHandle;
        if (secretHandle != null) {
            secretHandle.data.recycle();
            // Clearing the field makes a repeated finalize call skip the recycle, and a later
            // tryGenerate fails with NullPointerException instead of reading recycled data.
            this.secretHandle = null;
        }
    }

    /**
     * Builds the per-instance secret from appId and firstSecret, then initializes the ciphers; if
     * initCiphers throws TokenException, construction fails and no instance is returned.
     */
    public SecretKeyStore(SecureChars appId) throws TokenException {
        // The base constructor runs while secretHandle is still null, so a call to tryGenerate
        // from inside it would throw NullPointerException.
        super(false, true);
        // Starts from a freshly constructed SecureChars. Each concat result is reassigned because
        // the returned value, not the receiver, is what the next step and tryGenerate use.
        secretHandle = new SecureChars();
        secretHandle = secretHandle.concat(appId, true);
        // appId goes in before firstSecret, and swapping these two lines changes the order of the
        // combined value.
        secretHandle = secretHandle.concat(firstSecret, true);
        // Called last, once secretHandle holds the full combined value, so tryGenerate, getSalt
        // and getIv all have their inputs ready if initCiphers reads them.
        initCiphers();
    }
}
