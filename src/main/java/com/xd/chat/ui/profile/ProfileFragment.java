/*
 * Builds the profile menu screen: onCreateView inflates the layout, finds each menu row and
 * attaches a click action to it, then returns the view that changeText later searches. Every
 * action reads shared app state through MainActivity.getInstance().xd, including its preferences,
 * so the activity instance must exist when a row is tapped. The actions open other screens, a
 * support chat, web pages whose query carries the stored language and username, or a share
 * chooser, or they close the activity.
 */
package com.xd.chat.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;
import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.ui.chat.chat;
import com.xd.chat.ui.friends.BlockListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Root view from onCreateView; changeText searches it, so it stays null until the fragment is
     * inflated.
     */
    View view;
    private LinearLayout linearSeeInformation,linearBlockUser,linearRules,linearShare,linearContact,linearExit;
    private LinearLayout linearChangeLanguage,linearPrivacyAndPolicy;
    private CircleImageView profile;
    @Override
    public void onResume() {
        super.onResume();


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_profile,container,false);
        linearSeeInformation=view.findViewById(R.id.linearSeeInformation);
        linearBlockUser=view.findViewById(R.id.linearBlockUser);
        linearRules=view.findViewById(R.id.linearRules);
        linearShare=view.findViewById(R.id.linearShare);
        linearContact=view.findViewById(R.id.linearContact);
        linearExit=view.findViewById(R.id.linearExit);
        linearChangeLanguage =view.findViewById(R.id.linearChangeLanguage);
        linearPrivacyAndPolicy=view.findViewById(R.id.linearPrivacyAndPolicy);
        profile=view.findViewById(R.id.profile);
        // Opens the profile slider with the JSON text stored under "my_profile" (an empty string
        // if unset) and an empty JSON object.
        profile.setOnClickListener(view -> MainActivity.getInstance().xd.ShowProfileSlider(MainActivity.getInstance().xd.pref.getString("my_profile",""),new JSONObject()));
        linearChangeLanguage.setOnClickListener(view -> MainActivity.getInstance().xd.Lang_list(false));

        // The URL is the privacy_url resource plus a query built from the "lang" preference
        // (default "en") and the username, e.g. ...?lang=en&username=..., then fixed parameters.
        linearPrivacyAndPolicy.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)+"?lang="+ MainActivity.getInstance().xd.pref.getString("lang","en")+"&username="+ MainActivity.getInstance().xd.get_username()+"&version=220&market=playstore&setup_from=null"))));
        ImageView img_language=view.findViewById(R.id.IMG_language);
        // Shows the flag image supplied by MainActivity, scaled to 100 by 100 pixels.
        Picasso.get().load(MainActivity.getInstance().get_img_flag()).resize(100,100).into(img_language);

        linearSeeInformation.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ProfileEdit.class);
            // The "edit" action extra tells ProfileEdit which mode to open in.
            intent.putExtra("action","edit");
            startActivity(intent);
        });

        linearBlockUser.setOnClickListener(view -> {

                startActivity(new Intent(getContext(), BlockListActivity.class));
		});
        

        // The base address comes from the "url_rules" preference, with a fallback when unset, and
        // gets the same lang and username parameters as the privacy link.
        linearRules.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( MainActivity.getInstance().xd.pref.getString("url_rules","https://google.com")+"?lang="+ MainActivity.getInstance().xd.pref.getString("lang","en")+"&username="+ MainActivity.getInstance().xd.get_username()))));
        linearShare.setOnClickListener(view -> {
            // Any exception while building or starting the chooser is caught and ignored, so the
            // tap then does nothing.
            try {
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareMessage="https://play.google.com/store/apps/details?id=bingo.chat.live";
                intent.putExtra(Intent.EXTRA_TEXT,shareMessage);
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch(Exception e) {
            }
        });
        linearContact.setOnClickListener(view -> {
            Intent intent=new Intent(MainActivity.getInstance(), chat.class);
            // The support account's username is obtained through TR("support_username"), and
            // data.json is passed as the chat's data file.
            intent.putExtra("username_target", MainActivity.getInstance().xd.TR("support_username"));
            intent.putExtra("data_file","data.json");
            startActivity(intent);
        });
        // Finishes the hosting activity, not just this fragment.
        linearExit.setOnClickListener(view -> MainActivity.getInstance().finish());
        return view;
    }

    public void changeText(String text, int id ) {
        // Requires onCreateView to have run and id to name a TextView in this layout; otherwise
        // findViewById returns null and setText throws.
        TextView t = view.findViewById(id);
        t.setText(text);

    }
    private void showBottomSheetText(String text) {

        // Needs the fragment to be attached so getContext() is not null; the btn_search button
        // only dismisses the sheet.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(R.layout.dialog_text);

        TextView content_text=  bottomSheetDialog.findViewById(R.id.content_text);
        content_text.setText(text);
        Button btn_search=bottomSheetDialog.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(view -> bottomSheetDialog.dismiss());

        bottomSheetDialog.show();
    }

}
