/*
 * Shows one conversation with username_target and sends new messages over the socket. ChatThreader
 * rebuilds the whole list from "<username_target>.json" each time, takes header details from that
 * file or else from the friend entry in data_file, and stores the newest message's time in
 * LastMessageRead.json. Update_ChatList replaces the file with a server reply and redraws without
 * asking again. send_message only emits and clears the box; the message appears once it is in the
 * file and ChatThreader runs. All file access goes through MainActivity.getInstance(), so that
 * screen must exist.
 */
package com.xd.chat.ui.chat;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.adapter.ChatAdapter;
import com.xd.chat.model.ChatModel;
import com.xd.chat.socket.IOSocket;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation. Messages live in "<username_target>.json" as {user_details, chats}, newest
 * first; ConnectionManager writes new ones there and calls ChatThreader to show them.
 */
public class chat extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this screen.
     */
    private static chat instance;
    public XD xd;
    public String username_target;
    private String data_file;
    /**
     * Starts empty so the menu button and send_message have an object before the file is read;
     * ChatThreader replaces it.
     */
    private JSONObject user_details = new JSONObject();
    private RecyclerView RecyclerView_chats;
    private EditText EDT_message;

    public static chat getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        xd = new XD(this);
        xd.Setup_Language_Data(new JSONObject());
        setContentView(R.layout.activity_chat);
        username_target = getIntent().getStringExtra("username_target");
        // Names a file holding a friends_list, searched when the conversation file has no
        // user_details; null skips that search.
        data_file = getIntent().getStringExtra("data_file");

        RecyclerView_chats = findViewById(R.id.RecyclerView_chats);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The newest message is first in the file and shows at the bottom.
        layoutManager.setReverseLayout(true);
        RecyclerView_chats.setLayoutManager(layoutManager);
        EDT_message = findViewById(R.id.EDT_message);
        findViewById(R.id.BTN_send).setOnClickListener(view -> send_message());
        findViewById(R.id.IMG_menu).setOnClickListener(view -> xd.ShowDialog_friend_action(username_target, user_details));
        xd.recursiveLoopChildren(findViewById(R.id.parent));
        // true draws from the file now and also asks the server for the list.
        ChatThreader(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void send_message() {
        String message = EDT_message.getText().toString();
        try {
            // type comes from user_details and is "private" when it has none.
            IOSocket.getInstance().getIoSocket().emit("SendMessage_", xd.get_identity()
                    .put("username_target", username_target)
                    .put("message", message)
                    .put("type", user_details.optString("type", "private")));
            // The box is cleared only once the emit line ran without a JSONException.
            EDT_message.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the conversation from its file and records its newest message as read; with
     * is_request_list true it also asks the server for the current list.
     */
    public void ChatThreader(boolean is_request_list) {
        try {
            // A missing file reads as "", giving an empty object with no details and no messages.
            String readed_data = MainActivity.getInstance().readFromFile(username_target + ".json");
            JSONObject chats_data = readed_data.isEmpty() ? new JSONObject() : new JSONObject(readed_data);
            if (chats_data.has("user_details")) {
                user_details = chats_data.getJSONObject("user_details");
            } else if (data_file != null) {
                JSONArray friends_list = new JSONObject(MainActivity.getInstance().readFromFile(data_file)).getJSONArray("friends_list");
                int position = MainActivity.getInstance().get_position_from_username(friends_list, username_target);
                if (position != -1) {
                    user_details = friends_list.getJSONObject(position);
                }
            }
            // A file without a chats key shows an empty list.
            JSONArray chats = chats_data.has("chats") ? chats_data.getJSONArray("chats") : new JSONArray();
            ArrayList<ChatModel> list = new ArrayList<>();
            // Each listed key is required, so one message without, for example, IMG_badge throws,
            // and the screen is not redrawn.
            for (int i = 0; i < chats.length(); i++) {
                JSONObject message = chats.getJSONObject(i);
                ChatModel model = new ChatModel();
                model.setUsername_sender(message.getString("username_sender"));
                model.setTime(message.getString("time"));
                model.setText(message.getString("message"));
                model.setSeen_message(message.getBoolean("seen"));
                model.setType(message.getString("type"));
                model.setIMG_badge(message.getString("IMG_badge"));
                model.setName(message.getString("name"));
                model.setProfile(message.getString("profile"));
                list.add(model);
            }
            // Only a non-empty list moves the read mark. For example, chats[0].time "t9" for
            // target u1 sets "u1":"t9" in LastMessageRead.json and keeps every other target's
            // entry.
            if (chats.length() > 0) {
                String readed_last = MainActivity.getInstance().readFromFile("LastMessageRead.json");
                JSONObject last_read = readed_last.isEmpty() ? new JSONObject() : new JSONObject(readed_last);
                last_read.put(username_target, chats.getJSONObject(0).getString("time"));
                MainActivity.getInstance().writeToFile(last_read.toString(), "LastMessageRead.json");
            }
            // Copied to a local so the UI lambda draws the details found in this call, even if
            // user_details is reassigned before it runs.
            JSONObject details = user_details;
            runOnUiThread(() -> {
                ((TextView) findViewById(R.id.TXT_name_target)).setText(details.optString("name", username_target));
                // Only the first comma-separated URL in profile is loaded, at 100x100.
                if (!details.optString("profile").isEmpty()) {
                    Picasso.get().load(details.optString("profile").split(",")[0])
                            .resize(100, 100)
                            .centerCrop()
                            .into((CircleImageView) findViewById(R.id.IMG_profile_target));
                }
                // A new ChatAdapter on each call replaces the list rather than appending to it.
                RecyclerView_chats.setAdapter(new ChatAdapter(this, list));
            });
            if (is_request_list) {
                // Emitted after the local draw, so stored messages show while the server's list is
                // awaited.
                IOSocket.getInstance().getIoSocket().emit("ChatList_", xd.get_identity().put("username_target", username_target));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void Update_ChatList(JSONObject data) {
        // Overwrites the whole file with the reply as given; ChatThreader then reads user_details
        // and chats from it.
        MainActivity.getInstance().writeToFile(data.toString(), username_target + ".json");
        // false avoids sending another ChatList_ for each reply that arrives.
        ChatThreader(false);
    }

    /**
     * A reply with a body is a message the server refused.
     */
    public void ReceivedMessage(JSONObject data) throws JSONException {
        // A reply without body changes nothing here.
        if (data.has("body")) {
            String body = data.getString("body");
            runOnUiThread(() -> xd.err_msg(body));
        }
    }
}
