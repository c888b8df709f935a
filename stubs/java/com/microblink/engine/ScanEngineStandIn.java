/*
 * Stand-in for the scanning engine's native library (recognition engine and camera), which is
 * not in the tree. It is no recognizer: it reads no image. It keeps, per native handle, the
 * values the Java layer or a test hands it and hands them back through the Java layer's own
 * native accessors, so recognizers, parsers, settings and results run under Robolectric.
 *
 * How it is reached: robolectric.properties instruments the packages that hold the native
 * methods, so Robolectric asks its ClassHandler for each native method. A test run with
 * {@code @RunWith(ScanEngineStandIn.Runner.class)} gets {@link Handler} as that ClassHandler:
 * it answers the static native methods of com.microblink with call(...) of the sandbox's own
 * copy of this class, so a test and the Java layer see the same store; everything else goes to
 * Robolectric's ShadowWrangler. System.loadLibrary is already a no-op in instrumented classes.
 *
 * How a test or run hands it values: read(resultContext, state, fields) is what the engine read
 * in one frame: the fields (named as the Java layer asks for them, e.g. "iban" for
 * ibanNativeGet, "Account" for a legacy result's holder) and the state ordinal
 * (Recognizer.Result.State: 0 Empty, 1 Uncertain, 2 Valid) of the given result context.
 *
 * Native calls, by name:
 *   nativeConstruct([settingsContext]) new object (a legacy recognizer keeps its settings)
 *   nativeDestruct, nativeCopy/nativeClone, nativeGetNativeResultContext (result object of an
 *   entity), nativeConsumeResult(context, resultContext; 0 clears), nativeSerialize (a handle to
 *   a snapshot kept here) / nativeDeserialize, nativeGetState, xNativeGet/xNativeSet and
 *   nativeGetX/nativeShouldX/nativeSetX (value x; absent gives 0, false or null),
 *   nativeGetLegacyResult (the legacy result class named after the settings class, built from
 *   its (long, boolean, boolean) constructor; null while nothing was read), nativeGetFields
 *   (the values as a Bundle). Any other native method throws UnsupportedOperationException.
 */
package com.microblink.engine;

