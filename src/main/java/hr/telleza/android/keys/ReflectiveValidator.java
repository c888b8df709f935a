/*
 * Decides, from an array of objects inspected through reflection, whether to return the clock's
 * next value or a value computed from the clock's refreshed fields. The reflected class name, the
 * getter names and the identifier strings it compares against are all produced once, in the static
 * initializer, by calling tryGenerate on chains of wrapper objects. evaluate resolves two getters
 * on the named class and requires each of the first four objects to pass matchesAllowed against a
 * list of classes. It then scans every object for forbidden identifier pairs. Any failed check
 * short-circuits to otpClock.nextValue(); only a full pass reaches the arithmetic on timeStep,
 * digit and offset.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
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
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderR;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderS;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingI;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingN;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.QuaternaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instances differ only in the extra classes given to the constructor; every string the checks
 * compare against is static and shared by all instances.
 */
public final class ReflectiveValidator implements ResultHandler {

    /**
     * Fully qualified name passed to Class.forName in evaluate; getterName and secondGetterName
     * are looked up on that class, so all three must agree or getMethod throws
     * NoSuchMethodException.
     */
    private static final String className;
    private static final String getterName;
    private static final String secondGetterName;
    /**
     * listGetterName and arrayGetterName are looked up on the runtime class of the allowed-list
     * entries, which are Class objects. elementGetterName is looked up on the class of the first
     * element of the array that arrayGetterName returns.
     */
    private static final String listGetterName;
    private static final String arrayGetterName;
    private static final String elementGetterName;
    /**
     * Values compared in evaluate's scan; tertiaryId is paired with both tertiaryCode and
     * quaternaryCode, so either code under that identifier triggers the early return.
     */
    private static final String primaryId;
    private static final String secondaryId;
    private static final String secondaryCode;
    private static final String tertiaryId;
    private static final String tertiaryCode;
    private static final String quaternaryCode;

    /**
     * Caller classes go into a HashSet, so duplicates collapse and iteration order is not fixed;
     * that order matters only if two classes answer the same name, since matchesAllowed stops at
     * the first name match.
     */
    private final Set<Class<?>> allowedClasses;

    public ReflectiveValidator(Class<?>... klasses) {
        // With no arguments the set is empty and only the three fixed classes added in evaluate
        // apply.
        allowedClasses = new HashSet<>(Arrays.asList(klasses));
    }

    @Override
    public final long evaluate(Object[] objects, OtpClock300 otpClock) throws Exception {
        // Rebuilt on every call; the three fixed classes go first, so they are tried before any
        // caller class, and the list is never empty, which matchesAllowed relies on when it reads
        // entry 0.
        List<Class> allowed = new ArrayList<>();
        allowed.add(ReflectiveGuard.class);
        allowed.add(DeltaTimeGate.class);
        allowed.add(TamperDetector2.class);
        allowed.addAll(allowedClasses);

        // Both getters are invoked on every object below, so each object must be an instance of
        // the named class; otherwise Method.invoke throws IllegalArgumentException, a null object
        // throws NullPointerException, and either propagates out of evaluate.
        Method class1Getter = Class.forName(className).getMethod(getterName);
        Method class1Getter2 = Class.forName(className).getMethod(secondGetterName);
        // each of the first four objects has to match one of the allowed classes
        for (int i = 0; i < 4; ++i) {
            // objects must hold at least four entries or the indexing throws
            // ArrayIndexOutOfBoundsException; the first failing entry ends the method without
            // checking the rest.
            if (!matchesAllowed(objects[i], allowed, class1Getter, class1Getter2)) {
                return otpClock.nextValue();
            }
        }
        // Counts objects whose first getter yields primaryId; because of the &&, count rises only
        // on such objects, and the second one triggers the return, so one occurrence is tolerated.
        // With primaryId at positions 1 and 5, position 1 sets count to 1 and position 5 makes it
        // 2 and returns.
        int count = 0;
        // Scans all objects, including the four already checked; each object is tested against the
        // conditions in order and the first hit returns.
        for (Object item : objects) {
            if (class1Getter.invoke(item).toString().equals(primaryId) && ++count == 2) {
                return otpClock.nextValue();
            }
            // The first getter is invoked again for each condition rather than cached, so it can
            // run up to four times per object.
            if (class1Getter.invoke(item).toString().equals(secondaryId) &&
                    class1Getter2.invoke(item).toString().equals(secondaryCode)) {
                return otpClock.nextValue();
            }
            if (class1Getter.invoke(item).toString().equals(tertiaryId) &&
                    class1Getter2.invoke(item).toString().equals(tertiaryCode)) {
                return otpClock.nextValue();
            }
            if (class1Getter.invoke(item).toString().equals(tertiaryId) &&
                    class1Getter2.invoke(item).toString().equals(quaternaryCode)) {
                return otpClock.nextValue();
            }
        }
        // Reached only when every check passed; the fields are read after refresh, so they hold
        // whatever refresh leaves.
        otpClock.refresh();
        long base = otpClock.timeStep;
        long ticks = otpClock.digit;
        // timeStep is overwritten on the clock itself, so the caller's OtpClock300 keeps the
        // shifted value. Example: timeStep 1000, digit 2 and offset 5 give 1000 + 600 = 1600, then
        // 1605, and a return of 16050 + 2 + 3 = 16055. Long arithmetic wraps silently on overflow.
        otpClock.timeStep = base + 300L * ticks;
        otpClock.timeStep = otpClock.timeStep + otpClock.offset;
        return otpClock.timeStep * 10L + ticks + 3L;
    }

