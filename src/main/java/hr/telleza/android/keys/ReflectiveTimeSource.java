/*
 * Produces a time-derived long whose form depends on the public static fields of a class loaded by
 * name. Every class name, field name and marker is a SecureChars built once in the static
 * initializer. nextValue reads the fields in a fixed order and returns the plain OtpClock600 value
 * as soon as a check matches or an Exception is thrown. Only when every check passes does it
 * refresh the clock and encode an adjusted time step together with the clock's digit.
 */
package hr.telleza.android.keys;

import hr.telleza.android.tokenbasesdk.dataModel.AlphaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.BetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderC;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderD;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderF;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderI;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderJ;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderL;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderM;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderN;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderR;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderU;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderW;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderX;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderY;
import hr.telleza.android.tokenbasesdk.dataModel.DecimalChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.DeltaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingA;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingE;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingF;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingG;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingH;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingK;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingN;
import hr.telleza.android.tokenbasesdk.dataModel.EmptyPaddingO;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EtaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.GammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.IotaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.MuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.NonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.NuDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OctonaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.OmicronDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.QuaternaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecondaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.SenaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.TertiaryChainStep;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ZetaDeriver;

public final class ReflectiveTimeSource implements ValueSource {
	/**
	 * Thirteen strings, read through toString on each use. targetClass is passed to Class.forName,
	 * six are field names passed to getField, and the six markers are substrings searched for in
	 * the field values.
	 */
	private static final SecureChars targetClass, firstPairedField, secondPairedField, secondaryField, primaryField, tertiaryField, lastField, primaryAltMarker, primaryMarker, pairedMarker, tertiaryMarker, sharedMarker, secondaryMarker;

	static {
		// Each string is the result of tryGenerate on a chain of nested wrappers around
		// Derivation.create(). Because the fields are static final and assigned here, each is
		// built once, when the class initializes.
		targetClass = new EtaDeriver(new CharArrayProviderC(new MuDeriver(new CharArrayProviderI(new CharArrayProviderX(new EpsilonDeriver(new EmptyPaddingG(new BetaDeriver(new EpsilonDeriver(new EtaDeriver(new MuDeriver(new BetaDeriver(new EmptyPaddingF(new EtaDeriver(new CharArrayProviderD(new EmptyPaddingH(Derivation.create())))))))))))))))).tryGenerate();

		firstPairedField = new EmptyPaddingN(new QuaternaryChainStep(new PiDeriver(new NonaryChainStep(new CharArrayProviderX(Derivation.create()))))).tryGenerate();

		secondPairedField = new CharArrayProviderL(new OctonaryChainStep(new CharArrayProviderM(new AlphaDeriver(new CharArrayProviderL(new EmptyPaddingN(Derivation.create()))))
		)).tryGenerate();

		secondaryField = new TertiaryChainStep(new QuaternaryChainStep(new CharArrayProviderM(new NonaryChainStep(new CharArrayProviderT(new NonaryChainStep(new CharArrayProviderL(new DecimalChainStep(new QuaternaryChainStep(new CharArrayProviderM(new EmptyPaddingA(Derivation.create())))))))))
		)).tryGenerate();

		primaryField = new SenaryChainStep(new CharArrayProviderL(new EmptyPaddingN(new GammaDeriver(new CharArrayProviderF(Derivation.create()))))).tryGenerate();

		tertiaryField = new NonaryChainStep(new CharArrayProviderL(new NonaryChainStep(new LambdaDeriver(new TertiaryChainStep(new OctonaryChainStep(new PiDeriver(new EmptyPaddingA(new LambdaDeriver(new QuaternaryChainStep(new PiDeriver(new CharArrayProviderF(Derivation.create()))))))))))
		)).tryGenerate();

		lastField = new TertiaryChainStep(new OctonaryChainStep(new LambdaDeriver(new EmptyPaddingN(new GammaDeriver(new NonaryChainStep(new CharArrayProviderT(Derivation.create())))))
		)).tryGenerate();

		primaryAltMarker = new CharArrayProviderY(new NuDeriver(new CharArrayProviderJ(new CharArrayProviderN(new EmptyPaddingF(new BetaDeriver(new EmptyPaddingE(new CharArrayProviderN(new EmptyPaddingO(new CharArrayProviderC(new MuDeriver(new CharArrayProviderI(new OmicronDeriver(new CharArrayProviderN(new SigmaDeriver(new EmptyPaddingN(new SecondaryChainStep(new CharArrayProviderN(new EtaDeriver(new MuDeriver(new BetaDeriver(new EmptyPaddingF(new EtaDeriver(new CharArrayProviderD(new PiDeriver(Derivation.create())))))
		)))))))))))))))))))).tryGenerate();

		primaryMarker = new EmptyPaddingF(new BetaDeriver(new EmptyPaddingO(new EmptyPaddingH(new CharArrayProviderC(new CharArrayProviderI(new IotaDeriver(new CharArrayProviderL(Derivation.create()))))))))
		.tryGenerate();

		pairedMarker = new EmptyPaddingK(new MuDeriver(new EmptyPaddingF(new ZetaDeriver(new CharArrayProviderD(new ZetaDeriver(new CharArrayProviderU(Derivation.create())))))))
		.tryGenerate();

		tertiaryMarker = new CharArrayProviderD(new BetaDeriver(new MuDeriver(new EmptyPaddingO(new BetaDeriver(new IotaDeriver(new DeltaDeriver(new CharArrayProviderD(new ZetaDeriver(new DecimalChainStep(Derivation.create()))))))))))
		.tryGenerate();

		sharedMarker = new CharArrayProviderR(new EtaDeriver(new EmptyPaddingG(new CharArrayProviderW(new ZetaDeriver(new CharArrayProviderC(new CharArrayProviderU(new BetaDeriver(new BetaDeriver(new CharArrayProviderU(Derivation.create()))))))))
		)).tryGenerate();

		secondaryMarker = new CharArrayProviderD(new ThetaDeriver(new BetaDeriver(new CharArrayProviderD(new CharArrayProviderR(new CharArrayProviderD(new CharArrayProviderI(Derivation.create())))))))
		.tryGenerate();
	}

