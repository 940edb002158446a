/*
 * Typed holder for the fragment_video_call layout, with fields for its button, suggested-list
 * RecyclerView, included view and root ConstraintLayout. The static inflate and bind factories
 * pass R.layout.fragment_video_call to ViewDataBinding, which builds the concrete subclass and
 * supplies the views. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.xd.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.xd.chat.R;

public abstract class FragmentVideoCallBinding extends ViewDataBinding {
  @NonNull
  public final Button BTNFindVideoCall;

  @NonNull
  public final RecyclerView VideoCallListSuggested;

  /**
   * The view with id include is held as a plain View rather than a nested binding. The subclass
   * passes no included-layout table, so its children are not mapped.
   */
  @NonNull
  public final View include;

  /**
   * This is the root of the layout itself, taken from slot 0 of the mapped array.
   */
  @NonNull
  public final ConstraintLayout parent;

  protected FragmentVideoCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button BTNFindVideoCall, RecyclerView VideoCallListSuggested, View include,
      ConstraintLayout parent) {
    // The subclass passes 0 as the local field count because nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.BTNFindVideoCall = BTNFindVideoCall;
    this.VideoCallListSuggested = VideoCallListSuggested;
    this.include = include;
    this.parent = parent;
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_video_call, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the result is added to root. Otherwise root only provides layout
    // params.
    return ViewDataBinding.<FragmentVideoCallBinding>inflateInternal(inflater, R.layout.fragment_video_call, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_video_call, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root element's layout_ attributes are ignored until the view is
    // attached.
    return ViewDataBinding.<FragmentVideoCallBinding>inflateInternal(inflater, R.layout.fragment_video_call, null, false, component);
  }

  public static FragmentVideoCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentVideoCallBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_video_call.
    return (FragmentVideoCallBinding)bind(component, view, R.layout.fragment_video_call);
  }
}
