/*
 * Binds search results from FriendsModel into a row layout chosen by the caller, so one adapter
 * serves layouts with or without a video call thumbnail. Each bind fills the picture, badge, heart
 * icon, name, location, age with gender icon, like count and online colours. It also records the
 * username and whether the row carries a video call thumbnail. A tap on a video call row emits a
 * "search_call_" start_search event over IOSocket. Other taps run the block action in
 * BlockListActivity or open a chat with the username.
 */
package com.xd.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.model.FriendsModel;
import com.xd.chat.socket.IOSocket;
import com.xd.chat.ui.chat.chat;
import com.xd.chat.ui.friends.BlockListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchedAdapter extends RecyclerView.Adapter<SearchedAdapter.MyViewHolder>  {
	private LayoutInflater inflater;
  	private ArrayList<FriendsModel> FriendsModelArrayList;
  	private Context mContext;
  	/**
  	 * A layout resource id that is inflated for every row, whatever the view type.
  	 */
  	private int item_layout;
  	public SearchedAdapter(Context ctx, ArrayList<FriendsModel> friendsModelArrayList, int item_layout){
		inflater = LayoutInflater.from(ctx);
      	this.mContext = ctx;
      	this.item_layout = item_layout;
      	FriendsModelArrayList = friendsModelArrayList;
	}
	@Override
	public SearchedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =inflater.inflate(item_layout, parent,false);
		return new MyViewHolder(v);
    }

  	public void onBindViewHolder(SearchedAdapter.MyViewHolder holder, final int position) {
          // Loads the first comma-separated entry of the profile URL at 100x100; a null value
          // throws.
          Picasso.get().load(FriendsModelArrayList.get(position).getProfile_url().split(",")[0])
            .resize(100, 100)
            .centerCrop()
			.into(holder.profile_url);

          Picasso.get().load(FriendsModelArrayList.get(position).getIMG_badge())
            .resize(50,50)
            .into(holder.IMG_badge);

          Picasso.get().load(R.drawable.heart_icon)
            .resize(30,30)
            .into(holder.IMG_Like);

          holder.name.setText(FriendsModelArrayList.get(position).getName());
          String details_country_city = FriendsModelArrayList.get(position).getLocation();
          String details_age = FriendsModelArrayList.get(position).getAge();
          String gender = FriendsModelArrayList.get(position).getGender();
          String like = FriendsModelArrayList.get(position).getLike();

          holder.details.setText(details_country_city);
          // Location is hidden when empty or when it holds the literal text "null", and shown
          // again when a reused row gets one. A null value throws here.
          if (details_country_city.isEmpty() || details_country_city.equals("null")) {
              holder.details.setVisibility(View.GONE);
          } else {
              holder.details.setVisibility(View.VISIBLE);
          }
          // The gender view shows the age as its text. A case-insensitive "female" picks the
          // female icon; any other value picks the male icon, and a null value throws.
          holder.gender.setText(details_age);
          holder.like.setText(like);
          if (gender.toLowerCase(Locale.ROOT).equals("female")) {
              holder.gender.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_round_female_24, 0, 0, 0);
          } else {
              holder.gender.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_round_male_24, 0, 0, 0);
          }

          // Only the exact text "online" gives green; any other value gives red.
          if(FriendsModelArrayList.get(position).getOnline().equals("online")){
              holder.profile_url.setBorderColor(Color.parseColor("#2ecc71"));
              holder.circle_online.setBackgroundResource(R.drawable.dot_green);

              Picasso.get().load(R.drawable.circleinsta_green)
                      .resize(100,100)
                      .centerCrop()
                      .into(holder.profile_url_bg);
          }else{
              holder.profile_url.setBorderColor(Color.parseColor("#F44336"));
              holder.circle_online.setBackgroundResource(R.drawable.dot_red);

              Picasso.get().load(R.drawable.circleinsta_red)
                      .resize(100, 100)
                      .centerCrop()
                      .into(holder.profile_url_bg);
          }

          // A thumbnail counts only if it is non-null, non-empty and not the text "null". Only
          // then is the row marked as a video call; a reused row without one is cleared. It is
          // drawn only where the row layout has the view.
          if (FriendsModelArrayList.get(position).getThumbnail_video_call_url() != null && !FriendsModelArrayList.get(position).getThumbnail_video_call_url().isEmpty() && !FriendsModelArrayList.get(position).getThumbnail_video_call_url().equals("null")) {
            // Layouts without the thumbnail view still get is_video_call set; only the drawing is
            // skipped.
            if (holder.ThumbnailVideoCall != null) {
              Picasso.get().load(FriendsModelArrayList.get(position).getThumbnail_video_call_url())
                    .resize(150, 300)
                    .centerCrop()
                    .into(holder.ThumbnailVideoCall);
            }
            holder.is_video_call = true;
          } else {
            holder.is_video_call = false;
            if (holder.ThumbnailVideoCall != null) {
              // Cancelling the pending load stops an earlier row's thumbnail from arriving after
              // this row is bound.
              Picasso.get().cancelRequest(holder.ThumbnailVideoCall);
              holder.ThumbnailVideoCall.setImageDrawable(null);
            }
          }

          // The click handler reads this field when tapped, so it must match the currently bound
          // item.
          holder.username_target = FriendsModelArrayList.get(position).getUsername();
	}
	@Override
	public int getItemCount() {
		return FriendsModelArrayList.size();
	}
  	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView name,details,gender,like;
      	CircleImageView profile_url;
      	ImageView profile_url_bg,IMG_badge,IMG_Like,ThumbnailVideoCall;
		String username_target;
      	View circle_online;
      	/**
      	 * Rewritten on every bind; the click handler reads it to choose between a call search and
      	 * chat.
      	 */
      	boolean is_video_call = false;
      	public MyViewHolder(View itemView) {
			super(itemView);
          	name =itemView.findViewById(R.id.name);
          	details =itemView.findViewById(R.id.details);
          	profile_url =itemView.findViewById(R.id.profile_url);
          	profile_url_bg =itemView.findViewById(R.id.profile_url_bg);
          	gender =itemView.findViewById(R.id.gender);
          	like =itemView.findViewById(R.id.TXT_like);
          	circle_online =itemView.findViewById(R.id.circle_online);
          	IMG_badge = itemView.findViewById(R.id.IMG_badge);
          	IMG_Like = itemView.findViewById(R.id.IMG_like);
          	// findViewById gives null when the layout lacks the id, so this field stays null for
          	// such layouts and bind checks for that.
          	try {
              	ThumbnailVideoCall = itemView.findViewById(R.id.ThumbnailVideoCall);
            } catch (Exception ignore) {

            }
          	itemView.setOnClickListener(v -> {
				MainActivity.getInstance().AdmobInterstitialShow_ifLoaded(0);
				// A video call row sends the local username, Android id, stored language (default
				// "en"), package name, target and call type. It then returns, so neither block nor
				// chat runs. JSON errors are only printed.
				if (is_video_call) {
					try {
						IOSocket.getInstance().getIoSocket().emit("search_call_", new JSONObject()
								.put("username", MainActivity.getInstance().xd.get_username())
								.put("android_id", MainActivity.getInstance().xd.get_android_id())
								.put("lang", MainActivity.getInstance().xd.pref.getString("lang", "en"))
								.put("package_name", MainActivity.getInstance().xd.get_package())
								.put("username_target", username_target)
								.put("call_type", "video_call")
								.put("action", "start_search")
						);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}
				if (mContext.getClass().getSimpleName().equals("BlockListActivity")) {
					((BlockListActivity) mContext).action_block(username_target);
				}else {
					// Unlike FriendsAdapter's chat intents, no data_file extra is set here.
					Intent go_chat =new Intent(mContext, chat.class);
					go_chat.putExtra("username_target",username_target);
					mContext.startActivity(go_chat);
				}
            });
		}
	}
}
