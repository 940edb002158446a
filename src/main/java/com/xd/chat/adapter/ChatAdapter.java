package com.xd.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiTextView;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.model.ChatModel;
import com.xd.chat.ui.chat.chat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder>  {
  	private LayoutInflater inflater;
  	/**
  	 * The list is kept by reference and read by position on every bind and count. Changes to it
  	 * need the usual RecyclerView notify calls before they appear.
  	 */
  	private ArrayList<ChatModel> ChatModelArrayList;
  	private Context mContext;
  	public ChatAdapter(Context ctx, ArrayList<ChatModel> chatModelArrayList){
		inflater = LayoutInflater.from(ctx);
      	this.mContext = ctx;
      	ChatModelArrayList = chatModelArrayList;
	}
	@Override
	public ChatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =inflater.inflate(R.layout.row_chat_layout, parent,false);
		return new MyViewHolder(v);
    }
  	/**
  	 * A row can be reused for a message from either side, so each branch sets the visibility of
  	 * both row layouts and of both the image and text views. Any view left unset would keep the
  	 * previous message's state. A null sender, text or type throws here.
  	 */
  	public void onBindViewHolder(ChatAdapter.MyViewHolder holder, final int position) {
      // A new XD is built on every bind to read the local username. A match means the message is
      // the user's own and goes to row_me.
      if(ChatModelArrayList.get(position).getUsername_sender().equals(new XD(mContext).get_username())) {
        holder.row_target.setVisibility(View.GONE);
        holder.row_me.setVisibility(View.VISIBLE);
        holder.time_me.setText(ChatModelArrayList.get(position).getTime());

        String text_message_me = ChatModelArrayList.get(position).getText();
        if (text_message_me.startsWith("https://") && text_message_me.endsWith(".jpg")) {
          holder.image_me.setVisibility(View.VISIBLE);
          holder.text_me.setVisibility(View.GONE);
          Picasso.get().load(text_message_me)
                  .resize(300, 300)
                  .centerCrop()
                  .into(holder.image_me);
        } else {
          holder.text_me.setVisibility(View.VISIBLE);
          holder.image_me.setVisibility(View.GONE);
          holder.text_me.setText(text_message_me);
        }
        // The seen flag picks the double-check icon over the single check; only own messages show
        // this mark.
        if (ChatModelArrayList.get(position).isSeen_message()) {
          holder.check_doublecheck.setImageResource(R.drawable.double_check);
        } else {
          holder.check_doublecheck.setImageResource(R.drawable.check);
        }
        // This runs after the branch, so text_me always ends up with the HTML-parsed text, even
        // when the image is the visible view.
        setTextViewHTML(holder.text_me,text_message_me);
      }else{
        holder.row_me.setVisibility(View.GONE);
        holder.row_target.setVisibility(View.VISIBLE);
        holder.time_target.setText(ChatModelArrayList.get(position).getTime());

        String text_target = ChatModelArrayList.get(position).getText();
        if (text_target.startsWith("https://") && text_target.endsWith(".jpg")) {
          holder.image_target.setVisibility(View.VISIBLE);
          holder.text_target.setVisibility(View.GONE);
          Picasso.get().load(text_target)
                  .resize(300, 300)
                  .centerCrop()
                  .into(holder.image_target);
        } else {
          holder.text_target.setVisibility(View.VISIBLE);
          holder.image_target.setVisibility(View.GONE);
        }
        // On the other side the text view gets its content only from this call; the branch above
        // only toggles visibility.
        setTextViewHTML(holder.text_target,text_target);

        // Name, badge and profile picture appear for the types "channel" and "group"; any other
        // type hides the name and the profile container.
        if(ChatModelArrayList.get(position).getType().equals("channel") ||
                ChatModelArrayList.get(position).getType().equals("group") ||
                (ChatModelArrayList.get(position).getType().equals("group") &&
                        ChatModelArrayList.get(position).getUsername_sender().equals(new XD(mContext).get_username()))) {
          Picasso.get().load(ChatModelArrayList.get(position).getIMG_badge())
                  .resize(75,75)
                  .into(holder.IMG_badge);

          holder.name_target.setVisibility(View.VISIBLE);
          holder.constraint_profile.setVisibility(View.VISIBLE);
          holder.name_target.setText(ChatModelArrayList.get(position).getName());
          Picasso.get().load(ChatModelArrayList.get(position).getProfile())
                  .resize(100,100)
                  .into(holder.profile_url_target);
        } else {
          holder.name_target.setVisibility(View.GONE);
          holder.constraint_profile.setVisibility(View.GONE);
        }
      }
	}
	@Override
	public int getItemCount() {
		return ChatModelArrayList.size();
	}
  	/**
  	 * Each view is looked up once per holder; an id missing from row_chat_layout leaves its field
  	 * null, and bind then throws on it.
  	 */
  	static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView time_me,time_target,name_target;
      	EmojiTextView text_me,text_target;
      	ImageView IMG_badge,image_me,image_target, check_doublecheck;
        ConstraintLayout constraint_profile;
      	CircleImageView profile_url_target;
        LinearLayout row_target,row_me;
      	public MyViewHolder(View itemView) {
			super(itemView);
          	text_me= itemView.findViewById(R.id.text_me);
          	time_me= itemView.findViewById(R.id.time_me);
          	text_target= itemView.findViewById(R.id.text_target);
          	time_target= itemView.findViewById(R.id.time_target);
          	IMG_badge =itemView.findViewById(R.id.IMG_badge);
          	name_target =itemView.findViewById(R.id.name_target);
          	profile_url_target =itemView.findViewById(R.id.profile_url);
          	constraint_profile = itemView.findViewById(R.id.constraint_profile);
          	image_me = itemView.findViewById(R.id.image_me);
          	image_target = itemView.findViewById(R.id.image_target);
          	check_doublecheck = itemView.findViewById(R.id.check_doublecheck);
          	row_target = itemView.findViewById(R.id.row_target);
          	row_me = itemView.findViewById(R.id.row_me);

            itemView.setOnClickListener(v -> {

            });
		}
	}
    /**
     * Fades a view from fully transparent to opaque over 100 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(100);
        view.startAnimation(anim);

    }
  protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
  {
    int start = strBuilder.getSpanStart(span);
    int end = strBuilder.getSpanEnd(span);
    int flags = strBuilder.getSpanFlags(span);
    ClickableSpan clickable = new ClickableSpan() {
      public void onClick(View view) {
        String url = span.getURL();
        if (url.startsWith("@")) {
          Intent i = new Intent(mContext,chat.class);
          i.putExtra("username_target",url.substring(1));
          i.putExtra("data_file","data.json");
          mContext.startActivity(i);
        } else {
          Intent intent = new Intent(Intent.ACTION_VIEW,
                  Uri.parse(url));
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          // Clearing component and selector leaves the intent to be resolved by its action, data
          // and BROWSABLE category alone.
          intent.setComponent(null);
          intent.setSelector(null);
          mContext.startActivity(intent);
        }
      }
    };
    strBuilder.setSpan(clickable, start, end, flags);
    // The original URLSpan is removed so that only the replacement handler sits on the link range.
    strBuilder.removeSpan(span);
  }
  protected void setTextViewHTML(EmojiTextView text, String html)
  {
    CharSequence sequence;
    // API 24 and above use the mode-taking fromHtml; older versions use the single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      sequence = Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT);
    }else {
      //noinspection deprecation
      sequence = Html.fromHtml(html);
    }
    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
    // The span array is collected once over the whole parsed text, so replacing spans inside the
    // loop does not affect the iteration.
    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
    for(URLSpan span : urls) {
      makeLinkClickable(strBuilder, span);
    }
    text.setText(strBuilder);
    // LinkMovementMethod is what makes taps reach the ClickableSpan onClick handlers.
    text.setMovementMethod(LinkMovementMethod.getInstance());
    // The size is reset to wrap content on every bind, so a reused row never keeps a fixed size.
    ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    text.setLayoutParams(layoutParams);
  }
}
