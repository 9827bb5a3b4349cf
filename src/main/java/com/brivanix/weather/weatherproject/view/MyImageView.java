/*
 * Image view whose two constructors each create an ObjectAnimator that turns the view's rotation
 * from 360 down to 0 degrees and keep it in a private field.
 */
package com.brivanix.weather.weatherproject.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private ObjectAnimator rotationAnimator;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator() {
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 360, 0);
    }

}
