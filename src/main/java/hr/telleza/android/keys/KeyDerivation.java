package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.AcaciaStep;
import hr.telleza.android.tokenbasesdk.dataModel.AlderStep;
import hr.telleza.android.tokenbasesdk.dataModel.AshStep;
import hr.telleza.android.tokenbasesdk.dataModel.AspenStep;
import hr.telleza.android.tokenbasesdk.dataModel.BalsaStep;
import hr.telleza.android.tokenbasesdk.dataModel.BeechStep;
import hr.telleza.android.tokenbasesdk.dataModel.BirchStep;
import hr.telleza.android.tokenbasesdk.dataModel.CedarStep;
import hr.telleza.android.tokenbasesdk.dataModel.CherryStep;
import hr.telleza.android.tokenbasesdk.dataModel.ChestnutStep;
import hr.telleza.android.tokenbasesdk.dataModel.CypressStep;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.EbonyStep;
import hr.telleza.android.tokenbasesdk.dataModel.ElmStep;
import hr.telleza.android.tokenbasesdk.dataModel.FirStep;
import hr.telleza.android.tokenbasesdk.dataModel.HawthornStep;
import hr.telleza.android.tokenbasesdk.dataModel.HazelStep;
import hr.telleza.android.tokenbasesdk.dataModel.HemlockStep;
import hr.telleza.android.tokenbasesdk.dataModel.HollyStep;
import hr.telleza.android.tokenbasesdk.dataModel.IvyStep;
import hr.telleza.android.tokenbasesdk.dataModel.JuniperStep;
import hr.telleza.android.tokenbasesdk.dataModel.LarchStep;
import hr.telleza.android.tokenbasesdk.dataModel.LaurelStep;
import hr.telleza.android.tokenbasesdk.dataModel.LindenStep;
import hr.telleza.android.tokenbasesdk.dataModel.MagnoliaStep;
import hr.telleza.android.tokenbasesdk.dataModel.MahoganyStep;
import hr.telleza.android.tokenbasesdk.dataModel.MapleStep;
import hr.telleza.android.tokenbasesdk.dataModel.MyrtleStep;
import hr.telleza.android.tokenbasesdk.dataModel.OakStep;
import hr.telleza.android.tokenbasesdk.dataModel.OliveStep;
import hr.telleza.android.tokenbasesdk.dataModel.PineStep;
import hr.telleza.android.tokenbasesdk.dataModel.PoplarStep;
import hr.telleza.android.tokenbasesdk.dataModel.RowanStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SequoiaStep;
import hr.telleza.android.tokenbasesdk.dataModel.SpruceStep;
import hr.telleza.android.tokenbasesdk.dataModel.SumacStep;
import hr.telleza.android.tokenbasesdk.dataModel.TeakStep;
import hr.telleza.android.tokenbasesdk.dataModel.WalnutStep;
import hr.telleza.android.tokenbasesdk.dataModel.WillowStep;
import hr.telleza.android.tokenbasesdk.dataModel.YewStep;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Provides the key factory and digest used for key derivation.
 */
public final class KeyDerivation {

    // The values below are assembled at class load from chains of character steps.

    /**
     * Name of SecretKeyFactory algorithm
     */
    private final static SecureChars keyFactoryAlgorithm = new AshStep(new YewStep(new PoplarStep(new FirStep(new PineStep(new OakStep(
            new ElmStep(new PoplarStep(new LarchStep(new SpruceStep(new LindenStep(new HazelStep(
            new RowanStep(new AlderStep(new AspenStep(new WillowStep(new MapleStep(new BirchStep(
            Derivation.create())))))))))))))))))).tryGenerate();

    /**
     * Name of the MessageDigest algorithm
     */
    private final static SecureChars digestAlgorithm = new AshStep(
            new YewStep(
                    new PoplarStep(
                            new FirStep(Derivation.create())))).tryGenerate();

