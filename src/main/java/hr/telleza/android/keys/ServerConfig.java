/*
 * Builds string constants of type SecureChars, plus a few ProtectedValue integers, each string by
 * nesting derivation step objects around Derivation.create() and calling tryGenerate on the
 * outermost step. Java evaluates constructor arguments before the constructor, so
 * Derivation.create() runs first, then the innermost step, and the outermost step is built last.
 * ServerConfig's fields and static blocks run once, top to bottom, when the class is first
 * initialized. Each nested class is a separate class, initialized on its own first use and not by
 * ServerConfig's initialization. Several static blocks generate values and drop them, so those
 * blocks matter only through the calls they make.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.AlphaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.BetaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.BetaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.ChiMixer;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.IotaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.IotaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.KappaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.MuChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.MuMixer;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OmegaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PhiChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.PhiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PhiMixer;
import hr.telleza.android.tokenbasesdk.dataModel.PiChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.PiMixer;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.RhoMixer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.TauChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.TauDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.TauMixer;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaMixer;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonMixer;
import hr.telleza.android.tokenbasesdk.dataModel.XiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.XiMixer;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaChainStep;

/**
 * Each value is built by wrapping derivation steps around an empty derivation
 * (innermost step first) and generating the result from the outermost step.
 */
public final class ServerConfig {

    /**
     * First value built when ServerConfig initializes, from 17 steps: OmicronDeriver wraps the
     * empty derivation and PhiDeriver is outermost. Its outer six steps, PhiDeriver down to
     * TauDeriver, also open the chain in the first static block. If tryGenerate throws here or in
     * any later initializer, class initialization fails with ExceptionInInitializerError, and each
     * later use of ServerConfig then throws NoClassDefFoundError.
     */
    public static final SecureChars ivBytes =
            new PhiDeriver(
            new ZetaChainStep(
            new OmicronChainStep(
            new IotaChainStep(
            new IotaMixer(
            new TauDeriver(
            new ChiMixer(
            new EtaDeriver(
            new MuChainStep(
            new PhiDeriver(
            new ZetaChainStep(
            new RhoDeriver(
            new DeltaMixer(
            new ZetaChainStep(
            new RhoMixer(
            new BetaChainStep(
            new OmicronDeriver(
            Derivation.create())))))))))))))))))
                    .tryGenerate();

    /**
     * Eleven steps, EtaDeriver innermost. The chain is positional: each constructor receives the
     * step built just inside it. Reordering lines, even the adjacent KappaDeriver pair or
     * GammaDeriver pair, builds a different chain.
     */
    public static final SecureChars saltBytes =
            new DeltaMixer(
            new ZetaChainStep(
            new RhoMixer(
            new BetaChainStep(
            new SigmaDeriver(
            new GammaDeriver(
            new GammaDeriver(
            new ZetaChainStep(
            new KappaDeriver(
            new KappaDeriver(
            new EtaDeriver(
            Derivation.create())))))))))))
                    .tryGenerate();

    /**
     * Fourteen steps with GammaDeriver both innermost and third from the inside, ThetaMixer
     * between them. The two PiMixer steps sit next to each other.
     */
    public static final SecureChars nonceValue =
            new EtaChainStep(
            new MuMixer(
            new PiMixer(
            new PiMixer(
            new PiChainStep(
            new ZetaChainStep(
            new ChiMixer(
            new MuChainStep(
            new OmicronChainStep(
            new BetaChainStep(
            new PhiMixer(
            new GammaDeriver(
            new ThetaMixer(
            new GammaDeriver(
            Derivation.create()))))))))))))))
                    .tryGenerate();

    /**
     * Nineteen steps, OmicronDeriver innermost and KappaDeriver outermost. Static initializers run
     * in textual order, so this value is generated before the static block below runs.
     */
    public static final SecureChars seedValue =
            new KappaDeriver(
            new ZetaChainStep(
            new RhoDeriver(
            new DeltaMixer(
            new MuMixer(
            new DeltaMixer(
            new BetaChainStep(
            new MuChainStep(
            new OmicronDeriver(
            new KappaDeriver(
            new ZetaChainStep(
            new PhiDeriver(
            new PhiDeriver(
            new BetaChainStep(
            new XiDeriver(
            new ZetaChainStep(
            new IotaChainStep(
            new MuChainStep(
            new OmicronDeriver(
            Derivation.create())))))))))))))))))))
                    .tryGenerate();

