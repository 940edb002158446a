package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Stand-in for the image slider library the app was written against, which no registry serves:
 * only the calls the app makes. It shows the adapter's pages side by side, one screen wide each,
 * in a horizontal scroller; the indicator, animation and auto-cycle settings are taken and not played.
 */
public class SliderView extends HorizontalScrollView {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 1;
    private final LinearLayout pages;
    private SliderViewAdapter<?> adapter;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        addView(pages);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.sliderView = this;
        show_pages();
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
    }

    void show_pages() {
        pages.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < adapter.getCount(); i++) {
            pages.addView(adapter.create_page(pages, i),
                    new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
