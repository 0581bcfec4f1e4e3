/*
 * A LinearLayout that reads its animation duration from the SlidingPanel styleable and loads the
 * fade animation when it is built; it keeps an open flag and a PanelAnimationListener bound to
 * itself.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
    private int duration = 300;
    private boolean isOpen = false;
    private Animation animation = null;
    
    Animation.AnimationListener animationListener = new PanelAnimationListener(this);

    public SlidingPanel(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        // The duration falls back to 300 ms when the attribute is unset.
        duration = a.getInt(R.styleable.SlidingPanel_duration, 300);

        // A TypedArray must be recycled once it has been read.
        a.recycle();
        
    	animation = AnimationUtils.loadAnimation(context, R.anim.fade);    
    }

    /**
     * Adds one int to the base view state when the view state is saved and restored.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int value;

        SavedState(Parcel in) {
            super(in);
            // The read order mirrors writeToParcel: superclass state first, then value.
            value = in.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }
}