    static {
        // Generated for its side effects only; the result is not kept.
        new PhiDeriver(
        new ZetaChainStep(
        new OmicronChainStep(
        new IotaChainStep(
        new IotaMixer(
        new TauDeriver(
        new ZetaChainStep(
        new UpsilonMixer(
        new DeltaMixer(
        new ZetaChainStep(
        new ChiMixer(
        new ChiMixer(
        new EtaDeriver(
        new GammaMixer(
        new KappaDeriver(
        Derivation.create())))))))))))))))
                .tryGenerate();
    }

    /**
     * Generated after the first static block, from 14 steps with PhiChainStep innermost. Its outer
     * three steps, DeltaChainStep, ZetaChainStep and SigmaChainStep, also open challengeKey.
     */
    public static final SecureChars primaryCipher =
            new DeltaChainStep(
            new ZetaChainStep(
            new SigmaChainStep(
            new OmicronDeriver(
            new DeltaMixer(
            new MuChainStep(
            new PhiDeriver(
            new PiMixer(
            new PhiDeriver(
            new ZetaChainStep(
            new UpsilonMixer(
            new DeltaMixer(
            new MuChainStep(
            new PhiChainStep(
            Derivation.create()))))))))))))))
                    .tryGenerate();

    /**
     * Fifteen steps, PiChainStep innermost and ZetaChainStep outermost. EtaChainStep appears
     * twice, at the third and seventh positions from the inside.
     */
    public static final SecureChars secondaryCipher =
            new ZetaChainStep(
            new PhiDeriver(
            new BetaChainStep(
            new OmicronDeriver(
            new RhoDeriver(
            new DeltaChainStep(
            new ZetaChainStep(
            new SigmaChainStep(
            new EtaChainStep(
            new MuChainStep(
            new BetaChainStep(
            new PhiDeriver(
            new EtaChainStep(
            new DeltaMixer(
            new PiChainStep(
            Derivation.create())))))))))))))))
                    .tryGenerate();

    /**
     * Twenty-one steps with XiMixer innermost. It matches hashDigest step for step except at
     * positions nine to eleven from the outside: here PiChainStep, RhoDeriver and UpsilonDeriver,
     * there DeltaMixer, MuChainStep and TauMixer. Each field builds its own step objects, so
     * editing the shared part here leaves hashDigest unchanged.
     */
    public static final SecureChars macKey =
            new ThetaMixer(
            new MuChainStep(
            new EpsilonDeriver(
            new IotaMixer(
            new RhoDeriver(
            new DeltaChainStep(
            new ZetaChainStep(
            new SigmaChainStep(
            new PiChainStep(
            new RhoDeriver(
            new UpsilonDeriver(
            new GammaDeriver(
            new KappaDeriver(
            new MuChainStep(
            new PhiDeriver(
            new OmicronDeriver(
            new ZetaChainStep(
            new IotaChainStep(
            new BetaChainStep(
            new MuChainStep(
            new XiMixer(
            Derivation.create())))))))))))))))))))))
                    .tryGenerate();

    /**
     * Same 21-step shape as macKey apart from the three middle steps noted there. Its last 13
     * steps, DeltaMixer through XiMixer, reappear as the outer part of pinHash.
     */
    public static final SecureChars hashDigest =
            new ThetaMixer(
            new MuChainStep(
            new EpsilonDeriver(
            new IotaMixer(
            new RhoDeriver(
            new DeltaChainStep(
            new ZetaChainStep(
            new SigmaChainStep(
            new DeltaMixer(
            new MuChainStep(
            new TauMixer(
            new GammaDeriver(
            new KappaDeriver(
            new MuChainStep(
            new PhiDeriver(
            new OmicronDeriver(
            new ZetaChainStep(
            new IotaChainStep(
            new BetaChainStep(
            new MuChainStep(
            new XiMixer(
            Derivation.create())))))))))))))))))))))
                    .tryGenerate();

