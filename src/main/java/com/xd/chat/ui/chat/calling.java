/*
 * Shows a call with the target's name and picture, taken from the JSON string in the "data" extra.
 * The green button sends accept_call and reveals the call view, and the red one sends end_call and
 * closes the screen. The peer's answers reach on_call_change through the static instance. Every
 * call_ emit names the username_target from that same data.
 */
package com.xd.chat.ui.chat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.databinding.ActivityCallingBinding;
import com.xd.chat.socket.IOSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video call with username_target, opened by the call_ event in extra "data". The camera and
 * WebRTC media belong to the device; this screen asks the permissions and drives the call state.
 */
public class calling extends AppCompatActivity {
    private static calling instance;
    /**
     * Both are needed for a video call, so they are checked together and requested together with
     * request code 1.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public XD xd;
    private ActivityCallingBinding binding;
    private JSONObject data;

    public static calling getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so on_call_change can reach this screen as soon as it exists.
        instance = this;
        xd = new XD(this);
        xd.Setup_Language_Data(new JSONObject());
        binding = DataBindingUtil.setContentView(this, R.layout.activity_calling);
        try {
            data = new JSONObject(getIntent().getStringExtra("data"));
            // Shows username_target when the data has no name.
            binding.nameTarget.setText(data.optString("name", data.getString("username_target")));
            // optString gives "" for a missing profile, so no load starts without a URL.
            if (!data.optString("profile").isEmpty()) {
                Picasso.get().load(data.getString("profile")).resize(200, 200).centerCrop().into(binding.profileTarget);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Requested only when not already granted; the outcome arrives in
        // onRequestPermissionsResult.
        if (!xd.checkPermission(PERMISSIONS)) {
            xd.requestPermission(this, PERMISSIONS, 1);
        }
        binding.btnCallGreen.setOnClickListener(view -> {
            // The server is told before the view changes, and show_call hides the green button so
            // accept is not sent twice from it.
            send_call("accept_call");
            show_call();
        });
        binding.btnCallRed.setOnClickListener(view -> {
            send_call("end_call");
            finish();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal without a rationale to show means "don't ask again": XD.requestPermission then
        // sends the user to the app's settings instead.
        for (int i = 0; i < permissions.length; i++) {
            // For example, CAMERA refused with don't-ask-again stores
            // is_never_ask_android.permission.CAMERA as true.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                xd.editor.putBoolean("is_never_ask_" + permissions[i], true).apply();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void send_call(String action) {
        try {
            IOSocket.getInstance().getIoSocket().emit("call_", xd.get_identity()
                    .put("username_target", data.getString("username_target"))
                    .put("call_type", data.optString("call_type", "video_call"))
                    .put("action", action));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by this side's accept and the peer's accept_call, so both reach the same view state.
     */
    private void show_call() {
        binding.btnCallGreen.setVisibility(View.GONE);
        binding.constraintCall.setVisibility(View.VISIBLE);
    }

    /**
     * The peer's call_ events while the screen is open.
     */
    public void on_call_change(JSONObject call) throws JSONException {
        // Read before posting, so a missing action throws to the caller; actions other than the
        // two below change nothing.
        String action = call.getString("action");
        runOnUiThread(() -> {
            if (action.equals("end_call")) {
                finish();
            } else if (action.equals("accept_call")) {
                show_call();
            }
        });
    }
}
