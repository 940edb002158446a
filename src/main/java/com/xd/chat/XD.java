/*
 * Gathers the helpers that screens share through one instance bound to an Activity context. It
 * covers device identity, string translation, alert and bottom-sheet dialogs, per-user lists
 * cached in SharedPreferences, socket events for user actions, permission checks and the start of
 * payment. Setup_Language_Data loads translations into lang_content, and TR applies them; the
 * message dialogs and recursiveLoopChildren both run text through TR before showing it. Each
 * action_ method serves two calls: an empty JSONObject from a tap shows a confirmation that emits
 * a socket event carrying the caller's identity, and a later call with the server's reply handles
 * the result. Several methods cast the context to Activity, so it must be one.
 */
package com.xd.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;
import com.xd.chat.adapter.SliderAdapter;
import com.xd.chat.model.SliderItemModel;
import com.xd.chat.pay.playstore;
import com.xd.chat.pay.zarinpal;
import com.xd.chat.socket.IOSocket;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One helper is built per Activity with that Activity as context. Its preferences, editor and
 * translation table live on the instance, while VERSION_CODE and PACKAGE_NAME are static and are
 * rewritten by every construction.
 */
public class XD {
    Context context;
    /**
     * Shared by get_random_range, so successive calls draw from one sequence.
     */
    Random random = new Random();
    public SharedPreferences pref;
    /**
     * Every write in this class goes through this one editor with apply(), which commits in the
     * background while reads through pref see the new value at once.
     */
    public SharedPreferences.Editor editor;
    /**
     * Translation table shaped as {key: {language code: text}}. It is empty until
     * Setup_Language_Data loads it, so TR returns its input unchanged before then.
     */
    public JSONObject lang_content = new JSONObject();
    /**
     * A single progress dialog shared by show_loading and dismiss_loading, created lazily on first
     * use.
     */
    private SweetAlertDialog pDialog = null;
    /**
     * Stays 0 until some construction reads the package info successfully; ShowDialog_plan_list
     * puts it in the free licence link.
     */
    public static int VERSION_CODE;
    public static String PACKAGE_NAME;

