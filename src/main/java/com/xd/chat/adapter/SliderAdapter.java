/*
 * Feeds an image slider with one page per SliderItemModel: each page inflates item_slider and
 * Picasso loads that item's URL into it. renewItems swaps in a new list and notifies the slider,
 * which then reads getCount and binds each position.
 */
package com.xd.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;
import com.xd.chat.R;
import com.xd.chat.model.SliderItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the profile picture slider: one picture each, loaded by URL.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * Starts empty, so getCount is 0 before renewItems.
     */
    private List<SliderItemModel> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItemModel> sliderItems) {
        // Keeps the caller's list object itself, not a copy.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // Picasso cancels an earlier request into the same ImageView, so a reused holder does not
        // later show an older page's picture.
        Picasso.get().load(mSliderItems.get(position).getImageUrl()).into(viewHolder.IMG_slider);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView IMG_slider;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            IMG_slider = itemView.findViewById(R.id.IMG_slider);
        }
    }
}
