/*
 * Typed holder for the activity_calling layout, exposing each id-bearing view as a final field set
 * once by the constructor. The static inflate and bind factories pass R.layout.activity_calling to
 * ViewDataBinding, which creates the concrete subclass and hands it the mapped views. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent(), and those with one are
 * deprecated in favour of DataBindingUtil.
 */
package com.xd.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.xd.chat.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.webrtc.SurfaceViewRenderer;

public abstract class ActivityCallingBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView btnCallGreen;

  @NonNull
  public final LottieAnimationView btnCallRed;

  @NonNull
  public final ConstraintLayout constraintCall;

  @NonNull
  public final ImageButton icAudioSpeaker;

  @NonNull
  public final ImageButton icAudioToggle;

  @NonNull
  public final ImageButton icVideoToggle;

  @NonNull
  public final ImageButton icVoiceToggle;

  @NonNull
  public final TextView nameTarget;

  @NonNull
  public final CircleImageView profileTarget;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final SurfaceViewRenderer surfaceView;

  @NonNull
  public final SurfaceViewRenderer surfaceViewTarget;

  @NonNull
  public final VideoView videoViewTarget;

  @NonNull
  public final WebView webView;

  /**
   * The parameter order is fixed, and the subclass passes array slots in this order rather than by
   * slot number.
   */
  protected ActivityCallingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView btnCallGreen, LottieAnimationView btnCallRed,
      ConstraintLayout constraintCall, ImageButton icAudioSpeaker, ImageButton icAudioToggle,
      ImageButton icVideoToggle, ImageButton icVoiceToggle, TextView nameTarget,
      CircleImageView profileTarget, ProgressBar progressCircular, SurfaceViewRenderer surfaceView,
      SurfaceViewRenderer surfaceViewTarget, VideoView videoViewTarget, WebView webView) {
    // _localFieldCount is the number of observable fields the binding tracks. The subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCallGreen = btnCallGreen;
    this.btnCallRed = btnCallRed;
    this.constraintCall = constraintCall;
    this.icAudioSpeaker = icAudioSpeaker;
    this.icAudioToggle = icAudioToggle;
    this.icVideoToggle = icVideoToggle;
    this.icVoiceToggle = icVoiceToggle;
    this.nameTarget = nameTarget;
    this.profileTarget = profileTarget;
    this.progressCircular = progressCircular;
    this.surfaceView = surfaceView;
    this.surfaceViewTarget = surfaceViewTarget;
    this.videoViewTarget = videoViewTarget;
    this.webView = webView;
  }

  @NonNull
  public static ActivityCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was registered with DataBindingUtil and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_calling, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. root also supplies layout
    // params for the layout's top view.
    return ViewDataBinding.<ActivityCallingBinding>inflateInternal(inflater, R.layout.activity_calling, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCallingBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so layout_ attributes on the root element of the XML are not
    // applied until the view is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_calling, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCallingBinding>inflateInternal(inflater, R.layout.activity_calling, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated from activity_calling instead of inflating a new
   * one.
   */
  public static ActivityCallingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCallingBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a generic ViewDataBinding, so the cast relies on the layout id
    // resolving to this binding's subclass.
    return (ActivityCallingBinding)bind(component, view, R.layout.activity_calling);
  }
}