    /**
     * Opens the private "MyPref" preferences that hold every stored setting, cache list and
     * translation used here.
     */
    public XD(Context c) {
        context = c;
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        try {
            // Flag 0 asks only for basic package info. A lookup failure is logged and leaves
            // VERSION_CODE at its previous value, and construction continues.
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            VERSION_CODE = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PACKAGE_NAME = c.getPackageName();
    }

    // Function To Remove Last Characters Of A String
    public static String removeLastChars(String str, int howMany) {
        // Drops howMany characters from the end, so ("abcdef", 2) gives "abcd". howMany must lie
        // between 0 and the length, or substring throws StringIndexOutOfBoundsException.
        return str.substring(0, str.length() - howMany);
    }

    public static String get_first_half(String s) {
        // Integer division rounds down, so a 32-character digest yields 16 characters and a
        // 5-character string yields 2.
        return s.substring(0, s.length() / 2);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters for the 16 digest bytes. It
     * returns null if the algorithm or encoding is unavailable.
     */
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1, 3));
            return hexString.toString();

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return null;
    }

    /**
     * Returns the stored username if one is set. Otherwise it returns a device-derived value that
     * is recomputed on each call and is not written to preferences here.
     */
    public String get_username() {

        if (pref.getString("my_username", "").isEmpty()) {
            return create_random_username();
        } else {
            return pref.getString("my_username", "");
        }
    }

    public String create_random_username() {
        // Deterministic despite the name: the same model and Android ID always give the same 16
        // hex characters, the first half of md5("<model>:<id>").
        return get_first_half(md5(get_mobile_model() + ":" + get_android_id()));
    }

    public String get_mobile_model() {
        try {
            String device = Build.MODEL;
            // A null model is replaced by the text "null", so the hash input always has a model
            // part.
            if (device == null) {
                device = "null";
            }
            return device;
        } catch (Exception e) {

            return "null";
        }

    }

    public String get_android_id() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void show_loading(boolean is_cancelable) {
        // Reusing the one dialog keeps repeated calls from stacking spinners. The bar color and
        // the cancelable flag are reapplied on every call.
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        }
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setCancelable(is_cancelable);
        pDialog.show();


    }

    public void dismiss_loading() {
        // Does nothing if show_loading has never run.
        if (pDialog != null) {
            pDialog.dismiss();
        }

    }

    public void err_msg(String body) {
        // The body is treated as a translation key; text with no entry is shown as given.
        body = TR(body);
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(body);
        SweetAlertDialogSetFont(sweetAlertDialog, context).show();
    }

    public void warn_msg(String body) {
        body = TR(body);
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(body);
        SweetAlertDialogSetFont(sweetAlertDialog, context).show();
    }

    public void suc_msg(String body) {
        body = TR(body);
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(body);
        SweetAlertDialogSetFont(sweetAlertDialog, context).show();
    }

    /**
     * The font is applied in an on-show listener because the title, content and button views are
     * looked up only once the dialog is showing. The method returns the same dialog so callers can
     * chain into show(). The context parameter shadows the field and is the one used for the font
     * lookup, and setting the listener replaces any earlier on-show listener.
     */
    public SweetAlertDialog SweetAlertDialogSetFont(SweetAlertDialog sweetAlertDialog, Context context) {
        sweetAlertDialog.setOnShowListener(dialogInterface -> {
            SweetAlertDialog sad = (SweetAlertDialog) dialogInterface;
            TextView title = sad.findViewById(R.id.title_text);
            title.setTypeface(ResourcesCompat.getFont(context, R.font.iran_sans_medium));

            TextView content = sad.findViewById(R.id.content_text);
            content.setTypeface(ResourcesCompat.getFont(context, R.font.iran_sans_medium));

            Button confirmText = sad.findViewById(R.id.confirm_button);
            confirmText.setTypeface(ResourcesCompat.getFont(context, R.font.iran_sans_medium));

            Button cancelText = sad.findViewById(R.id.cancel_button);
            cancelText.setTypeface(ResourcesCompat.getFont(context, R.font.iran_sans_medium));
        });
        return sweetAlertDialog;
    }

    /**
     * Walks the view tree depth-first, from the last child index to the first, and translates the
     * text of leaf views in place through TR. ViewGroups are only descended into, never translated
     * themselves. Dialog builders call this on their root before show, so the literal strings in a
     * layout act as translation keys.
     */
    public void recursiveLoopChildren(ViewGroup parent) {

        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                recursiveLoopChildren((ViewGroup) child);
            } else if (child != null) {
                // Translate the visible text of leaf views
                if (child instanceof TextView) {
                    TextView t = (TextView) child;
                    // Logs each string before translation, which shows the keys a layout needs.
                    Log.e("--->", t.getText().toString());
                    t.setText(TR(t.getText().toString()));
                }

                // Button is a TextView subclass, and CheckBox descends from Button, so these views
                // have already passed the TextView check above. Their text goes through TR again,
                // which leaves it unchanged unless the translation is itself a key.
                if (child instanceof Button) {
                    Button t = (Button) child;
                    Log.e("--->", t.getText().toString());
                    t.setText(TR(t.getText().toString()));
                }

                if (child instanceof CheckBox) {
                    CheckBox t = (CheckBox) child;
                    Log.e("--->", t.getText().toString());
                    t.setText(TR(t.getText().toString()));
                }

                // For an EditText the hint is translated as well as the text. The hint must be
                // set, since getHint() is dereferenced directly.
                if (child instanceof EditText) {
                    EditText t = (EditText) child;
                    Log.e("--->", t.getHint().toString());
                    t.setHint(TR(t.getHint().toString()));
                }
            }
        }

    }


    /**
     * Non-empty data replaces the stored table, and empty data reloads the previously stored one.
     * Either way lang_content is rebuilt from preferences, so the saved copy is what TR ends up
     * using.
     */
    public void Setup_Language_Data(JSONObject _data) {
        try {
            if (_data.length() > 0) {
                editor.putString("lang_content", String.valueOf(_data)).apply();
                Log.e("======>", String.valueOf(_data));
            }
            // If nothing was ever stored, the default "" is not valid JSON: the JSONException is
            // caught and lang_content keeps its previous value.
            lang_content = new JSONObject(pref.getString("lang_content", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up _body as a key, then picks the entry for the saved language, which defaults to
     * "en". With lang_content {"yes":{"en":"Yes","de":"Ja"}} and lang "de", TR("yes") returns "Ja"
     * and TR("no") returns "no". A key with no entry for the current language throws inside, is
     * caught, and the input comes back unchanged.
     */
    public String TR(String _body) {
        try {
            if (lang_content.has(_body)) {
                return lang_content.getJSONObject(_body).getString(pref.getString("lang", "en"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return _body;
    }

    /**
     * Builds a language picker from the "lang_list" preference, a JSON array of objects each with
     * body, img and symbol. A missing list defaults to "[]" and shows an empty sheet.
     */
    public void Lang_list(boolean is_cancelable) {

        try {
            JSONArray jsonArray = new JSONArray(pref.getString("lang_list", "[]"));

            BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.SheetDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_lang);
            dialog.setCancelable(is_cancelable);

            dialog.findViewById(R.id.close_dialog).setOnClickListener(view -> dialog.dismiss());
            NestedScrollView scrollView = dialog.findViewById(R.id.scrollView);

            LinearLayout parent = new LinearLayout(context);
            parent.setOrientation(LinearLayout.VERTICAL);

            // getString throws on an item that lacks any of the three keys. That ends the whole
            // loop in the catch below, so the sheet is never shown.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject _item = jsonArray.getJSONObject(i);
                View item_view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lang, null);
                ImageView icon = item_view.findViewById(R.id.IMG_icon);
                TextView body = item_view.findViewById(R.id.TXT_body);
                body.setText(TR(_item.getString("body")));
                // Icons load asynchronously and are scaled to 150 by 150 pixels.
                Picasso.get().load(_item.getString("img")).resize(150, 150).into(icon);
                String symbol = _item.getString("symbol");

                // Choosing a language stores its symbol as "lang", the value TR reads. It then
                // restarts the current Activity as a fresh instance of the same class so the
                // screen is rebuilt with the new strings. The context must be an Activity for the
                // cast.
                item_view.setOnClickListener(view -> {
                    dialog.dismiss();
                    editor.putString("lang", symbol).apply();
                    // finish() only schedules teardown, so the old context can still start the
                    // replacement right after it.
                    Intent intent = new Intent(context, context.getClass());
                    ((Activity) context).finish();
                    context.startActivity(intent);
                });
                parent.addView(item_view);
            }
            // All rows go into one vertical LinearLayout because a NestedScrollView takes a single
            // direct child.
            scrollView.addView(parent);

            dialog.show();


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * _list_of_images is a comma-separated list of image URLs, one slider page each. A user_info
     * with a "name" key fills the details panel and enables like toggling; otherwise only the
     * images show.
     */
    public void ShowProfileSlider(String _list_of_images, JSONObject user_info) {


        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_profile_picture_slider);


        SliderView sliderView = dialog.findViewById(R.id.imageSlider);
        SliderAdapter adapter = new SliderAdapter(context);

        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.THIN_WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);
        List<SliderItemModel> sliderItems = new ArrayList<SliderItemModel>();

        // split runs again on every pass and in the loop test. An empty string still yields one
        // page with an empty URL, since "".split(",") has one element.
        for (int i = 0; i < _list_of_images.split(",").length; i++) {
            SliderItemModel sliderItemModel = new SliderItemModel();
            sliderItemModel.setImageUrl(_list_of_images.split(",")[i]);
            sliderItems.add(sliderItemModel);
        }


        adapter.renewItems(sliderItems);

        if (user_info.has("name")) {
            dialog.findViewById(R.id.constraint_details).setVisibility(View.VISIBLE);
            // Fields are filled in order. The first missing key throws and leaves the remaining
            // fields and the like icon state unset, though the like listeners below are still
            // attached.
            try {

                TextView txt_name = dialog.findViewById(R.id.txt_name);

                txt_name.setText(user_info.getString("name"));


                TextView txt_age = dialog.findViewById(R.id.txt_age);
                txt_age.setText(user_info.getString("age"));

                TextView txt_gender = dialog.findViewById(R.id.txt_gender);
                txt_gender.setText(user_info.getString("gender"));

                TextView txt_user_location = dialog.findViewById(R.id.txt_location);
                txt_user_location.setText(user_info.getString("location"));


                TextView txt_user_about = dialog.findViewById(R.id.txt_about);
                txt_user_about.setText(user_info.getString("about"));

                TextView txt_user_username = dialog.findViewById(R.id.txt_username);
                txt_user_username.setText(user_info.getString("username"));

                // Tapping the username copies it as plain text to the clipboard and shows a
                // translated toast.
                txt_user_username.setOnClickListener(view -> {
                    ClipboardManager clipboard = (ClipboardManager)
                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", txt_user_username.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, TR("username copied"), Toast.LENGTH_LONG).show();
                });


                ((TextView) dialog.findViewById(R.id.TXT_like)).setText(user_info.getString("like"));
                // The liked state comes from the local "list_liked" cache, not from user_info. A
                // cached user starts with the animation visible; others start with the static
                // icon.
                if (check_is_cache_list_user(user_info.getString("username"), "list_liked")) {
                    dialog.findViewById(R.id.IMG_like_dislike).setVisibility(View.GONE);
                    dialog.findViewById(R.id.LottieAnimationView_like_dislike).setVisibility(View.VISIBLE);
                    ((LottieAnimationView) dialog.findViewById(R.id.LottieAnimationView_like_dislike)).playAnimation();

                } else {
                    dialog.findViewById(R.id.IMG_like_dislike).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.LottieAnimationView_like_dislike).setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Liking swaps the icon for the animation and adds one to the shown count. TXT_like
            // must hold a plain integer, or parseInt throws. LikeDisLike then toggles the cached
            // state and emits the event.
            dialog.findViewById(R.id.IMG_like_dislike).setOnClickListener(view -> {
                dialog.findViewById(R.id.IMG_like_dislike).setVisibility(View.GONE);
                dialog.findViewById(R.id.LottieAnimationView_like_dislike).setVisibility(View.VISIBLE);
                ((LottieAnimationView) dialog.findViewById(R.id.LottieAnimationView_like_dislike)).playAnimation();
                try {
                    ((TextView) dialog.findViewById(R.id.TXT_like)).setText(String.valueOf(Integer.parseInt(((TextView) dialog.findViewById(R.id.TXT_like)).getText().toString()) + 1));
                    LikeDisLike(user_info.getString("username"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });


            // Tapping the animation reverses the like: the icon returns and the count drops by
            // one. The same LikeDisLike call now removes the user from the cache, because the user
            // is already listed.
            dialog.findViewById(R.id.LottieAnimationView_like_dislike).setOnClickListener(view -> {
                dialog.findViewById(R.id.IMG_like_dislike).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.LottieAnimationView_like_dislike).setVisibility(View.GONE);
                try {
                    ((TextView) dialog.findViewById(R.id.TXT_like)).setText(String.valueOf(Integer.parseInt(((TextView) dialog.findViewById(R.id.TXT_like)).getText().toString()) - 1));
                    LikeDisLike(user_info.getString("username"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });

        } else {
            dialog.findViewById(R.id.constraint_details).setVisibility(View.GONE);
        }


        // design_bottom_sheet is the Material container id inside BottomSheetDialog. Setting it to
        // expanded opens the sheet at full height instead of the collapsed peek height.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();

    }

    /**
     * Linear search that returns the index of the first entry equal to _username, or -1. An entry
     * that cannot be read is logged and skipped.
     */
    private int get_index_JsonArray_string(JSONArray jsonArray, String _username) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (jsonArray.getString(i).equals(_username)) {
                    return i;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Toggles the user in "list_liked" and then emits "LikeDisLike_" with the caller's identity
     * and the target; liking and unliking send the same event. Exceptions are swallowed, and
     * because the cache changes first, a failed emit still leaves the local toggle in place.
     */
    public void LikeDisLike(String _username) {
        try {
            if (check_is_cache_list_user(_username, "list_liked")) {
                rem_cache_list_user(_username, "list_liked");
            } else {
                add_cache_list_user(_username, "list_liked");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", get_username());
            jsonObject.put("android_id", get_android_id());
            jsonObject.put("lang", pref.getString("lang", "en"));
            jsonObject.put("package_name", get_package());
            jsonObject.put("username_target", _username);
            IOSocket.getInstance().getIoSocket().emit("LikeDisLike_", jsonObject);
        } catch (Exception ex) {

        }
    }

    public void ShowBadgeDetails(String _badge_key) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_profile_picture_slider);
        dialog.show();
    }

    /**
     * Menu of actions on one chat partner. Each row calls an action_ method with an empty
     * JSONObject, which makes that method ask for confirmation rather than handle a reply, and
     * then closes this menu.
     */
    public void ShowDialog_friend_action(String _username, JSONObject user_info) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_friend_action);
        dialog.setCancelable(true);


        // The sheet is expanded before show so it opens at full height.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        LinearLayout linear_delete_messages = dialog.findViewById(R.id.linear_delete_messages);
        LinearLayout linear_block_unblock = dialog.findViewById(R.id.linear_block_unblock);
        LinearLayout linear_report = dialog.findViewById(R.id.linear_report);
        LinearLayout linear_delete_friend = dialog.findViewById(R.id.linear_delete_friend);
        LinearLayout linear_view_profile = dialog.findViewById(R.id.linear_view_profile);

        linear_delete_messages.setOnClickListener(view -> {
            action_clear(new JSONObject(), true, _username);
            dialog.dismiss();
        });
        linear_block_unblock.setOnClickListener(view -> {
            action_block(new JSONObject(), _username);
            dialog.dismiss();
        });
        linear_report.setOnClickListener(view -> {
            action_report(new JSONObject(), _username);
            dialog.dismiss();
        });
        linear_delete_friend.setOnClickListener(view -> {
            action_remove_friend(new JSONObject(), true, _username);
            dialog.dismiss();
        });
        linear_view_profile.setOnClickListener(view -> {
            try {
                // The "profile" key holds the comma-separated image list that ShowProfileSlider
                // expects. An empty user_info skips the profile view entirely.
                if (user_info.length() > 0) {
                    ShowProfileSlider(user_info.getString("profile"), user_info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });


        // Translates the layout's literal strings before the sheet appears.
        recursiveLoopChildren(dialog.findViewById(R.id.parent));
        dialog.show();

    }

    /**
     * Returns true only when every permission is granted, so an empty array returns true.
     */
    public boolean checkPermission(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * A permission flagged as never-ask in preferences is sent to the app's settings page instead
     * of the system prompt. One such flag skips the system request for the whole array.
     */
    public void requestPermission(Activity activity, String[] permissions, int permissionCode) {
        boolean go_request = true;

        for (String permission : permissions) {
            if (is_never_ask(permission)) {
                try {
                    // If no app details screen exists, this falls back to the general applications
                    // settings list.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();

                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                    context.startActivity(intent);
                }
                // Each flagged permission opens settings and shows its own warning dialog, so two
                // flagged permissions give two of each.
                go_request = false;
                // The dialog texts are fixed literals and do not pass through TR.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setContentText("لطفا جهت ادامه دسترسی های برنامه را در صفحه برنامه فعال کنید")
                        .setConfirmText("تنظیم دسترسی ها")

                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();

                            show_loading(true);
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();

                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                                context.startActivity(intent);
                            }

                            // The spinner covers the hand-off to settings and is dismissed after
                            // 5000 ms, whatever the user does there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss_loading();

                                }
                            }, 5000);

                        });
                sweetAlertDialog.setCancelable(true);
                SweetAlertDialogSetFont(sweetAlertDialog, context).show();
            }

        }

        if (!go_request) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            ActivityCompat.requestPermissions(activity, permissions, permissionCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, permissionCode);
        }
    }

    /**
     * Reads the flag stored under "is_never_ask_" plus the permission name; an absent flag reads
     * as false.
     */
    public Boolean is_never_ask(String permissionName) {
        return pref.getBoolean("is_never_ask_" + permissionName, false);
    }


    /**
     * Two-way entry point. Empty data comes from the user and shows a confirmation; non-empty data
     * is the server's reply. runOnUiThread lets the reply path be called from the socket's thread.
     */
    public void action_clear(JSONObject data, final boolean is_clear_and_exit, final String cache_username) {
        ((Activity) context).runOnUiThread(() -> {

            if (data.length() > 0) {
                try {
                    // Only a "success" result with is_clear_and_exit set closes the Activity. Any
                    // other result is ignored, and a reply without "result" is logged.
                    if (data.getString("result").equals("success")) {
                        if (is_clear_and_exit) {
                            ((Activity) context).finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This return keeps a reply from also opening the confirmation dialog.
                return;
            }
            SweetAlertDialogSetFont(new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(TR("delete all message"))
                    .setConfirmText(TR("yes"))
                    .setConfirmClickListener(sDialog -> {

                        sDialog.dismiss();


                        try {

                            // The payload carries the caller's username, Android ID, language and
                            // package plus the target user, and is emitted as "ClearChats_". Any
                            // failure is ignored silently.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username", get_username());
                            jsonObject.put("android_id", get_android_id());
                            jsonObject.put("lang", pref.getString("lang", "en"));
                            jsonObject.put("package_name", get_package());
                            jsonObject.put("username_target", cache_username);
                            IOSocket.getInstance().getIoSocket().emit("ClearChats_", jsonObject);
                        } catch (Exception ex) {

                        }
                    })
                    .setCancelText(TR("no"))
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();
                    }), context).show();


        });
    }

    /**
     * Same two-way pattern as action_clear. A non-empty reply shows its translated "body" as a
     * toast; an empty call asks the user to confirm.
     */
    public void action_block(JSONObject data, String cache_username) {
        ((Activity) context).runOnUiThread(() -> {
            if (data.length() > 0) {
                try {
                    // The value is unused, but getString throws if "result" is absent, so such a
                    // reply shows no toast.
                    data.getString("result");
                    Toast.makeText(context, TR(data.getString("body")), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            Log.e("--------->", cache_username);
            // The title depends on the current local "list_blocked" state: a listed user gets the
            // "user unblocked" key and any other user gets "user blocked".
            SweetAlertDialogSetFont(new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(TR(check_is_cache_list_user(cache_username, "list_blocked") ? "user unblocked" : "user blocked"))
                    .setConfirmText(TR("yes"))
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();


                        try {

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username", get_username());
                            jsonObject.put("android_id", get_android_id());
                            jsonObject.put("lang", pref.getString("lang", "en"));
                            jsonObject.put("package_name", get_package());
                            jsonObject.put("username_target", cache_username);
                            IOSocket.getInstance().getIoSocket().emit("BlockUnblock_", jsonObject);
                        } catch (Exception ex) {

                        }
                        // The local list is toggled after the emit attempt whatever its outcome,
                        // so the next call's title reflects the new state.
                        if (check_is_cache_list_user(cache_username, "list_blocked")) {
                            rem_cache_list_user(cache_username, "list_blocked");
                        } else {
                            add_cache_list_user(cache_username, "list_blocked");
                        }

                    })
                    .setCancelText(TR("no"))
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismiss();
                    }), context).show();

        });
    }

    /**
     * Lists are stored as a JSON array string under list_name, and the check keeps names unique.
     * For example, ("u2","list_liked") on ["u1"] saves ["u1","u2"], and a second call changes
     * nothing.
     */
    public void add_cache_list_user(String _username, String list_name) {

        try {
            JSONArray jsonArray = new JSONArray(pref.getString(list_name, "[]"));

            if (!check_is_cache_list_user(_username, list_name)) {
                // put at index length appends to the end of the array.
                jsonArray.put(jsonArray.length(), _username);
                editor.putString(list_name, jsonArray.toString()).apply();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the list from preferences on each call; a missing key counts as an empty list.
     */
    public boolean check_is_cache_list_user(String _username, String list_name) {
        try {
            JSONArray jsonArray = new JSONArray(pref.getString(list_name, "[]"));

            if (get_index_JsonArray_string(jsonArray, _username) != -1) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes only the first match, which is enough because add_cache_list_user never stores a
     * duplicate.
     */
    public void rem_cache_list_user(String _username, String list_name) {

        try {
            JSONArray jsonArray = new JSONArray(pref.getString(list_name, "[]"));

            if (check_is_cache_list_user(_username, list_name)) {
                jsonArray.remove(get_index_JsonArray_string(jsonArray, _username));
                editor.putString(list_name, jsonArray.toString()).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reply handling is posted to the UI thread, but the confirmation below is built on the
     * calling thread. A user-initiated call with empty data must therefore come from the UI
     * thread.
     */
    public void action_remove_friend(JSONObject data, final boolean is_clear_and_exit, String _cache_username) {
        ((Activity) context).runOnUiThread(() -> {

            if (data.length() > 0) {
                try {
                    if (data.getString("result").equals("success")) {
                        if (is_clear_and_exit) {
                            ((Activity) context).finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A server reply ends here; only the user's own tap asks for confirmation.
        if (data.length() > 0) {
            return;
        }
        // The event is emitted only on "yes"; "no" just closes the dialog.
        SweetAlertDialogSetFont(new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(TR("Remove from friends list?"))
                .setConfirmText(TR("yes"))
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismiss();
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("username", get_username());
                        jsonObject.put("android_id", get_android_id());
                        jsonObject.put("lang", pref.getString("lang", "en"));
                        jsonObject.put("package_name", get_package());
                        jsonObject.put("username_target", _cache_username);
                        // Emits "RemoveFriend_". The Activity closes later, and only when the
                        // reply reports success and is_clear_and_exit is set.
                        IOSocket.getInstance().getIoSocket().emit("RemoveFriend_", jsonObject);
                    } catch (Exception e) {

                    }

                })
                .setCancelText(TR("no"))
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                }), context).show();

    }

    /**
     * A non-empty reply is shown as a toast of its "body" exactly as received, without TR.
     * "result" must be present, or nothing is shown.
     */
    public void action_report(JSONObject data, String _cache_username) {

        ((Activity) context).runOnUiThread(() -> {

            if (data.length() > 0) {
                try {
                    data.getString("result");
                    Toast.makeText(context, data.getString("body"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A server reply ends here; only the user's own tap asks for confirmation.
        if (data.length() > 0) {
            return;
        }

        SweetAlertDialogSetFont(new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(TR("Send a violation report?"))
                .setConfirmText(TR("yes"))
                .setConfirmClickListener(sDialog -> {

                    sDialog.dismiss();
                    try {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("username", get_username());
                        jsonObject.put("android_id", get_android_id());
                        jsonObject.put("lang", pref.getString("lang", "en"));
                        jsonObject.put("package_name", get_package());
                        jsonObject.put("username_target", _cache_username);
                        // Emits "report_"; any failure is ignored.
                        IOSocket.getInstance().getIoSocket().emit("report_", jsonObject);
                    } catch (Exception ex) {

                    }
                })
                .setCancelText(TR("no"))
                .setCancelClickListener(sDialog -> {
                    sDialog.dismiss();
                }), context).show();

    }

    /**
     * low is inclusive and high is exclusive, so (5, 10) yields 5 to 9. high must exceed low, or
     * nextInt throws IllegalArgumentException.
     */
    public int get_random_range(int low, int high) {
        return (random.nextInt(high - low) + low);
    }

    /**
     * Plan store sheet. Each of the four plan rows starts payment for a fixed plan id, prices come
     * from preferences, and _finish_when_dismiss closes the Activity when the sheet goes away.
     */
    public void ShowDialog_plan_list(boolean _finish_when_dismiss,String extra_text) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_store);
        dialog.setCancelable(true);

        // The free licence row stays hidden unless "can_use_free_licence" is true. Its button
        // opens the store_api address in a browser with username, version code, package and
        // free=true as query parameters.
        if (pref.getBoolean("can_use_free_licence", false)) {
            dialog.findViewById(R.id.linearLayout_free_licence).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.BTN_free_licence).setOnClickListener(view -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(context.getString(R.string.store_api) + "?username=" + get_username() + "&version=" + VERSION_CODE + "&package=" + PACKAGE_NAME + "&free=true"));
                context.startActivity(browserIntent);
            });
        }


        LinearLayout btn1 = dialog.findViewById(R.id.linearLayout_plan_1);
        LinearLayout btn2 = dialog.findViewById(R.id.linearLayout_plan_2);
        LinearLayout btn3 = dialog.findViewById(R.id.linearLayout_plan_3);
        LinearLayout btn4 = dialog.findViewById(R.id.linearLayout_plan_4);

        btn1.setOnClickListener(view -> {
            go_to_pay("plan_01");
        });
        btn2.setOnClickListener(view -> {
            go_to_pay("plan_02");
        });
        btn3.setOnClickListener(view -> {
            go_to_pay("plan_03");
        });
        btn4.setOnClickListener(view -> {
            go_to_pay("plan_04");
        });


        LinearLayout plan_1_holder_price = dialog.findViewById(R.id.plan_1_holder_price);
        LinearLayout plan_2_holder_price = dialog.findViewById(R.id.plan_2_holder_price);
        LinearLayout plan_3_holder_price = dialog.findViewById(R.id.plan_3_holder_price);
        LinearLayout plan_4_holder_price = dialog.findViewById(R.id.plan_4_holder_price);


        // Each "plan_N" preference must hold at least two comma-separated values, or index [1]
        // throws ArrayIndexOutOfBoundsException. The first value goes into the second child as the
        // struck-through price, and the second into the first child. For "10,7" the first child
        // shows "7" and the second "10", each followed by the "$" label translated through
        // MainActivity.getInstance().xd.
        String plan_1_1 = pref.getString("plan_1", "").split(",")[0];
        String plan_2_1 = pref.getString("plan_2", "").split(",")[0];
        String plan_3_1 = pref.getString("plan_3", "").split(",")[0];
        String plan_4_1 = pref.getString("plan_4", "").split(",")[0];

        String plan_1_2 = pref.getString("plan_1", "").split(",")[1];
        String plan_2_2 = pref.getString("plan_2", "").split(",")[1];
        String plan_3_2 = pref.getString("plan_3", "").split(",")[1];
        String plan_4_2 = pref.getString("plan_4", "").split(",")[1];


        ((TextView) plan_1_holder_price.getChildAt(0)).setText(plan_1_2 + " " + MainActivity.getInstance().xd.TR("$"));
        ((TextView) plan_2_holder_price.getChildAt(0)).setText(plan_2_2 + " " + MainActivity.getInstance().xd.TR("$"));
        ((TextView) plan_3_holder_price.getChildAt(0)).setText(plan_3_2 + " " + MainActivity.getInstance().xd.TR("$"));
        ((TextView) plan_4_holder_price.getChildAt(0)).setText(plan_4_2 + " " + MainActivity.getInstance().xd.TR("$"));


        // When both values match there is nothing to strike through, so the second child is
        // hidden.
        if (plan_1_2.equals(plan_1_1)) {
            plan_1_holder_price.getChildAt(1).setVisibility(View.GONE);
        } else {
            ((TextView) plan_1_holder_price.getChildAt(1)).setText(plan_1_1 + " " + MainActivity.getInstance().xd.TR("$"));
        }

        if (plan_2_2.equals(plan_2_1)) {
            plan_2_holder_price.getChildAt(1).setVisibility(View.GONE);
        } else {
            ((TextView) plan_2_holder_price.getChildAt(1)).setText(plan_2_1 + " " + MainActivity.getInstance().xd.TR("$"));
        }

        if (plan_3_2.equals(plan_3_1)) {
            plan_3_holder_price.getChildAt(1).setVisibility(View.GONE);
        } else {
            ((TextView) plan_3_holder_price.getChildAt(1)).setText(plan_3_1 + " " + MainActivity.getInstance().xd.TR("$"));
        }

        if (plan_4_2.equals(plan_4_1)) {
            plan_4_holder_price.getChildAt(1).setVisibility(View.GONE);
        } else {
            ((TextView) plan_4_holder_price.getChildAt(1)).setText(plan_4_1 + " " + MainActivity.getInstance().xd.TR("$"));
        }

        ((TextView) dialog.findViewById(R.id.extra_text)).setText(extra_text);

        ((TextView) plan_1_holder_price.getChildAt(1)).setPaintFlags(((TextView) plan_1_holder_price.getChildAt(1)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) plan_2_holder_price.getChildAt(1)).setPaintFlags(((TextView) plan_2_holder_price.getChildAt(1)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) plan_3_holder_price.getChildAt(1)).setPaintFlags(((TextView) plan_3_holder_price.getChildAt(1)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) plan_4_holder_price.getChildAt(1)).setPaintFlags(((TextView) plan_4_holder_price.getChildAt(1)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        // Any dismissal, including back or tapping outside, finishes the Activity when requested,
        // since the sheet is cancelable.
        if (_finish_when_dismiss) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ((Activity) context).finish();
                }
            });
        }
        BottomSheetBehavior behavior = BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Runs after the prices and extra_text are set, so those strings also pass through TR. A
        // price text such as "7 $" stays as it is unless it matches a key.
        recursiveLoopChildren(dialog.findViewById(R.id.parent));


        // Skips showing the sheet while the Activity is finishing, since its window is going away.
        if (((Activity) context).isFinishing())
            return;
        dialog.show();

    }

    /**
     * Refuses to start payment while a VPN is connected. Otherwise it posts the caller's identity
     * to the ip_api address and picks the payment screen from the plain-text reply.
     */
    public void go_to_pay(String plan) {
        if(is_vpn_active()){
            show_vpn_enabled_dialog();
            return;
        }
        // The progress dialog blocks input until the request responds or fails.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", TR("Please wait ..."), true);
        progressDialog.show();
        AndroidNetworking.post(context.getString(R.string.ip_api))
                .addBodyParameter("username", get_username())
                .addBodyParameter("android_id", get_android_id())
                .addBodyParameter("lang", pref.getString("lang", "en"))
                .addBodyParameter("package_name", get_package())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // A reply of "ir" in any letter case opens the zarinpal screen, and any
                        // other reply, including an empty one, opens the playstore screen. Both
                        // receive the plan id as the "plan" extra and are launched from
                        // MainActivity's instance rather than this context.
                        if (response.toLowerCase(Locale.ROOT).equals("ir")) {
                            Intent intent = new Intent(MainActivity.getInstance(), zarinpal.class);

                            intent.putExtra("plan", plan);
                            MainActivity.getInstance().startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.getInstance(), playstore.class);

                            intent.putExtra("plan", plan);
                            MainActivity.getInstance().startActivity(intent);


                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or server errors only show a toast; no payment screen opens.
                        progressDialog.dismiss();
                        Toast.makeText(context.getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Shows the VPN notice with its layout strings translated and closes it after 2000 ms if the
     * user has not already. The no-argument Handler binds to the calling thread's looper, so this
     * must run on a looper thread such as the UI thread.
     */
    public void show_vpn_enabled_dialog(){

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.SheetDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_vpn_is_enabled);

        recursiveLoopChildren(dialog.findViewById(R.id.parent));

        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }, 2000);

    }
    /**
     * Reports true when any network whose type name is "VPN", in any letter case, is connected.
     * Any exception during the check is logged and counts as no VPN.
     */
    public boolean is_vpn_active() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo networkInfo : cm.getAllNetworkInfo()) {
                if ("VPN".equalsIgnoreCase(networkInfo.getTypeName()) && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e("--->", "vpn check");
        }
        return false;
    }
    /**
     * Returns the static name set in the constructor.
     */
    public String get_package() {
        return PACKAGE_NAME;
    }

    /**
     * The identity fields that every request carries.
     */
    public JSONObject get_identity() throws JSONException {
        // put returns the same JSONObject, so the four keys chain into one object. It is the same
        // set that LikeDisLike and the action_ methods build inline.
        return new JSONObject().put("username", get_username())
                .put("android_id", get_android_id())
                .put("lang", pref.getString("lang", "en"))
                .put("package_name", get_package());
    }
}
