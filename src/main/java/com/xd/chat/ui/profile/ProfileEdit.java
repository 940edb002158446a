/*
 * Edits my profile and sends it to the server. onCreate fills the fields from the user_details
 * object that MainActivity reads from data.json, then wires the save button. save sends signup_,
 * and the server's answer is handed to ProfileSignupResponse. On success that method stores the
 * returned username and location in preferences, shows the body and closes the screen; on failure
 * it shows the body as an error. A static instance gives outside callers the live screen.
 */
package com.xd.chat.ui.profile;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.socket.IOSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My profile form, prefilled from my entry in data.json; save sends signup_ with the intent's
 * action.
 */
public class ProfileEdit extends AppCompatActivity {
    private static ProfileEdit instance;
    public XD xd;
    private EditText EDT_username, EDT_name, EDT_age, EDT_location, EDT_about;
    private RadioGroup radio_gender;

    public static ProfileEdit getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        xd = new XD(this);
        xd.Setup_Language_Data(new JSONObject());
        setContentView(R.layout.activity_profile_edit);
        EDT_username = findViewById(R.id.EDT_username);
        EDT_name = findViewById(R.id.EDT_name);
        EDT_age = findViewById(R.id.EDT_age);
        EDT_location = findViewById(R.id.EDT_location);
        EDT_about = findViewById(R.id.EDT_about);
        radio_gender = findViewById(R.id.radio_gender);
        try {
            // A JSONException on a missing object or key stops the fill at that key. Fields set
            // before it keep their text, and the save button is still wired below.
            JSONObject user = new JSONObject(MainActivity.getInstance().readFromFile("data.json")).getJSONObject("user_details");
            EDT_username.setText(user.getString("username"));
            EDT_name.setText(user.getString("name"));
            EDT_age.setText(user.getString("age"));
            EDT_location.setText(user.getString("location"));
            EDT_about.setText(user.getString("about"));
            // Any gender value other than exactly "female" checks the male button.
            radio_gender.check(user.getString("gender").equals("female") ? R.id.female : R.id.male);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.BTN_save).setOnClickListener(view -> save());
        xd.recursiveLoopChildren(findViewById(R.id.parent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own reference is cleared, so a newer ProfileEdit stays reachable.
        if (instance == this) {
            instance = null;
        }
    }

    private void save() {
        try {
            // As in the custom search, the gender sent is the checked button's id name.
            IOSocket.getInstance().getIoSocket().emit("signup_", xd.get_identity()
                    .put("action", getIntent().getStringExtra("action"))
                    .put("username_new", EDT_username.getText().toString())
                    .put("name", EDT_name.getText().toString())
                    .put("age", EDT_age.getText().toString())
                    .put("gender", getResources().getResourceEntryName(radio_gender.getCheckedRadioButtonId()))
                    .put("location", EDT_location.getText().toString())
                    .put("about", EDT_about.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ProfileSignupResponse(JSONObject data) throws JSONException {
        // A reply without body or result throws to the caller before anything is shown.
        String body = data.getString("body");
        if (data.getString("result").equals("success")) {
            JSONObject user = data.getJSONObject("user");
            // The stored username is the one the server returns, not the typed text, and apply
            // writes it without blocking.
            xd.editor.putString("my_username", user.getString("username"))
                    .putString("my_location", user.getString("location")).apply();
            // The message and finish touch views, so they run on the UI thread.
            runOnUiThread(() -> {
                xd.suc_msg(body);
                finish();
            });
        } else {
            runOnUiThread(() -> xd.err_msg(body));
        }
    }
}