    /**
     * Package-private, so other classes in this package can read it. As a static final field it is
     * built once, when the class is first initialized, with Derivation.create() innermost and each
     * step wrapping the one inside it. An exception from any step surfaces as
     * ExceptionInInitializerError and leaves the whole class unusable.
     */
    final static SecureChars secretChars = new CherryStep(new AcaciaStep(new EbonyStep(new SpruceStep(new MagnoliaStep(new CherryStep(new HollyStep(new ChestnutStep(new OakStep(new MahoganyStep(
            new TeakStep(new AcaciaStep(new CherryStep(new HemlockStep(new HollyStep(new BalsaStep(new PineStep(new SumacStep(new AcaciaStep(new OakStep(
            new CherryStep(new HollyStep(new BalsaStep(new MahoganyStep(new SumacStep(new IvyStep(new HemlockStep(new PineStep(new HollyStep(new SpruceStep(
            new OakStep(new BalsaStep(new TeakStep(new CypressStep(new IvyStep(new HemlockStep(new TeakStep(new HemlockStep(new HollyStep(new TeakStep(
            new HawthornStep(new WalnutStep(new IvyStep(new HemlockStep(new HollyStep(new PineStep(new SumacStep(new AcaciaStep(new SpruceStep(new IvyStep(
            new HollyStep(new PineStep(new BeechStep(new HollyStep(new MahoganyStep(new HollyStep(new WalnutStep(new RowanStep(new MagnoliaStep(new SpruceStep(
            new IvyStep(new HemlockStep(new HollyStep(new HawthornStep(new WalnutStep(new RowanStep(new TeakStep(new SumacStep(new IvyStep(new HemlockStep(
            new HollyStep(new ChestnutStep(new TeakStep(new HollyStep(new HemlockStep(new HawthornStep(new WalnutStep(new TeakStep(new SequoiaStep(new SumacStep(
            new JuniperStep(new LarchStep(new CypressStep(new SequoiaStep(new LindenStep(new OliveStep(new LarchStep(new BeechStep(new MyrtleStep(new LaurelStep(
            new JuniperStep(new CypressStep(new BeechStep(Derivation.create()
            ))))))))))
            ))))))))))
            ))))))))))
            ))))))))))
            ))))))))))
            ))))))))))
            ))))))))))
            ))))))))))
            ))))))))))
            ))).tryGenerate();

    /**
     * Parsed as a decimal int during class initialization. If the built characters do not form a
     * valid int, Integer.parseInt throws NumberFormatException, class initialization fails, and
     * later uses of the class throw NoClassDefFoundError.
     */
    final static int iterations = Integer.parseInt(new CherryStep(
            new CherryStep(
                    new CherryStep(
                            new AshStep(Derivation.create())))).tryGenerate().toString());

    /**
     * Same rule as iterations: the built text must parse as an int, or class initialization fails.
     * The value is read once and stays fixed for the life of the process.
     */
    final static int saltLength = Integer.parseInt(new CedarStep(
            new ChestnutStep(
                    new RowanStep(Derivation.create()))).tryGenerate().toString());

    /**
     * Built from a single step and parsed the same way, so a non-numeric result also fails class
     * initialization.
     */
    final static int keyLength = Integer.parseInt(new HemlockStep(Derivation.create()).tryGenerate().toString());

    public KeyDerivation(DerivationContext context) {
    }

    /**
     * Generates the SecretKey from PBEKeySpec.
     *
     * @param keySpec The PBEKeySpec to use when generating a key.
     * @param factory The SecretKeyFactory used to generate a key.
     * @return The generated key.
     *
     * @see SecretKeyFactory
     * @see PBEKeySpec
     * @see SecretKey
     */
    static SecretKey generateKey(PBEKeySpec keySpec, SecretKeyFactory factory) {
        final SecretKey generated;

        try {
            // The checked InvalidKeySpecException is rethrown as the unchecked
            // KeyDerivationException, with the original as cause, so callers need no throws
            // clause. Other runtime exceptions, such as a NullPointerException for a null factory,
            // pass through unwrapped. This method never calls clearPassword on the spec, so
            // clearing it stays with the caller.
            generated = factory.generateSecret(keySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            throw new KeyDerivationException("Invalid key received for generating secret.", e);
        }

        return generated;
    }

    /**
     * Returns an instance of SecretKeyFactory.
     *
     * @return An instance of SecretKeyFactory
     *
     * @see SecretKeyFactory
     */
    static SecretKeyFactory getKeyFactory() {
        final SecretKeyFactory keyFactory;

        try {
            // The algorithm name is rebuilt from keyFactoryAlgorithm on each call, and getInstance
            // returns a new factory each time. If no installed provider supports the name, the
            // failure is rethrown unchecked as KeyDerivationException.
            keyFactory = SecretKeyFactory.getInstance(keyFactoryAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new KeyDerivationException("No algorithm found for SecretKeyFactory.", e);
        }

        return keyFactory;
    }

    /**
     * Returns an instance of MessageDigest.
     *
     * @return An instance of MessageDigest
     *
     * @see MessageDigest
     */
    static MessageDigest getDigest() {
        final MessageDigest digest;

        try {
            // A new MessageDigest is returned on every call. A digest keeps running state between
            // updates, so each caller should use its own instance rather than share one across
            // threads. A missing algorithm is rethrown as KeyDerivationException.
            digest = MessageDigest.getInstance(digestAlgorithm.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new KeyDerivationException("No algorithm found for SHA-1.", e);
        }

        return digest;
    }

    /**
     * Thrown when something goes wrong while creating a key factory, digest or key.
     */
    public static final class KeyDerivationException extends RuntimeException {

        /**
         * Constructs a new {@code Exception} that includes the current stack
         * trace.
         */
        public KeyDerivationException() {
        }

        /**
         * Constructs a new {@code Exception} with the current stack trace and
         * the specified detail message.
         *
         * @param detailMessage the detail message for this exception.
         * @param throwable the cause of this exception.
         */
        public KeyDerivationException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

}
