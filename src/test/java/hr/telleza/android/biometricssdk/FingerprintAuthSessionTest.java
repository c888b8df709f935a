/*
 * Tests that FingerprintAuthSession.authenticate blocks its calling thread and returns once the
 * fingerprint system reports an error, a failed match or a success. A single-thread worker runs
 * each authenticate call. The start helper waits until that thread is parked before the test
 * delivers an answer, either directly through the session's callback or through Robolectric's
 * shadow of FingerprintManager. The same session object is reused for all three rounds, so the
 * test also relies on the session accepting a new call after each answer.
 */
package hr.telleza.android.biometricssdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintAuthSessionTest {

    /**
     * Only one worker thread exists, so calls never overlap; shutdownNow in stopWorker interrupts
     * a call still blocked when the test ends.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Taken from Robolectric's application when the test object is built; its shadow is what
     * reports a failed or successful scan.
     */
    private final FingerprintManager manager = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);

    @After
    public void stopWorker() {
        worker.shutdownNow();
    }

    /** The session blocks its caller until the system answers, and each answer ends the wait. */
    @Test
    public void everyEndOfTheScanWakesTheWaitingCaller() throws Exception {
        FingerprintAuthSession session = new FingerprintAuthSession();
        Future<Integer> result = start(session);
        // A timeout comes while the app's own cancellation signal is not cancelled.
        session.callback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_TIMEOUT, "timeout");
        // A timeout yields -100; get is bounded at five seconds so a caller that is never woken
        // fails the test instead of hanging it.
        assertEquals(-100, (int) result.get(5, TimeUnit.SECONDS));

        result = start(session);
        ((ShadowFingerprintManager) Shadow.extract(manager)).authenticationFails();
        assertEquals(-115, (int) result.get(5, TimeUnit.SECONDS));

        result = start(session);
        ((ShadowFingerprintManager) Shadow.extract(manager)).authenticationSucceeds();
        assertEquals(0, (int) result.get(5, TimeUnit.SECONDS));
    }

    /** Starts the session on another thread and returns once that thread waits for the answer. */
    private Future<Integer> start(FingerprintAuthSession session) throws InterruptedException {
        // A one-element array lets the lambda hand its own thread back to the polling loop below.
        Thread[] caller = new Thread[1];
        Future<Integer> result = worker.submit(() -> {
            caller[0] = Thread.currentThread();
            return session.authenticate(manager, null, new CancellationSignal(), false);
        });
        // Polls every 20 ms for at most 250 rounds, about five seconds, until the worker is
        // WAITING, so an answer sent afterwards cannot arrive before the wait begins; past the
        // limit the future is returned anyway and the later get times out.
        for (int i = 0; i < 250 && (caller[0] == null || caller[0].getState() != Thread.State.WAITING); i++) {
            Thread.sleep(20);
        }
        return result;
    }
}