    /**
     * Finds the first allowed class whose listGetterName result equals the object's first getter
     * value as a string. It returns true only if one of that class's arrayGetterName elements
     * yields, through elementGetterName, the same string as the object's second getter. If the
     * object reports name N and value V, the first class answering N decides alone. The result is
     * true if one of its elements answers V, otherwise false. It is also false when no class
     * answers N.
     */
    private static boolean matchesAllowed(Object object, List<Class> validKeysObj, Method class1Getter, Method class1Getter2) throws Exception {
        // Every entry is a Class, so getClass() on entry 0 gives the runtime class of a Class
        // object and this one Method serves all entries; the list must not be empty.
        Method listGetter = validKeysObj.get(0).getClass().getMethod(listGetterName);
        for (Object validObj : validKeysObj) {
            // equals is called on the listGetter result with a String argument, so a non-String
            // result never matches and a null result throws NullPointerException.
            if (listGetter.invoke(validObj).equals(class1Getter.invoke(object).toString())) {
                Object secondValue = class1Getter2.invoke(object);
                // The result is cast to Object[]; a return of any other type throws
                // ClassCastException.
                Object[] arr = (Object[]) validObj.getClass().getMethod(arrayGetterName).invoke(validObj);
                // Resolved lazily from the first element's class and reused for the rest, so every
                // element must accept that Method; an empty array resolves nothing and falls
                // through to false.
                Method elementGetter = null;
                for (Object el : arr) {
                    if (elementGetter == null) {
                        elementGetter = el.getClass().getMethod(elementGetterName);
                    }
                    // Both sides are compared through toString, so a null second value throws
                    // NullPointerException here.
                    if (elementGetter.invoke(el).toString().equals(secondValue.toString())) {
                        return true;
                    }
                }
                // only the first class with a matching name is checked
                return false;
            }
        }
        // No allowed class answered the object's name.
        return false;
    }

