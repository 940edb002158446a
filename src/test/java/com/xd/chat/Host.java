package com.xd.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.xd.chat.socket.MainService;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", 8090)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        fail("the stand-in server did not start");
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
    static ActivityController<MainActivity> launch(String username) throws Exception {
        Application app = device(username);
        start_launcher(app);
        Intent main = wait_for(() -> shadowOf(app).getNextStartedActivity());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        wait_for(() -> controller.get().xd.pref.contains("plan_1"));
        return controller;
    }

    static Intent next_started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Lays the list out on a phone-sized screen and returns the row showing `text`, or null.
     */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Clicks the view `id` of the dialog shown last, such as a sheet's row or a confirm button.
     */
    static void click_in_dialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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
