package hr.galberen.myway;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (scripts/start): starts the app and sends the actions listed in the file named
 * by the system property start.actions, one "SERVICE ACTION JSON_ARGS" a line, printing what the
 * app did and each callback the page receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppHarness app = AppHarness.start();
        for (String line : app.log) {
            System.out.println("[start] " + line);
        }
        String file = System.getProperty("start.actions");
        List<String> actions = file == null || file.isEmpty() ? List.of()
                : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        for (String action : actions) {
            if (action.isBlank()) {
                continue;
            }
            String[] parts = action.trim().split("\\s+", 3);
            String args = parts.length > 2 ? parts[2] : "[]";
            System.out.println("[call] " + parts[0] + "." + parts[1] + " " + args);
            app.uncaught.clear();
            String callback = app.call(parts[0], parts[1], args);
            System.out.println("[callback] " + (callback != null ? callback : "none within 10 s"));
            for (Throwable thrown : app.uncaught) {
                System.out.println("[thread] the action's thread stopped" + AppHarness.describe(thrown));
            }
        }
    }
}
