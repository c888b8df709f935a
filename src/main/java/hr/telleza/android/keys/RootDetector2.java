/*
 * Runs four environment probes and folds their outcomes into the single long that nextValue
 * returns. The probes ask whether any listed package is installed, whether a command can be
 * launched, whether a reflected static field holds an expected value, and whether any listed file
 * path exists. Every string they need is held in a static SecureChars field, built once at class
 * load by a chain of wrapper objects ending in tryGenerate, and turned into a String only at the
 * moment of use. Each probe answers with either nextValue or peekValue of its own OtpClock400, and
 * each answer passes through verify on one shared instance before the four results are combined
 * bitwise. Failures inside the package, command and property probes are swallowed and give the
 * same answer as a miss.
 */
package hr.telleza.android.keys;

import android.content.Context;
import android.content.pm.PackageInfo;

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
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderM;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderO;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderP;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderQ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderR;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.ChiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.DecimalChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingE;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingN;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.UpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only the Context passed in. Every probe string is static and shared by all instances, so
 * creating several detectors repeats no derivation work.
 */
final public class RootDetector2 implements ValueSource
{
    /**
     * Command line launched by checkCommand through Runtime.exec. Only whether the launch succeeds
     * is used; the process output and exit code are never read.
     */
    final private static SecureChars command;

    static {
        // Each static block builds its value by wrapping Derivation.create() in nested steps and
        // calling tryGenerate once. The nesting order is part of the value, so reordering or
        // dropping a wrapper changes the resulting characters. An exception thrown here fails
        // class initialization and surfaces as ExceptionInInitializerError on first use of
        // RootDetector2.
        command = new CharArrayProviderI(new EmptyPaddingG(Derivation.create())).tryGenerate();
    }

    /**
     * Compared with equals against the value read reflectively from the static field named by
     * propertyFieldName.
     */
    final private static SecureChars expectedPropertyValue;

    static {
        expectedPropertyValue = new EmptyPaddingG(new DeltaDeriver(new ZetaDeriver(new CharArrayProviderR(new UpsilonDeriver(
                new EmptyPaddingO(new EmptyPaddingG(new ZetaDeriver(new EmptyPaddingO(Derivation.create())))) ))))).tryGenerate();
    }

    /**
     * Fully qualified name given to Class.forName in checkSystemProperty. If the class cannot be
     * loaded, the exception is caught and that probe gives its peekValue answer.
     */
    final private static SecureChars propertyClassName;

