/*
 * Binds friend or conversation rows. Each row shows a picture, badge, name, the last message
 * parsed as HTML with its time, online colours, and an unread marker. The marker compares the last
 * message time with a per-username entry in "LastMessageRead.json", read through MainActivity.
 * Each holder stores the bound username so its listeners, set once in the constructor, act on the
 * current row. Taps route on the context's simple class name: a block action, a chat opened after
 * finishing the search screen, or a chat with "data.json". Long presses and picture taps read
 * "<username>.json" and pass its "user_details" to xd dialogs.
 */
package com.xd.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiTextView;
import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.model.FriendsModel;
import com.xd.chat.ui.chat.chat;
import com.xd.chat.ui.friends.BlockListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.MyViewHolder>  {
	private LayoutInflater inflater;
  	private ArrayList<FriendsModel> FriendsModelArrayList;
  	private Context mContext;
  	public FriendsAdapter(Context ctx, ArrayList<FriendsModel> friendsModelArrayList){
		inflater = LayoutInflater.from(ctx);
      	this.mContext = ctx;
      	FriendsModelArrayList = friendsModelArrayList;
	}
	@Override
	public FriendsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =inflater.inflate(R.layout.row_friends_layout, parent,false);
		return new MyViewHolder(v);
    }

  	public void onBindViewHolder(FriendsAdapter.MyViewHolder holder, final int position) {
          // Only the first comma-separated entry is loaded: "a.jpg,b.jpg" loads "a.jpg", and a
          // value with no comma loads whole. A null value throws.
          Picasso.get().load(FriendsModelArrayList.get(position).getProfile_url().split(",")[0])
            .resize(200, 200)
            .centerCrop()
			.into(holder.profile_url);

          Picasso.get().load(FriendsModelArrayList.get(position).getIMG_badge())
            .resize(75, 75)
            .into(holder.IMG_badge);
			

          holder.name.setText(FriendsModelArrayList.get(position).getName());

          // The name's size is reset to wrap content on every bind.
          final ViewGroup.LayoutParams LP_name = holder.name.getLayoutParams();
          LP_name.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          LP_name.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          holder.name.setLayoutParams(LP_name);

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              holder.last_message_text.setText(Html.fromHtml(FriendsModelArrayList.get(position).getLast_message_text(),Html.FROM_HTML_MODE_COMPACT));
          } else {
              holder.last_message_text.setText(Html.fromHtml(FriendsModelArrayList.get(position).getLast_message_text()));
          }

          // The marker is hidden when the local user sent the last message. Otherwise it is shown
          // unless the saved time for this username equals the last message time. Example: saved
          // "12:30" with last time "12:30" hides it; "12:25", or no entry, shows it. Any exception
          // skips the rest of this block, leaving the marker as the reused row had it.
          try {
            if (!FriendsModelArrayList.get(position).getLast_message_username().equals(new XD(mContext).get_username())) {
              JSONObject jsonObject_LastMessageReadSave = new JSONObject(MainActivity.getInstance().readFromFile("LastMessageRead.json"));
              if (jsonObject_LastMessageReadSave.has(FriendsModelArrayList.get(position).getUsername())) {
                if (jsonObject_LastMessageReadSave.getString(FriendsModelArrayList.get(position).getUsername()).equals(FriendsModelArrayList.get(position).getLast_message_time())) {
                  holder.unread_message.setVisibility(View.INVISIBLE);
                } else {
                  holder.unread_message.setVisibility(View.VISIBLE);
                }
              } else {
                holder.unread_message.setVisibility(View.VISIBLE);
              }
              // This check comes after the time comparison and overrides it, so an empty last
              // message never shows the marker.
              if (FriendsModelArrayList.get(position).getLast_message_text().equals("")) {
                holder.unread_message.setVisibility(View.INVISIBLE);
              }
            } else {
              holder.unread_message.setVisibility(View.INVISIBLE);
            }
          } catch (Exception ignore) { }
          holder.last_message_time.setText(FriendsModelArrayList.get(position).getLast_message_time());
          // Only the exact text "online" gives the green border, dot and ring; any other value
          // gets red.
          if (FriendsModelArrayList.get(position).getOnline().equals("online")) {
            holder.profile_url.setBorderColor(Color.parseColor("#2ecc71"));
            holder.circle_online.setBackgroundResource(R.drawable.dot_green);

            Picasso.get().load(R.drawable.circleinsta_green)
                    .resize(150, 150)
                    .centerInside()
                    .into(holder.profile_url_bg);
          } else {
              holder.profile_url.setBorderColor(Color.parseColor("#F44336"));
              holder.circle_online.setBackgroundResource(R.drawable.dot_red);

              Picasso.get().load(R.drawable.circleinsta_red)
                      .resize(150, 150)
                      .centerInside()
                      .into(holder.profile_url_bg);
          }

          // Set last because the click handlers read this field when tapped rather than at bind
          // time.
          holder.username_target = FriendsModelArrayList.get(position).getUsername();
	}
	@Override
	public int getItemCount() {
		return FriendsModelArrayList.size();
	}
  	/**
  	 * The holder is an inner class so its listeners can reach mContext.
  	 */
  	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView last_message_time,name;
      	EmojiTextView last_message_text;
      	CircleImageView profile_url;
      	ImageView profile_url_bg,IMG_badge,unread_message;
      	View circle_online;
		String username_target;
      	public MyViewHolder(View itemView) {
			super(itemView);
          	last_message_time= itemView.findViewById(R.id.last_message_time);
          	last_message_text= itemView.findViewById(R.id.last_message_text);
          	name =itemView.findViewById(R.id.name);
          	profile_url =itemView.findViewById(R.id.profile_url);
          	profile_url_bg =itemView.findViewById(R.id.profile_url_bg);
          	circle_online =itemView.findViewById(R.id.circle_online);
          	unread_message =itemView.findViewById(R.id.unread_message);
          	IMG_badge = itemView.findViewById(R.id.IMG_badge);

			// A picture tap first offers the interstitial. It then reads "<username>.json" and
			// passes its "user_details" object and that object's "profile" string to
			// ShowProfileSlider. JSON errors are only printed.
			profile_url.setOnClickListener(v -> {
				MainActivity.getInstance().AdmobInterstitialShow_ifLoaded(0);
				try {
					JSONObject jsonObject_data = new JSONObject(MainActivity.getInstance().readFromFile(username_target + ".json"));
					JSONObject jsonObject_user_details = jsonObject_data.getJSONObject("user_details");
					MainActivity.getInstance().xd.ShowProfileSlider(jsonObject_user_details.getString("profile"), jsonObject_user_details);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			});
          	itemView.setOnClickListener(v -> {
				MainActivity.getInstance().AdmobInterstitialShow_ifLoaded(0);
				// The match is on the simple class name, so any other class name falls through to
				// the default chat branch.
				if (mContext.getClass().getSimpleName().equals("BlockListActivity")) {
					((BlockListActivity) mContext).action_block(username_target);
				} else if (mContext.getClass().getSimpleName().equals("SearchedActivity")) {
					Intent go_chat = new Intent(mContext, chat.class);
					go_chat.putExtra("username_target", username_target);
					go_chat.putExtra("data_file", "data_searched.json");
					((Activity) mContext).finish();
					mContext.startActivity(go_chat);
				}else {
					Intent go_chat = new Intent(mContext, chat.class);
					go_chat.putExtra("username_target", username_target);
					go_chat.putExtra("data_file", "data.json");
					mContext.startActivity(go_chat);
				}
            });
          	// Long press does nothing extra in BlockListActivity or SearchedActivity. Otherwise it
          	// stops early unless the user's "type" is "private". If reading fails, the dialog
          	// still receives the empty JSONObject. The handler always returns true, consuming the
          	// press.
          	itemView.setOnLongClickListener(v -> {
				MainActivity.getInstance().AdmobInterstitialShow_ifLoaded(0);
				if (!mContext.getClass().getSimpleName().equals("BlockListActivity") && !mContext.getClass().getSimpleName().equals("SearchedActivity")) {
					JSONObject jsonObject_user_details = new JSONObject();
					try {
						JSONObject jsonObject_data = new JSONObject(MainActivity.getInstance().readFromFile(username_target + ".json"));
						jsonObject_user_details = jsonObject_data.getJSONObject("user_details");
						if (!jsonObject_user_details.getString("type").equals("private")) {
							return true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						MainActivity.getInstance().xd.ShowDialog_friend_action(username_target, jsonObject_user_details);
					} catch (Exception ignore) {

					}
				}
              	return true;
            });
		}
	}
}