import android.os.Bundle;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AndroidSdkShadowMatcher;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.ClassHandler;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.internal.bytecode.ShadowWrangler;
import org.robolectric.pluginapi.MethodHandleDecorator;
import org.robolectric.sandbox.ShadowMatcher;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ScanEngineStandIn {

    private ScanEngineStandIn() {}

    /**
     * Test runner whose ClassHandler is {@link Handler}: Robolectric's runner otherwise.
     */
    public static final class Runner extends RobolectricTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected ClassHandler createClassHandler(ShadowMap shadowMap, Sandbox sandbox,
                                                  List<MethodHandleDecorator> decorators) {
            int apiLevel = ((AndroidSandbox) sandbox).getSdk().getApiLevel();
            return new Handler(shadowMap, new AndroidSdkShadowMatcher(apiLevel), getInterceptors(), decorators);
        }
    }

    /**
     * Robolectric's ShadowWrangler, but the static native methods of com.microblink classes are
     * answered by call(...) of the sandbox's copy of {@link ScanEngineStandIn}.
     */
    static final class Handler extends ShadowWrangler {

        Handler(ShadowMap shadowMap, ShadowMatcher shadowMatcher, Interceptors interceptors,
                List<MethodHandleDecorator> decorators) {
            super(shadowMap, shadowMatcher, interceptors, decorators);
        }

        @Override
        public MethodHandle findShadowMethodHandle(Class<?> theClass, String name, MethodType type, boolean isStatic,
                                                   boolean isNative) throws IllegalAccessException {
            if (!isNative || !isStatic || !theClass.getName().startsWith("com.microblink.")) {
                return super.findShadowMethodHandle(theClass, name, type, isStatic, isNative);
            }
            try {
                Class<?> engine = Class.forName(ScanEngineStandIn.class.getName(), true, theClass.getClassLoader());
                MethodHandle call = MethodHandles.publicLookup().findStatic(engine, "call",
                        MethodType.methodType(Object.class, Class.class, String.class, Class.class, Object[].class));
                return MethodHandles.insertArguments(call, 0, theClass, name, type.returnType())
                        .asCollector(Object[].class, type.parameterCount()).asType(type);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One native object: its values, state, result object and settings. */
    private static final class NativeObject {
        final Map<String, Object> values = new HashMap<>();
        int state = 0;
        long result = 0;
        NativeObject settings = null;
        final Class<?> owner;
        String legacyResultClass = null;

        NativeObject(Class<?> owner) {
            this.owner = owner;
        }

        void copyFrom(NativeObject other) {
            values.clear();
            values.putAll(other.values);
            state = other.state;
        }
    }

    private static final Map<Long, NativeObject> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<Long, NativeObject> SNAPSHOTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static long add(NativeObject object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        OBJECTS.put(handle, object);
        return handle;
    }

    /**
     * What the engine read in one frame for the given result context: its fields and state.
     */
    public static void read(long resultContext, int state, Map<String, ?> fields) {
        NativeObject result = OBJECTS.get(resultContext);
        result.values.putAll(fields);
        result.state = state;
    }

    /**
     * A frame in which the engine read the given fields for each recognizer of the camera view:
     * their results become Valid with those fields, and the view's scan listener hears that
     * scanning is done, as the engine reports it. While the view's scanning is paused the engine
     * reads no frame.
     */
    public static void recognize(RecognizerRunnerView view, Map<String, ?> fields) throws Exception {
        if (view.isScanningPaused()) {
            return;
        }
        for (Recognizer<?> recognizer : view.getRecognizerBundle().getRecognizers()) {
            read(recognizer.getResult().getNativeContext(), Recognizer.Result.State.Valid.ordinal(), fields);
        }
        Field listener = RecognizerRunnerView.class.getDeclaredField("scanResultListener");
        listener.setAccessible(true);
        ((ScanResultListener) listener.get(view)).onScanningDone(RecognitionSuccessType.SUCCESSFUL);
    }

    /** Answers one native call of a com.microblink class. */
    public static Object call(Class<?> owner, String name, Class<?> returnType, Object[] args) throws Exception {
        NativeObject object = args.length > 0 && args[0] instanceof Long ? OBJECTS.get(args[0]) : null;
        switch (name) {
            case "nativeConstruct": {
                NativeObject created = new NativeObject(owner);
                if (args.length == 1) {
                    created.settings = OBJECTS.get(args[0]);
                }
                return add(created);
            }
            case "nativeDestruct":
                if (object != null) {
                    OBJECTS.remove(args[0]);
                    OBJECTS.remove(object.result);
                }
                return null;
            case "nativeCopy":
            case "nativeClone": {
                NativeObject copy = new NativeObject(object.owner);
                copy.copyFrom(object);
                copy.settings = object.settings;
                copy.legacyResultClass = object.legacyResultClass;
                return add(copy);
            }
            case "nativeGetNativeResultContext":
                return resultOf(object);
            case "nativeConsumeResult": {
                NativeObject target = OBJECTS.get(resultOf(object));
                long source = (Long) args[1];
                if (source == 0) {
                    target.copyFrom(new NativeObject(owner));
                } else {
                    target.copyFrom(OBJECTS.get(source));
                }
                return null;
            }
            case "nativeSerialize": {
                NativeObject snapshot = new NativeObject(object.owner);
                snapshot.copyFrom(object);
                long id = NEXT_HANDLE.getAndIncrement();
                SNAPSHOTS.put(id, snapshot);
                return ByteBuffer.allocate(8).putLong(id).array();
            }
            case "nativeDeserialize":
                object.copyFrom(SNAPSHOTS.get(ByteBuffer.wrap((byte[]) args[1]).getLong()));
                return null;
            case "nativeGetState":
                return object == null ? 0 : object.state;
            case "nativeGetFields":
                return toBundle(object.values);
            case "nativeGetLegacyResult":
                if (object == null || object.legacyResultClass == null
                        || (object.values.isEmpty() && object.state == 0)) {
                    return null;
                }
                return Class.forName(object.legacyResultClass, true, owner.getClassLoader())
                        .getConstructor(long.class, boolean.class, boolean.class)
                        .newInstance(args[0], object.state == 0, object.state == 2);
            default:
                break;
        }
        String key = valueKey(name);
        if (key == null) {
            throw new UnsupportedOperationException("no stand-in for native " + owner.getName() + "." + name);
        }
        if (args.length == 2) {
            object.values.put(key, args[1]);
            return null;
        }
        Object value = object == null ? null : object.values.get(key);
        return value != null ? value : defaultOf(returnType);
    }

    /** The result object of an entity, made on first use. */
    private static long resultOf(NativeObject entity) {
        if (entity.result == 0) {
            NativeObject result = new NativeObject(entity.owner);
            if (entity.settings != null) {
                result.legacyResultClass = entity.settings.owner.getName()
                        .replaceAll("RecognizerSettings$", "RecognitionResult");
            }
            entity.result = add(result);
        }
        return entity.result;
    }

    /** The value a getter or setter name stands for, or null for no such name. */
    private static String valueKey(String name) {
        if (name.endsWith("NativeGet") || name.endsWith("NativeSet")) {
            return name.substring(0, name.length() - "NativeGet".length());
        }
        for (String prefix : new String[] {"nativeGet", "nativeSet", "nativeShould"}) {
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                return name.substring(prefix.length());
            }
        }
        return null;
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        return null;
    }

    private static Bundle toBundle(Map<String, Object> values) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                throw new IllegalArgumentException("no Bundle form for " + entry.getKey());
            }
        }
        return bundle;
    }
}
