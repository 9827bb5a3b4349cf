/*
 * Text view for one clock digit that changes its text with a flip. It fades out while rotating
 * about the Y axis from 0 to 90 degrees, swaps in the pending text, then fades back in while
 * rotating from 270 to 360. setNumber chooses between flipping and setting the text directly. The
 * animators it uses are built when the view is attached to a window.
 */
package com.brivanix.weather.weatherproject.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

public class NumClockTextView extends TextView {
    private ValueAnimator flipOutAnimator;
    private ValueAnimator flipInAnimator;
    private Context context = null;
    /**
     * Text shown once flip-out ends. Each setNumber call overwrites it, so the newest number is
     * the one shown.
     */
    private String pendingText = "";
    private PowerManager powerManager = null;

    public NumClockTextView(Context context) {
        super(context);
        this.context = context;
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    }

    public NumClockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    }

    private void initAnimators() {
        flipOutAnimator = ValueAnimator.ofFloat(0f, 90f);
        // 270 to 360 degrees equals -90 to 0, so the digit turns from edge-on back to facing
        // front.
        flipInAnimator = ValueAnimator.ofFloat(270f, 360f);

        flipOutAnimator.setDuration(1000);
        flipInAnimator.setDuration(1000);

        flipOutAnimator.setInterpolator(new AccelerateInterpolator());
        flipInAnimator.setInterpolator(new AccelerateInterpolator());

        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The text changes at the end of flip-out, when the view is edge-on at 90 degrees.
                flipInAnimator.start();
                setText(pendingText);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flipOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The interpolated fraction drives both values: at fraction 0.5, alpha is 0.5 and
                // rotation is 45.
                setAlpha(1f - animation.getAnimatedFraction());
                setRotationY((float) animation.getAnimatedValue());
            }
        });

        flipInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha(animation.getAnimatedFraction());
                setRotationY((float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Sets the text at once when force is true, when the current text is empty, or when the screen
     * is off. Otherwise it flips only if the text differs and does nothing when it matches.
     */
    public void setNumber(int n, boolean force) {

        pendingText = String.valueOf(n);
        if (force) {
            setText(pendingText);
        } else {
            if (TextUtils.isEmpty(getText().toString())) {
                setText(pendingText);
            } else {
                if (!powerManager.isScreenOn()) {
                    setText(pendingText);
                } else {
                    if (!getText().toString().equals(pendingText)) {
                        // This path needs the animators that onAttachedToWindow builds.
                        flipOutAnimator.start();

                    }
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initAnimators();
    }
}
