package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** Part of the image slider stand-in (see SliderView): the indicator animations the app names. */
public enum IndicatorAnimationType {
    THIN_WORM
}
