/*
 * Wires the shared socket's events to the app's screens and restarts the app when the connection
 * stays down. startAsync stores the context, has sendReq register every handler once, and starts a
 * self-repeating check every 2.5 seconds. Connect, disconnect and connect-error events set the
 * shared is_DisConnected flag and last_disconnect_time, which the checker reads to decide on a
 * restart, and a reconnect asks MainActivity to re-initialize three seconds later. Each named
 * server event parses args[0] as JSON and forwards it to whichever singleton screen is live, while
 * SendMessage_ also saves the message to per-chat JSON files and updates the cached friends list.
 */
package com.xd.chat.socket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.xd.chat.MainActivity;
import com.xd.chat.Splash;
import com.xd.chat.ui.chat.calling;
import com.xd.chat.ui.chat.chat;
import com.xd.chat.ui.friends.BlockListActivity;
import com.xd.chat.ui.profile.ProfileEdit;

import io.socket.client.Socket;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionManager {

    /**
     * Set by startAsync and used to start every Intent from the handlers and the checker, so
     * startAsync must run before any event arrives.
     */
    public static Context context;
    /**
     * Becomes non-null once sendReq has run, which makes later sendReq calls return before
     * registering the handlers again.
     */
    private static Socket ioSocket;
    /**
     * Set to true by disconnect and connect-error events and cleared by a connect event;
     * connection_checker reads it on every tick.
     */
    public static boolean is_DisConnected = false;
    /**
     * Start of the current outage as first noticed by the checker, not by the disconnect event; it
     * is null while connected and until the first tick after a drop.
     */
    public static Date last_disconnect_time = null;

    /**
     * Whole seconds from d1 to d2, truncated toward zero: 5999 ms gives 5, and a d2 earlier than
     * d1 gives a negative result.
     */
    public static int get_seconds_between_2_times(Date d1, Date d2) {
        return (int) TimeUnit.MILLISECONDS.toSeconds(d2.getTime() - d1.getTime());
    }

    /**
     * Any exception restarts the whole setup with the stored context; because sendReq returns
     * early once the socket is set, a retry after it succeeded only starts another checker.
     */
    public static void startAsync(final Context _context) {
        try {
            context = _context;
            ConnectionManager.sendReq();
            connection_checker();
        } catch (Exception e) {
            ConnectionManager.startAsync(context);
        }
    }

    private static void connection_checker() {
        // new Handler() binds to the calling thread's looper, so startAsync needs to be called
        // from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Restart the app after staying disconnected for more than 5 seconds
                if (is_DisConnected) {
                    // The first tick that sees the flag only records the time, so the outage is
                    // measured from that tick. Example: with the time recorded at 0 s, later ticks
                    // read 2 and 5 seconds, which are not over 5; the tick at 7.5 s reads 7 and
                    // restarts the app. Since the first tick can come up to 2.5 s after the drop,
                    // a restart needs roughly 7.5 to 10 seconds of outage.
                    if (last_disconnect_time == null) {
                        last_disconnect_time = new Date();
                    } else {
                        if (get_seconds_between_2_times(last_disconnect_time, new Date()) > 5) {
                            // MainService receives an "action" extra of "stop" before the app
                            // relaunches from Splash.
                            Intent intent_work = new Intent(context, MainService.class);
                            intent_work.putExtra("action", "stop");
                            context.startService(intent_work);

                            Intent restartIntent = new Intent(context, Splash.class);
                            // NEW_TASK is needed because context may not be an Activity.
                            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(restartIntent);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            // Ends the process after the Splash launch is requested, so every
                            // static field here, including ioSocket and the disconnect state,
                            // starts fresh in the new process.
                            Runtime.getRuntime().exit(0);
                        }
                    }
                }
                // Reschedules itself every 2.5 seconds for the life of the process, and each call
                // to startAsync starts one more such loop.
                connection_checker();
            }
        }, 2500);
    }


    public static void sendReq() {
        try {
            // Guard so that the handlers are registered and connect is called only once per
            // process.
            if (ioSocket != null)
                return;
            // If IOSocket failed to build its socket, this is null and the first on() call throws
            // into the outer catch, and the connect call below then fails and shows the error
            // toast.
            ioSocket = IOSocket.getInstance().getIoSocket();

            ioSocket.on(Socket.EVENT_CONNECT, args -> {
                Log.e("---->", "EVENT_CONNECT");
                // REQUEST UPDATE
                if (is_DisConnected) {
                    // Reached only on a reconnect after a recorded drop, because the flag starts
                    // false; clearing both values stops the checker's countdown before it can
                    // restart the app.
                    last_disconnect_time = null;
                    is_DisConnected = false;
                    // Waits on the main thread, so the socket's other events go on meanwhile.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().request_initialize();
                        }
                    }, 3000);
                }
            });

            ioSocket.on(Socket.EVENT_DISCONNECT, args -> {
                is_DisConnected = true;
                Log.e("---->", "EVENT_DISCONNECT");
            });

            ioSocket.on(Socket.EVENT_CONNECT_ERROR, args -> {
                is_DisConnected = true;
                // Joins every error argument into one log line; an empty args array logs an empty
                // suffix.
                String v = "";
                for (int i = 0; i < args.length; i++) {
                    v += String.valueOf(args[i]);
                }
                Log.e("---->", "EVENT_CONNECT_ERROR: " + v);
            });

            // PROFILE: EDIT
            ioSocket.on("signup_", args -> {
                try {
                    // Each handler parses args[0].toString(), so it accepts a JSONObject or a JSON
                    // string, and a missing argument or bad JSON is caught and only printed.
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    // This handler has no null check, so if ProfileEdit.getInstance() returns null
                    // the call throws and the catch drops the event.
                    ProfileEdit.getInstance().ProfileSignupResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // INITIALIZE
            ioSocket.on("initialize_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    // Passes true here, while the initialize payload carried inside SendMessage_
                    // is applied with false.
                    MainActivity.getInstance().Initializer_(data, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // SEARCH
            ioSocket.on("search_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    if (MainActivity.getInstance() != null) {
                        // Checks that MainActivity exists before forwarding, so results that
                        // arrive with no MainActivity instance are dropped.
                        MainActivity.getInstance().FriendsListSuggested_setup(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // STORE: SUCCESS
            ioSocket.on("AppendLicence_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().DialogStoreSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // FRIENDS: REMOVE FRIEND
            ioSocket.on("RemoveFriend_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());

                    // When both screens exist, both are updated: chat with true and the main list
                    // with false, each with an empty third argument.
                    if (chat.getInstance() != null) {
                        chat.getInstance().xd.action_remove_friend(data, true, "");
                    }
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().xd.action_remove_friend(data, false, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // VIDEO: SUGGESTED LIST
            ioSocket.on("VideoCallListSuggested_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().VideoCallListSuggested_setup(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // FRIENDS / CHAT: REPORT_USER
            ioSocket.on("report_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());

                    if (chat.getInstance() != null) {
                        // CHAT
                        chat.getInstance().xd.action_report(data, "");
                    }
                    if (MainActivity.getInstance() != null) {
                        // FRIEND LIST
                        MainActivity.getInstance().xd.action_report(data, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // CHAT: LIST_CHATS
            ioSocket.on("ChatList_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());

                    if (chat.getInstance() != null) {
                        // Only the chat screen receives chat lists; with no chat instance the
                        // event has no effect.
                        chat.getInstance().Update_ChatList(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // FRIENDS: BLOCK_UNBLOCK_USER
            ioSocket.on("BlockUnblock_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());

                    if (chat.getInstance() != null) {
                        // CHAT
                        chat.getInstance().xd.action_block(data, "");
                    }
                    if (MainActivity.getInstance() != null) {
                        // FRIEND LIST
                        MainActivity.getInstance().xd.action_block(data, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // PROFILE: ACCESS_CALL
            ioSocket.on("ChangeAccessCall_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    // These handlers call their target screen without a null check, so an event
                    // arriving while that screen has no instance is dropped by the catch.
                    MainActivity.getInstance().on_change_AccessCall(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // VIDEO: LIKES
            ioSocket.on("LikeListUsers_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    MainActivity.getInstance().DialogLikeList(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // FRIENDS / CHAT: DELETE CHAT MESSAGES
            ioSocket.on("ClearChats_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());

                    if (chat.getInstance() != null) {
                        // CHAT
                        chat.getInstance().xd.action_clear(data, true, "");
                    }
                    if (MainActivity.getInstance() != null) {
                        // FRIEND LIST
                        MainActivity.getInstance().xd.action_clear(data, false, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // FRIENDS: BLOCK LIST
            ioSocket.on("BlockList_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    BlockListActivity.getInstance().blocked_list(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // VIDEO CALL
            ioSocket.on("search_call_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    MainActivity.getInstance().VideoCallFragment.search_call_(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // CALL
            ioSocket.on("call_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    Log.e("---------->", "Data: " + data.toString());
                    if (calling.getInstance() != null) {
                        // UPDATE CURRENT CALL
                        calling.getInstance().on_call_change(data);
                    } else {
                        // With no active call screen, only an "action" of "create_call" or a
                        // payload carrying "is_random" opens the calling screen with the whole
                        // payload, and any other action is ignored. getString throws when "action"
                        // is absent, so the is_random branch only runs for payloads that have an
                        // action other than create_call.
                        if (data.getString("action").equals("create_call")) {
                            // CALLING MODE
                            Intent intent = new Intent(context, calling.class);
                            intent.putExtra("data", data.toString());
                            // NEW_TASK is needed because the stored context may not be an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (data.has("is_random")) {
                            // CALLING MODE
                            Intent intent = new Intent(context, calling.class);
                            intent.putExtra("data", data.toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // CHAT: SEND MESSAGE
            ioSocket.on("SendMessage_", args -> {
                try {
                    JSONObject data = new JSONObject(args[0].toString());
                    // A message may carry a full initialize payload, which replaces data.json
                    // before it is applied; a failure while applying it is ignored so that the
                    // message itself is still delivered.
                    if (data.has("initialize")) {
                        MainActivity.getInstance().writeToFile(data.getJSONObject("initialize").toString(), "data.json");
                        try {
                            MainActivity.getInstance().Initializer_(data.getJSONObject("initialize"), false);
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        // The open chat screen gets the message first; if there is none, the
                        // exception is swallowed and processing continues.
                        chat.getInstance().ReceivedMessage(data);
                    } catch (Exception ignored) {
                    }
                    // Payloads containing a "body" key stop here, so they are neither saved to a
                    // chat file nor written into the friends list.
                    if (data.has("body")) {
                        return;
                    }

                    // GET MESSAGES
                    JSONObject data_json = new JSONObject(MainActivity.getInstance().readFromFile("data.json"));
                    // The chat file is named after the other party: the sender, or the receiver
                    // when the sender is the local user, and always the receiver for group
                    // messages. Example: local user "a" sending to "b" stores the message in
                    // b.json, and "b" sending to "a" also stores it in b.json.
                    String username = data.getString("username_sender");
                    if (data.getString("username_sender").equals(MainActivity.getInstance().xd.get_username())) {
                        username = data.getString("username_receiver");
                    }
                    if (data.getString("type").equals("group")) {
                        username = data.getString("username_receiver");
                    }
                    Log.e("*****************>", username);
                    String fileName = username + ".json";
                    JSONObject chats_data = new JSONObject(MainActivity.getInstance().readFromFile(fileName));
                    // Both data.json and the chat file must hold valid JSON, or parsing throws and
                    // the outer catch ends the handler.
                    JSONArray dataArray = new JSONArray();
                    if (chats_data.has("chats")) {
                        dataArray = chats_data.getJSONArray("chats");
                    }
                    // Builds a new array with the incoming message at index 0 followed by the
                    // stored messages, so the file stays newest first; for example, stored [m2,
                    // m1] plus m3 becomes [m3, m2, m1].
                    JSONArray finalArray = new JSONArray();
                    finalArray.put(0, data);
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        finalArray.put(obj);
                    }
                    chats_data.put("chats", finalArray);

                    MainActivity.getInstance().writeToFile(chats_data.toString(), fileName);

                    // UPDATE FRIENDS LIST
                    int friend_position = MainActivity.getInstance().get_position_from_username(data_json.getJSONArray("friends_list"), username);
                    // get_position_from_username's result is used directly as an index, so a
                    // position outside the list makes getJSONObject throw and the handler stops
                    // before the friends list is updated.
                    data_json.getJSONArray("friends_list").getJSONObject(friend_position).put("last_message", data.getString("message"));
                    data_json.getJSONArray("friends_list").getJSONObject(friend_position).put("last_message_time", data.getString("time"));
                    data_json.getJSONArray("friends_list").getJSONObject(friend_position).put("last_message_id", data.getString("id"));
                    data_json.getJSONArray("friends_list").getJSONObject(friend_position).put("last_message_username", data.getString("username_sender"));
                    try {
                        // A failure here is only logged, and the chat thread refresh below is
                        // still attempted.
                        MainActivity.getInstance().update_friends_list(data_json);
                    } catch (Exception w) {
                        Log.e("======>", w + "::");
                    }

                    // The thread is refreshed only when the open chat is with the sender or the
                    // receiver; if chat.getInstance() is null here, the call throws into the outer
                    // catch.
                    if (!chat.getInstance().username_target.equals(data.getString("username_sender")) && !chat.getInstance().username_target.equals(data.getString("username_receiver"))) {
                        return;
                    }

                    try {
                        chat.getInstance().ChatThreader(false);
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


        } catch (Exception e) {
            // Errors while registering handlers are only logged, and the connect attempt below
            // still runs.
            Log.e("error", e.getMessage());
        }

        try {
            // connect is called only here, and any later reconnecting relies on the reconnection
            // options set in IOSocket.
            ioSocket.connect();
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(), " ::error connect", Toast.LENGTH_LONG).show();
        }
    }

}
