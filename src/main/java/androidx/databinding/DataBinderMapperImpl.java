package androidx.databinding;

import android.view.View;

import com.xd.chat.R;
import com.xd.chat.databinding.ActivityCallingBindingImpl;
import com.xd.chat.databinding.FragmentVideoCallBindingImpl;

/**
 * What the data binding compiler would generate: DataBindingUtil creates one of these in its static
 * initializer and asks it which binding class belongs to a layout id. The root view of each layout
 * carries android:tag="layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (layoutId == R.layout.activity_calling) {
      if ("layout/activity_calling_0".equals(tag)) {
        return new ActivityCallingBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_calling is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.fragment_video_call) {
      if ("layout/fragment_video_call_0".equals(tag)) {
        return new FragmentVideoCallBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_video_call is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null; // only <merge> layouts have several roots; there are none
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/activity_calling_0".equals(tag)) {
      return R.layout.activity_calling;
    }
    if ("layout/fragment_video_call_0".equals(tag)) {
      return R.layout.fragment_video_call;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return id == 0 ? "_all" : null;
  }
}
