/*
 * Shows a list of SuggestedModel entries as RecyclerView rows, each with the first profile image,
 * a badge image and a name. onCreateViewHolder inflates row_item_profile and builds a
 * MyViewHolder, and onBindViewHolder fills it and stores the row's username on the holder. The
 * click listener, attached once per holder, reads that stored username and chooses what to do from
 * the runtime class name of the hosting context. In BlockListActivity it calls action_block.
 * Anywhere else it opens the chat screen with the username and a data file name, and it first
 * finishes the host when that host is SearchedActivity.
 */
package com.xd.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.xd.chat.R;
import com.xd.chat.model.SuggestedModel;
import com.xd.chat.ui.chat.chat;
import com.xd.chat.ui.friends.BlockListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SuggestedAdapter extends RecyclerView.Adapter<SuggestedAdapter.MyViewHolder> {

    /**
     * Used both to inflate rows and, on click, to pick the branch by its class name, so the
     * adapter should be built with the Activity itself rather than an application context.
     */
    Context mContext;
    List<SuggestedModel> mdata;

    public SuggestedAdapter(Context mContext, List<SuggestedModel> mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_profile, parent, false);
        return new SuggestedAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // profile_url can hold several comma-separated URLs. With no comma, split returns the
        // whole string as the only element, so index 0 always exists.
        String[] split_profile_url = mdata.get(position).getProfile_url().split(",");
        //parsing dari split paling pertama pada profile url
        Picasso.get().load(split_profile_url[0]).resize(120, 120).centerCrop().into(holder.profile_);
        // resize without centerCrop scales the badge to exactly 75x75, so its aspect ratio is not
        // kept.
        Picasso.get().load(mdata.get(position).getIMG_badge()).resize(75, 75).into(holder.IMG_badge);
        holder.name_.setText(mdata.get(position).getName());
        // The listener is created once per holder in the constructor, so the username is refreshed
        // here on every bind and a recycled row acts for its current item.
        holder.username_target = mdata.get(position).getUsername();
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name_;
        ImageView IMG_badge;
        String username_target;
        CircleImageView profile_;

        public MyViewHolder(View itemView) {
            super(itemView);
            profile_ = itemView.findViewById(R.id.profile_);
            name_ = itemView.findViewById(R.id.name_);
            IMG_badge = itemView.findViewById(R.id.IMG_badge);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //chat open
                    if (mContext.getClass().getSimpleName().equals("BlockListActivity")) {

                        ((BlockListActivity) mContext).action_block(username_target);

                    }else {
                        if(mContext.getClass().getSimpleName().equals("SearchedActivity")){
                            Intent go_chat = new Intent(mContext, chat.class);
                            go_chat.putExtra("username_target", username_target);
                            // The chat screen gets data_searched.json here and data.json in the
                            // other branch.
                            go_chat.putExtra("data_file", "data_searched.json");
                            ((Activity) mContext).finish();
                            // finish() only marks the activity to close, so the context can still
                            // start chat. Once the search screen is gone, Back from chat does not
                            // return to it.
                            mContext.startActivity(go_chat);
                        }else{
                            Intent go_chat = new Intent(mContext, chat.class);
                            go_chat.putExtra("username_target", username_target);
                            go_chat.putExtra("data_file", "data.json");
                            mContext.startActivity(go_chat);
                        }
                    }

                }
            });
        }
    }

}
