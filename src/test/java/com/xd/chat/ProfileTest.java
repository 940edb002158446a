/*
 * Robolectric tests of the profile tab: the picture slider, the language switch, profile editing,
 * the block list, and the rows that start outside intents. profile_tab launches the app as a user
 * through Host and switches to the tab. Activities a tap starts are then built from
 * Host.next_started, because Robolectric records them instead of running them.
 */
package com.xd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xd.chat.ui.chat.chat;
import com.xd.chat.ui.friends.BlockListActivity;
import com.xd.chat.ui.profile.ProfileEdit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void server() throws Exception {
        Host.start_server();
    }

    private static MainActivity profile_tab(String username) throws Exception {
        MainActivity main = Host.launch(username).get();
        main.findViewById(R.id.BTN_tab_profile).performClick();
        return main;
    }

    @Test
    public void my_picture_opens_the_slider_with_my_pictures() throws Exception {
        MainActivity main = profile_tab("alice");
        main.findViewById(R.id.profile).performClick();
        ViewGroup slider = ShadowDialog.getLatestDialog().findViewById(R.id.imageSlider);
        // alice has two pictures, so the slider's first child holds two views.
        assertEquals(2, ((ViewGroup) slider.getChildAt(0)).getChildCount());
    }

    @Test
    public void choosing_persian_restarts_the_screen_in_persian() throws Exception {
        MainActivity main = profile_tab("alice");
        main.findViewById(R.id.linearChangeLanguage).performClick();
        ViewGroup languages = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.scrollView)).getChildAt(0);
        // Two languages are offered, and the second one is Persian.
        assertEquals(2, languages.getChildCount());
        languages.getChildAt(1).performClick();
        // Choosing it finishes the screen and starts MainActivity again. The restarted screen's
        // tab label and flag image then come from the Persian data.
        assertTrue(main.isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, Host.next_started()).setup().get();
        assertEquals("گفتگوها", ((Button) restarted.findViewById(R.id.BTN_tab_friends)).getText().toString());
        assertTrue(restarted.get_img_flag().endsWith("/img/fa.png"));
    }

    @Test
    public void profile_edit_saves_my_profile_and_refuses_a_taken_username() throws Exception {
        MainActivity main = profile_tab("yara");
        main.findViewById(R.id.linearSeeInformation).performClick();
        Intent intent = Host.next_started();
        // The see-information row opens ProfileEdit with action edit, which save passes on in
        // signup_.
        assertEquals("edit", intent.getStringExtra("action"));
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class, intent).setup().get();
        EditText username = edit.findViewById(R.id.EDT_username);
        assertEquals("yara", username.getText().toString());

        username.setText("alice");
        edit.findViewById(R.id.BTN_save).performClick();
        Host.wait_for(() -> ShadowDialog.getLatestDialog() != null);
        // A refused save shows a dialog whose title is the server's body, through
        // ProfileSignupResponse's error path.
        assertEquals("username is taken", Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));

        username.setText("yara2");
        ((EditText) edit.findViewById(R.id.EDT_name)).setText("Yara Y");
        ((EditText) edit.findViewById(R.id.EDT_age)).setText("50");
        edit.findViewById(R.id.BTN_save).performClick();
        Host.wait_for(edit::isFinishing);
        // A successful save finishes the editor. Main's xd then reports yara2, the username
        // ProfileSignupResponse stored.
        assertEquals("yara2", main.xd.get_username());
        Host.Peer peer = new Host.Peer("bob", "search_");
        // Another user searching the new name gets the saved username and age, so the server
        // stored them.
        peer.emit("search_", new JSONObject().put("type", "search").put("target", "Yara Y"));
        JSONObject found = peer.await("search_").getJSONArray("list").getJSONObject(0);
        assertEquals("yara2", found.getString("username"));
        assertEquals("50", found.getString("age"));
    }

    @Test
    public void block_list_shows_a_user_blocked_in_chat_and_unblocks_him() throws Exception {
        MainActivity main = profile_tab("zack");
        Host.Peer amy = new Host.Peer("amy");
        amy.emit("SendMessage_", new JSONObject().put("username_target", "zack").put("message", "hi zack").put("type", "private"));
        Host.wait_for(() -> Host.row(main.findViewById(R.id.RecyclerView_friends), "hi zack")).performClick();
        chat chat = Robolectric.buildActivity(chat.class, Host.next_started()).setup().get();
        chat.findViewById(R.id.IMG_menu).performClick();
        // Blocking amy from the chat menu takes the sheet row and then the confirm button.
        Host.click_in_dialog(R.id.linear_block_unblock);
        Host.click_in_dialog(R.id.confirm_button);
        Host.wait_for(() -> "user blocked".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.linearBlockUser).performClick();
        // BlockListActivity sends BlockList_ on create, and the reply fills this list with amy.
        BlockListActivity blocked = Robolectric.buildActivity(BlockListActivity.class, Host.next_started()).setup().get();
        RecyclerView list = blocked.findViewById(R.id.RecyclerView_blocked);
        Host.wait_for(() -> Host.row(list, "amy")).performClick();
        Host.click_in_dialog(R.id.confirm_button);
        // Tapping amy and confirming the unblock leaves the list with no rows.
        Host.wait_for(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void share_rules_privacy_support_and_exit_start_their_intents() throws Exception {
        MainActivity main = profile_tab("alice");
        main.findViewById(R.id.linearShare).performClick();
        Intent share = Host.next_started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        main.findViewById(R.id.linearRules).performClick();
        // Rules open a server page with the language and my username as the query.
        assertEquals(Host.SERVER + "/rules?lang=en&username=alice", Host.next_started().getDataString());
        main.findViewById(R.id.linearPrivacyAndPolicy).performClick();
        // The privacy page uses the URL from resources with the same query.
        assertTrue(Host.next_started().getDataString().startsWith(main.getString(R.string.privacy_url) + "?lang=en&username=alice"));
        main.findViewById(R.id.linearContact).performClick();
        // Contact opens a chat with support, and exit finishes the screen.
        assertEquals("support", Host.next_started().getStringExtra("username_target"));
        main.findViewById(R.id.linearExit).performClick();
        assertTrue(main.isFinishing());
    }
}
