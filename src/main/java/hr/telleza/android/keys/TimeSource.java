/*
 * Produces a long from an OtpClock500, with the form chosen by a reflective check whose class and
 * method names are built once by the static initialisers. When the check returns true, or any step
 * of it throws, the clock's own nextValue is returned unchanged. When it returns false, the clock
 * is refreshed and its time step, digit and offset are combined into one adjusted step. That step
 * is returned times ten, plus the digit, plus three, the form OtpValidator splits back apart.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderD;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderI;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.DerivationHolder;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingN;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;

import java.lang.reflect.Method;

public final class TimeSource implements ValueSource {

    /**
     * Set once by the static blocks below and read by nextValue on every call.
     */
    private static final String checkClassName;
    private static final String checkMethodName;
    static {
        // Builds the class name that nextValue loads with Class.forName: each object wraps the one
        // constructed before it, and the string comes from tryGenerate on the outermost one.
        Derivation derivation = Derivation.create();
        DerivationHolder holder = new DerivationHolder(derivation);
        CharArrayProviderD dHolder = new CharArrayProviderD(holder);
        EtaDeriver gDeriver = new EtaDeriver(dHolder);
        EmptyPaddingF fDeriver = new EmptyPaddingF(gDeriver);
        BetaDeriver mDeriver = new BetaDeriver(fDeriver);
        MuDeriver xDeriver = new MuDeriver(mDeriver);
        EtaDeriver bDeriver = new EtaDeriver(xDeriver);
        EpsilonDeriver tDeriver = new EpsilonDeriver(bDeriver);
        BetaDeriver oDeriver = new BetaDeriver(tDeriver);
        EmptyPaddingG iDeriver = new EmptyPaddingG(oDeriver);
        EpsilonDeriver nDeriver = new EpsilonDeriver(iDeriver);
        EmptyPaddingN cDeriver = new EmptyPaddingN(nDeriver);
        ZetaDeriver lDeriver = new ZetaDeriver(cDeriver);
        OmicronDeriver aDeriver = new OmicronDeriver(lDeriver);
        CharArrayProviderI iHolder = new CharArrayProviderI(aDeriver);
        CharArrayProviderU uHolder = new CharArrayProviderU(iHolder);
        checkClassName = uHolder.tryGenerate().toString();
    }
    static {
        // Builds the method name looked up on that class; getMethod with no parameter types means
        // it must be a public method taking no arguments.
        Derivation derivation = Derivation.create();
        MuDeriver xDeriver = new MuDeriver(derivation);
        EmptyPaddingG iDeriver = new EmptyPaddingG(xDeriver);
        EmptyPaddingN cDeriver = new EmptyPaddingN(iDeriver);
        ZetaDeriver lDeriver = new ZetaDeriver(cDeriver);
        OmicronDeriver aDeriver = new OmicronDeriver(lDeriver);
        CharArrayProviderI iHolder = new CharArrayProviderI(aDeriver);
        CharArrayProviderU uHolder1 = new CharArrayProviderU(iHolder);
        CharArrayProviderU uHolder2 = new CharArrayProviderU(uHolder1);
        ZetaDeriver lDeriver2 = new ZetaDeriver(uHolder2);
        EmptyPaddingF fDeriver = new EmptyPaddingF(lDeriver2);
        OctonaryChainStep xDeriver1 = new OctonaryChainStep(fDeriver);
        BetaDeriver mDeriver = new BetaDeriver(xDeriver1);
        CharArrayProviderD dHolder1 = new CharArrayProviderD(mDeriver);
        CharArrayProviderD dHolder2 = new CharArrayProviderD(dHolder1);
        ZetaDeriver lDeriver3 = new ZetaDeriver(dHolder2);
        EmptyPaddingK kDeriver = new EmptyPaddingK(lDeriver3);
        EmptyPaddingO oDeriver = new EmptyPaddingO(kDeriver);
        ZetaDeriver lDeriver4 = new ZetaDeriver(oDeriver);
        EtaDeriver gDeriver = new EtaDeriver(lDeriver4);
        checkMethodName = gDeriver.tryGenerate().toString();
    }

    @Override
    public final long nextValue() {
        long result = 0;
        long time = 0;

        // Created on every call; all three return paths read from this one instance.
        OtpClock500 otpClock = new OtpClock500();

        // A missing class or method, a failed invocation, or a result that is null or not a
        // Boolean all throw inside this block and reach the catch.
        try {
            Class<?> checkClass = Class.forName(checkClassName);
            Method checkMethod = checkClass.getMethod(checkMethodName);
            // invoke with a null receiver only works for a static method, and unboxing a null
            // Boolean throws NullPointerException.
            boolean checkResult = (Boolean) checkMethod.invoke(null);
            // a positive check falls back to the plain clock value
            if (checkResult) {
                return otpClock.nextValue();
            }

            // Only this path calls refresh before reading timeStep, digit and offset.
            otpClock.refresh();

            // Computes timeStep + 500 × digit + offset and stores it back in the clock, e.g.
            // timeStep 1000, digit 2 and offset 7 give 2007; result keeps the digit for the final
            // sum.
            time = otpClock.timeStep;
            result = otpClock.digit;
            time += 500L * result;

            otpClock.timeStep = time;
            time = otpClock.timeStep + otpClock.offset;
            // With time 2007 and digit 2, the method returns 20070 + 2 + 3 = 20075, which
            // OtpValidator splits into 2007 and 5.
            otpClock.timeStep = time;
        } catch (Exception ise) {
            // Instead of rethrowing, the stack trace is printed and the unadjusted clock value is
            // returned.
            ise.printStackTrace();
            return otpClock.nextValue();
        }

        // the adjusted time step is shifted one decimal place and the digit added on top
        return time * 10L + result + 3L;
    }
}
