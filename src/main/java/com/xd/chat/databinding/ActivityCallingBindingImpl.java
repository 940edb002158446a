/*
 * Concrete binding for activity_calling. A static table assigns each view id a slot number, and
 * mapBindings walks the inflated tree and fills a 15-slot array, with slot 0 holding the root. The
 * private constructor casts those slots into the parent's typed fields and tags the root so later
 * bind calls find this instance. The layout has no variables or expressions. A single dirty bit
 * therefore only records that a rebind was requested, and executeBindings clears it without
 * updating any view.
 */
package com.xd.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.xd.chat.R;

public class ActivityCallingBindingImpl extends ActivityCallingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        // Slot 0 is reserved for the root ConstraintLayout, so ids take slots 1 to 14.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.profile_target, 1);
        sViewsWithIds.put(R.id.name_target, 2);
        sViewsWithIds.put(R.id.constraint_call, 3);
        sViewsWithIds.put(R.id.surface_view_target, 4);
        sViewsWithIds.put(R.id.video_view_target, 5);
        sViewsWithIds.put(R.id.surface_view, 6);
        sViewsWithIds.put(R.id.ic_video_toggle, 7);
        sViewsWithIds.put(R.id.ic_audio_speaker, 8);
        sViewsWithIds.put(R.id.ic_audio_toggle, 9);
        sViewsWithIds.put(R.id.ic_voice_toggle, 10);
        sViewsWithIds.put(R.id.webView, 11);
        sViewsWithIds.put(R.id.progress_circular, 12);
        sViewsWithIds.put(R.id.btn_call_green, 13);
        sViewsWithIds.put(R.id.btn_call_red, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityCallingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the 14 id slots plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityCallingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example btnCallGreen
        // comes from slot 13 and profileTarget from slot 1.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[13]
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[12]
            , (org.webrtc.SurfaceViewRenderer) bindings[6]
            , (org.webrtc.SurfaceViewRenderer) bindings[4]
            , (android.widget.VideoView) bindings[5]
            , (android.webkit.WebView) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that data binding puts on bound views in the processed layout, so the
        // view carries no leftover marker.
        this.mboundView0.setTag(null);
        // Stores this binding on the root, which is how DataBindingUtil.getBinding and a later
        // bind on the same view return this instance.
        setRootTag(root);
        // Replaces the all-ones initial flag value with the single bit 0x1 and schedules the
        // first, empty, executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still queued. After executeBindings runs this
            // returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so running the bindings amounts to clearing
            // the pending bit.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