    static {
        // Each field below is built the same way: a fresh Derivation.create() is wrapped step by
        // step, each constructor taking the previous object, and the outermost object's
        // tryGenerate() result, turned into a String, becomes the field. Local variables are
        // reused across chains, so a name like zeta or v4 refers to different objects over time;
        // only the final object of each chain is used. An exception here fails class
        // initialization, and later uses of the class then raise NoClassDefFoundError.
        Derivation derivation = Derivation.create();
        EmptyPaddingK v1 = new EmptyPaddingK(derivation);
        BetaDeriver beta = new BetaDeriver(v1);
        IotaDeriver iota = new IotaDeriver(beta);
        EpsilonDeriver epsilon = new EpsilonDeriver(iota);
        EmptyPaddingH v2 = new EmptyPaddingH(epsilon);
        CharArrayProviderD d = new CharArrayProviderD(v2);
        EtaDeriver eta = new EtaDeriver(d);
        EmptyPaddingF v3 = new EmptyPaddingF(eta);
        BetaDeriver beta2 = new BetaDeriver(v3);
        MuDeriver mu = new MuDeriver(beta2);
        EtaDeriver eta2 = new EtaDeriver(mu);
        EpsilonDeriver epsilon2 = new EpsilonDeriver(eta2);
        MuDeriver mu2 = new MuDeriver(epsilon2);
        CharArrayProviderD d2 = new CharArrayProviderD(mu2);
        EmptyPaddingO v4 = new EmptyPaddingO(d2);
        ZetaDeriver zeta = new ZetaDeriver(v4);
        EmptyPaddingF v5 = new EmptyPaddingF(zeta);
        CharArrayProviderD d3 = new CharArrayProviderD(v5);
        EmptyPaddingH v6 = new EmptyPaddingH(d3);
        CharArrayProviderC c = new CharArrayProviderC(v6);
        EpsilonDeriver epsilon3 = new EpsilonDeriver(c);
        BetaDeriver beta3 = new BetaDeriver(epsilon3);
        EmptyPaddingG v7 = new EmptyPaddingG(beta3);
        epsilon = new EpsilonDeriver(v7);
        EmptyPaddingI v8 = new EmptyPaddingI(epsilon);
        DeltaDeriver delta = new DeltaDeriver(v8);
        CharArrayProviderU u = new CharArrayProviderU(delta);
        beta = new BetaDeriver(u);
        v4 = new EmptyPaddingO(beta);
        zeta = new ZetaDeriver(v4);
        CharArrayProviderM m = new CharArrayProviderM(zeta);
        d = new CharArrayProviderD(m);
        mu = new MuDeriver(d);
        v4 = new EmptyPaddingO(mu);
        primaryId = v4.tryGenerate().toString();

        // The builder is created before the chain but used only at its end, where the chain's
        // string gets the literal suffix shown appended.
        StringBuilder idBuilderSecondary = new StringBuilder();
        derivation = Derivation.create();
        v1 = new EmptyPaddingK(derivation);
        beta = new BetaDeriver(v1);
        iota = new IotaDeriver(beta);
        epsilon = new EpsilonDeriver(iota);
        v7 = new EmptyPaddingG(epsilon);
        v6 = new EmptyPaddingH(v7);
        CharArrayProviderI i = new CharArrayProviderI(v6);
        v3 = new EmptyPaddingF(i);
        mu = new MuDeriver(v3);
        CharArrayProviderR r = new CharArrayProviderR(mu);
        epsilon = new EpsilonDeriver(r);
        v7 = new EmptyPaddingG(epsilon);
        i = new CharArrayProviderI(v7);
        OmicronDeriver omicron = new OmicronDeriver(i);
        v7 = new EmptyPaddingG(omicron);
        v4 = new EmptyPaddingO(v7);
        v5 = new EmptyPaddingF(v4);
        v6 = new EmptyPaddingH(v5);
        v4 = new EmptyPaddingO(v6);
        zeta = new ZetaDeriver(v4);
        epsilon = new EpsilonDeriver(zeta);
        CharArrayProviderF f = new CharArrayProviderF(epsilon);
        SecondaryChainStep step = new SecondaryChainStep(f);
        secondaryId = idBuilderSecondary.append(step.tryGenerate().toString()).append("$2").toString();

        derivation = Derivation.create();
        mu = new MuDeriver(derivation);
        d = new CharArrayProviderD(mu);
        KappaDeriver kappa = new KappaDeriver(d);
        beta = new BetaDeriver(kappa);
        r = new CharArrayProviderR(beta);
        zeta = new ZetaDeriver(r);
        eta = new EtaDeriver(zeta);
        secondaryCode = eta.tryGenerate().toString();

        derivation = Derivation.create();
        eta = new EtaDeriver(derivation);
        zeta = new ZetaDeriver(eta);
        epsilon = new EpsilonDeriver(zeta);
        v3 = new EmptyPaddingF(epsilon);
        beta = new BetaDeriver(v3);
        omicron = new OmicronDeriver(beta);
        kappa = new KappaDeriver(omicron);
        epsilon = new EpsilonDeriver(kappa);
        v6 = new EmptyPaddingH(epsilon);
        d = new CharArrayProviderD(v6);
        eta = new EtaDeriver(d);
        v3 = new EmptyPaddingF(eta);
        beta = new BetaDeriver(v3);
        mu = new MuDeriver(beta);
        eta = new EtaDeriver(mu);
        epsilon = new EpsilonDeriver(eta);
        CharArrayProviderJ j = new CharArrayProviderJ(epsilon);
        CharArrayProviderP p = new CharArrayProviderP(j);
        beta = new BetaDeriver(p);
        v7 = new EmptyPaddingG(beta);
        zeta = new ZetaDeriver(v7);
        eta = new EtaDeriver(zeta);
        epsilon = new EpsilonDeriver(eta);
        CharArrayProviderK k = new CharArrayProviderK(epsilon);
        p = new CharArrayProviderP(k);
        beta = new BetaDeriver(p);
        v7 = new EmptyPaddingG(beta);
        zeta = new ZetaDeriver(v7);
        eta = new EtaDeriver(zeta);
        CharArrayProviderX x = new CharArrayProviderX(eta);
        v3 = new EmptyPaddingF(x);
        mu = new MuDeriver(v3);
        eta = new EtaDeriver(mu);
        u = new CharArrayProviderU(eta);
        zeta = new ZetaDeriver(u);
        tertiaryId = zeta.tryGenerate().toString();

        derivation = Derivation.create();
        iota = new IotaDeriver(derivation);
        v6 = new EmptyPaddingH(iota);
        mu = new MuDeriver(v6);
        // The outermost wrapper here is created and consumed inline, without a variable.
        tertiaryCode = new CharArrayProviderD(mu).tryGenerate().toString();

        derivation = Derivation.create();
        CharArrayProviderG g = new CharArrayProviderG(derivation);
        v6 = new EmptyPaddingH(g);
        d = new CharArrayProviderD(v6);
        eta = new EtaDeriver(d);
        c = new CharArrayProviderC(eta);
        zeta = new ZetaDeriver(c);
        CharArrayProviderS s = new CharArrayProviderS(zeta);
        beta = new BetaDeriver(s);
        // beta wraps a beta, so the same step is applied twice in a row.
        beta = new BetaDeriver(beta);
        r = new CharArrayProviderR(beta);
        zeta = new ZetaDeriver(r);
        eta = new EtaDeriver(zeta);
        f = new CharArrayProviderF(eta);
        zeta = new ZetaDeriver(f);
        v4 = new EmptyPaddingO(zeta);
        g = new CharArrayProviderG(v4);
        beta = new BetaDeriver(g);
        quaternaryCode = new EtaDeriver(beta).tryGenerate().toString();

        derivation = Derivation.create();
        CharArrayProviderH h = new CharArrayProviderH(derivation);
        v6 = new EmptyPaddingH(h);
        kappa = new KappaDeriver(v6);
        v6 = new EmptyPaddingH(kappa);
        epsilon = new EpsilonDeriver(v6);
        c = new CharArrayProviderC(epsilon);
        v6 = new EmptyPaddingH(c);
        d = new CharArrayProviderD(v6);
        u = new CharArrayProviderU(d);
        epsilon = new EpsilonDeriver(u);
        step = new SecondaryChainStep(epsilon);
        v4 = new EmptyPaddingO(step);
        v6 = new EmptyPaddingH(v4);
        v1 = new EmptyPaddingK(v6);
        r = new CharArrayProviderR(v1);
        TertiaryChainStep tertiary = new TertiaryChainStep(r);
        v3 = new EmptyPaddingF(tertiary);
        v6 = new EmptyPaddingH(v3);
        v1 = new EmptyPaddingK(v6);
        zeta = new ZetaDeriver(v1);
        CharArrayProviderL l = new CharArrayProviderL(zeta);
        c = new CharArrayProviderC(l);
        zeta = new ZetaDeriver(c);
        iota = new IotaDeriver(zeta);
        zeta = new ZetaDeriver(iota);
        d = new CharArrayProviderD(zeta);
        v4 = new EmptyPaddingO(d);
        // All fields are final and assigned exactly once in this block, so their order here does
        // not matter to evaluate, which runs only after initialization completes.
        className = v4.tryGenerate().toString();

        derivation = Derivation.create();
        u = new CharArrayProviderU(derivation);
        zeta = new ZetaDeriver(u);
        v4 = new EmptyPaddingO(zeta);
        OctonaryChainStep octonary = new OctonaryChainStep(v4);
        c = new CharArrayProviderC(octonary);
        v6 = new EmptyPaddingH(c);
        v7 = new EmptyPaddingG(v6);
        v7 = new EmptyPaddingG(v7);
        QuaternaryChainStep quaternary = new QuaternaryChainStep(v7);
        v6 = new EmptyPaddingH(quaternary);
        iota = new IotaDeriver(v6);
        zeta = new ZetaDeriver(iota);
        // getterName and secondGetterName must name public no-argument methods of the className
        // class, since getMethod with no parameter types finds only those.
        getterName = zeta.tryGenerate().toString();

        derivation = Derivation.create();
        u = new CharArrayProviderU(derivation);
        zeta = new ZetaDeriver(u);
        v4 = new EmptyPaddingO(zeta);
        f = new CharArrayProviderF(v4);
        zeta = new ZetaDeriver(f);
        v4 = new EmptyPaddingO(zeta);
        g = new CharArrayProviderG(v4);
        beta = new BetaDeriver(g);
        eta = new EtaDeriver(beta);
        quaternary = new QuaternaryChainStep(eta);
        v6 = new EmptyPaddingH(quaternary);
        iota = new IotaDeriver(v6);
        zeta = new ZetaDeriver(iota);
        secondGetterName = zeta.tryGenerate().toString();

        derivation = Derivation.create();
        u = new CharArrayProviderU(derivation);
        zeta = new ZetaDeriver(u);
        v4 = new EmptyPaddingO(zeta);
        octonary = new OctonaryChainStep(v4);
        v6 = new EmptyPaddingH(octonary);
        d = new CharArrayProviderD(v6);
        beta = new BetaDeriver(d);
        d = new CharArrayProviderD(beta);
        mu = new MuDeriver(d);
        v1 = new EmptyPaddingK(mu);
        v6 = new EmptyPaddingH(v1);
        c = new CharArrayProviderC(v6);
        quaternary = new QuaternaryChainStep(c);
        v6 = new EmptyPaddingH(quaternary);
        iota = new IotaDeriver(v6);
        zeta = new ZetaDeriver(iota);
        // listGetterName must name a public no-argument method of Class itself, because
        // matchesAllowed looks it up on the runtime class of a Class object.
        listGetterName = zeta.tryGenerate().toString();

        derivation = Derivation.create();
        u = new CharArrayProviderU(derivation);
        zeta = new ZetaDeriver(u);
        v4 = new EmptyPaddingO(zeta);
        EmptyPaddingN n = new EmptyPaddingN(v4);
        zeta = new ZetaDeriver(n);
        v1 = new EmptyPaddingK(zeta);
        c = new CharArrayProviderC(v1);
        v6 = new EmptyPaddingH(c);
        v3 = new EmptyPaddingF(v6);
        zeta = new ZetaDeriver(v3);
        eta = new EtaDeriver(zeta);
        f = new CharArrayProviderF(eta);
        zeta = new ZetaDeriver(f);
        v4 = new EmptyPaddingO(zeta);
        g = new CharArrayProviderG(v4);
        beta = new BetaDeriver(g);
        eta = new EtaDeriver(beta);
        // arrayGetterName is looked up on the same class as listGetterName, and its result is cast
        // to Object[].
        arrayGetterName = new EmptyPaddingG(eta).tryGenerate().toString();

        derivation = Derivation.create();
        u = new CharArrayProviderU(derivation);
        zeta = new ZetaDeriver(u);
        v4 = new EmptyPaddingO(zeta);
        quaternary = new QuaternaryChainStep(v4);
        v6 = new EmptyPaddingH(quaternary);
        iota = new IotaDeriver(v6);
        // elementGetterName is looked up on the array elements' class, not on Class.
        elementGetterName = new ZetaDeriver(iota).tryGenerate().toString();
    }
}
