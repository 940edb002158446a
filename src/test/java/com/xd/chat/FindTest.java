package com.xd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @Before
    public void server() throws Exception {
        Host.start_server();
    }

    @Test
    public void new_chat_tab_suggests_people_and_a_tap_opens_their_chat() throws Exception {
        MainActivity main = Host.launch("tina").get();
        main.findViewById(R.id.BTN_tab_new_chat).performClick();
        RecyclerView result = main.findViewById(R.id.RecyclerView_search_result);
        Host.wait_for(() -> Host.row(result, "Carol")).performClick();
        // The tapped suggestion starts a chat naming carol. Support is not among the suggestions.
        assertEquals("carol", Host.next_started().getStringExtra("username_target"));
        assertNull(Host.row(result, "Support"));
    }

    @Test
    public void search_by_name_needs_three_letters_and_finds_the_name() throws Exception {
        MainActivity main = Host.launch("ursula").get();
        EditText text = main.findViewById(R.id.EDT_search_username_name);
        RecyclerView result = main.findViewById(R.id.RecyclerView_search_result);
        text.setText("ca");
        main.findViewById(R.id.IMG_search_username_name).performClick();
        // A two-letter query is refused at once with an error mark on the field.
        assertEquals("! ! !", text.getError().toString());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeping and then idling gives any late reply time to arrive. The adapter is still null,
        // so no result list was set.
        assertNull(result.getAdapter());

        text.setText("caro");
        main.findViewById(R.id.IMG_search_username_name).performClick();
        Host.wait_for(() -> Host.row(result, "Carol"));
        // "caro" matches Carol and nobody else.
        assertEquals(1, result.getAdapter().getItemCount());
    }

    @Test
    public void custom_filter_returns_only_matching_people() throws Exception {
        MainActivity main = Host.launch("walt").get();
        main.findViewById(R.id.custom_filter_tab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_age_min)).setText("20");
        ((EditText) dialog.findViewById(R.id.edittext_age_max)).setText("30");
        ((RadioButton) dialog.findViewById(R.id.female)).setChecked(true);
        dialog.findViewById(R.id.btn_search).performClick();
        RecyclerView result = main.findViewById(R.id.RecyclerView_search_result);
        Host.wait_for(() -> Host.row(result, "Alice"));
        assertNotNull(Host.row(result, "Carol"));
        assertEquals(2, result.getAdapter().getItemCount());
        // The filter tab's second child becomes visible once a filtered search has run.
        assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.custom_filter_tab)).getChildAt(1).getVisibility());
    }

    @Test
    public void a_like_counts_on_the_server_and_the_liked_user_gets_the_list() throws Exception {
        MainActivity main = Host.launch("uma").get();
        Host.Peer vic = new Host.Peer("vic", "SendMessage_", "LikeListUsers_");
        vic.emit("SendMessage_", new JSONObject().put("username_target", "uma").put("message", "hi uma").put("type", "private"));
        RecyclerView friends = main.findViewById(R.id.RecyclerView_friends);
        // Tapping the friend row's picture opens vic's profile dialog, where the like is pressed.
        Host.wait_for(() -> Host.row(friends, "hi uma")).findViewById(R.id.profile_url).performClick();
        Host.click_in_dialog(R.id.IMG_like_dislike);
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TXT_like)).getText().toString());
        // vic, the liked user, is pushed LikeListUsers_ with uma as the one liker.
        JSONObject likes = vic.await("LikeListUsers_");
        assertEquals(1, likes.getJSONArray("list").length());
        assertEquals("uma", likes.getJSONArray("list").getJSONObject(0).getString("username"));

        // vic's LikeDisLike_ toward uma makes uma's screen show a like list that includes vic.
        vic.emit("LikeDisLike_", new JSONObject().put("username_target", "uma"));
        Host.wait_for(() -> ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView_like_list) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView_like_list);
        assertNotNull(Host.row(list, "vic"));
    }

    /**
     * Builds one suggested-user entry with every field a search row binds. Only the username and
     * location vary between calls.
     */
    private static JSONObject user(String username, String location) throws JSONException {
        String img = Host.SERVER + "/img/" + username + ".png";
        return new JSONObject().put("username", username).put("name", username).put("profile", img).put("IMG_badge", img)
                .put("online", "online").put("age", "30").put("gender", "male").put("location", location).put("like", "0");
    }

    @Test
    public void a_reused_search_row_shows_the_new_location_and_opens_chat() throws Exception {
        MainActivity main = Host.launch("xena").get();
        RecyclerView result = main.findViewById(R.id.RecyclerView_search_result);
        // Feeds the list directly, without the server: ann with an empty location and a video
        // thumbnail, then bob in Paris.
        main.FriendsListSuggested_setup(new JSONObject().put("list", new JSONArray()
                .put(user("ann", "").put("thumbnail_video_call_url", Host.SERVER + "/img/thumb_ann.png"))
                .put(user("bob", "Paris"))));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter adapter = result.getAdapter();
        // One holder is bound to ann and then rebound to bob, as when a scrolled row is reused.
        // The details view must be visible again for bob's location.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(result, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.details).getVisibility());
        holder.itemView.performClick();
        // The click acts on the holder's current binding, so it opens bob's chat, not ann's.
        assertEquals("bob", Host.next_started().getStringExtra("username_target"));
    }
}
