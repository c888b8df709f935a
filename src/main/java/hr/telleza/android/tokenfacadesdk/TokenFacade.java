/*
 * Keeps stored OTP token profiles usable from an Android app: initialize sets the application
 * context, the tamper checker and the data storage, and then activateAndLoad, loadToken,
 * loadTokenWithBiometrics and getToken hand out TokenFacade instances held in a static cache keyed
 * by token id. Each token id pairs with a duplicate id formed by appending duplicateSuffix, and
 * activation, PIN change and deletion act on both stored profiles. Instance operations derive
 * secrets through the tamper checker, then send JSON-RPC requests over certificate-checked HTTP
 * transports whose URLs join ServerInfo.secondaryKey with a path constant. The static state they
 * share (appContext, tokenStore, dataStorage, tokenCache, raspState, tamperingTypes) means
 * initialize must run first, since calls that find appContext null throw TokenException(-133);
 * many entry points lock on the class.
 */
package hr.telleza.android.tokenfacadesdk;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import hr.telleza.android.biometricssdk.FingerprintAuthenticator;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.customstorage.AlternateStorageLib;
import hr.telleza.android.customstorage.CustomDataStorage;
import hr.telleza.android.keys.AppPackageVerifier;
import hr.telleza.android.keys.AuthType;
import hr.telleza.android.keys.BiometricAuth;
import hr.telleza.android.keys.CardProfileGuard;
import hr.telleza.android.keys.CertificateChecker2;
import hr.telleza.android.keys.CertificatePinningException;
import hr.telleza.android.keys.DeltaTimeGate;
import hr.telleza.android.keys.FileStore;
import hr.telleza.android.keys.HttpTransport;
import hr.telleza.android.keys.IdentityCipher;
import hr.telleza.android.keys.JsonRpcActivationClient;
import hr.telleza.android.keys.KeyDerivation;
import hr.telleza.android.keys.KeyFactoryProvider;
import hr.telleza.android.keys.KeystoreAesCipher;
import hr.telleza.android.keys.MacNotificationParser;
import hr.telleza.android.keys.MaskedTimeGate;
import hr.telleza.android.keys.MtmService;
import hr.telleza.android.keys.OtpGenerator;
import hr.telleza.android.keys.OtpValidator;
import hr.telleza.android.keys.ReflectiveGuard;
import hr.telleza.android.keys.ReflectiveTimeSource;
import hr.telleza.android.keys.RootDetector2;
import hr.telleza.android.keys.RsaKeystoreCipher;
import hr.telleza.android.keys.SecureTokenStorage;
import hr.telleza.android.keys.ServerConfig;
import hr.telleza.android.keys.TamperChecker;
import hr.telleza.android.keys.TamperDetector2;
import hr.telleza.android.keys.TimeSource;
import hr.telleza.android.keys.TokenCipher;
import hr.telleza.android.keys.TokenExchange;
import hr.telleza.android.keys.TokenProcessor;
import hr.telleza.android.keys.TokenStore;
import hr.telleza.android.keys.Transformer;
import hr.telleza.android.keys.ValueProbe;
import hr.telleza.android.notificationsdk.payload.MACNotificationPayload;
import hr.telleza.android.rasp_sdk.config.RaspConfig;
import hr.telleza.android.rasp_sdk.detection.callback.DetectedTamperingType;
import hr.telleza.android.rasp_sdk.detection.callback.TamperingNotificationCallback;
import hr.telleza.android.tokenbasesdk.dataModel.AlphaPlaceholder;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CardProfile;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderC;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderD;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderF;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderG;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderH;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderI;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderJ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderK;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderL;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderM;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderP;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderS;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderW;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.DecimalChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingE;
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
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Pair;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.QuaternaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ReversedChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.TauDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnExistingMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnNewMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ChangeMobilePinResponse;
import hr.galberen.cordova.plugin.mtoken.VerifyJsonSignatureForPsd2Tpp;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances come only from openToken and activateToken, because the constructor is private; each
 * wraps one token id, its loaded profile and two OtpGenerator sessions over separately loaded
 * copies of that profile.
 */
public final class TokenFacade {

	/**
	 * Set by initialize; while it is null, most public entry points throw TokenException(-133)
	 * before touching storage or the network.
	 */
	public static Context appContext;
	/**
	 * Created by initialize as a CustomDataStorage; holds encrypted biometric material under the
	 * token id plus a ServerConfig suffix, and the activation value under storageKey.
	 */
	public static AlternateStorageLib dataStorage;
	/**
	 * Joined with initialKeyB (A first, then B) to form the key sent with activation, payment and
	 * transaction requests and passed to deriveSecret; resolveKey also compares caller keys
	 * against its data.
	 */
	public static final SecureChars initialKeyA;
	public static final SecureChars initialKeyB;
	/**
	 * dataStorage key whose presence makes activateToken take sendActivationStep instead of
	 * finishActivation; finishActivation writes it at the end of a successful activation.
	 */
	public static final SecureChars storageKey;
	/**
	 * Assigned by hasTokenStored the first time it is null, using the FileStore passed on that
	 * call; several methods dereference it directly, so a hasTokenStored path must run before
	 * them.
	 */
	static TokenStore tokenStore;
	/**
	 * Challenge decrypted on the advanced biometric path of loadWithBiometrics; persistToken
	 * passes it to saveTokenWithOptions when biometricProtected is set.
	 */
	ProtectedValue protectedKey;
	/**
	 * Appended to initialKeyA to form the key sent with the change-PIN status request and fed to
	 * deriveSecret there.
	 */
	private static final SecureChars pinCipherKey;
	/**
	 * Appended to a token id to name its second stored profile; any id containing it is treated as
	 * the duplicate, and activateToken refuses such ids with -10.
	 */
	private static final SecureChars duplicateSuffix;
	/**
	 * Appended to ServerInfo.secondaryKey by sendActivationStep for activation when storageKey
	 * already exists in dataStorage.
	 */
	private static final SecureChars changePath;
	/**
	 * Appended to ServerInfo.secondaryKey by finishActivation for activation when storageKey is
	 * absent.
	 */
	private static final SecureChars loadPath;
	/**
	 * Appended to ServerInfo.secondaryKey for the requestChallenge call that both activation paths
	 * make after their first request.
	 */
	private static final SecureChars snPath;
	public static final SecureChars unlockPath;
	public static final SecureChars validatePath;
	/**
	 * Appended to ServerInfo.secondaryKey by confirmPayment.
	 */
	private static final SecureChars confirmPath;
	/**
	 * Appended to ServerInfo.secondaryKey by changePinRequest for the status request that returns
	 * the new activation codes.
	 */
	private static final SecureChars serviceSuffix;
	/**
	 * Appended to ServerInfo.secondaryKey by verifyTransaction.
	 */
	private static final SecureChars registerPath;
	/**
	 * Appended to ServerInfo.secondaryKey by validateOtp.
	 */
	private static final SecureChars otpValidatePath;
	/**
	 * True for facades opened through the advanced biometric branch of openToken; selects
	 * saveTokenWithOptions in persistToken and is cleared when deleteTokenFromStorage removes the
	 * advanced keystore entries.
	 */
	boolean biometricProtected;
	/**
	 * Maps a token id, or an id with duplicateSuffix, to its facade; openToken, finishActivation
	 * and sendActivationStep add entries, while invalidateSession and removeFromStore drop them.
	 * isTokenReady and getToken read only this map, not storage.
	 */
	private static final Map<String, TokenFacade> tokenCache;
	/**
	 * OtpGenerator over the loaded profile; its getLabel result is sent as the serial or session
	 * id in server requests and compared with the serial the activation server returns.
	 */
	public TokenProcessor sessionHandle;
	/**
	 * Created lazily as a FingerprintAuthenticator by whichever biometric entry point runs first.
	 */
	private static BiometricAuth biometricsHelper;
	/**
	 * OtpGenerator built over a second load of the same stored profile and reset straight after
	 * creation, with that profile's guard released.
	 */
	TokenProcessor secondarySession;
	public String tokenId;
	/**
	 * Computed by the constructor, forced true when openToken reuses a cached facade, and cleared
	 * by deleteTokenFromStorage and invalidateSession; most instance operations throw -2 while it
	 * is false.
	 */
	public boolean ready;
	public CardProfile tokenData;
	/**
	 * TamperDetector2 built in initialize; checkTampering receives the RASP callback, the
	 * raspState bitmask and two tasks, and returns the result that deriveSecret and MDS
	 * calculation hand back.
	 */
	private static TamperChecker securityRunner;

	// RASP callback instance
	private static TamperingNotificationCallback tamperingCallback;

	// RASP bitmask for enabled or disabled detectors
	private static ProtectedValue raspState;

	/**
	 * Concurrent set created in the static block; getTamperingTypes hands out copies, while
	 * TamperingTypesUpdater rewrites it in place.
	 */
	final static Set<DetectedTamperingType> tamperingTypes;
	/**
	 * Makes the shared set equal to the input: addAll then retainAll. Example: set {A, B}, input
	 * {B, C}; after addAll it is {A, B, C}, after retainAll {B, C}. activateToken passes one
	 * instance as both tasks of its tamper check, and transform returns null.
	 */
	static final class TamperingTypesUpdater implements Transformer {
		@Override
		public final Object transform(Object input) throws TokenException {
			Set<DetectedTamperingType> tempTamper = (Set<DetectedTamperingType>) input;
			tamperingTypes.addAll(tempTamper);
			tamperingTypes.retainAll(tempTamper);
			return null;
		}

	}

