/*
 * Posts the user's identity, language and package to the config_api address and, on a reply it can
 * parse, saves the language list, passes the translation table to XD, and replaces itself with
 * MainActivity. The request is asynchronous, so onCreate returns at once and this screen stays
 * open until the reply arrives.
 */
package com.xd.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: loads the translation table and language list from config_api, then opens
 * MainActivity. The socket's address comes from that table, so nothing connects before it.
 */
public class Splash extends AppCompatActivity {
    XD xd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done on the launcher screen, before the screens opened after it create any emoji views.
        EmojiManager.install(new GoogleEmojiProvider());
        xd = new XD(this);
        AndroidNetworking.post(getString(R.string.config_api))
                .addBodyParameter("username", xd.get_username())
                .addBodyParameter("android_id", xd.get_android_id())
                .addBodyParameter("lang", xd.pref.getString("lang", "en"))
                .addBodyParameter("package_name", xd.get_package())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            // lang_list is stored as a JSON string; MainActivity.get_img_flag
                            // parses it back.
                            xd.editor.putString("lang_list", data.getJSONArray("lang_list").toString()).apply();
                            xd.Setup_Language_Data(data.getJSONObject("lang_content"));
                            // Started after both saves, so MainActivity sees the new list and
                            // table; finish keeps the splash out of the back stack.
                            startActivity(new Intent(Splash.this, MainActivity.class));
                            finish();
                        } catch (JSONException e) {
                            // A reply without lang_list or lang_content is only logged, and this
                            // screen stays open.
                            Log.e("Splash", response + ": " + e);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure shows a toast, and the request is not sent again.
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
