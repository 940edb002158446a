/*
 * Runs the video call matching search: one button toggles between starting and cancelling, and
 * each choice is sent as a "search_call_" socket event that differs only in its action field. The
 * button label doubles as the search state, and stop_search resets it when the fragment pauses, is
 * hidden, or receives a search error through search_call_. xd is taken from MainActivity in
 * onCreateView, so each method using it needs the view created first.
 */
package com.xd.chat.ui.videocall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.socket.IOSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallFragment extends Fragment {
    Button BTN_find_video_call;
    View view;
    private XD xd;

    public void search_call_(final JSONObject jsonObject) {
        // Posts the handling to the main thread so the button changes in stop_search happen on the
        // UI thread, whatever thread delivers the message.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Only "error_search" is handled; other actions are ignored. A missing "action" or
                // "body" key throws JSONException, which is logged below.
                if (jsonObject.getString("action").equals("error_search")) {
                        // "need_licence" shows the plan list dialog with the body text, "need_vip"
                        // stops silently, and anything else shows the body as an error; every case
                        // stops the search.
                        if (jsonObject.has("need_licence")) {
                            xd.ShowDialog_plan_list(false,jsonObject.getString("body"));
                            stop_search();
                        } else {
                            if (jsonObject.has("need_vip")) {
                                stop_search();
                            } else {
                                MainActivity.getInstance().xd.err_msg(jsonObject.getString("body"));
                                stop_search();
                            }}


                }
            } catch (Exception e) {
                Log.e("====>", e+":::");
            }
        });
        }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        stop_search();
    }
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding stops a running search, while the suggested-list request below is sent on every
        // visibility change, hidden or shown.
        if(hidden){
            stop_search();
        }
        try {
            IOSocket.getInstance().getIoSocket().emit("VideoCallListSuggested_",
                    new JSONObject().put("username", xd.get_username())
                            .put("android_id", xd.get_android_id())
                            .put("lang", xd.pref.getString("lang","en"))
                            .put("package_name", xd.get_package()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_video_call,container,false);
        xd= MainActivity.getInstance().xd;
        BTN_find_video_call=view.findViewById(R.id.BTN_find_video_call);
        BTN_find_video_call.setOnClickListener(view -> {
            // Disabled and dimmed for 2000 ms after each tap, so a quick second tap cannot send a
            // start and stop pair.
            BTN_find_video_call.setEnabled(false);
            BTN_find_video_call.setAlpha(0.5F);
            // If the label reads the translated "cancel", a search is running and this tap cancels
            // it.
            if(BTN_find_video_call.getText().toString().equals(MainActivity.getInstance().xd.TR("cancel"))){
                stop_search();
                MainActivity.getInstance().AdmobInterstitialShow_ifLoaded(0);
            }else {
                start_search();
            }
            // Handler() binds to the current thread's looper, here the main thread running the
            // listener, so the re-enable runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    BTN_find_video_call.setEnabled(true);
                    BTN_find_video_call.setAlpha(1F);
                }
            }, 2000);
        });
        return view;
    }


    public void stop_search(){
        // Restores the idle label and background that start_search replaced, so the next tap
        // starts a search.
        BTN_find_video_call.setText( xd.TR("Create VideoCall Room"));
        BTN_find_video_call.setBackgroundResource(R.drawable.round_new_button);
        try {
            // "username_target" is sent as the literal string "null" because a search has no
            // target user.
            IOSocket.getInstance().getIoSocket().emit("search_call_", new JSONObject().
                    put("username", xd.get_username())
                    .put("android_id", xd.get_android_id())
                    .put("lang",  xd.pref.getString("lang","en"))
                    .put("package_name", xd.get_package())
                    .put("username_target", "null")
                    .put("call_type", "video_call")
                    .put("action", "stop_search"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    void start_search() {
        // The click handler checks for this translated "cancel" label to treat the next tap as a
        // cancel.
        BTN_find_video_call.setText(xd.TR("cancel"));
        BTN_find_video_call.setBackgroundResource(R.drawable.round_new_button_danger);


        try {
            IOSocket.getInstance().getIoSocket().emit("search_call_",
                    new JSONObject().
                            put("username", xd.get_username())
                            .put("android_id", xd.get_android_id())
                            .put("lang",  xd.pref.getString("lang","en"))
                            .put("package_name", xd.get_package())
                            .put("username_target", "null")
                            .put("call_type", "video_call")
                            .put("action", "start_search"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