    /**
     * Twenty-five steps. The outer four are ThetaMixer, MuChainStep and two EpsilonDerivers, as in
     * sessionKey. The innermost ten, GammaDeriver through XiMixer, are those of macKey.
     */
    public static final SecureChars tokenKey =
            new ThetaMixer(
            new MuChainStep(
            new EpsilonDeriver(
            new EpsilonDeriver(
            new IotaMixer(
            new RhoDeriver(
            new DeltaChainStep(
            new ZetaChainStep(
            new SigmaChainStep(
            new OmicronDeriver(
            new ZetaChainStep(
            new PhiDeriver(
            new KappaDeriver(
            new ZetaChainStep(
            new RhoDeriver(
            new GammaDeriver(
            new KappaDeriver(
            new MuChainStep(
            new PhiDeriver(
            new OmicronDeriver(
            new ZetaChainStep(
            new IotaChainStep(
            new BetaChainStep(
            new MuChainStep(
            new XiMixer(
            Derivation.create())))))))))))))))))))))))))
                    .tryGenerate();

    /**
     * Thirty steps: macKey's chain with a second EpsilonDeriver after the first, plus eight more
     * steps from EtaChainStep down to PiChainStep inside XiMixer. XiMixer therefore wraps a
     * built-up derivation here, not the empty one it wraps in macKey.
     */
    public static final SecureChars sessionKey =
            new ThetaMixer(
            new MuChainStep(
            new EpsilonDeriver(
            new EpsilonDeriver(
            new IotaMixer(
            new RhoDeriver(
            new DeltaChainStep(
            new ZetaChainStep(
            new SigmaChainStep(
            new PiChainStep(
            new RhoDeriver(
            new UpsilonDeriver(
            new GammaDeriver(
            new KappaDeriver(
            new MuChainStep(
            new PhiDeriver(
            new OmicronDeriver(
            new ZetaChainStep(
            new IotaChainStep(
            new BetaChainStep(
            new MuChainStep(
            new XiMixer(
            new EtaChainStep(
            new ZetaChainStep(
            new KappaDeriver(
            new DeltaMixer(
            new EtaDeriver(
            new KappaChainStep(
            new EtaChainStep(
            new PiChainStep(
            Derivation.create()))))))))))))))))))))))))))))))
                    .tryGenerate();

    /**
     * Twenty-one steps: hashDigest's last 13 steps, DeltaMixer through XiMixer, wrapped around the
     * same eight inner steps that sessionKey adds, EtaChainStep down to PiChainStep.
     */
    public static final SecureChars pinHash =
            new DeltaMixer(
            new MuChainStep(
            new TauMixer(
            new GammaDeriver(
            new KappaDeriver(
            new MuChainStep(
            new PhiDeriver(
            new OmicronDeriver(
            new ZetaChainStep(
            new IotaChainStep(
            new BetaChainStep(
            new MuChainStep(
            new XiMixer(
            new EtaChainStep(
            new ZetaChainStep(
            new KappaDeriver(
            new DeltaMixer(
            new EtaDeriver(
            new KappaChainStep(
            new EtaChainStep(
            new PiChainStep(
            Derivation.create())))))))))))))))))))))
                    .tryGenerate();

    /**
     * At 31 steps, the longest chain in ServerConfig. From GammaDeriver inward its 18 steps are
     * pinHash's from GammaDeriver inward. Its outer three steps match primaryCipher's.
     */
    public static final SecureChars challengeKey =
            new DeltaChainStep(
            new ZetaChainStep(
            new SigmaChainStep(
            new DeltaMixer(
            new BetaChainStep(
            new MuChainStep(
            new OmicronDeriver(
            new PiMixer(
            new DeltaChainStep(
            new PhiDeriver(
            new KappaDeriver(
            new DeltaMixer(
            new LambdaMixer(
            new GammaDeriver(
            new KappaDeriver(
            new MuChainStep(
            new PhiDeriver(
            new OmicronDeriver(
            new ZetaChainStep(
            new IotaChainStep(
            new BetaChainStep(
            new MuChainStep(
            new XiMixer(
            new EtaChainStep(
            new ZetaChainStep(
            new KappaDeriver(
            new DeltaMixer(
            new EtaDeriver(
            new KappaChainStep(
            new EtaChainStep(
            new PiChainStep(
            Derivation.create())))))))))))))))))))))))))))))))
                    .tryGenerate();

