/*
 * Hosts the friends list and three tab fragments in one activity, and takes socket replies through
 * the static instance set in onCreate. Friend data enters through Initializer_, which writes one
 * "<username>.json" per friend and then calls update_friends_list. update_friends_list saves the
 * whole object as data.json and rebuilds the list adapter, and onResume redraws from that same
 * data.json. Each reply handler parses its JSON on the calling thread and hands only finished
 * models or strings to runOnUiThread. The one XD object gives every handler its preferences,
 * identity and translation.
 */
package com.xd.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;
import com.xd.chat.adapter.FriendsAdapter;
import com.xd.chat.adapter.SearchedAdapter;
import com.xd.chat.adapter.SuggestedAdapter;
import com.xd.chat.model.FriendsModel;
import com.xd.chat.model.SuggestedModel;
import com.xd.chat.socket.IOSocket;
import com.xd.chat.socket.MainService;
import com.xd.chat.ui.newchat.NewChatFragment;
import com.xd.chat.ui.profile.ProfileFragment;
import com.xd.chat.ui.videocall.VideoCallFragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the friends list and a bottom bar that shows the new chat, video call and
 * profile tabs with FragmentManager show/hide. Socket replies reach the screen through
 * getInstance() and touch views on the UI thread.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Null until onCreate has run, and set back to null only by the screen it still points to.
     */
    private static MainActivity instance;
    public XD xd;
    /**
     * Public so other code can reach the video call tab; the field shares its name with its type,
     * so a bare VideoCallFragment in an expression here means this field, while new
     * VideoCallFragment() still names the class.
     */
    public VideoCallFragment VideoCallFragment;
    // The ad stand-in never loads an ad, so this stays null.
    public InterstitialAd mInterstitialAd;
    private NewChatFragment NewChatFragment;
    private ProfileFragment ProfileFragment;
    private RecyclerView RecyclerView_friends;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before request_initialize emits, so the reply handlers can reach this screen
        // through getInstance().
        instance = this;
        xd = new XD(this);
        xd.Setup_Language_Data(new JSONObject());
        setContentView(R.layout.activity_main);
        RecyclerView_friends = findViewById(R.id.RecyclerView_friends);
        RecyclerView_friends.setLayoutManager(new LinearLayoutManager(this));

        // The tabs are added now and hidden once their views exist (onPostCreate), because they
        // rely on onHiddenChanged and touch their views there.
        NewChatFragment = new NewChatFragment();
        VideoCallFragment = new VideoCallFragment();
        ProfileFragment = new ProfileFragment();
        // commitNow runs the adds before it returns, so all three fragments are attached before a
        // click listener or onPostCreate's show_tab can show or hide them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, NewChatFragment)
                .add(R.id.container, VideoCallFragment)
                .add(R.id.container, ProfileFragment)
                .commitNow();
        // null stands for the friends list, which is RecyclerView_friends in the activity layout
        // and not a fragment.
        findViewById(R.id.BTN_tab_friends).setOnClickListener(view -> show_tab(null));
        findViewById(R.id.BTN_tab_new_chat).setOnClickListener(view -> show_tab(NewChatFragment));
        findViewById(R.id.BTN_tab_video_call).setOnClickListener(view -> show_tab(VideoCallFragment));
        findViewById(R.id.BTN_tab_profile).setOnClickListener(view -> show_tab(ProfileFragment));

        Intent intent_work = new Intent(this, MainService.class);
        // MainService runs ConnectionManager.startAsync for "start" and stops itself for "stop".
        intent_work.putExtra("action", "start");
        startService(intent_work);
        // Asks the server for profile, settings and friends; Initializer_ handles that reply with
        // is_from_socket true.
        request_initialize();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides all three tabs and shows the friends list, once the views exist.
        show_tab(null);
        xd.recursiveLoopChildren(findViewById(R.id.parent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored list at once and again after a chat was read, for the unread marks.
        try {
            // readFromFile gives "" when there is no data.json yet, such as before any initialize_
            // reply, and the isEmpty check then skips drawing.
            String data = readFromFile("data.json");
            if (!data.isEmpty()) {
                update_friends_list(new JSONObject(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A restart (language change) creates the new screen before this one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Shows one tab; null shows the friends list.
     */
    private void show_tab(Fragment tab) {
        // GONE takes the list out of the layout, not just out of sight.
        RecyclerView_friends.setVisibility(tab == null ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each of the three fragments is shown or hidden in one transaction, and with tab null all
        // three are hidden. For example, show_tab(ProfileFragment) hides NewChatFragment and
        // VideoCallFragment and shows ProfileFragment.
        for (Fragment fragment : new Fragment[]{NewChatFragment, VideoCallFragment, ProfileFragment}) {
            if (fragment == tab) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the change before return, so each fragment's hidden state is already
        // updated when the click handler ends.
        transaction.commitNow();
    }

    /**
     * Reads an app-private file; a missing file reads as "".
     */
    public String readFromFile(String name) {
        // try-with-resources closes the stream on both paths; a missing file throws
        // FileNotFoundException, which is an IOException, and ends in the catch.
        try (FileInputStream in = openFileInput(name)) {
            // Decoded as UTF-8, the same charset writeToFile encodes with.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any read error returns "", not only a missing file, and callers treat that as no
            // data.
            return "";
        }
    }

    public void writeToFile(String data, String name) {
        // MODE_PRIVATE without MODE_APPEND truncates, so each call replaces the whole file and
        // callers must read, change and write back the full JSON.
        try (FileOutputStream out = openFileOutput(name, MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged and the caller is not told.
            Log.e("writeToFile", name + ": " + e);
        }
    }

    public void request_initialize() {
        try {
            // If get_identity throws, the catch runs and nothing is emitted.
            IOSocket.getInstance().getIoSocket().emit("initialize_", xd.get_identity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The initialize_ reply (is_from_socket true) or the copy a new chat partner's first message
     * carries. Each friend's entry goes to "<username>.json" as user_details, where the friends
     * list and the chat screen read it.
     */
    public void Initializer_(JSONObject data, boolean is_from_socket) throws JSONException {
        // Only the socket reply carries the profile, location, rule, plan and licence fields; a
        // copy from a chat partner's message skips straight to the friend files.
        if (is_from_socket) {
            // getString and getBoolean throw on a missing key, and that happens before apply, so
            // one absent field saves none of these values and draws nothing.
            xd.editor.putString("my_profile", data.getString("my_profile"))
                    .putString("my_location", data.getString("my_location"))
                    .putString("url_rules", data.getString("url_rules"))
                    .putString("plan_1", data.getString("plan_1"))
                    .putString("plan_2", data.getString("plan_2"))
                    .putString("plan_3", data.getString("plan_3"))
                    .putString("plan_4", data.getString("plan_4"))
                    .putBoolean("can_use_free_licence", data.getBoolean("can_use_free_licence"))
                    .apply();
        }
        JSONArray friends_list = data.getJSONArray("friends_list");
        // Each friend's file keeps its chats: the file is read, only user_details is replaced, and
        // the whole object is written back. For example, u1.json holding {"chats":[...]} becomes
        // {"chats":[...],"user_details":{...}}.
        for (int i = 0; i < friends_list.length(); i++) {
            String fileName = friends_list.getJSONObject(i).getString("username") + ".json";
            String readed_data = readFromFile(fileName);
            JSONObject chats_data = readed_data.isEmpty() ? new JSONObject() : new JSONObject(readed_data);
            chats_data.put("user_details", friends_list.getJSONObject(i));
            writeToFile(chats_data.toString(), fileName);
        }
        // Also saves this object as data.json, the file onResume redraws from.
        update_friends_list(data);

        // Read before posting to the UI thread, so a missing user_details throws here to the
        // caller.
        JSONObject user_details = data.getJSONObject("user_details");
        runOnUiThread(() -> {
            ProfileFragment.changeText(user_details.optString("name"), R.id.TXT_name);
            // Only the first comma-separated URL is loaded; for a profile of "a.jpg,b.jpg", only
            // a.jpg is shown, cropped to 200x200.
            Picasso.get().load(user_details.optString("profile").split(",")[0])
                    .resize(200, 200)
                    .centerCrop()
                    .into((ImageView) ProfileFragment.getView().findViewById(R.id.profile));
        });
    }

    public void update_friends_list(JSONObject data) throws JSONException {
        // data.json is overwritten with the object passed in, whatever it held before.
        writeToFile(data.toString(), "data.json");
        // The models are built on the calling thread, so only the adapter swap waits for
        // runOnUiThread.
        ArrayList<FriendsModel> list = get_friends_models(data.getJSONArray("friends_list"));
        // A new FriendsAdapter replaces the old one on each call instead of updating it.
        runOnUiThread(() -> RecyclerView_friends.setAdapter(new FriendsAdapter(this, list)));
    }

    /**
     * Linear scan that returns the index of the first entry with this username, or -1 when none
     * matches or the array is empty; an entry with no username throws.
     */
    public int get_position_from_username(JSONArray array, String username) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("username").equals(username)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The nine fields read with getString are required and throw on a missing key; the three
     * last-message fields and the thumbnail use optString and become "" when absent.
     */
    private ArrayList<FriendsModel> get_friends_models(JSONArray list) throws JSONException {
        ArrayList<FriendsModel> models = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.getJSONObject(i);
            FriendsModel model = new FriendsModel();
            model.setUsername(user.getString("username"));
            model.setName(user.getString("name"));
            model.setProfile_url(user.getString("profile"));
            model.setIMG_badge(user.getString("IMG_badge"));
            model.setOnline(user.getString("online"));
            model.setAge(user.getString("age"));
            model.setGender(user.getString("gender"));
            model.setLocation(user.getString("location"));
            model.setLike(user.getString("like"));
            model.setLast_message_text(user.optString("last_message"));
            model.setLast_message_time(user.optString("last_message_time"));
            model.setLast_message_username(user.optString("last_message_username"));
            model.setThumbnail_video_call_url(user.optString("thumbnail_video_call_url"));
            models.add(model);
        }
        return models;
    }

    /**
     * Only the four fields the like list shows, and all four are required.
     */
    public ArrayList<SuggestedModel> get_suggested_models(JSONArray list) throws JSONException {
        ArrayList<SuggestedModel> models = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.getJSONObject(i);
            SuggestedModel model = new SuggestedModel();
            model.setUsername(user.getString("username"));
            model.setName(user.getString("name"));
            model.setProfile_url(user.getString("profile"));
            model.setIMG_badge(user.getString("IMG_badge"));
            models.add(model);
        }
        return models;
    }

    /**
     * A list reply shown in a tab's RecyclerView with SearchedAdapter.
     */
    private void show_searched_list(JSONObject data, Fragment tab, int list_id, int item_layout) throws JSONException {
        // Both search lists share this path, and the two callers differ only in fragment, list
        // view id and row layout. The reply must have a "list" array.
        ArrayList<FriendsModel> list = get_friends_models(data.getJSONArray("list"));
        runOnUiThread(() -> {
            // The tab's view is looked up when the lambda runs, so the tab must have a view by
            // then.
            RecyclerView recyclerView = tab.getView().findViewById(list_id);
            // The layout manager is set again on each reply, and a fresh adapter replaces the
            // earlier results.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new SearchedAdapter(this, list, item_layout));
        });
    }

    public void FriendsListSuggested_setup(JSONObject data) throws JSONException {
        show_searched_list(data, NewChatFragment, R.id.RecyclerView_search_result, R.layout.row_searched_layout);
    }

    public void VideoCallListSuggested_setup(JSONObject data) throws JSONException {
        show_searched_list(data, VideoCallFragment, R.id.VideoCallListSuggested, R.layout.row_video_call_layout);
    }

    public void DialogStoreSuccess(JSONObject data) throws JSONException {
        String body = data.getString("body");
        // result must be exactly "success" for body to show as a success message; any other value
        // shows it as an error.
        boolean is_success = data.getString("result").equals("success");
        runOnUiThread(() -> {
            if (is_success) {
                xd.suc_msg(body);
            } else {
                xd.err_msg(body);
            }
        });
    }

    /**
     * The users who like me, pushed by the server, in a bottom sheet.
     */
    public void DialogLikeList(JSONObject data) throws JSONException {
        // Parsed before the dialog is built, so a bad list throws to the caller and no sheet
        // opens.
        ArrayList<SuggestedModel> list = get_suggested_models(data.getJSONArray("list"));
        runOnUiThread(() -> {
            BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.SheetDialog);
            // A window feature must be requested before setContentView on the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_like_list);
            RecyclerView recyclerView = dialog.findViewById(R.id.RecyclerView_like_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new SuggestedAdapter(this, list));
            // Applied to the sheet's own views, as onPostCreate does for the activity layout.
            xd.recursiveLoopChildren(dialog.findViewById(R.id.parent));
            dialog.show();
        });
    }

    public void on_change_AccessCall(JSONObject data) throws JSONException {
        // Saved before body is read, so if body is missing the new access_call is kept but no
        // toast shows.
        xd.editor.putString("access_call", data.getString("access_call")).apply();
        String body = data.getString("body");
        // body is passed through xd.TR before it is shown.
        runOnUiThread(() -> Toast.makeText(this, xd.TR(body), Toast.LENGTH_LONG).show());
    }

    /**
     * The flag image of the current language from the stored lang_list, or null.
     */
    public String get_img_flag() {
        try {
            // lang_list is what Splash stored; the "[]" default, used when nothing is stored,
            // makes the loop empty and the method return null.
            JSONArray lang_list = new JSONArray(xd.pref.getString("lang_list", "[]"));
            for (int i = 0; i < lang_list.length(); i++) {
                // Each entry's symbol is compared with the saved lang, which defaults to "en", and
                // the first match wins.
                if (lang_list.getJSONObject(i).getString("symbol").equals(xd.pref.getString("lang", "en"))) {
                    return lang_list.getJSONObject(i).getString("img");
                }
            }
        } catch (JSONException e) {
            // A malformed list, or an entry checked before any match that has no symbol or img, is
            // logged and ends in null.
            e.printStackTrace();
        }
        return null;
    }

    public void AdmobInterstitialShow_ifLoaded(int i) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }
}
