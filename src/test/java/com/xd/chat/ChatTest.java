package com.xd.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xd.chat.ui.chat.chat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void server() throws Exception {
        // Host.start_server returns at once while its process is alive, so the server starts only
        // once across tests.
        Host.start_server();
    }

    private static ActivityController<chat> open_chat(RecyclerView friends, String name) {
        // The list fills from socket replies, so wait_for idles the main looper until a row
        // showing the text exists.
        Host.wait_for(() -> Host.row(friends, name)).performClick();
        Intent intent = Host.next_started();
        return Robolectric.buildActivity(chat.class, intent).setup();
    }

    @Test
    public void tapping_a_friend_opens_the_chat_and_a_message_reaches_both_sides() throws Exception {
        Host.Peer bob = new Host.Peer("bob", "initialize_", "SendMessage_");
        // Waiting for bob's initialize_ reply ensures his socket is connected and known to the
        // server before alice launches.
        bob.emit("initialize_", new JSONObject());
        bob.await("initialize_");
        MainActivity main = Host.launch("alice").get();
        RecyclerView friends = main.findViewById(R.id.RecyclerView_friends);
        chat chat = open_chat(friends, "Bob").get();
        // The chat reads its target from the intent that the Bob row started.
        assertEquals("bob", chat.username_target);
        RecyclerView messages = chat.findViewById(R.id.RecyclerView_chats);
        // The history loaded from the server must show bob's earlier message before anything is
        // sent.
        Host.wait_for(() -> Host.row(messages, "hello alice"));

        ((EditText) chat.findViewById(R.id.EDT_message)).setText("how are you");
        chat.findViewById(R.id.BTN_send).performClick();
        // The message reaches bob as a SendMessage_ event naming alice as sender.
        JSONObject received = bob.await("SendMessage_");
        assertEquals("how are you", received.getString("message"));
        assertEquals("alice", received.getString("username_sender"));
        Host.wait_for(() -> Host.row(messages, "how are you"));
        // The friends row then shows the sent text as its last message.
        Host.wait_for(() -> Host.row(friends, "how are you"));
    }

    @Test
    public void reading_a_chat_clears_its_unread_mark() throws Exception {
        ActivityController<MainActivity> main = Host.launch("paul");
        Host.Peer quinn = new Host.Peer("quinn");
        quinn.emit("SendMessage_", new JSONObject().put("username_target", "paul").put("message", "hi paul").put("type", "private"));
        RecyclerView friends = main.get().findViewById(R.id.RecyclerView_friends);
        View row = Host.wait_for(() -> Host.row(friends, "hi paul"));
        // Quinn's pushed message marks paul's row unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_message).getVisibility());

        ActivityController<chat> chat = open_chat(friends, "hi paul");
        // Main is paused and resumed, as when returning from the chat, and the row then shows no
        // unread mark.
        main.pause().resume();
        assertEquals(View.INVISIBLE, Host.row(friends, "hi paul").findViewById(R.id.unread_message).getVisibility());

        // After my reply, the next start lists me as the last sender; quinn's next message is unread.
        ((EditText) chat.get().findViewById(R.id.EDT_message)).setText("hi quinn");
        chat.get().findViewById(R.id.BTN_send).performClick();
        Host.wait_for(() -> Host.row(friends, "hi quinn"));
        // The chat is torn down before the app is launched again as paul.
        chat.pause().stop().destroy();
        RecyclerView restarted = Host.launch("paul").get().findViewById(R.id.RecyclerView_friends);
        quinn.emit("SendMessage_", new JSONObject().put("username_target", "paul").put("message", "are you there").put("type", "private"));
        row = Host.wait_for(() -> Host.row(restarted, "are you there"));
        // After restart the new message from quinn is shown unread again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_message).getVisibility());
    }

    @Test
    public void friend_actions_change_the_server_and_the_chat_reacts() throws Exception {
        MainActivity main = Host.launch("rose").get();
        Host.Peer sam = new Host.Peer("sam", "initialize_", "SendMessage_", "ChatList_");
        sam.emit("SendMessage_", new JSONObject().put("username_target", "rose").put("message", "hello rose").put("type", "private"));
        // Sam's first SendMessage_ event is awaited so the server has handled his message before
        // rose opens the chat.
        sam.await("SendMessage_");
        RecyclerView friends = main.findViewById(R.id.RecyclerView_friends);
        chat chat = open_chat(friends, "hello rose").get();

        chat.findViewById(R.id.IMG_menu).performClick();
        // Each menu action takes the same three steps: open the sheet, tap its row, then confirm
        // in the next dialog.
        Host.click_in_dialog(R.id.linear_report);
        Host.click_in_dialog(R.id.confirm_button);
        Host.wait_for(() -> "report sent".equals(ShadowToast.getTextOfLatestToast()));

        chat.findViewById(R.id.IMG_menu).performClick();
        Host.click_in_dialog(R.id.linear_block_unblock);
        Host.click_in_dialog(R.id.confirm_button);
        Host.wait_for(() -> "user blocked".equals(ShadowToast.getTextOfLatestToast()));
        sam.emit("SendMessage_", new JSONObject().put("username_target", "rose").put("message", "still there?").put("type", "private"));
        // Once rose blocks sam, his message is refused and the SendMessage_ event he gets carries
        // the refusal body.
        assertEquals("you are blocked", sam.await("SendMessage_").getString("body"));

        chat.findViewById(R.id.IMG_menu).performClick();
        Host.click_in_dialog(R.id.linear_delete_messages);
        Host.click_in_dialog(R.id.confirm_button);
        // Deleting the messages closes the chat.
        Host.wait_for(chat::isFinishing);
        sam.emit("ChatList_", new JSONObject().put("username_target", "rose"));
        // The server then holds no messages between sam and rose.
        assertEquals(0, sam.await("ChatList_").getJSONArray("chats").length());
        // Sam stays listed but without his last message, so the next open finds his row by name.
        Host.wait_for(() -> Host.row(friends, "sam") != null && Host.row(friends, "hello rose") == null);

        chat = open_chat(friends, "sam").get();
        chat.findViewById(R.id.IMG_menu).performClick();
        Host.click_in_dialog(R.id.linear_delete_friend);
        Host.click_in_dialog(R.id.confirm_button);
        Host.wait_for(chat::isFinishing);
        sam.emit("initialize_", new JSONObject());
        // Deleting the friend empties sam's friends list on the server, and rose's list drops his
        // row.
        assertEquals(0, sam.await("initialize_").getJSONArray("friends_list").length());
        Host.wait_for(() -> Host.row(friends, "sam") == null);
    }
}