    /** Key store alias of the biometric key; its chain holds no steps. */
    public static final SecureChars keyAlias = Derivation.create().tryGenerate();

    static {
        // Runs last in ServerConfig's static initialization, after every field above. The returned
        // SecureChars is discarded, so only the call's own effects remain.
        SecureChars.fromString("http://neki server:8888");
    }

    /**
     * Initialized on the first read of key or iv, independently of ServerConfig. key, then iv,
     * then the static block run, in that order.
     */
    public static final class StaticKeys {
        /**
         * Four steps, SigmaDeriver innermost, then GammaChainStep, SigmaDeriver and TauMixer.
         */
        public static final SecureChars key =
                new TauMixer(
                new SigmaDeriver(
                new GammaChainStep(
                new SigmaDeriver(
                Derivation.create()))))
                        .tryGenerate();

        /**
         * Differs from key only in its innermost step, SigmaMixer in place of SigmaDeriver. The
         * three outer steps are the same.
         */
        public static final SecureChars iv =
                new TauMixer(
                new SigmaDeriver(
                new GammaChainStep(
                new SigmaMixer(
                Derivation.create()))))
                        .tryGenerate();

        static {
            // Generated for its side effects only; the result is not kept.
            new PiChainStep(
            new UpsilonDeriver(
            new XiDeriver(
            new GammaChainStep(
            Derivation.create()))))
                    .tryGenerate();
        }
    }

    /**
     * Holds one value, generated the first time token is read; reading it does not initialize
     * ServerConfig or the other nested classes.
     */
    public static final class SeedValues {
        /**
         * Eleven steps, NuDeriver innermost and two TauMixer steps outermost. PiChainStep appears
         * twice, with OmegaMixer and XiDeriver between them.
         */
        public static final SecureChars token =
                new TauMixer(
                new TauMixer(
                new PiChainStep(
                new OmegaMixer(
                new XiDeriver(
                new PiChainStep(
                new PhiMixer(
                new TauChainStep(
                new LambdaMixer(
                new PhiChainStep(
                new NuDeriver(
                Derivation.create())))))))))))
                        .tryGenerate();
    }

    /**
     * Both values end in the same seven innermost steps, RhoDeriver, KappaMixer, RhoDeriver,
     * PhiMixer, SigmaDeriver, PhiMixer and TauChainStep, built separately for each field.
     */
    public static final class DigestValues {
        /**
         * Fifteen steps. The seven innermost are shared with macSecret. LambdaMixer and
         * UpsilonDeriver each appear twice above them, BetaMixer outermost.
         */
        public static final SecureChars hmacKey =
                new BetaMixer(
                new UpsilonDeriver(
                new LambdaMixer(
                new AlphaChainStep(
                new GammaChainStep(
                new XiDeriver(
                new LambdaMixer(
                new UpsilonDeriver(
                new TauChainStep(
                new PhiMixer(
                new SigmaDeriver(
                new PhiMixer(
                new RhoDeriver(
                new KappaMixer(
                new RhoDeriver(
                Derivation.create())))))))))))))))
                        .tryGenerate();

        /**
         * Seventeen steps: the seven shared with hmacKey, then ten more ending in LambdaMixer.
         * TauMixer and PiChainStep each appear twice in the outer part.
         */
        public static final SecureChars macSecret =
                new LambdaMixer(
                new RhoDeriver(
                new TauMixer(
                new BetaMixer(
                new BetaDeriver(
                new PiChainStep(
                new XiDeriver(
                new GammaChainStep(
                new TauMixer(
                new PiChainStep(
                new TauChainStep(
                new PhiMixer(
                new SigmaDeriver(
                new PhiMixer(
                new RhoDeriver(
                new KappaMixer(
                new RhoDeriver(
                Derivation.create())))))))))))))))))
                        .tryGenerate();
    }

