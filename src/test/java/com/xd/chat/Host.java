package com.xd.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;
import com.xd.chat.socket.MainService;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' host: the stand-in server as a child process, the phone's part of starting the app
 * (its content provider, its service), a second user on his own socket, and waits that run the
 * main looper while socket replies arrive on other threads.
 */
public class Host {
    static final String SERVER = "http://127.0.0.1:8090";
    private static Process server;

    static void start_server() throws Exception {
        if (server != null && server.isAlive()) {
            return;
        }
        server = new ProcessBuilder("node", "stubs/server/server.js").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        wait_for(() -> {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", 8090)) {
                return true;
            } catch (java.io.IOException e) {
                return null;
            }
        });
    }

    static void stop_server() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /**
     * Returns the first value that is neither null nor false, idling the main looper meanwhile.
     */
    static <T> T wait_for(Supplier<T> value) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
        return null;
    }

    /**
     * The device of a user who signed up as `username` before: its id and stored name.
     */
    static Application device(String username) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + username);
        app.getSharedPreferences("MyPref", 0).edit().putString("my_username", username).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return app;
    }

    /**
     * Starts the launcher activity that the manifest declares, as the phone would.
     */
    @SuppressWarnings("unchecked")
    static Activity start_launcher(Application app) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /**
     * The app started from its launcher by `username` until the initialize_ reply is stored.
     */
    static MainActivity launch(String username) throws Exception {
        Application app = device(username);
        start_launcher(app);
        Intent main = wait_for(() -> shadowOf(app).getNextStartedActivity());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        wait_for(() -> activity.xd.pref.contains("plan_1"));
        return activity;
    }

    /**
     * Another user of the server on his own socket; his replies and pushes are queued by event.
     */
    static class Peer {
        final String username;
        final Socket socket;
        private final Map<String, LinkedBlockingQueue<JSONObject>> events = new ConcurrentHashMap<>();

        Peer(String username, String... event_names) throws Exception {
            this.username = username;
            socket = IO.socket(SERVER);
            for (String event : event_names) {
                events.put(event, new LinkedBlockingQueue<>());
                socket.on(event, args -> events.get(event).add((JSONObject) args[0]));
            }
            socket.connect();
        }

        void emit(String event, JSONObject fields) throws Exception {
            socket.emit(event, fields.put("username", username).put("android_id", "peer")
                    .put("lang", "en").put("package_name", "com.xd.chat"));
        }

        JSONObject await(String event) {
            return wait_for(() -> events.get(event).poll());
        }
    }
}