    static {
        propertyClassName = new EtaDeriver(new CharArrayProviderC(new MuDeriver(new CharArrayProviderI(new CharArrayProviderX(
                new EpsilonDeriver(new EmptyPaddingG(new BetaDeriver(new EpsilonDeriver(new EtaDeriver(
                new MuDeriver(new BetaDeriver(new EmptyPaddingF(new EtaDeriver(new CharArrayProviderD(
                new EmptyPaddingH(Derivation.create()) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * Name of a public static field looked up with getField. Inherited public fields are found
     * this way, but non-public ones are not.
     */
    final private static SecureChars propertyFieldName;

    static {
        propertyFieldName = new SecondaryChainStep(new DecimalChainStep(new PiDeriver(
                new TertiaryChainStep(Derivation.create())))).tryGenerate();
    }

    /**
     * The seven rootPackageName fields are matched exactly against PackageInfo.packageName. They
     * are gathered in a HashSet, so two fields that derive the same text simply count once.
     */
    final private static SecureChars rootPackageName1;

    static {
        rootPackageName1 = new CharArrayProviderI(new EmptyPaddingG(new EpsilonDeriver(new EtaDeriver(new MuDeriver(
                new BetaDeriver(new EmptyPaddingF(new EtaDeriver(new CharArrayProviderD(new EmptyPaddingH(
                new EpsilonDeriver(new CharArrayProviderI(new BetaDeriver(new EmptyPaddingE(new CharArrayProviderI(
                new CharArrayProviderG(new EmptyPaddingG(new BetaDeriver(new CharArrayProviderD(new EpsilonDeriver(
                new IotaDeriver(new BetaDeriver(new EmptyPaddingK(Derivation.create()))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPackageName2;

    static {
        rootPackageName2 = new EmptyPaddingF(new ZetaDeriver(new EmptyPaddingG(new CharArrayProviderI(new EmptyPaddingF(
                new ZetaDeriver(new CharArrayProviderP(new CharArrayProviderI(new EmptyPaddingG(new EpsilonDeriver(
                new DeltaDeriver(new EmptyPaddingO(new EmptyPaddingF(new EmptyPaddingH(new CharArrayProviderP(
                new EtaDeriver(new EmptyPaddingF(new MuDeriver(new CharArrayProviderG(new EmptyPaddingO(
                new EpsilonDeriver(new IotaDeriver(new BetaDeriver(new EmptyPaddingK(Derivation.create())))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPackageName3;

    static {
        rootPackageName3 = new CharArrayProviderI(new EmptyPaddingG(new EmptyPaddingF(new ZetaDeriver(new CharArrayProviderP(
                new CharArrayProviderI(new EmptyPaddingG(new EpsilonDeriver(new ZetaDeriver(new EmptyPaddingF(
                new MuDeriver(new EmptyPaddingE(new CharArrayProviderD(new MuDeriver(new EmptyPaddingH(
                new CharArrayProviderG(new EmptyPaddingK(new EpsilonDeriver(new CharArrayProviderI(new ZetaDeriver(
                Derivation.create() ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPackageName4;

    static {
        rootPackageName4 = new EmptyPaddingF(new ZetaDeriver(new EmptyPaddingG(new CharArrayProviderI(new EmptyPaddingF(
                new ZetaDeriver(new CharArrayProviderP(new CharArrayProviderI(new EmptyPaddingG(new EpsilonDeriver(
                new EmptyPaddingH(new EmptyPaddingO(new EmptyPaddingO(new CharArrayProviderI(new EtaDeriver(
                new CharArrayProviderR(new MuDeriver(new CharArrayProviderG(new EmptyPaddingG(new CharArrayProviderI(
                new BetaDeriver(new CharArrayProviderR(new EpsilonDeriver(new IotaDeriver(new BetaDeriver(
                new EmptyPaddingK(Derivation.create()) ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPackageName5;

    static {
        rootPackageName5 = new OmicronDeriver(new CharArrayProviderH(new ZetaDeriver(new KappaDeriver(new BetaDeriver(
                new IotaDeriver(new ZetaDeriver(new EmptyPaddingF(new EmptyPaddingO(new BetaDeriver(
                new BetaDeriver(new EmptyPaddingF(new CharArrayProviderP(new IotaDeriver(new ZetaDeriver(
                new EmptyPaddingO(new EpsilonDeriver(new CharArrayProviderU(new CharArrayProviderD(new BetaDeriver(
                new CharArrayProviderP(new EmptyPaddingG(new CharArrayProviderG(new EmptyPaddingK(new EmptyPaddingH(
                new CharArrayProviderO(new EpsilonDeriver(new IotaDeriver(new BetaDeriver(new EmptyPaddingK(
                Derivation.create() ))))) ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPackageName6;

    static {
        rootPackageName6 = new ZetaDeriver(new CharArrayProviderD(new MuDeriver(new EmptyPaddingO(new CharArrayProviderD(
                new EmptyPaddingH(new EmptyPaddingF(new EmptyPaddingH(new CharArrayProviderI(new CharArrayProviderQ(
                new CharArrayProviderP(new CharArrayProviderP(new EmptyPaddingH(new EpsilonDeriver(new EtaDeriver(
                new MuDeriver(new BetaDeriver(new EmptyPaddingF(new EtaDeriver(new IotaDeriver(
                new EmptyPaddingH(new EmptyPaddingF(new EpsilonDeriver(new IotaDeriver(new BetaDeriver(
                new EmptyPaddingK(Derivation.create()) ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPackageName7;

    static {
        rootPackageName7 = new EmptyPaddingF(new ZetaDeriver(new EmptyPaddingG(new CharArrayProviderI(new EmptyPaddingF(
                new ZetaDeriver(new CharArrayProviderP(new CharArrayProviderI(new EmptyPaddingG(new EpsilonDeriver(
                new CharArrayProviderD(new BetaDeriver(new MuDeriver(new EmptyPaddingO(new BetaDeriver(
                new IotaDeriver(new DeltaDeriver(new CharArrayProviderD(new ZetaDeriver(new CharArrayProviderU(
                new EpsilonDeriver(new IotaDeriver(new BetaDeriver(new EmptyPaddingK(Derivation.create())))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * The five rootPathName fields are checked in declaration order by checkRootFiles, which stops
     * at the first path that exists.
     */
    final private static SecureChars rootPathName1;

    static {
        rootPathName1 = new CharArrayProviderR(new CharArrayProviderP(new EmptyPaddingH(new EpsilonDeriver(new EmptyPaddingF(
                new ZetaDeriver(new EmptyPaddingG(new CharArrayProviderI(new EmptyPaddingF(new ZetaDeriver(
                new CharArrayProviderP(new CharArrayProviderI(new SecondaryChainStep(new CharArrayProviderE(new CharArrayProviderP(
                new CharArrayProviderP(new EmptyPaddingH(new CharArrayProviderE(new IotaDeriver(new ZetaDeriver(
                new EmptyPaddingO(new EmptyPaddingG(new DeltaDeriver(new EmptyPaddingG(new CharArrayProviderE(
                Derivation.create() ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * Its chain begins with the same fourteen outer steps as rootPathName1 and ends with the same
     * eleven inner steps. Ten further steps sit between those two shared parts.
     */
    final private static SecureChars rootPathName2;

    static {
        rootPathName2 = new CharArrayProviderR(new CharArrayProviderP(new EmptyPaddingH(new EpsilonDeriver(new EmptyPaddingF(
                new ZetaDeriver(new EmptyPaddingG(new CharArrayProviderI(new EmptyPaddingF(new ZetaDeriver(
                new CharArrayProviderP(new CharArrayProviderI(new SecondaryChainStep(new CharArrayProviderE(new EmptyPaddingF(
                new ZetaDeriver(new EmptyPaddingG(new CharArrayProviderI(new EmptyPaddingF(new ZetaDeriver(
                new CharArrayProviderP(new CharArrayProviderI(new SecondaryChainStep(new CharArrayProviderE(new CharArrayProviderP(
                new CharArrayProviderP(new EmptyPaddingH(new CharArrayProviderE(new IotaDeriver(new ZetaDeriver(
                new EmptyPaddingO(new EmptyPaddingG(new DeltaDeriver(new EmptyPaddingG(new CharArrayProviderE(
                Derivation.create() ))))) ))))) ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPathName3;

    static {
        rootPathName3 = new CharArrayProviderD(new BetaDeriver(new IotaDeriver(new ZetaDeriver(new EmptyPaddingH(
                new EmptyPaddingN(new LambdaDeriver(new SecondaryChainStep(new EmptyPaddingF(new ZetaDeriver(
                new CharArrayProviderP(new CharArrayProviderI(new SecondaryChainStep(new ChiDeriver(new ChiDeriver(
                new CharArrayProviderE(new EtaDeriver(new EpsilonDeriver(new EmptyPaddingO(new MuDeriver(
                new CharArrayProviderD(new MuDeriver(new CharArrayProviderE(new EmptyPaddingK(new EmptyPaddingO(
                new ZetaDeriver(new CharArrayProviderE(new IotaDeriver(new ZetaDeriver(new EmptyPaddingO(
                new EmptyPaddingG(new DeltaDeriver(new EmptyPaddingG(new CharArrayProviderE(Derivation.create())))) ))))) ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPathName4;

    static {
        rootPathName4 = new CharArrayProviderE(new CharArrayProviderD(new BetaDeriver(new IotaDeriver(new ZetaDeriver(
                new EmptyPaddingH(new EtaDeriver(new EpsilonDeriver(new EmptyPaddingF(new ZetaDeriver(
                new EmptyPaddingG(new CharArrayProviderI(new EmptyPaddingF(new ZetaDeriver(new CharArrayProviderP(
                new CharArrayProviderI(new EmptyPaddingG(new EpsilonDeriver(new EmptyPaddingH(new EmptyPaddingO(
                new EmptyPaddingO(new CharArrayProviderI(new EtaDeriver(new CharArrayProviderR(new MuDeriver(
                new CharArrayProviderG(new EmptyPaddingG(new CharArrayProviderI(new BetaDeriver(new CharArrayProviderR(
                new EpsilonDeriver(new IotaDeriver(new BetaDeriver(new EmptyPaddingK(new CharArrayProviderE(
                new KappaDeriver(new ZetaDeriver(new EtaDeriver(new CharArrayProviderE(Derivation.create())))) ))))) ))))) ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    final private static SecureChars rootPathName5;

    static {
        rootPathName5 = new CharArrayProviderI(new EmptyPaddingG(new CharArrayProviderD(new BetaDeriver(new IotaDeriver(
                new ZetaDeriver(new EmptyPaddingH(new EtaDeriver(new CharArrayProviderE(new CharArrayProviderD(
                new MuDeriver(new OmicronDeriver(new CharArrayProviderJ(new CharArrayProviderE(new IotaDeriver(
                new ZetaDeriver(new EmptyPaddingO(new EmptyPaddingG(new DeltaDeriver(new EmptyPaddingG(
                new CharArrayProviderE(Derivation.create()) ))))) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * Decimal text parsed with Integer.valueOf and passed as the int argument of the
     * package-listing method. Text that is not a valid int throws NumberFormatException inside the
     * try, so the package probe gives its peekValue answer.
     */
    final private static SecureChars packageFlags;

    static {
        packageFlags = new CharArrayProviderA(Derivation.create()).tryGenerate();
    }

    /**
     * Class on which serviceGetterName is looked up. The Context held by this detector must be an
     * instance of it, or Method.invoke throws and the package probe gives its peekValue answer.
     */
    final private static SecureChars serviceClassName;

    static {
        serviceClassName = new EmptyPaddingO(new CharArrayProviderJ(new ZetaDeriver(new EmptyPaddingO(new CharArrayProviderD(
                new BetaDeriver(new OctonaryChainStep(new EpsilonDeriver(new EmptyPaddingO(new CharArrayProviderD(
                new ZetaDeriver(new EmptyPaddingO(new CharArrayProviderD(new BetaDeriver(new EmptyPaddingK(
                new EpsilonDeriver(new EtaDeriver(new MuDeriver(new BetaDeriver(new EmptyPaddingF(
                new EtaDeriver(new CharArrayProviderD(new EmptyPaddingH(Derivation.create()))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * Public no-argument method whose return value becomes the receiver of the package-listing
     * call.
     */
    final private static SecureChars serviceGetterName;

    static {
        serviceGetterName = new EmptyPaddingF(new ZetaDeriver(new CharArrayProviderU(new EmptyPaddingH(new CharArrayProviderD(
                new EmptyPaddingH(new CharArrayProviderF(new ZetaDeriver(new CharArrayProviderU(new EmptyPaddingH(
                new CharArrayProviderR(new EmptyPaddingK(new EmptyPaddingH(new CharArrayProviderT(new EmptyPaddingO(
                new ZetaDeriver(new CharArrayProviderU(Derivation.create())) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * Class declaring the method named by getInstalledPackagesName. The object returned by the
     * getter must be an instance of it for the invoke to succeed. Its chain shares its first
     * fourteen outer steps with serviceGetterName.
     */
    final private static SecureChars packageManagerClassName;

    static {
        packageManagerClassName = new EmptyPaddingF(new ZetaDeriver(new CharArrayProviderU(new EmptyPaddingH(new CharArrayProviderD(
                new EmptyPaddingH(new CharArrayProviderF(new ZetaDeriver(new CharArrayProviderU(new EmptyPaddingH(
                new CharArrayProviderR(new EmptyPaddingK(new EmptyPaddingH(new CharArrayProviderT(new EpsilonDeriver(
                new IotaDeriver(new CharArrayProviderP(new EpsilonDeriver(new EmptyPaddingO(new CharArrayProviderD(
                new ZetaDeriver(new EmptyPaddingO(new CharArrayProviderD(new BetaDeriver(new EmptyPaddingK(
                new EpsilonDeriver(new EtaDeriver(new MuDeriver(new BetaDeriver(new EmptyPaddingF(
                new EtaDeriver(new CharArrayProviderD(new EmptyPaddingH(Derivation.create()))) ))))) ))))) ))))) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * Public method looked up with exactly one int parameter. Its result is cast unchecked to a
     * list of PackageInfo.
     */
    final private static SecureChars getInstalledPackagesName;

    static {
        getInstalledPackagesName = new EmptyPaddingG(new ZetaDeriver(new CharArrayProviderU(new EmptyPaddingH(new CharArrayProviderR(
                new EmptyPaddingK(new EmptyPaddingH(new CharArrayProviderT(new EtaDeriver(new ZetaDeriver(
                new CharArrayProviderC(new CharArrayProviderC(new EmptyPaddingH(new EmptyPaddingO(new EmptyPaddingG(
                new CharArrayProviderD(new CharArrayProviderM(new EmptyPaddingO(new ZetaDeriver(new CharArrayProviderU(
                Derivation.create() ))))) ))))) ))))) ))))).tryGenerate();
    }

    /**
     * Used only as the receiver of the reflective getter in nextValue. A null here makes invoke
     * throw inside the try, so the package probe reports its peekValue answer instead of failing
     * the call.
     */
    final private Context context;

    public RootDetector2(final Context context)
    {
        this.context = context;
    }

    /**
     * Treats a successful launch as a hit. The return value is computed before finally runs, and
     * then the process is destroyed whether or not it has finished. If exec throws, for instance
     * because the program cannot be started, the exception is dropped and the peekValue answer is
     * returned.
     */
    private static long checkCommand()
    {
        final OtpClock400 otpClock400 = new OtpClock400();
        Process process = null;

        try {
            // Runtime.exec(String) splits the command on whitespace, so a single argument cannot
            // contain spaces when passed this way.
            process = Runtime.getRuntime().exec(command.toString());

            return otpClock400.nextValue();
        } catch (final Exception ignore) {
        } finally {
            // process stays null when exec throws, and this guard keeps the finally block from
            // throwing NullPointerException.
            if (process != null) {
                process.destroy();
            }
        }

        return otpClock400.peekValue();
    }

    /**
     * Reads a public static field reflectively and returns the nextValue answer only when its
     * value equals expectedPropertyValue's text. Each of these ends in the peekValue answer, the
     * same as a mismatch: a missing class or field, an instance field (get(null) throws
     * NullPointerException), a null field value (equals is called on it), or any other exception.
     */
    private static long checkSystemProperty()
    {
        final OtpClock400 otpClock400 = new OtpClock400();

        try {
            final Field field = Class.forName(propertyClassName.toString()).getField(propertyFieldName.toString());

            if (field.get(null).equals(expectedPropertyValue.toString())) {
                return otpClock400.nextValue();
            }
        } catch (final Exception ignore) {
        }

        return otpClock400.peekValue();
    }

    /**
     * Returns the nextValue answer as soon as any listed path exists, and the peekValue answer if
     * none does. No try surrounds File.exists, and nextValue calls this outside any try, so an
     * exception from it reaches nextValue's caller.
     */
    private static long checkRootFiles()
    {
        final OtpClock400 otpClock400 = new OtpClock400();
        // Arrays.asList gives a fixed-size view in this order. Adding a path means adding a field
        // and listing it here.
        final List<SecureChars> pathList = Arrays.asList(rootPathName1, rootPathName2, rootPathName3, rootPathName4,
                rootPathName5);

        for (final SecureChars path : pathList) {
            if (new File(path.toString()).exists()) {
                return otpClock400.nextValue();
            }
        }

        return otpClock400.peekValue();
    }

    /**
     * Runs the package probe, then checkCommand, checkSystemProperty and checkRootFiles. None of
     * them short-circuits the others, because each result is computed before they are combined.
     * Each result goes through verify on the one OtpClock400 created here, and the four ints are
     * ANDed bitwise. The nextValue answer is returned only when that AND equals verify applied to
     * a fresh nextValue; otherwise peekValue is returned.
     */
    @Override
    public long nextValue()
    {
        final OtpClock400 otpClock400 = new OtpClock400();

        // The inner block keeps the package-probe temporaries out of the rest of the method.
        // checkRootPackages is assigned on both the try path and the catch path, so it is
        // definitely set afterwards.
        int checkRootPackages;
        {
            try {
                // A HashSet gives constant-time lookups for each installed package and merges
                // duplicate names.
                final Set<String> rootPackageSet = new HashSet<>();
                rootPackageSet.add(rootPackageName1.toString());
                rootPackageSet.add(rootPackageName2.toString());
                rootPackageSet.add(rootPackageName3.toString());
                rootPackageSet.add(rootPackageName4.toString());
                rootPackageSet.add(rootPackageName5.toString());
                rootPackageSet.add(rootPackageName6.toString());
                rootPackageSet.add(rootPackageName7.toString());

                // The local named context holds the getter's result and shadows the field.
                // this.context is the field holding the constructor argument, and it is the
                // receiver of this invoke.
                final Object context = Class.forName(serviceClassName.toString()).getMethod(serviceGetterName.toString()).invoke(this.context);

                final Method getInstalledPackagesMethod = Class.forName(packageManagerClassName.toString())
                        .getMethod(getInstalledPackagesName.toString(), int.class);

                // A separate OtpClock400 produces the package result, just as each helper creates
                // its own instance. Its answer is then passed to verify on the outer instance.
                final OtpClock400 otpClock4001 = new OtpClock400();

                boolean found = false;
                // Integer.valueOf boxes the flags because Method.invoke takes Object arguments.
                // Because of the unchecked cast, an element that is not a PackageInfo throws
                // ClassCastException inside the loop, and the catch below turns that into the
                // peekValue answer.
                for (final PackageInfo installedPackage : (List<PackageInfo>) getInstalledPackagesMethod.invoke(context,
                        Integer.valueOf(packageFlags.toString()))
                ) {
                    // Matching is by exact package name. The loop stops at the first hit, so later
                    // packages are not examined.
                    if (rootPackageSet.contains(installedPackage.packageName)) {
                        found = true;
                        break;
                    }
                }

                final long packageCheck = found ? otpClock4001.nextValue() : otpClock4001.peekValue();
                checkRootPackages = otpClock400.verify(packageCheck);
            } catch (final Exception ignore) {
                // Any reflective, parsing or cast failure is treated the same as finding no listed
                // package.
                checkRootPackages = otpClock400.verify(otpClock400.peekValue());
            }
        }

        // These helpers run after the package probe, in this fixed order, and none of them uses
        // another's result.
        int checkProcesses = otpClock400.verify(checkCommand());
        int checkProperty = otpClock400.verify(checkSystemProperty());
        int checkFiles = otpClock400.verify(checkRootFiles());

        // Because & works on the bits of the ints, this compares the bits common to all four
        // verify results, not whether any single probe matched.
        if ((checkRootPackages & checkProcesses & checkProperty & checkFiles) == otpClock400.verify(otpClock400.nextValue())) {
            return otpClock400.nextValue();
        }

        return otpClock400.peekValue();
    }
}