    /**
     * Holds thirteen values, generated in textual order on first access, followed by a static
     * block. That block's innermost six steps are the chain of rsaKey and unwrapKey.
     */
    public static final class ExtraKeys {
        /**
         * Twenty-two steps, EtaDeriver innermost, with two adjacent PiMixer steps just outside it.
         * EtaDeriver also appears at the sixteenth and third positions from the outside.
         */
        public static final SecureChars sha1Key =
                new ZetaChainStep(
                new IotaChainStep(
                new EtaDeriver(
                new TauDeriver(
                new ZetaChainStep(
                new ChiMixer(
                new MuChainStep(
                new EpsilonDeriver(
                new BetaChainStep(
                new PhiDeriver(
                new TauMixer(
                new DeltaMixer(
                new BetaChainStep(
                new MuChainStep(
                new OmicronDeriver(
                new EtaDeriver(
                new KappaDeriver(
                new MuChainStep(
                new ChiMixer(
                new PiMixer(
                new PiMixer(
                new EtaDeriver(
                Derivation.create()))))))))))))))))))))))
                        .tryGenerate();

        /**
         * Ten steps, EtaDeriver innermost and EtaChainStep outermost.
         */
        public static final SecureChars sha256Key =
                new EtaChainStep(
                new MuMixer(
                new ZetaChainStep(
                new PiMixer(
                new DeltaChainStep(
                new SigmaDeriver(
                new GammaMixer(
                new OmicronDeriver(
                new IotaMixer(
                new EtaDeriver(
                Derivation.create()))))))))))
                        .tryGenerate();

        /**
         * Nine steps, EtaDeriver innermost and IotaChainStep outermost.
         */
        public static final SecureChars aesKey =
                new IotaChainStep(
                new GammaMixer(
                new OmicronDeriver(
                new MuChainStep(
                new PhiDeriver(
                new BetaChainStep(
                new UpsilonMixer(
                new ChiMixer(
                new EtaDeriver(
                Derivation.create())))))))))
                        .tryGenerate();

        /**
         * Six steps, GammaDeriver innermost. The chain is identical, step for step, to
         * unwrapKey's.
         */
        public static final SecureChars rsaKey =
                new OmicronDeriver(
                new ZetaChainStep(
                new PhiDeriver(
                new KappaDeriver(
                new ZetaChainStep(
                new GammaDeriver(
                Derivation.create()))))))
                        .tryGenerate();

        /**
         * Four steps: OmicronDeriver, MuChainStep, IotaChainStep, ZetaChainStep. The same four are
         * the innermost steps of blowfishKey.
         */
        public static final SecureChars desKey =
                new ZetaChainStep(
                new IotaChainStep(
                new MuChainStep(
                new OmicronDeriver(
                Derivation.create()))))
                        .tryGenerate();

        /**
         * Twelve steps; the inner four are desKey's chain, with eight more from MuMixer out to
         * ChiMixer.
         */
        public static final SecureChars blowfishKey =
                new ChiMixer(
                new EtaDeriver(
                new KappaChainStep(
                new PhiDeriver(
                new ZetaChainStep(
                new OmicronDeriver(
                new DeltaMixer(
                new MuMixer(
                new ZetaChainStep(
                new IotaChainStep(
                new MuChainStep(
                new OmicronDeriver(
                Derivation.create()))))))))))))
                        .tryGenerate();

        /**
         * Twelve steps, IotaChainStep innermost. The chain is identical to signKey's.
         */
        public static final SecureChars rc4Key =
                new PhiDeriver(
                new BetaChainStep(
                new OmicronDeriver(
                new KappaDeriver(
                new EtaDeriver(
                new PhiChainStep(
                new UpsilonMixer(
                new DeltaMixer(
                new MuChainStep(
                new KappaChainStep(
                new BetaChainStep(
                new IotaChainStep(
                Derivation.create()))))))))))))
                        .tryGenerate();

        /**
         * Ten steps, KappaDeriver innermost and GammaDeriver outermost. MuChainStep appears twice,
         * around UpsilonMixer.
         */
        public static final SecureChars hmacSeed =
                new GammaDeriver(
                new OmicronDeriver(
                new MuChainStep(
                new UpsilonMixer(
                new MuChainStep(
                new NuDeriver(
                new ZetaChainStep(
                new EtaChainStep(
                new BetaChainStep(
                new KappaDeriver(
                Derivation.create()))))))))))
                        .tryGenerate();

