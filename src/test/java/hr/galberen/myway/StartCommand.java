package hr.galberen.myway;

import com.microblink.engine.ScanEngineStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (scripts/start): starts the app and runs the steps listed in the file named by
 * the system property start.actions, one a line, printing what the app did and each callback the
 * page receives. A step is a plugin action "SERVICE ACTION JSON_ARGS" sent as the web page sends
 * it, or what a user or the scanning engine does: "@tap VIEW_ID", "@back", "@scan JSON_FIELDS".
 */
@RunWith(ScanEngineStandIn.Runner.class)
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
            String before = app.lastCallback();
            app.uncaught.clear();
            String callback;
            if (parts[0].equals("@tap")) {
                System.out.println("[user] taps " + parts[1]);
                app.tap(parts[1]);
                callback = Objects.equals(app.lastCallback(), before) ? null : app.lastCallback();
            } else if (parts[0].equals("@back")) {
                System.out.println("[user] presses back");
                app.back();
                callback = Objects.equals(app.lastCallback(), before) ? null : app.lastCallback();
            } else if (parts[0].equals("@scan")) {
                String fields = action.trim().substring(parts[0].length()).trim();
                System.out.println("[engine] reads " + fields);
                JSONObject json = new JSONObject(fields);
                Map<String, Object> read = new HashMap<>();
                for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                    String name = names.next();
                    read.put(name, json.get(name));
                }
                app.scan(read);
                callback = Objects.equals(app.lastCallback(), before) ? null : app.lastCallback();
            } else {
                String args = parts.length > 2 ? parts[2] : "[]";
                System.out.println("[call] " + parts[0] + "." + parts[1] + " " + args);
                callback = app.call(parts[0], parts[1], args);
            }
            System.out.println("[callback] " + (callback != null ? callback : "none"));
            for (Throwable thrown : app.uncaught) {
                System.out.println("[thread] the action's thread stopped" + AppHarness.describe(thrown));
            }
        }
    }
}
