package com.smarteist.autoimageslider;

/** Part of the image slider stand-in (see SliderView): the page animations the app names. */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
