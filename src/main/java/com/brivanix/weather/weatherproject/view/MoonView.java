/*
 * Shows a moon running through its phases by scaling one of two half-disc images sideways over a
 * full-disc image and swapping black and white drawables between steps. The constructor inflates
 * moon_layout as the only child. onFinishInflate looks up the three images and sets started, and
 * onSizeChanged starts the animation once the view has a nonzero size. startAnimation chains four
 * kinds of scale step (left or right half, growing or shrinking) in an AnimatorSet, starting at
 * the point chosen by phase. stopAnimation, also run on detach, clears started and cancels the
 * set.
 */
package com.brivanix.weather.weatherproject.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivanix.weather.weatherproject5.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MoonView extends RelativeLayout {
    private static final String TAG = MoonView.class.getSimpleName();

    ImageView moonCircle;
    ImageView leftMoon;
    ImageView rightMoon;
    /**
     * Starting point of the cycle, 0 to 7. Odd values begin halfway through a step, and any other
     * value leaves startAnimation with an empty set.
     */
    int phase;
    /**
     * Milliseconds for a full 0-to-1 scale step; a partial step gets the matching share of it.
     */
    int duration = 800;
    /**
     * Only the latest set is kept, so startAnimation cancels a running one before replacing it.
     */
    AnimatorSet animatorSet;
    boolean started = false;

    private View contentView;

    public MoonView(Context context) {
        this(context, null, 0);
    }

    public MoonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null root, the layout_ attributes of the layout's root element are ignored, so
        // the WRAP_CONTENT params given to addView decide its size.
        contentView = LayoutInflater.from(context).inflate(R.layout.moon_layout, null);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initViews();
    }


    /**
     * Builds a step where the black right half narrows over the white disc, with scaleX going from
     * 1 - begin to 1 - end, so a whole step (0 to 1) takes it from full width to nothing. Returns
     * null when the images were not found.
     */
    private ObjectAnimator createRightShrinkAnimator(final float begin, final float end) {
        if(moonCircle == null)
            return null;
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightMoon, "scaleX", 1 - begin, 1 - end);
        animator.setInterpolator(new LinearInterpolator());
        // Duration follows the span: begin 0.5 and end 1 give 800 * 0.5 = 400 ms.
        animator.setDuration((long)(duration * (end - begin)));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Drawables and scales are set when the step starts, not when it is built, because
                // all steps are built up front and earlier steps in the set leave other images and
                // scales behind.
                moonCircle.setImageResource(R.drawable.moon_white_full);
                leftMoon.setImageResource(R.drawable.moon_black_left);
                rightMoon.setImageResource(R.drawable.moon_black_right);

                // Pivot 0 pins the half at its left edge, so it narrows toward the left.
                rightMoon.setPivotX(0);
                rightMoon.setScaleX(1 - begin);
                leftMoon.setScaleX(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animator;
    }

    /**
     * Widens the white left half over the black disc, with scaleX going from begin to end, pivoted
     * at the value of leftMoon.getRight(). Returns null when the images were not found.
     */
    private ObjectAnimator createLeftGrowAnimator(final float begin, final float end) {
        if(moonCircle == null)
            return null;
        ObjectAnimator animator = ObjectAnimator.ofFloat(leftMoon, "scaleX", begin, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long)(duration * (end - begin)));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                moonCircle.setImageResource(R.drawable.moon_black_full);
                leftMoon.setImageResource(R.drawable.moon_white_left);
                rightMoon.setImageResource(R.drawable.moon_white_right);

                leftMoon.setPivotX(leftMoon.getRight());
                // The other half is put back to full width, since an earlier step may have left it
                // scaled.
                rightMoon.setScaleX(1);
                leftMoon.setScaleX(begin);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animator;
    }

    /**
     * Same scale and pivot as createRightShrinkAnimator, but with white halves over the black
     * disc, so the white right half narrows from 1 - begin to 1 - end.
     */
    private ObjectAnimator createRightGrowAnimator(final float begin, final float end) {
        if(moonCircle == null)
            return null;
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightMoon, "scaleX", 1 - begin, 1 - end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long)(duration * (end - begin)));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                moonCircle.setImageResource(R.drawable.moon_black_full);
                leftMoon.setImageResource(R.drawable.moon_white_left);
                rightMoon.setImageResource(R.drawable.moon_white_right);

                rightMoon.setPivotX(0);
                leftMoon.setScaleX(1);
                rightMoon.setScaleX(1 - begin);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animator;
    }


    private void initViews() {
    }

    /**
     * Widens the black left half over the white disc from begin to end, with the same pivot as
     * createLeftGrowAnimator.
     */
    private ObjectAnimator createLeftShrinkAnimator(final float begin, final float end) {
        if(moonCircle == null)
            return null;
        ObjectAnimator animator = ObjectAnimator.ofFloat(leftMoon, "scaleX", begin, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long)(duration * (end - begin)));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                moonCircle.setImageResource(R.drawable.moon_white_full);
                leftMoon.setImageResource(R.drawable.moon_black_left);
                rightMoon.setImageResource(R.drawable.moon_black_right);

                leftMoon.setPivotX(leftMoon.getRight());
                rightMoon.setScaleX(1);
                leftMoon.setScaleX(begin);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animator;
    }

    /**
     * Cancels any running set, then plays the steps in a row from the point chosen by phase. Odd
     * phases start halfway into a step and end with the first half of that same step, so every
     * phase spans four whole steps.
     */
    private void startAnimation() {
        if(animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if(phase == 0) {
            animatorSet.playSequentially(createRightShrinkAnimator(0f, 1f),
                    createLeftGrowAnimator(0f, 1f), createRightGrowAnimator(0f, 1f), createLeftShrinkAnimator(0f, 1f));
        } else if(phase == 1) {
            // Phase 1 spans 0.5 + 1 + 1 + 1 + 0.5 = 4 steps, so 4 * 800 = 3200 ms, the same length
            // as phase 0.
            animatorSet.playSequentially(createRightShrinkAnimator(0.5f, 1f),
                    createLeftGrowAnimator(0f, 1f), createRightGrowAnimator(0f, 1f), createLeftShrinkAnimator(0f, 1f),
                    createRightShrinkAnimator(0f, 0.5f));
        } else if(phase == 2){
            animatorSet.playSequentially(
                    createLeftGrowAnimator(0f, 1f), createRightGrowAnimator(0, 1f),
                    createLeftShrinkAnimator(0f, 1f), createRightShrinkAnimator(0f, 1f));
        } else if(phase == 3) {
            animatorSet.playSequentially(
                    createLeftGrowAnimator(0.5f, 1f), createRightGrowAnimator(0f, 1f),
                    createLeftShrinkAnimator(0f, 1f), createRightShrinkAnimator(0f, 1f),
                    createLeftGrowAnimator(0f, 0.5f));
        } else if(phase == 4) {
            animatorSet.playSequentially(
                    createRightGrowAnimator(0f, 1f), createLeftShrinkAnimator(0f, 1f),
                    createRightShrinkAnimator(0f, 1f), createLeftGrowAnimator(0f, 1f));
        } else if(phase == 5) {
            animatorSet.playSequentially(
                    createRightGrowAnimator(0.5f, 1f), createLeftShrinkAnimator(0f, 1f),
                    createRightShrinkAnimator(0f, 1f), createLeftGrowAnimator(0f, 1f),
                    createRightGrowAnimator(0f, 0.5f));
        }else if(phase == 6) {
            animatorSet.playSequentially(
                    createLeftShrinkAnimator(0f, 1f), createRightShrinkAnimator(0f, 1f),
                    createLeftGrowAnimator(0f, 1f), createRightGrowAnimator(0f, 1f));
        } else if(phase == 7) {
            animatorSet.playSequentially(
                    createLeftShrinkAnimator(0.5f, 1f), createRightShrinkAnimator(0f, 1f),
                    createLeftGrowAnimator(0f, 1f), createRightGrowAnimator(0f, 1f),
                    createLeftShrinkAnimator(0f, 0.5f));
        }
        animatorSet.start();
    }

    /**
     * Clearing started keeps onSizeChanged from restarting the animation later.
     */
    public void stopAnimation(){
        started = false;
        if(animatorSet != null)
            animatorSet.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The images sit inside the inflated contentView and are found through this layout. The
        // framework calls onFinishInflate only when MoonView itself is inflated from XML, so a
        // MoonView built in code keeps these fields null and never starts.
        moonCircle = findViewById(R.id.moon_circle);
        leftMoon = findViewById(R.id.left_moon);
        rightMoon = findViewById(R.id.right_moon);
        if(moonCircle != null && leftMoon != null && rightMoon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            started = true;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height means no layout yet, so nothing starts. A set that is already
        // running is left alone, so later layout passes don't restart it.
        if(h != 0 && w != 0) {
            if (started) {
                if (animatorSet == null || !animatorSet.isRunning()) {
                    started = true;
                    startAnimation();
                }
            }

        }
    }
}