        /**
         * Eleven steps with EtaDeriver innermost and two EtaChainSteps just outside it.
         */
        public static final SecureChars nonceSeed =
                new IotaChainStep(
                new IotaMixer(
                new GammaDeriver(
                new RhoMixer(
                new KappaDeriver(
                new ZetaChainStep(
                new GammaMixer(
                new XiDeriver(
                new EtaChainStep(
                new EtaChainStep(
                new EtaDeriver(
                Derivation.create())))))))))))
                        .tryGenerate();

        /**
         * Sixteen steps, OmicronDeriver both innermost and outermost, with two adjacent
         * EpsilonDeriver steps.
         */
        public static final SecureChars padSeed =
                new OmicronDeriver(
                new ZetaChainStep(
                new GammaDeriver(
                new EpsilonDeriver(
                new EpsilonDeriver(
                new GammaChainStep(
                new DeltaMixer(
                new BetaChainStep(
                new MuChainStep(
                new OmicronDeriver(
                new EtaDeriver(
                new KappaDeriver(
                new DeltaMixer(
                new IotaMixer(
                new PhiDeriver(
                new OmicronDeriver(
                Derivation.create()))))))))))))))))
                        .tryGenerate();

        /**
         * Nine steps, BetaChainStep innermost and ZetaChainStep outermost.
         */
        public static final SecureChars wrapKey =
                new ZetaChainStep(
                new OmicronDeriver(
                new MuChainStep(
                new IotaMixer(
                new RhoDeriver(
                new EtaDeriver(
                new PhiDeriver(
                new KappaDeriver(
                new BetaChainStep(
                Derivation.create())))))))))
                        .tryGenerate();

        /**
         * Same six-step chain as rsaKey.
         */
        public static final SecureChars unwrapKey =
                new OmicronDeriver(
                new ZetaChainStep(
                new PhiDeriver(
                new KappaDeriver(
                new ZetaChainStep(
                new GammaDeriver(
                Derivation.create()))))))
                        .tryGenerate();

        /**
         * Same twelve-step chain as rc4Key. It is the last field of ExtraKeys, generated just
         * before the class's static block.
         */
        public static final SecureChars signKey =
                new PhiDeriver(
                new BetaChainStep(
                new OmicronDeriver(
                new KappaDeriver(
                new EtaDeriver(
                new PhiChainStep(
                new UpsilonMixer(
                new DeltaMixer(
                new MuChainStep(
                new KappaChainStep(
                new BetaChainStep(
                new IotaChainStep(
                Derivation.create()))))))))))))
                        .tryGenerate();

        static {
            // Generated for its side effects only; the result is not kept.
            new GammaMixer(
            new OmicronDeriver(
            new UpsilonMixer(
            new DeltaMixer(
            new ZetaChainStep(
            new BetaDeriver(
            new OmicronDeriver(
            new ZetaChainStep(
            new PhiDeriver(
            new KappaDeriver(
            new ZetaChainStep(
            new GammaDeriver(
            Derivation.create()))))))))))))
                    .tryGenerate();
        }
    }

    /**
     * Holds int-based ProtectedValue constants and no derivation chains. It is initialized on
     * first use of any of them.
     */
    public static final class AlgorithmIds {

        /**
         * Wraps 0, the lowest of the values here.
         */
        public static final ProtectedValue modeNone = ProtectedValue.fromInt(0);

        /**
         * Wraps 1.
         */
        public static final ProtectedValue modeRead = ProtectedValue.fromInt(1);

        /**
         * Wraps 2.
         */
        public static final ProtectedValue modeWrite = ProtectedValue.fromInt(2);

        /**
         * Wraps 3, the same int that modeFallback wraps.
         */
        public static final ProtectedValue modeSign = ProtectedValue.fromInt(3);

        /**
         * Wraps 4, the highest of the values here.
         */
        public static final ProtectedValue modeVerify = ProtectedValue.fromInt(4);

        /**
         * Wraps 3, the same int as modeSign, from a separate fromInt call.
         */
        public static final ProtectedValue modeFallback = ProtectedValue.fromInt(3);
    }

}
