/*
 * Stand-in for the protection runtime's native library, which can't be had: Robolectric shadows
 * that answer its three native methods under the test host. The library's checks run on a device;
 * here each one answers the value it was handed, as the library does when it finds nothing.
 */
package stubs.protection;

import com.jalvetro.dexguard.runtime.detection.AppIntegrityChecker;
import com.jalvetro.dexguard.runtime.detection.DebugBlocker;
import com.jalvetro.dexguard.runtime.detection.HookDetector;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class NativeProtectionStandIn {

    private NativeProtectionStandIn() {
    }

    /** The app integrity check: answers the masked expectation it was given. */
    @Implements(value = AppIntegrityChecker.class, isInAndroidSdk = false)
    public static class ShadowAppIntegrityChecker {
        @Implementation
        protected static long a(int expectedValue, int[] descriptors) {
            return expectedValue;
        }
    }

    /** The debug blocker: sets up nothing and answers the mask it was given. */
    @Implements(value = DebugBlocker.class, isInAndroidSdk = false)
    public static class ShadowDebugBlocker {
        @Implementation
        protected static long c(int mask, Method callback) {
            return mask;
        }
    }

    /** The native hook check: reports the expected code, that is no hook found. */
    @Implements(value = HookDetector.class, isInAndroidSdk = false)
    public static class ShadowHookDetector {
        @Implementation
        protected static byte[] c(int check, int retaliations) {
            return String.valueOf(check).getBytes(StandardCharsets.UTF_8);
        }
    }
}
