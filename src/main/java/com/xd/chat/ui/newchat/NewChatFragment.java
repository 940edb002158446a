/*
 * Lets the user look for chat partners by sending search requests over the shared socket, always
 * on the "search_" event. Showing the fragment again marks the suggested tab and sends a
 * "suggested" request. The search icon sends a "search" request for the typed name. The custom tab
 * opens a bottom sheet whose filters build a "custom" request. Each payload carries the same
 * username, android_id, lang and package fields from MainActivity's xd object, and no reply is
 * read here. onCreateView must run first, because the tab fields it assigns are used by the other
 * methods.
 */
package com.xd.chat.ui.newchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.socket.IOSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChatFragment extends Fragment {
    View view;
    private XD xd;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private EditText EDT_search_username_name;
    private ImageView IMG_search_username_name;

    /**
     * Each tab's child at index 1 is shown or hidden to mark which tab is active, so both layouts
     * need at least two children.
     */
    private LinearLayout custom_filter_tab, suggested_tab;


    public NewChatFragment() {
    }

    /**
     * Fires on show/hide changes of an already added fragment, not on its first creation, so the
     * first suggested request waits until the fragment is hidden and shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Preferences and editor are fetched again before reusing the tab views that were
            // bound in onCreateView.
            pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            editor = pref.edit();
            update_suggest_friends_();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Switches the indicators to the suggested tab before sending, so the highlight changes even
     * if the JSON step fails.
     */
    private void update_suggest_friends_() {
        // The indicator at child 1 of suggested_tab is shown and the one in custom_filter_tab is
        // hidden, mirroring what the custom search does after it sends.
        suggested_tab.getChildAt(1).setVisibility(View.VISIBLE);
        custom_filter_tab.getChildAt(1).setVisibility(View.GONE);
        try {
            JSONObject object = new JSONObject();
            object.put("type", "suggested");
            // The identity fields are read through the static MainActivity instance on every call
            // rather than through the cached xd field.
            object.put("username", MainActivity.getInstance().xd.get_username());
            object.put("android_id", MainActivity.getInstance().xd.get_android_id());
            object.put("lang", MainActivity.getInstance().xd.pref.getString("lang", "en"));
            object.put("package_name", MainActivity.getInstance().xd.get_package());
            IOSocket.getInstance().getIoSocket().emit("search_", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_newchat, container, false);


        // The same "MyPref" file also supplies "my_location" for the near-me filter in the custom
        // dialog.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        xd = MainActivity.getInstance().xd;
        custom_filter_tab = view.findViewById(R.id.custom_filter_tab);
        suggested_tab = view.findViewById(R.id.suggested_tab);
        EDT_search_username_name = view.findViewById(R.id.EDT_search_username_name);
        IMG_search_username_name = view.findViewById(R.id.IMG_search_username_name);
        IMG_search_username_name.setOnClickListener(view -> {
            // Names shorter than three characters are refused, so "ab" shows an error on the field
            // and nothing is sent.
            if (EDT_search_username_name.getText().toString().length() < 3) {
                EDT_search_username_name.setError("! ! !");
                return;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("type", "search");
                // The text is sent as typed, without trimming, so surrounding spaces count toward
                // the three-character minimum.
                object.put("target", EDT_search_username_name.getText().toString());
                object.put("username", MainActivity.getInstance().xd.get_username());
                object.put("android_id", MainActivity.getInstance().xd.get_android_id());
                object.put("lang", MainActivity.getInstance().xd.pref.getString("lang", "en"));
                object.put("package_name", MainActivity.getInstance().xd.get_package());
                IOSocket.getInstance().getIoSocket().emit("search_", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        custom_filter_tab.setOnClickListener(view -> ShowDialog_SearchCustom());
        suggested_tab.setOnClickListener(view -> update_suggest_friends_());

        return view;
    }

    /**
     * A new sheet is inflated on every tab click, so filter values are not kept between openings.
     */
    private void ShowDialog_SearchCustom() {
        BottomSheetDialog dialog_search_custom = new BottomSheetDialog(MainActivity.getInstance(), R.style.SheetDialog);
        dialog_search_custom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_search_custom.setContentView(R.layout.dialog_custom_search);
        RadioGroup radioGroup = dialog_search_custom.findViewById(R.id.radio_male_female);
        EditText edittext_age_min = dialog_search_custom.findViewById(R.id.edittext_age_min);
        EditText edittext_age_max = dialog_search_custom.findViewById(R.id.edittext_age_max);
        Switch btn_nearme = dialog_search_custom.findViewById(R.id.near_checkbox);
        Switch btn_online = dialog_search_custom.findViewById(R.id.online_checkbox);
        Button btn_search = dialog_search_custom.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(view -> {
            try {
                JSONObject object = new JSONObject();
                // Every key gets an empty-string default so the getString calls below find all
                // seven fields; male_female is then overwritten by the checked radio button.
                object.put("age_min", "");
                object.put("age_max", "");
                object.put("male_female", "");
                object.put("location", "");
                object.put("target", "");
                object.put("online", "");
                object.put("type", "custom");
                object.put("male_female", get_gender(radioGroup, dialog_search_custom));

                if (!edittext_age_min.getText().toString().isEmpty()) {
                    // A non-numeric entry makes parseInt throw, which the outer catch absorbs, so
                    // the sheet closes without sending. An entry of zero or less becomes "0", so
                    // "-5" is sent as "0", while "25" is sent as typed.
                    if (Integer.parseInt(edittext_age_min.getText().toString()) > 0) {
                        object.put("age_min", edittext_age_min.getText().toString());
                    } else {
                        object.put("age_min", "0");
                    }
                } else {
                    object.put("age_min", "0");
                }
                if (!edittext_age_max.getText().toString().isEmpty()) {
                    // An empty entry, or one of zero or less, becomes "99999", so an age of 40
                    // passes when only a minimum is given.
                    if (Integer.parseInt(edittext_age_max.getText().toString()) > 0) {
                        object.put("age_max", edittext_age_max.getText().toString());
                    } else {
                        object.put("age_max", "99999");
                    }
                } else {
                    object.put("age_max", "99999");
                }
                if (btn_nearme.isChecked()) {
                    // Near-me sends the stored location string, which is empty when none was
                    // saved.
                    object.put("location", pref.getString("my_location", ""));
                }
                if (btn_online.isChecked()) {
                    object.put("online", "online");
                }
                try {
                    // The filter values are copied into a fresh object with the identity fields
                    // added. A failure here is swallowed, and the tab indicators still switch
                    // below.
                    JSONObject object_search = new JSONObject();
                    object_search.put("type", object.getString("type"));
                    object_search.put("location", object.getString("location"));
                    object_search.put("male_female", object.getString("male_female"));
                    object_search.put("age_min", object.getString("age_min"));
                    object_search.put("age_max", object.getString("age_max"));
                    object_search.put("target", object.getString("target"));
                    object_search.put("online", object.getString("online"));

                    object_search.put("username", MainActivity.getInstance().xd.get_username());
                    object_search.put("android_id", MainActivity.getInstance().xd.get_android_id());
                    object_search.put("lang", MainActivity.getInstance().xd.pref.getString("lang", "en"));
                    object_search.put("package_name", MainActivity.getInstance().xd.get_package());
                    IOSocket.getInstance().getIoSocket().emit("search_", object_search);

                } catch (Exception ex) {

                }
                // Reached only when nothing above threw, so a rejected age entry leaves the tab
                // highlight unchanged.
                suggested_tab.getChildAt(1).setVisibility(View.GONE);
                custom_filter_tab.getChildAt(1).setVisibility(View.VISIBLE);

            } catch (Exception e) {
            }
            // Runs whether or not the request was built, so the sheet always closes after the
            // button is pressed.
            dialog_search_custom.dismiss();
        });
        MainActivity.getInstance().xd.recursiveLoopChildren(dialog_search_custom.findViewById(R.id.parent));
        dialog_search_custom.show();

    }

    // Returns the resource entry name of the checked radio button as the gender value
    private String get_gender(RadioGroup radioGroup, BottomSheetDialog dialog_search_custom) {
        // With no button checked the id is -1, findViewById gives null, and the
        // NullPointerException is absorbed by the caller's outer catch.
        RadioButton btn = dialog_search_custom.findViewById(radioGroup.getCheckedRadioButtonId());
        // The value sent is the id's name as declared in the layout, not the button's visible
        // label, so renaming the id changes what the server receives.
        return btn.getResources().getResourceEntryName(btn.getId());
    }
}