	/**
	 * Run first by each task the tampering check hands its result to: the shared set takes the
	 * detected types, as TamperingTypesUpdater does for activation.
	 */
	static void verifyCaller(Set<DetectedTamperingType> detected) throws TokenException {
		new TamperingTypesUpdater().transform(detected);
	}

	/**
	 * Handler bound to the main looper, created once in the static block and returned by
	 * getMainHandler.
	 */
	private static Handler mainHandler;

	// Key and path constants are assembled from chained character steps
	static {
		// Each chain runs from the innermost Derivation.create() outward, and tryGenerate returns
		// the assembled SecureChars; the result depends on the exact order of the wrappers, so
		// reordering or dropping one changes the value.
		initialKeyA = new AlphaPlaceholder(
				new CharArrayProviderF(
				new SecondaryChainStep(
				new CharArrayProviderF(
				new ReversedChainStep(
				new CharArrayProviderK(
				new ReversedChainStep(
				Derivation.create() ))))) )).tryGenerate();
		initialKeyB = new CharArrayProviderF(
				new EmptyPaddingN(
				new PiDeriver(
				new CharArrayProviderW(
				new CharArrayProviderT(
				new SecondaryChainStep(
				new GammaDeriver(
				Derivation.create() ))))) )).tryGenerate();
		storageKey = new EtaDeriver(
				new MuDeriver(
				new CharArrayProviderW(
				new CharArrayProviderP(
				new CharArrayProviderP(
				new EmptyPaddingH(
				new CharArrayProviderW(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new CharArrayProviderW(
				new ReversedChainStep(
				new CharArrayProviderK(
				new ReversedChainStep(
				Derivation.create() ))))) ))))) ))))) )).tryGenerate();
		pinCipherKey = new TertiaryChainStep(
				new CharArrayProviderM(
				new CharArrayProviderT(
				new CharArrayProviderW(
				new CharArrayProviderL(
				new NonaryChainStep(
				new TertiaryChainStep(
				new PiDeriver(
				new CharArrayProviderS(
				new SenaryChainStep(
				new CharArrayProviderW(
				new CharArrayProviderT(
				new SecondaryChainStep(
				new GammaDeriver(
				Derivation.create() ))))) ))))) )))).tryGenerate();
		duplicateSuffix = new ZetaDeriver(
				new EmptyPaddingG(
				new CharArrayProviderP(
				new DeltaDeriver(
				new CharArrayProviderC(
				new EmptyPaddingH(
				new EmptyPaddingK(
				new BetaDeriver(
				new CharArrayProviderP(
				new PiDeriver(
				new CharArrayProviderW(
				Derivation.create() ))))) ))))) ).tryGenerate();
		changePath = new CharArrayProviderP(
				new CharArrayProviderP(
				new PiDeriver(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new CharArrayProviderU(
				new CharArrayProviderD(
				new MuDeriver(
				new EmptyPaddingO(
				new EmptyPaddingG(
				new MuDeriver(
				new CharArrayProviderJ(
				new CharArrayProviderL(
				new CharArrayProviderD(
				new GammaDeriver(
				new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new KappaDeriver(
				new MuDeriver(
				new EmptyPaddingO(
				new EmptyPaddingK(
				new EmptyPaddingH(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) ))))) )).tryGenerate();
		loadPath = new CharArrayProviderP(
				new CharArrayProviderP(
				new PiDeriver(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new ThetaDeriver(
				new ZetaDeriver(
				new TertiaryChainStep(
				new CharArrayProviderD(
				new GammaDeriver(
				new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new KappaDeriver(
				new MuDeriver(
				new EmptyPaddingO(
				new EmptyPaddingK(
				new EmptyPaddingH(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) )).tryGenerate();
		snPath = new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new EmptyPaddingG(
				new EmptyPaddingG(
				new ZetaDeriver(
				new EmptyPaddingK(
				new EmptyPaddingK(
				new PiDeriver(
				new EmptyPaddingO(
				new ZetaDeriver(
				new CharArrayProviderU(
				Derivation.create() ))))) ))))) )))).tryGenerate();
		unlockPath = new EtaDeriver(
				new CharArrayProviderM(
				new CharArrayProviderG(
				new EmptyPaddingO(
				new MuDeriver(
				new EmptyPaddingL(
				new CharArrayProviderG(
				new EmptyPaddingG(
				new CharArrayProviderI(
				new CharArrayProviderT(
				new EmptyPaddingF(
				new BetaDeriver(
				new TauDeriver(
				new CharArrayProviderD(
				new BetaDeriver(
				new MuDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new EmptyPaddingK(
				new MuDeriver(
				new CharArrayProviderC(
				new CharArrayProviderP(
				new CharArrayProviderP(
				new PiDeriver(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new EmptyPaddingF(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingG(
				new MuDeriver(
				new CharArrayProviderU(
				new ZetaDeriver(
				new EmptyPaddingF(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) ))))) ))))) ))).tryGenerate();
		validatePath = new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new EmptyPaddingG(
				new EmptyPaddingG(
				new ZetaDeriver(
				new EmptyPaddingK(
				new EmptyPaddingK(
				new PiDeriver(
				new CharArrayProviderU(
				new CharArrayProviderD(
				new MuDeriver(
				new EmptyPaddingG(
				new LambdaDeriver(
				new CharArrayProviderG(
				new EmptyPaddingG(
				new CharArrayProviderI(
				new CharArrayProviderT(
				new EmptyPaddingF(
				new BetaDeriver(
				new TauDeriver(
				new CharArrayProviderD(
				new BetaDeriver(
				new MuDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new EmptyPaddingK(
				new MuDeriver(
				new CharArrayProviderC(
				new CharArrayProviderP(
				new CharArrayProviderP(
				new PiDeriver(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new EmptyPaddingF(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingG(
				new MuDeriver(
				new CharArrayProviderU(
				new ZetaDeriver(
				new EmptyPaddingF(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) ))))) ))))) ))))) ))))) ))).tryGenerate();
		// This and several later chains call tryGenerate without storing the result, so nothing
		// below reads their values.
		new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new EmptyPaddingF(
				new BetaDeriver(
				new TauDeriver(
				new EmptyPaddingG(
				new EmptyPaddingG(
				new ZetaDeriver(
				new EmptyPaddingK(
				new BetaDeriver(
				new EmptyPaddingF(
				new CharArrayProviderT(
				new DeltaDeriver(
				new EmptyPaddingF(
				new ZetaDeriver(
				new KappaDeriver(
				new BetaDeriver(
				new EmptyPaddingK(
				new ZetaDeriver(
				new OctonaryChainStep(
				new EmptyPaddingO(
				new MuDeriver(
				new CharArrayProviderD(
				new MuDeriver(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) )).tryGenerate();
		new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new EmptyPaddingF(
				new BetaDeriver(
				new TauDeriver(
				new EmptyPaddingG(
				new EmptyPaddingG(
				new ZetaDeriver(
				new EmptyPaddingK(
				new BetaDeriver(
				new EmptyPaddingF(
				new CharArrayProviderT(
				new DeltaDeriver(
				new EmptyPaddingF(
				new ZetaDeriver(
				new KappaDeriver(
				new BetaDeriver(
				new EmptyPaddingK(
				new ZetaDeriver(
				new OctonaryChainStep(
				new EmptyPaddingO(
				new EmptyPaddingF(
				new EmptyPaddingH(
				new EmptyPaddingO(
				new EmptyPaddingG(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) ))).tryGenerate();
		new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new EmptyPaddingF(
				new ZetaDeriver(
				new KappaDeriver(
				new BetaDeriver(
				new EmptyPaddingK(
				new ZetaDeriver(
				new EmptyPaddingF(
				Derivation.create() ))))) ))))) )).tryGenerate();
		confirmPath = new EmptyPaddingO(
				new CharArrayProviderD(
				new ZetaDeriver(
				new IotaDeriver(
				new DeltaDeriver(
				new EmptyPaddingH(
				new CharArrayProviderT(
				new IotaDeriver(
				new EmptyPaddingF(
				new MuDeriver(
				new EmptyPaddingE(
				new CharArrayProviderD(
				new BetaDeriver(
				new EmptyPaddingK(
				Derivation.create() ))))) ))))) )))).tryGenerate();
		new EmptyPaddingO(
				new CharArrayProviderD(
				new ZetaDeriver(
				new IotaDeriver(
				new DeltaDeriver(
				new EmptyPaddingH(
				new CharArrayProviderT(
				new EmptyPaddingO(
				new EmptyPaddingK(
				new ZetaDeriver(
				new CharArrayProviderH(
				new ZetaDeriver(
				new EmptyPaddingF(
				Derivation.create() ))))) ))))) ))).tryGenerate();
		new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new EmptyPaddingF(
				new CharArrayProviderU(
				new MuDeriver(
				new IotaDeriver(
				Derivation.create() ))))) ))))) ))))) ))).tryGenerate();
		serviceSuffix = new CharArrayProviderD(
				new MuDeriver(
				new CharArrayProviderT(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new ZetaDeriver(
				new CharArrayProviderU(
				new CharArrayProviderD(
				new EmptyPaddingH(
				new CharArrayProviderG(
				new EmptyPaddingK(
				Derivation.create() ))))) ))))) ))))).tryGenerate();
		new EmptyPaddingO(
				new EmptyPaddingG(
				new MuDeriver(
				new QuaternaryChainStep(
				new EmptyPaddingG(
				new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new EtaDeriver(
				new ZetaDeriver(
				new CharArrayProviderD(
				new CharArrayProviderU(
				new MuDeriver(
				new EmptyPaddingG(
				new EmptyPaddingG(
				new PiDeriver(
				new CharArrayProviderC(
				new CharArrayProviderC(
				new PiDeriver(
				new EmptyPaddingO(
				new ZetaDeriver(
				new CharArrayProviderU(
				Derivation.create() ))))) ))))) ))))) ))))) )))).tryGenerate();
		new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new DecimalChainStep(
				new EmptyPaddingK(
				new BetaDeriver(
				new CharArrayProviderC(
				new OmicronDeriver(
				Derivation.create() ))))) ))))).tryGenerate();
		new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new ZetaDeriver(
				new CharArrayProviderC(
				new OmicronDeriver(
				new EmptyPaddingH(
				new CharArrayProviderD(
				new ZetaDeriver(
				Derivation.create() ))))) ))))) ).tryGenerate();
		registerPath = new CharArrayProviderP(
				new EmptyPaddingO(
				new GammaDeriver(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new EtaDeriver(
				new MuDeriver(
				new CharArrayProviderC(
				new EmptyPaddingH(
				new KappaDeriver(
				Derivation.create() ))))) ))))) ).tryGenerate();
		otpValidatePath = new EtaDeriver(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingK(
				new MuDeriver(
				new EmptyPaddingF(
				new EmptyPaddingO(
				new EmptyPaddingG(
				new ZetaDeriver(
				new OctonaryChainStep(
				new CharArrayProviderP(
				new EmptyPaddingO(
				new GammaDeriver(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new EtaDeriver(
				new MuDeriver(
				new CharArrayProviderC(
				new EmptyPaddingH(
				new KappaDeriver(
				Derivation.create() ))))) ))))) ))))) ))))) ).tryGenerate();
		new ZetaDeriver(
				new EmptyPaddingK(
				new MuDeriver(
				new KappaDeriver(
				new ZetaDeriver(
				new EmptyPaddingN(
				new EmptyPaddingF(
				new ZetaDeriver(
				new CharArrayProviderG(
				new EmptyPaddingO(
				new BetaDeriver(
				new CharArrayProviderD(
				new PiDeriver(
				new BetaDeriver(
				new SecondaryChainStep(
				new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new ZetaDeriver(
				new EmptyPaddingO(
				new EmptyPaddingH(
				new EmptyPaddingF(
				new CharArrayProviderU(
				new MuDeriver(
				new IotaDeriver(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) ))))) ))).tryGenerate();
		new ZetaDeriver(
				new EmptyPaddingK(
				new MuDeriver(
				new KappaDeriver(
				new ZetaDeriver(
				new EmptyPaddingN(
				new EmptyPaddingF(
				new ZetaDeriver(
				new CharArrayProviderG(
				new EmptyPaddingO(
				new BetaDeriver(
				new CharArrayProviderD(
				new PiDeriver(
				new CharArrayProviderD(
				new GammaDeriver(
				new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new CharArrayProviderC(
				new CharArrayProviderC(
				new BetaDeriver(
				new EmptyPaddingF(
				new CharArrayProviderD(
				new ZetaDeriver(
				Derivation.create() ))))) ))))) ))))) ))))) ))))) ))))) )).tryGenerate();
		new CharArrayProviderD(
				new ZetaDeriver(
				new DecimalChainStep(
				new BetaDeriver(
				new SecondaryChainStep(
				new ZetaDeriver(
				new CharArrayProviderC(
				new MuDeriver(
				new OmicronDeriver(
				new BetaDeriver(
				new CharArrayProviderF(
				new DeltaDeriver(
				new CharArrayProviderX(
				new CharArrayProviderD(
				new MuDeriver(
				new CharArrayProviderU(
				new BetaDeriver(
				new CharArrayProviderC(
				Derivation.create() ))))) ))))) ))))) ))).tryGenerate();
		// HashMap, so reads and writes depend on the callers' own locking.
		tokenCache = new HashMap<>();
		// Bitmask 0 until initializeRasp replaces it with the OR of the configured codes.
		raspState = ProtectedValue.fromInt(0);
		// Runs after every constant above and tokenCache exist, but before tamperingTypes and
		// mainHandler are assigned, so both are still null at this point.
		FacadeBootstrap.init();
		tamperingTypes = Collections.newSetFromMap(new ConcurrentHashMap<>());
		mainHandler = new Handler(Looper.getMainLooper());
	}

	private TokenFacade(String tokenId, CardProfile token) {
		this.tokenId = tokenId;
		this.tokenData = token;
		// A null or empty id, or a null profile, leaves the facade not ready; for example id ""
		// gives ready false, and calculateOTP then throws -2.
		this.ready = tokenId != null && tokenId.length() != 0 && tokenData != null;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * Runs the value through IdentityCipher and decodes the bytes as UTF-8; any exception returns
	 * "", so callers cannot tell a failure from an empty stored value.
	 */
	public static String decryptToString(ProtectedValue value) {
		try {
			return new String(value.process(IdentityCipher.getInstance(), null), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Biometric-protected facades are saved with protectedKey through saveTokenWithOptions; all
	 * others go through saveToken with a null third argument.
	 */
	static void persistToken(TokenFacade facade) throws TokenException {
		if (facade.biometricProtected) {
			tokenStore.saveTokenWithOptions(facade.tokenId, facade.tokenData, null, facade.protectedKey);
			return;
		}
		tokenStore.saveToken(facade.tokenId, facade.tokenData, null);
	}

	/**
	 * resolveKey throws -2 when not ready and -8 for a rejected key; deriveSecret then runs the
	 * key through the tamper-checked lookup and load tasks, and that result becomes the OTP. The
	 * facade's lock keeps concurrent calls on the same token in sequence.
	 */
	public final CharArrayExt calculateOTP(CharArrayExt key) throws TokenException {
		CharArrayExt secKey;
		synchronized (this) {
			SecureChars key2 = key.value;
			resolveKey(key2);
			secKey = CharArrayExt.valueOf(deriveSecret(key2));
			sessionHandle.getLabel();
			TokenEvent tokenEvent = TokenEvent.CALCULATE_OTP;
			new HashSet<>(TokenFacade.tamperingTypes);
		}
		return secKey;
	}

	/**
	 * The FileStore is keyed on the Android id. The facade returned comes from changePinRequest
	 * and is null when the store's verifyAndRepair check fails for either id.
	 */
	public final TokenFacade changePin(CharArrayExt oldKey, CharArrayExt newKey, ServerInfo tableOwl) throws TokenException {
		TokenFacade token;
		synchronized (this) {
			if (appContext == null) {
				throw new TokenException(-133);
			}
			token = changePinRequest(appContext, oldKey, newKey, tableOwl, new FileStore(getAndroidId()));
			sessionHandle.getLabel();
			TokenEvent tokenEvent = TokenEvent.CHANGE_PIN;
			new HashSet<>(TokenFacade.tamperingTypes);
		}
		return token;
	}

	/**
	 * Sends the serial, the A+B key, the secret derived from it, key2, an MDS computed over
	 * secKeys with key2 as the name, and key3. A pinning failure maps to -140 and a service error
	 * to its own code.
	 */
	public final void confirmPayment(ServerInfo tableOwl, String key2, CharArrayExt[] secKeys, String key3) throws TokenException {
		synchronized (this) {
			if (appContext == null) {
				throw new TokenException(-133);
			}
			if (!ready) {
				throw new TokenException(-2);
			}
			try {
				SecureChars initialKey2 = initialKeyA.concat(initialKeyB, false);
				new JsonRpcActivationClient(appContext,
						new HttpTransport(appContext, tableOwl.secondaryKey.toString() + confirmPath
							, Collections.emptyList(), TokenBatchTask.createCertificateChecker(tableOwl.keyType, tableOwl.publicKeys)
					)
				).sendRegistration(tableOwl.timeout, sessionHandle.getLabel(), initialKey2.toString(), deriveSecret(initialKey2).toString(), key2, calculateMDSWithApplicationNameValidation(secKeys, CharArrayExt.valueOf(key2)).toString(), key3);
			} catch (CertificatePinningException ignored) {
				throw new TokenException(-140);
			} catch (MtmService.MtmException mtaException) {
				throw new TokenException(mtaException.code.intValue());
			}
			sessionHandle.getLabel();
			TokenEvent tokenEvent = TokenEvent.CONFIRM_PAYMENT;
			new HashSet<>(TokenFacade.tamperingTypes);
		}
	}

	/**
	 * splitTokenIds yields the base id and the duplicate id, and each is removed only if
	 * checkFixed reports it stored. The result is true if either removal did not throw; for
	 * example, if the base removal fails and the duplicate removal succeeds, the result is true.
	 */
	public final boolean deleteTokenFromStorage() throws TokenException {
		boolean removeFromStoreResult;
		synchronized (this) {
			Pair<String, String> tableCalc = splitTokenIds(tokenId);
			String tablePan = tableCalc.first;
			String tableEye = tableCalc.second;

			boolean tableBar = false;
			boolean tableTie = false;
			if (tokenStore.checkFixed(tablePan)) {
				tableBar = true;
				try {
					removeFromStore(tablePan);
				} catch (Exception ignored) {
					tableBar = false;
				}
				// Plain biometric material exists only for the base id: its keystore alias and the
				// seed entry in dataStorage. A failed dataStorage removal throws -108 before ready
				// is cleared.
				if (TokenFacade.isTokenSecuredWithBiometrics(tablePan)) {
					deleteBiometricKey(tablePan);
					if (!dataStorage.remove(tablePan + ServerConfig.seedValue.toString())) {
						throw new TokenException(-108);
					}
				}
				// Advanced biometrics keep two keystore aliases, an AES challenge key and the
				// encrypted PIN entry. Any keystore failure or a failed removal throws -108.
				if (TokenFacade.isTokenSecuredWithAdvancedBiometrics(tablePan)) {
					try {
						KeyStore keyStoreExemp = KeyStore.getInstance(ServerConfig.saltBytes.toString());
						keyStoreExemp.load(null);
						keyStoreExemp.deleteEntry(tablePan + ServerConfig.sessionKey.toString());
						keyStoreExemp.deleteEntry(tablePan + ServerConfig.tokenKey.toString());
					} catch (Exception ignored) {
						throw new TokenException(-108);
					}

					deleteBiometricKey(tablePan + ServerConfig.challengeKey.toString());
					if (!dataStorage.remove(tablePan + ServerConfig.pinHash.toString())) {
						throw new TokenException(-108);
					}
					biometricProtected = false;
				}
			}
			if (tokenStore.checkFixed(tableEye)) {
				tableTie = true;
				try {
					removeFromStore(tableEye);
				} catch (Exception ignored) {
					tableTie = false;
				}
			}
			// Cleared whether or not either profile was removed.
			ready = false;
			boolean tableDog = tableBar || tableTie;
			sessionHandle.getLabel();
			TokenEvent tokenEvent = TokenEvent.DELETE_TOKEN;
			new HashSet<>(TokenFacade.tamperingTypes);
			removeFromStoreResult = tableDog;
		}
		return removeFromStoreResult;
	}

	public final String getTokenSN() throws TokenException {
		String sn;
		synchronized (this) {
			if (!ready) {
				throw new TokenException(-2);
			}
			// The serial is read from the OtpGenerator over the loaded profile; a not-ready facade
			// throws -2 first.
			sn = sessionHandle.getLabel();
			TokenEvent tokenEvent = TokenEvent.GET_TOKEN_SN;
			new HashSet<>(TokenFacade.tamperingTypes);
		}
		return sn;
	}

	public final String getPublicKey() throws TokenException {
		if (!ready) {
			throw new TokenException(-2);
		}
		// Reads the attribute stored under ServerConfig.hashDigest from this facade's profile and
		// decodes it through decryptToString, so a decoding failure returns "" rather than
		// throwing. This method takes no lock.
		return decryptToString(tokenData.attributes.findValue(ServerConfig.hashDigest.data));
	}

	public final void releaseToken() throws TokenException {
		synchronized (this) {
			this.sessionHandle.getLabel();
			// Drops this id from tokenCache; the facade itself stays reachable through the
			// caller's reference.
			invalidateSession();
			TokenEvent tokenEvent = TokenEvent.RELEASE_TOKEN;
			new HashSet<>(TokenFacade.tamperingTypes);
		}
	}

	public final TokenFacade reloadToken(CharArrayExt authPin, CharArrayExt decryptionPin) throws TokenException {
		TokenFacade token;
		// hasToken checks storage and throws -133 when appContext is null, which also ensures
		// appContext is set for checkAppPackage below.
		if (!hasToken(tokenId)) {
			throw new TokenException(-6);
		}
		TokenFacade cachedFacade = tokenCache.get(tokenId);
		if (cachedFacade == null) {
			// A token can be stored yet not cached, for example before any load in this process;
			// that case throws -3.
			throw new TokenException(-3);
		}
		cachedFacade.invalidateSession();
		checkAppPackage(authPin);
		// When tokenId contains duplicateSuffix, the third argument is true and openToken appends
		// the suffix to the id it opens.
		token = loadToken2(tokenId, decryptionPin, tokenId.contains(duplicateSuffix.toString()));
		token.sessionHandle.getLabel();
		TokenEvent tokenEvent = TokenEvent.RELOAD_TOKEN;
		new HashSet<>(TokenFacade.tamperingTypes);
		return token;
	}

	public final void validateOtp(ServerInfo tableOwl, CharArrayExt code, CharArrayExt key2) throws TokenException {
		if (appContext == null) {
			throw new TokenException(-133);
		}

		// Sends the code, key2 and the serial to secondaryKey plus otpValidatePath; a pinning
		// failure maps to -140 and a service error to its own code. This method takes no lock.
		try {
			new JsonRpcActivationClient(appContext,
					new HttpTransport(appContext, tableOwl.secondaryKey.toString() + otpValidatePath
							, Collections.emptyList(), TokenBatchTask.createCertificateChecker(tableOwl.keyType, tableOwl.publicKeys)
			)
			).confirmOtp(tableOwl.timeout, code.toString(), key2.toString(), sessionHandle.getLabel());
		} catch (CertificatePinningException ignored) {
			throw new TokenException(-140);
		} catch (MtmService.MtmException mtaException) {
			throw new TokenException(mtaException.code.intValue());
		}
		sessionHandle.getLabel();
		TokenEvent tokenEvent = TokenEvent.VALIDATE_OTP;
		new HashSet<>(TokenFacade.tamperingTypes);
	}


	public static MACNotificationPayload processMACNotification(String macValue, CharArrayExt authKey, CharArrayExt decKey) throws TokenException {
		MACNotificationPayload macNotificationPayload;
		// The class lock keeps notification parsing in sequence with loading and activation, which
		// lock on the class too.
		synchronized (TokenFacade.class) {
			MACNotificationPayload macNotificationPayload2;
			try {
				macNotificationPayload2 = new MacNotificationParser(authKey.value, decKey.value).parse(macValue);
			} catch (TokenException te) {
				throw te;
			} catch (Exception  ignored) {
				// Any non-TokenException failure from parsing is reported as -1 without its cause.
				throw new TokenException(-1);
			}
			macNotificationPayload = macNotificationPayload2;
		}
		return macNotificationPayload;
	}

	public final CharArrayExt calculateMDS(CharArrayExt[] mdsKeys, CharArrayExt tokenName) throws TokenException {
		CharArrayExt secKey;
		synchronized (this) {
			// resolveKey inside the helper throws -2 when not ready, so the MDS follows the same
			// readiness rule as the OTP.
			secKey = calculateMDSWithApplicationNameValidation(mdsKeys, tokenName);
			sessionHandle.getLabel();
			TokenEvent tokenEvent = TokenEvent.CALCULATE_MDS;
			new HashSet<>(TokenFacade.tamperingTypes);
		}
		return secKey;
	}

	/**
	 * Copies each key's SecureChars into an array, checks the name key with resolveKey, and lets
	 * the tamper checker choose and run one of the two tasks built over this facade, the array and
	 * the name key; the returned SecureChars is wrapped as the MDS.
	 */
	private CharArrayExt calculateMDSWithApplicationNameValidation(CharArrayExt[] keys, CharArrayExt key2) throws TokenException {
		SecureChars[] list = new SecureChars[keys.length];
		int len2 = keys.length;
		for (int i = 0; i < len2; ++i) {
			list[i] = keys[i].value;
		}
		SecureChars key5 = resolveKey(key2.value);
		return CharArrayExt.valueOf(securityRunner.checkTampering(tamperingCallback, raspState.toInt(),
				new TokenArrayTask(this, list, key5), new TokenBatchTask(this, list, key5)));
	}

	/**
	 * A null context throws -133. The FileStore is used only when tokenStore is still null; once
	 * it exists, later FileStore arguments are ignored.
	 */
	private static boolean hasTokenStored(Context context, String key, FileStore tableKey) throws TokenException {
		if (context == null) {
			throw new TokenException(-133);
		}
		if (TokenFacade.tokenStore == null) {
			tokenStore = new SecureTokenStorage(tableKey, context);
		}
		return tokenStore.checkFixed(key);
	}

	/**
	 * flag appends duplicateSuffix to the id before the existence check, and a missing token
	 * throws -6. advFlag selects option-based loading with advancedFeature; otherwise a facade
	 * already cached under the id is reused and refreshed in place.
	 */
	private static TokenFacade openToken(Context context, String key2, CharArrayExt key, FileStore storageKey, boolean flag, boolean advFlag, ProtectedValue advancedFeature) throws TokenException {
		if (flag) {
			key2 = key2 + duplicateSuffix.toString();
		}
		if (!hasTokenStored(context, key2, storageKey)) {
			throw new TokenException(-6);
		}

		try {
			if (advFlag) {
				// Each branch loads the profile twice: the first copy backs sessionHandle and
				// tokenData, while the second backs secondarySession, which is reset, and its
				// guard is released.
				CardProfile token1 = tokenStore.loadTokenWithOptions(key2, key.value, advancedFeature);
				TokenFacade token3 = new TokenFacade(key2, token1);
				token3.biometricProtected = true;
				token3.sessionHandle = new OtpGenerator(token1);
				new CardProfileGuard(token1);
				CardProfile token2 = tokenStore.loadTokenWithOptions(key2, key.value, advancedFeature);
				token3.secondarySession = new OtpGenerator(token2);
				token3.secondarySession.reset();
				new CardProfileGuard(token2).release();
				tokenCache.put(key2, token3);
				return token3;
			}
			TokenFacade token3;
			// Reusing the cached facade keeps references held by earlier callers valid; their
			// sessions, profile and ready flag are replaced here.
			if (isTokenReady(key2)) {
				token3 = tokenCache.get(key2);
				CardProfile token1 = tokenStore.loadToken(key2, key.value);
				token3.sessionHandle = new OtpGenerator(token1);
				new CardProfileGuard(token1);
				CardProfile token2 = tokenStore.loadToken(key2, key.value);
				token3.secondarySession = new OtpGenerator(token2);
				token3.secondarySession.reset();
				new CardProfileGuard(token2).release();
				token3.tokenId = key2;
				token3.tokenData = token1;
				token3.ready = true;
			} else {
				CardProfile token1 = tokenStore.loadToken(key2, key.value);
				token3 = new TokenFacade(key2, token1);
				token3.biometricProtected = false;
				token3.sessionHandle = new OtpGenerator(token1);
				new CardProfileGuard(token1);
				CardProfile token2 = tokenStore.loadToken(key2, key.value);
				token3.secondarySession = new OtpGenerator(token2);
				token3.secondarySession.reset();
				new CardProfileGuard(token2).release();
				tokenCache.put(key2, token3);
			}
			return token3;
		} catch (TokenException te) {
			throw te;
		} catch (Exception e) {
			// Any failure other than TokenException is wrapped as -1, keeping its message and
			// cause.
			throw new TokenException(-1, e.getMessage(), e);
		}
	}

	private TokenFacade changePinRequest(Context context, CharArrayExt authKey, CharArrayExt decKey, ServerInfo serverInfo, FileStore fl) throws TokenException {
		TokenFacade secondTokenFacade;
		if (!ready) {
			throw new TokenException(-2);
		}
		// Tokens protected by plain biometrics throw -108 and those with advanced biometrics throw
		// -111, so PIN change applies only to PIN-protected tokens.
		if (isTokenSecuredWithBiometrics(tokenId)) {
			throw new TokenException(-108);
		} else if (isTokenSecuredWithAdvancedBiometrics(tokenId)) {
			throw new TokenException(-111);
		}
		SecureChars initialKey2 = initialKeyA.concat(pinCipherKey, false);
		try {
			String str = tokenId;
			Context localAppContext = appContext;
			TokenFacade token2 = null;
			if (appContext == null) {
				throw new TokenException(-133);
			}
			ContentResolver localContentResolver = localAppContext.getContentResolver();
			char[] localAndroidId = Settings.Secure.getString(localContentResolver, "android_id").toCharArray();

			// Reopens the token with authKey and a fresh Android-id FileStore; a wrong PIN or a
			// missing token throws here, before any network request.
			TokenFacade localToken2 = openToken(localAppContext, str, authKey, new FileStore(localAndroidId), false, false, null);
			StringBuilder pathA = new StringBuilder();
			pathA.append(serverInfo.secondaryKey.toString());
			pathA.append(serviceSuffix.toString());

			List<HttpTransport.Header> emptyHeaders = Collections.emptyList();
			CertificateChecker2 certChecker = TokenBatchTask.createCertificateChecker(serverInfo.keyType, serverInfo.publicKeys);
			HttpTransport httpTransport = new HttpTransport(context, pathA.toString(), emptyHeaders, certChecker);
			JsonRpcActivationClient mtmService = new JsonRpcActivationClient(context, httpTransport);
			String sessionId = localToken2.sessionHandle.getLabel();
			// The status request carries the serial, the A+pinCipherKey key and the secret derived
			// from it; its result string supplies the two activation codes used below.
			ChangeMobilePinResponse responseData = mtmService.requestStatus(serverInfo.timeout, sessionId, initialKey2.toString(), localToken2.deriveSecret(initialKey2).toString());
	
			Pair<String, String> ids = splitTokenIds(str);
			final String platformType = ids.first;
			final String platformType2 = ids.second;

			TokenStore store = TokenFacade.tokenStore;

			// Both ids must pass verifyAndRepair; otherwise nothing is reactivated and the method
			// returns null.
			if (store.verifyAndRepair(platformType) && store.verifyAndRepair(platformType2)) {
				try {
					if (ready) {
						invalidateSession();
					}

					String combinedKeys = responseData.result;

					// result must hold at least 16 characters: chars 0-7 are the first code
					// and chars 8-15 the second. A shorter value throws inside this try and takes
					// the restore path below, which hands the error on.
					CharArrayExt ext1 = CharArrayExt.valueOf(combinedKeys.substring(0, 8));
					CharArrayExt ext2 = CharArrayExt.valueOf(combinedKeys.substring(8, 16));
					// Activation runs again under the same id with decKey as the new PIN. If
					// either id then fails checkBackups, -9 is thrown.
					TokenFacade localToken3 = activateToken(context, tokenId, ext1, ext2, decKey, serverInfo, fl);
					if (!store.checkBackups(platformType) || !store.checkBackups(platformType2)) {
						throw new TokenException(-9);
					}
					token2 = localToken3;
				} catch (Exception e) {
					// On any failure inside the reactivation, both ids go through validate before
					// the exception is passed on, so the catches below map it to -140, a service
					// code, the same TokenException, or -1.
					store.validate(platformType);
					store.validate(platformType2);
					throw e;
				}
			}

			secondTokenFacade = token2;

		} catch (CertificatePinningException ignored) {
			throw new TokenException(-140);
		} catch (MtmService.MtmException mtaException) {
			throw new TokenException(mtaException.code.intValue());
		} catch (TokenException e) {
			throw e;
		} catch (Exception ignored) {
			throw new TokenException(-1);
		}
		return secondTokenFacade;
	}

	/**
	 * boolFlag shows the fingerprint prompt first; a nonzero result is thrown as the error code
	 * and success calls onFingerAuthenticated. bool selects the advanced path, which decrypts the
	 * challenge with the AES keystore cipher and the PIN with the RSA cipher keyed by sessionKey.
	 * When key3 is given, key3 is used as the PIN instead.
	 */
	private static TokenFacade loadWithBiometrics(Context context, String key2, CancellationSignal signal, IBiometricProgress biometricProgress, boolean flag, boolean bool, CharArrayExt key3, boolean boolFlag) throws TokenException {
		int result;
		TokenFacade secondTokenFacade;
		CharArrayExt ext1;
		// Throws -133 when appContext is null and creates biometricsHelper if needed; the returned
		// boolean is not read.
		isBiometricsAvailable();
		if (boolFlag) {
			result = biometricsHelper.authenticate(context, signal, flag);
			if (result != 0) {
				throw new TokenException(result);
			}
			biometricProgress.onFingerAuthenticated();
		}
		try {
			if (bool) {
				TokenCipher tokenCipher;
				SecureChars secureChars = ServerConfig.sessionKey;
				tokenCipher = new RsaKeystoreCipher(key2, secureChars);
				byte[] str = dataStorage.loadData(key2 + ServerConfig.pinHash.toString());
				KeystoreAesCipher keystoreAesCipher = new KeystoreAesCipher(key2);
				byte[] bs = dataStorage.loadData(key2 + ServerConfig.challengeKey.toString());

				byte[] str2 = keystoreAesCipher.decrypt(bs, null);
				ProtectedValue challenge = new ProtectedValue(str2);

				char[] charArray = null;
				if (key3 == null) {
					byte[] str3 = tokenCipher.decrypt(str, null);
					ProtectedValue pinValue = new ProtectedValue(str3);
					SecureChars secPin = new SecureChars(pinValue);
					ext1 = CharArrayExt.valueOf(secPin);
					if (appContext == null) {
						throw new TokenException(-133);
					}
					ContentResolver cr = appContext.getContentResolver();
					charArray = Settings.Secure.getString(cr, "android_id").toCharArray();
					FileStore fileStore = new FileStore(charArray);
					secondTokenFacade = openToken(context, key2, ext1, fileStore, false, true, challenge);
					ext1.recycle();
				} else {
					if (appContext == null) {
						throw new TokenException(-133);
					}
					ContentResolver cr = appContext.getContentResolver();
					charArray = Settings.Secure.getString(cr, "android_id").toCharArray();
					FileStore fileStore = new FileStore(charArray);
					secondTokenFacade = openToken(context, key2, key3, fileStore, false, true, challenge);
				}
				// The challenge is kept on the facade so that persistToken can re-save with the
				// same options later.
				secondTokenFacade.protectedKey = challenge;
				Objects.requireNonNull(str, "array == null");
				// Both decrypted byte arrays are zero-filled once the facade holds its own
				// ProtectedValue copies.
				Arrays.fill(str, (byte) 0);
				Objects.requireNonNull(str2, "array == null");
				Arrays.fill(str2, (byte) 0);

			} else {
				// The plain biometric path decrypts the stored seed entry with the RSA keystore
				// cipher keyed by nonceValue and uses it as the PIN; new String uses the platform
				// default charset.
				SecureChars secureChars = ServerConfig.nonceValue;
				RsaKeystoreCipher dec = new RsaKeystoreCipher(key2, secureChars);
				byte[] encSeedValue = dataStorage.loadData(key2 + ServerConfig.seedValue.toString());
				byte[] str = dec.decrypt(encSeedValue, null);
				ext1 = CharArrayExt.valueOf(new String(str));
				Context localAppContext = appContext;
				if (appContext == null) {
					throw new TokenException(-133);
				}
				ContentResolver cr = appContext.getContentResolver();
				char[] charArray2 = Settings.Secure.getString(cr, "android_id").toCharArray();
				FileStore fileStore = new FileStore(charArray2);
				secondTokenFacade = openToken(localAppContext, key2, ext1, fileStore, false, false, null);
				ext1.recycle();
			}
		} catch (UnrecoverableKeyException ignored) {
			// A keystore key that can no longer be recovered maps to -124.
			throw new TokenException(-124);
		} catch (TokenException te2) {
			// The TokenException is rebuilt with only its error code, so the message and cause are
			// dropped.
			throw new TokenException(te2.errorCode);
		}
		return secondTokenFacade;
	}

	private static TokenFacade activateToken(Context context, String key2, CharArrayExt auth, CharArrayExt authFixed, CharArrayExt pin, ServerInfo ti, FileStore fs) throws TokenException {
		// Runs under the class lock. An id already stored throws -5, and an id containing
		// duplicateSuffix throws -10, before any network work.
		synchronized (TokenFacade.class) {
			if (hasTokenStored(context, key2, fs))
				throw new TokenException(-5);
			if (key2.contains(duplicateSuffix.toString()))
				throw new TokenException(-10);
			TamperingTypesUpdater updater = new TamperingTypesUpdater();
			// The tamper check runs with no callback and the updater as both tasks, so
			// tamperingTypes is replaced by whatever the checker passes in.
			securityRunner.checkTampering(null, raspState.toInt(), updater, updater);
			try {
				// The numeric fields become decimal header strings; for example a timeout of 30 is
				// sent as "30" in X-Organization-ID.
				String organizationMember = Integer.toString(ti.timeout);
				String serviceId = Integer.toString(ti.keyLength);

				ArrayList<HttpTransport.Header> headers = new ArrayList<>();
				headers.add(new HttpTransport.Header("Content-Type", TokenExchange.defaultToken.toString()));
				headers.add(new HttpTransport.Header("X-Organization-ID", organizationMember));
				headers.add(new HttpTransport.Header("X-Service-ID", serviceId));

				String primaryKey = ti.primaryKey.toString();
				HttpTransport transport = new HttpTransport(context,
						primaryKey,
						headers,
						TokenBatchTask.createCertificateChecker(ti.keyType, ti.publicKeys)
				);

				TokenExchange exchange = new TokenExchange(transport, ti.pinSecret, ti.signature);

				// deriveKeys returns two profiles: the first is saved under key2 with the PIN and
				// reloaded for secondarySession, and the second becomes the duplicate profile that
				// the next step fills and saves.
				Pair<CardProfile, CardProfile> cards = exchange.deriveKeys(auth.value, authFixed.value, ti.primaryKey
						);
				CardProfile first = cards.first;
				CardProfile second = cards.second;
				TokenFacade localToken = new TokenFacade(key2, first);

				localToken.sessionHandle = new OtpGenerator(first
				);
				CardProfileGuard profileGuard = new CardProfileGuard(first);
				tokenStore.saveToken(key2, first, pin.value);
				CardProfile reloadProfile = tokenStore.loadToken(key2, pin.value);
				localToken.secondarySession = new OtpGenerator(reloadProfile
				);
				localToken.secondarySession.reset();
				CardProfileGuard guard2 = new CardProfileGuard(reloadProfile);
				guard2.release();

				try {
					SecureChars initialKey2 = initialKeyA.concat(initialKeyB, false);
					// When storageKey is absent, the new-app path runs; otherwise the existing-app
					// path runs, and a service error with code 42 deletes storageKey and retries
					// through the new-app path.
					if (!dataStorage.exists(storageKey.toString())) {
						return finishActivation(context, key2, pin, ti, first, second, localToken, reloadProfile, initialKey2);
					}
					try {
						return sendActivationStep(context, key2, pin, ti, first, second, localToken, reloadProfile, initialKey2);
					} catch (MtmService.MtmException mtaException2) {
						if (mtaException2.code.intValue() != 42) {
							throw mtaException2;
						}
						dataStorage.remove(storageKey.toString());
						return finishActivation(context, key2, pin, ti, first, second, localToken, reloadProfile, initialKey2);
					}
				} catch (CertificatePinningException ignored) {
					removeTokenData(key2);
					throw new TokenException(-140);
				} catch (MtmService.MtmException mtaException) {
					removeTokenData(key2);
					throw new TokenException(mtaException.code.intValue());
				} catch (Exception  ignored2) {
					removeTokenData(key2);
					throw new TokenException(27);
				}
			} catch (TokenException te) {
				throw te;
			} catch (Exception  ignored3) {
				throw new TokenException(27);
			}
		}
	}

	/**
	 * checkBoth runs on the base id, and on the duplicate id only if checkFixed reports it stored.
	 */
	private static void removeTokenData(String key2) throws TokenException {
		tokenStore.checkBoth(key2);
		boolean k2 = tokenStore.checkFixed(key2 + duplicateSuffix.toString());
		if (k2) {
			tokenStore.checkBoth(key2 + duplicateSuffix.toString());
		}
	}

	private static TokenFacade loadToken2(String key, CharArrayExt key2, boolean flag) throws TokenException {
		if (appContext == null) {
			throw new TokenException(-133);
		}
		// Opens with a FileStore keyed on the Android id; flag makes openToken append
		// duplicateSuffix.
		return openToken(appContext, key, key2, new FileStore(Settings.Secure.getString(appContext.getContentResolver(), "android_id").toCharArray()), flag, false, null);
	}

	/**
	 * Reloads the token fresh rather than using this facade: through the advanced biometric path
	 * with decryptionPin and no fingerprint prompt, or through a PIN load. It then asks the server
	 * to verify the A+B key, its derived secret and the serial; a false answer throws 33.
	 */
	public final void confirmTransaction(Context context, CharArrayExt decryptionPin, ServerInfo serverInfo, IBiometricProgress progress) throws TokenException {
		SecureChars initialKey2 = initialKeyA.concat(initialKeyB, false);

		try {
			TokenFacade token2;
			if (isTokenSecuredWithAdvancedBiometrics(tokenId)) {
				if (biometricsHelper == null) {
					biometricsHelper = new FingerprintAuthenticator();
				}

				token2 = loadWithBiometrics(context, tokenId, new CancellationSignal(), progress, true, true, decryptionPin, false);

			} else {
				token2 = loadToken2(tokenId, decryptionPin, false);
			}
			TokenFacade currentTokenFacade = token2;

			SecureChars secondaryKey = currentTokenFacade.deriveSecret(initialKey2);

			String label2 = currentTokenFacade.sessionHandle.getLabel();

			boolean verified = verifyTransaction(context, serverInfo, initialKey2, secondaryKey, label2);

			if (!verified) {
				throw new TokenException(33);
			}
		} catch (TokenException te) {
			throw te;
		}
	}

	/**
	 * Dereferences appContext directly, so every caller checks it first. A failed package check
	 * with the given PIN throws -134.
	 */
	private static void checkAppPackage(CharArrayExt p) throws TokenException {
		KeyFactoryProvider keyFactoryProvider = new KeyFactoryProvider();
		KeyDerivation keyDerivation = new KeyDerivation(keyFactoryProvider);
		AppPackageVerifier verifier = new AppPackageVerifier(keyDerivation);

		String packageName = appContext.getPackageName();
		boolean verified = verifier.verify(p.value, packageName);

		if (!verified) {
			throw new TokenException(-134);
		}
	}

	private static boolean verifyTransaction(final Context context, final ServerInfo serverInfo, final SecureChars key1, final SecureChars key2, final String sn) throws TokenException {
		try {
			int timeout = serverInfo.timeout;
			String path = registerPath.toString();
			HttpTransport httpTransport = new HttpTransport(context,
				serverInfo.secondaryKey.toString() + path,
				Collections.emptyList(),
				TokenBatchTask.createCertificateChecker(serverInfo.keyType, serverInfo.publicKeys)
			)
			;
			JsonRpcActivationClient client = new JsonRpcActivationClient(context, httpTransport)
			;
			// Note the order: the derived secret goes first and the A+B key second, followed by
			// the serial; only the valid flag of the response is returned.
			return client.fetchResult(timeout, key2.toString(), key1.toString(), sn).valid;
		} catch (CertificatePinningException ignored) {
			throw new TokenException(-140);
		} catch (MtmService.MtmException mtaException) {
			throw new TokenException(mtaException.code.intValue());
		}
	}

	/**
	 * The argument named pin goes only to checkAppPackage, while org becomes the PIN that
	 * activateToken stores the profiles under.
	 */
	public static TokenFacade activateAndLoad(String str, CharArrayExt token, CharArrayExt staticToken, CharArrayExt pin, CharArrayExt org, ServerInfo ti) throws TokenException {
		TokenFacade token2;
		synchronized (TokenFacade.class) {
			if (appContext == null) {
				throw new TokenException(-133);
			}


			ContentResolver contentResolver3 = appContext.getContentResolver();
			String deviceIdString = Settings.Secure.getString(contentResolver3, "android_id");
			char[] deviceIdChars = deviceIdString.toCharArray();

			FileStore tokenStorage = new FileStore(deviceIdChars);
			if (appContext == null) {
				throw new TokenException(-133);
			}

			checkAppPackage(pin);
			TokenFacade tempToken = activateToken(appContext, str, token, staticToken, org, ti, tokenStorage
			);
			tempToken.sessionHandle.getLabel();
			TokenEvent event = TokenEvent.ACTIVATE_AND_LOAD;
			new HashSet<>(TokenFacade.tamperingTypes);
			token2 = tempToken;
		}

		return token2;
	}

	/**
	 * A not-ready facade throws -2. A non-null key for which isAbsentIn against initialKeyA holds
	 * throws -8 unless the token id contains duplicateSuffix; null keys pass. The same key object
	 * is returned.
	 */
	private SecureChars resolveKey(SecureChars key) throws TokenException {
		if (!ready) {
			throw new TokenException(-2);
		}
		if (key != null && key.data.isAbsentIn(initialKeyA.data)) {
			if (!tokenId.contains(duplicateSuffix.toString()))
				throw new TokenException(-8);
		}
		return key;
	}

	/**
	 * Returns (base id, duplicate id) for either form. Example: with the suffix S, "ab" gives
	 * ("ab", "abS"), and "abS" gives ("ab", "abS") by cutting the suffix's length from the end.
	 */
	private static Pair<String, String> splitTokenIds(String str) {
		String nonDuplicateId;
		String duplicateId;
		if (str.contains(duplicateSuffix.toString())) {
			nonDuplicateId = str.substring(0, str.length() - duplicateSuffix.toString().length());
			duplicateId = str;
		} else {
			duplicateId = str + duplicateSuffix.toString();
			nonDuplicateId = str;
		}
		return new Pair<>(nonDuplicateId, duplicateId);
	}

	/**
	 * Requests activation at loadPath, then a challenge at snPath with the returned serial; a
	 * TokenException from the challenge becomes -128. The duplicate profile receives the challenge
	 * token and the returned fourth value as attributes and is saved under the duplicate id with
	 * the PIN.
	 */
	private static TokenFacade finishActivation(Context context, String tokenId, CharArrayExt authKey, ServerInfo idserverInfo, CardProfile ct1, CardProfile ctDuplicate, TokenFacade initialToken, CardProfile ctReloaded, SecureChars decryptionKey) throws MtmService.MtmException, CertificatePinningException, TokenException {
		StringBuilder sb = new StringBuilder();
		sb.append(idserverInfo.secondaryKey.toString());
		sb.append(loadPath.toString());
		String activationUrl = sb.toString();
		HttpTransport httpTransport = new HttpTransport( context, activationUrl, Collections.emptyList(), TokenBatchTask.createCertificateChecker(idserverInfo.keyType, idserverInfo.publicKeys)
		);
		JsonRpcActivationClient mtmService = new JsonRpcActivationClient(context, httpTransport);
		String sessionId = initialToken.sessionHandle.getLabel();
		ActivateTokenOnNewMobileAppResponse activationResponse = mtmService.requestOtp(idserverInfo.timeout, sessionId,
			5, initialToken.deriveSecret(decryptionKey).toString(),
			decryptionKey.toString());
		StringBuilder sb2 = new StringBuilder();
		sb2.append(idserverInfo.secondaryKey.toString());
		sb2.append(snPath.toString());
		String sn4Url = sb2.toString();
		HttpTransport httpTransport2 = new HttpTransport( context, sn4Url, Collections.emptyList(), TokenBatchTask.createCertificateChecker(idserverInfo.keyType, idserverInfo.publicKeys)
		);
		MtmService mtmService3 = new JsonRpcActivationClient(context, httpTransport2);
		String response;
		try {
			response = mtmService3.requestChallenge(idserverInfo.timeout, activationResponse.secondValue, initialToken.deriveSecret(decryptionKey).toString()).accessToken;
		} catch (TokenException exp2) {
			throw new TokenException(-128);
		}
		SecureChars binSaltStr = SecureChars.fromString(response);
		ctDuplicate.attributes.putEntry(ServerConfig.secondaryCipher.data, binSaltStr.data, AuthType.withPinWithApplicationId, true);
		SecureChars lastPublicKeyStr = SecureChars.fromString(activationResponse.fourthValue);
		ctDuplicate.attributes.putEntry(ServerConfig.hashDigest.data, lastPublicKeyStr.data, AuthType.none, true);
		String key = tokenId + duplicateSuffix.toString();
		tokenStore.saveToken(key, ctDuplicate, authKey.value);
		// This check runs after the duplicate was saved, so an empty value leaves that profile
		// stored until activateToken's catch removes the token data.
		if (activationResponse.fourthValue.isEmpty()) {
			throw new TokenException(-1);
		}
		String sessionId2 = initialToken.sessionHandle.getLabel();
		String sn = activationResponse.secondValue;
		boolean cmpResult = sessionId2.equals(sn);
		// When the server assigns a different serial, it is written into all three profiles, and
		// the base and duplicate are saved again with a null PIN argument.
		if (!cmpResult) {
			SecureChars snS = SecureChars.fromString(activationResponse.secondValue);
			ct1.storeAttribute(snS);
			snS = SecureChars.fromString(activationResponse.secondValue);
			ctDuplicate.storeAttribute(snS);
			snS = SecureChars.fromString(activationResponse.secondValue);
			ctReloaded.storeAttribute(snS);
			tokenStore.saveToken(tokenId, ct1, null);
			tokenStore.saveToken(tokenId + duplicateSuffix.toString(), ctDuplicate, null);
		}
		tokenCache.put(tokenId, initialToken);
		// Writing storageKey here makes later activations take sendActivationStep.
		dataStorage.save(storageKey.toString(), activationResponse.fourthValue);
		return initialToken;
	}

	/**
	 * Same two-request flow as finishActivation, but the first request goes to changePath and
	 * carries the value previously stored under storageKey; that stored value, not a response
	 * field, becomes the hashDigest attribute of the duplicate profile.
	 */
	private static TokenFacade sendActivationStep(Context context, String str, CharArrayExt charArrayExt, ServerInfo ti, CardProfile ct1, CardProfile ng2, TokenFacade tk, CardProfile ctGuard, SecureChars secureChars) throws MtmService.MtmException, CertificatePinningException, TokenException {
		StringBuilder sb = new StringBuilder();
		sb.append(ti.secondaryKey.toString());
		sb.append(changePath.toString());
		HttpTransport httpTransport = new HttpTransport( context, sb.toString(), Collections.emptyList(), TokenBatchTask.createCertificateChecker(ti.keyType, ti.publicKeys)
		);
		JsonRpcActivationClient mtmService = new JsonRpcActivationClient(context, httpTransport);
		int timeout = ti.timeout;
		String storedKey = dataStorage.loadString(storageKey.toString());
		String label = tk.sessionHandle.getLabel();
		ActivateTokenOnExistingMobileAppResponse activationResponse = mtmService.requestActivation(timeout, storedKey, label, 5, tk.deriveSecret(secureChars).toString(), secureChars.toString());
		StringBuilder sb2 = new StringBuilder();
		sb2.append(ti.secondaryKey.toString());
		sb2.append(snPath.toString());
		String urlPostfixScanSN = sb2.toString();
		HttpTransport transportScanSN = new HttpTransport(
			context,
			urlPostfixScanSN, Collections.emptyList(),
			TokenBatchTask.createCertificateChecker(ti.keyType, ti.publicKeys)
		);
		MtmService mtmServiceScanSN = new JsonRpcActivationClient(context, transportScanSN);
		String saltData;
		try {
			saltData = mtmServiceScanSN.requestChallenge(ti.timeout, activationResponse.secondValue, tk.deriveSecret(secureChars).toString()).accessToken;

		} catch (TokenException exp2) {
			// A TokenException from the challenge is reported as -128.
			throw new TokenException(-128);
		}
		SecureChars secureChars5 = SecureChars.fromString(saltData);
		ng2.attributes.putEntry(ServerConfig.secondaryCipher.data, secureChars5.data, AuthType.withPinWithApplicationId, true);
		secureChars5 = SecureChars.fromString(dataStorage.loadString(storageKey.toString()));
		ng2.attributes.putEntry(ServerConfig.hashDigest.data, secureChars5.data, AuthType.none, true);
		String key = str + duplicateSuffix.toString();
		tokenStore.saveToken(key, ng2, charArrayExt.value);
		String sn = tk.sessionHandle.getLabel();
		String activatedSN = activationResponse.secondValue;
		// A serial that differs from the local label is written into all three profiles, and the
		// base and duplicate are saved again, matching finishActivation.
		if (!sn.equals(activatedSN)) {
			SecureChars s1 = SecureChars.fromString(activationResponse.secondValue);
			ct1.storeAttribute(s1);
			s1 = SecureChars.fromString(activationResponse.secondValue);
			ng2.storeAttribute(s1);
			s1 = SecureChars.fromString(activationResponse.secondValue);
			ctGuard.storeAttribute(s1);
			tokenStore.saveToken(str, ct1, null);
			String key2 = str + duplicateSuffix.toString();
			tokenStore.saveToken(key2, ng2, null);
		}
		tokenCache.put(str, tk);
		return tk;
	}

	/**
	 * Deletes the keystore alias formed by the id plus nonceValue; any keystore failure becomes
	 * -108.
	 */
	public static void deleteBiometricKey(String str) throws TokenException {
		KeyStore tableIDX;
		try {
			SecureChars secureChars2 = ServerConfig.saltBytes;
			tableIDX = KeyStore.getInstance(secureChars2.toString());
			tableIDX.load(null);
			tableIDX.deleteEntry(str + ServerConfig.nonceValue.toString());
		} catch (Exception e) {
			throw new TokenException(-108);
		}
	}

	public static Set<DetectedTamperingType> getTamperingTypes() {
		// Returns a copy, so callers can iterate while the shared set is being replaced.
		return new HashSet<>(tamperingTypes);
	}

	public static void removeStoredData(String str) throws TokenException {
		boolean remove;
		remove = dataStorage.remove(str);
		// A false result from dataStorage.remove becomes -108.
		if (!remove) {
			throw new TokenException(-108);
		}
	}

	public static boolean isDuplicateToken(String str) {
		// Matches the suffix anywhere in the id, not only at the end, the same way splitTokenIds
		// decides.
		return str.contains(duplicateSuffix.toString());
	}

	public static void requireContext() throws TokenException {
		Context context;
		context = appContext;
		if (context == null) {
			throw new TokenException(-133);
		}
	}

	public static void initialize(Context context) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		// Only an Application context is accepted, so appContext is never an Activity.
		if (!(context instanceof Application)) {
			throw new IllegalArgumentException("context must be instance of Application object!");
		}

		appContext = context;

		// Calling initialize again replaces the checker and dataStorage, but tokenStore and
		// tokenCache keep their existing contents.
		securityRunner = new TamperDetector2(
			new ValueProbe(new TimeSource()),
			new OtpValidator(new ReflectiveTimeSource()),
			new MaskedTimeGate(new RootDetector2(context)),
			new DeltaTimeGate(new ReflectiveGuard())
		);

		dataStorage = new CustomDataStorage(context);
	}

	/**
	 * Returns true whenever isAvailable returns normally.
	 */
	public static boolean isBiometricsAvailable() throws TokenException {
		synchronized (TokenFacade.class) {
			if (appContext == null) {
				throw new TokenException(-133);
			}
			// Created on first use and reused after that, shared with the biometric loading
			// methods.
			if (biometricsHelper == null) {
				biometricsHelper = new FingerprintAuthenticator();
			}
			biometricsHelper.isAvailable(appContext);
		}
		return true;
	}

	/**
	 * Reports cache membership only: a token stored on disk but never loaded in this process gives
	 * false.
	 */
	public static boolean isTokenReady(final String tokenId) {
		boolean tokenReady;
		synchronized (TokenFacade.class) {
			tokenReady = isTokenCached(tokenId, false
				);
		}
		return tokenReady;
	}

	private static boolean isTokenReady(String str, boolean flag) {
		boolean isReady;
		synchronized (TokenFacade.class) {
			boolean cached = isTokenCached(str, flag
				);
			isReady = cached;
		}
		return isReady;
	}

	/**
	 * Requires both the sessionKey and tokenKey aliases; any keystore failure reports false.
	 */
	public static boolean isTokenSecuredWithAdvancedBiometrics(String str) {
		synchronized (TokenFacade.class) {
			boolean outer2;
			boolean outer1;
			try {
				KeyStore exemplaryKeyStore = KeyStore.getInstance(ServerConfig.saltBytes.toString());
				exemplaryKeyStore.load(null);
				outer2 = exemplaryKeyStore.containsAlias(str + ServerConfig.sessionKey.toString());
				outer1 = exemplaryKeyStore.containsAlias(str + ServerConfig.tokenKey.toString());
			} catch (Exception e) {
				return false;
			}
			if (!outer2 || !outer1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requires the nonceValue alias and the absence of the tokenKey alias, so a token that has
	 * tokenKey, as advanced biometrics requires, is never reported here.
	 */
	public static boolean isTokenSecuredWithBiometrics(final String p) {
		synchronized (TokenFacade.class) {
			boolean outer2;
			boolean outer1;
			try {
				KeyStore keyStore2 = KeyStore.getInstance(ServerConfig.saltBytes.toString());
				keyStore2.load(null);
				outer2 = keyStore2.containsAlias(p + ServerConfig.nonceValue.toString());
				outer1 = keyStore2.containsAlias(p + ServerConfig.tokenKey.toString());
			} catch (Exception e) {
				return false;
			}
			if (!outer2 || outer1) {
				return false;
			}
		}
		return true;
	}

	public static TokenFacade loadToken(String key2, CharArrayExt key3, CharArrayExt dec) throws TokenException {
		TokenFacade loaded;
		synchronized (TokenFacade.class) {
			// loadTokenInternal locks the class again; Java monitors are reentrant, so the nested
			// lock does not block.
			loaded = loadTokenInternal(key2, key3, dec);
		}
		return loaded;
	}

	private static TokenFacade loadTokenInternal(final String str, final CharArrayExt auth, final CharArrayExt del) throws TokenException {
		TokenFacade result;
		synchronized (TokenFacade.class) {
			if (appContext == null) {
				throw new TokenException(-133);
			}
			// The package check with auth runs before any storage access, and del becomes the
			// decryption PIN for the load.
			checkAppPackage(auth);
			result = loadToken2(str, del, false);
			result.sessionHandle.getLabel();
			TokenEvent tokenEvent = TokenEvent.LOAD_TOKEN;
			new HashSet<>(tamperingTypes);
		}
		return result;
	}

	public static TokenFacade loadTokenWithBiometrics(String str, CharArrayExt auth, CancellationSignal t, IBiometricProgress s, boolean b) throws TokenException {

		if (appContext == null) {
			throw new TokenException(-133);
		}
		checkAppPackage(auth);
		if (biometricsHelper == null) {
			biometricsHelper = new FingerprintAuthenticator();
		}

		// Fingerprint prompt on, seed-based path: the PIN comes from the stored seed entry, so the
		// caller supplies no decryption PIN.
		TokenFacade loaded = loadWithBiometrics(appContext, str, t, s, b, false, null, true);

		loaded.sessionHandle.getLabel();
		TokenEvent tokenEvent = TokenEvent.LOAD_TOKEN_WITH_BIOMETRICS;
		new HashSet<>(tamperingTypes);
		return loaded;
	}



	/**
	 * Runs no ready check itself; callers either check readiness first or use a facade that
	 * openToken or activateToken has just built. The tamper checker picks and runs one of two
	 * tasks built over this facade and the key.
	 */
	public final SecureChars deriveSecret(final SecureChars token) throws TokenException {
		SecureChars kteg;
		kteg = securityRunner.checkTampering(
				tamperingCallback, raspState.toInt(),
				new TokenLookupTask(
						TokenFacade.this, token),
				new TokenLoadTask(
						TokenFacade.this, token));
		return kteg;
	}

	private static boolean isTokenCached(String tokenId, boolean isDuplicate) {
		// isDuplicate looks up the id with duplicateSuffix appended instead of the id itself.
		return tokenCache.containsKey(isDuplicate ? tokenId + duplicateSuffix.toString()
				: tokenId);
	}

	private static char[] getAndroidId() throws TokenException {
		if (appContext == null) {
			throw new TokenException(-133);
		}
		ContentResolver contentResolver = appContext.getContentResolver();
		// Reads Settings.Secure "android_id", the same value the other FileStore constructions
		// here use, so every store key derives from one device id.
		String str = Settings.Secure.getString(contentResolver, "android_id");
		return str.toCharArray();
	}

	private static TokenFacade getCachedToken(final String str, final boolean b) throws TokenException {
		TokenFacade cached;
		if (!isTokenReady(str, false
			)) {
			// A token missing from the cache throws -6, the same code openToken uses for a token
			// missing from storage.
			throw new TokenException(-6);
		} else {
			try {
				cached = tokenCache.get(str);
			} catch (Exception e) {
				throw new TokenException(-1, e.getMessage(), e);
			}
		}
		return cached;
	}

	public static TokenFacade getToken(String str) throws TokenException {
		TokenFacade cachedToken = getCachedToken(str, false
			);
		cachedToken.sessionHandle.getLabel();
		TokenEvent tokenEvent = TokenEvent.GET_TOKEN;
		new HashSet<>(tamperingTypes);
		return cachedToken;
	}

	public static boolean hasToken(String str) throws TokenException {
		boolean hasStored;
		synchronized (TokenFacade.class) {
			if (appContext == null) {
					throw new TokenException(-133);
			}
			// Creates tokenStore on first use with a store keyed on the Android id.
			hasStored = hasTokenStored(appContext, str, new FileStore(getAndroidId()));
		}
		return hasStored;
	}


	private void invalidateSession() throws TokenException {
		try {
			if (tokenCache.containsKey(tokenId)) {
				TokenFacade cachedFacade = tokenCache.remove(tokenId);
				// remove returns the cached facade, so ready becomes false unless the map held a
				// null value for the id.
				ready = cachedFacade == null;
			}
		} catch (Exception e) {
			throw new TokenException(-1, e.getMessage(), e);
		}
	}

	private static void removeFromStore(String tokenId) throws TokenException {
		boolean cacheContainsToken = tokenCache.containsKey(tokenId);
		if (cacheContainsToken) {
			// Drops the cached facade before checkBoth runs on the stored profile, so a failing
			// store call still leaves the id uncached.
			tokenCache.remove(tokenId);
		}
		tokenStore.checkBoth(tokenId);
	}

	// Wraps the tampering callback and rebuilds the RASP bitmask from the first configuration set
	public static void initializeRasp(TamperingNotificationCallback tamperingCallback, EnumSet<RaspConfig>... configs) {
		// Stored wrapped, so the tamper checker receives the wrapper rather than the caller's
		// callback.
		TamperingNotificationCallback callbackTmp = new VerifyJsonSignatureForPsd2Tpp(tamperingCallback);
		TokenFacade.tamperingCallback = callbackTmp;

		// The old bitmask is recycled before the new one is assigned.
		if (raspState != null) {
			raspState.recycle();
		}

		// Only configs[0] is read; calling with no arguments throws ArrayIndexOutOfBoundsException
		// at this index.
		Objects.requireNonNull(
			configs[0],
			String.format(
				"Configuration must not be null! Configuration at index %d is null.", 0
			)
		);
		Set<RaspConfig> uniqueConfigs = new HashSet<>();
		uniqueConfigs.addAll(configs[0]);

		int bitmasks = 0;
		for (RaspConfig config: uniqueConfigs) {
			// Codes are ORed together; for example, configs whose codes are 1 and 4 give a mask of
			// 5.
			bitmasks |= config.code;
		}
		raspState = ProtectedValue.fromInt(bitmasks);
	}

}