	@Override
	public final long nextValue() {
		// A new clock is made on every call, so the timeStep changes below stay local to that
		// call. Every early return hands back this clock's unadjusted value.
		final OtpClock600 clock = new OtpClock600();

		// Falls back to the plain clock value when a reflected static field contains one of the markers.
		try {
			// If the class is absent, Class.forName throws. A missing field (NoSuchFieldException)
			// and a null field value reaching toString also throw, and the catch below turns each
			// of these into the plain clock value.
			final Class<?> clazz = Class.forName(targetClass.toString());
			// get(null) reads a static field. On an instance field it throws NullPointerException,
			// which also ends in the fallback.
			Object value = clazz.getField(primaryField.toString()).get(null);
			// Any one of three markers in the primary field's text is enough to stop. sharedMarker
			// is checked again against the last field.
			if (value.toString().contains(sharedMarker.toString()) || value.toString().contains(primaryMarker.toString()) || value.toString().contains(primaryAltMarker.toString())) {
				return clock.nextValue();
			}
			// The value variable is reused for each field. The checks run in this order and the
			// first match returns, so later fields are not read.
			value = clazz.getField(secondaryField.toString()).get(null);
			if (value.toString().contains(secondaryMarker.toString()) || value.toString().contains(pairedMarker.toString())) {
				return clock.nextValue();
			}
			value = clazz.getField(tertiaryField.toString()).get(null);
			if (value.toString().contains(tertiaryMarker.toString())) {
				return clock.nextValue();
			}
			// Unlike the other checks, this one needs both paired fields to contain pairedMarker.
			// A match in only one of them moves on to the last check. pairedMarker is also one of
			// the alternatives tested on the secondary field above.
			if (clazz.getField(firstPairedField.toString()).get(null).toString().contains(pairedMarker.toString())
					&& clazz.getField(secondPairedField.toString()).get(null).toString().contains(pairedMarker.toString())) {
				return clock.nextValue();
			}
			// The last field is compared only with sharedMarker.
			value = clazz.getField(lastField.toString()).get(null);
			if (value.toString().contains(sharedMarker.toString())) {
				return clock.nextValue();
			}

			// Reached only when no marker matched. refresh is called before timeStep, digit and
			// offset are read.
			clock.refresh();
			final long timeStep = clock.timeStep;
			final long slot = clock.digit;
			// Example: timeStep 1000, digit 2 and offset 5 give 1000 + 600 * 2 = 2200, then 2205
			// on the next line. The return value is then 2205 * 10 + 2 + 3 = 22055.
			clock.timeStep = timeStep + 600L * slot;
			clock.timeStep = clock.timeStep + clock.offset;
			// Shifts the adjusted time step one decimal place and adds the slot plus three.
			return clock.timeStep * 10L + slot + 3L;
		} catch (final Exception e) {
			// Any Exception thrown by the lookups or the string checks returns the unadjusted
			// clock value, the same as a marker match.
			return clock.nextValue();
		}
	}
}
