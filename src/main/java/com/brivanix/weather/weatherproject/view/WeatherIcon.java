/*
 * Builds an animated weather icon from a layout whose child ImageViews are the icon's layers. The
 * constructor reads the layout id, and once inflation finishes that id selects one preset that
 * pairs each child, by position, with an animation, a start offset and a visibility flag.
 * startAnimations plays the view animations and frame drawables and, when the preset has a loop
 * delay, posts a restart through the handler so the whole set replays, while stopAnimations
 * cancels that restart and halts every layer. Detaching stops the icon and drops the children and
 * every shared array, after which start and stop return without doing anything.
 */
package com.brivanix.weather.weatherproject.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivanix.weather.weatherproject5.R;

/**
 *
 * Weather icon view
 *
 */
public class WeatherIcon extends RelativeLayout {
    private static final String TAG = WeatherIcon.class.getSimpleName();
    /**
     * Kept so onFinishInflate can load animation resources; it is cleared on detach.
     */
    private Context context;
    /**
     * One entry per child in layout order; the animation, drawable and flag arrays use the same
     * index, so position i of every array describes child i.
     */
    private ImageView[] imageViews;
    private Animation[] animations;
    /**
     * Holds a child's background only where its animation id was -1; every other slot stays null.
     */
    private AnimationDrawable[] drawables;
    /**
     * A value of 0 means the child starts hidden, is made visible when its view animation starts,
     * and is set GONE on stop; any other value leaves the child as laid out.
     */
    private int[] visibleFlags;
    /**
     * Carries the delayed restart that makes an icon loop; it is set to null on detach, which is
     * why every use checks it first.
     */
    private Handler handler = new Handler();

    /**
     * Milliseconds between restarts; 0 means the preset plays once.
     */
    private int loopDelay;
    /**
     * Matched against the presets in onFinishInflate; it stays 0 when the layout gives no id, and
     * resource ids are never 0, so no preset matches.
     */
    private int iconId;

    public WeatherIcon(Context context) {
        this(context, null);
    }

    public WeatherIcon(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Only the android id attribute is read; a value that does not start with '@' leaves iconId at
     * 0.
     */
    public WeatherIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attrs is null when the view is built in code through the one-argument constructor, so no
        // preset is chosen.
        if(attrs != null) {
            // The compiled layout stores the id as "@<number>"
            String idValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "id");
            if(idValue != null && idValue.startsWith("@")) {
                iconId = Integer.parseInt(idValue.substring(1));
            }
        }
    }

    /**
     * Binds a preset to the inflated children. For each child, animIds holds 0 for a static layer,
     * -1 for a background frame animation, or an animation resource to load, and offsets gives a
     * loaded animation its start delay in milliseconds. Every array is read by child index, so
     * each needs at least as many entries as there are children: a shorter visibleFlags throws
     * here, and a shorter animIds throws inside startAnimations, where the exception is caught.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupAnimations(Context context, int[] animIds, int[] offsets, int[] visibleFlags, int loopDelay) {
        this.visibleFlags = visibleFlags;
        // Sized from the current child count, so this must run after inflation has added the
        // children.
        this.imageViews = new ImageView[getChildCount()];

        for (int i = 0; i < imageViews.length; i++) {
            // The cast requires every child to be an ImageView; any other child type throws
            // ClassCastException.
            imageViews[i] = (ImageView) getChildAt(i);
            if(visibleFlags[i] == 0) {
                imageViews[i].setVisibility(View.INVISIBLE);
            }

           // Each child gets a software layer on API 19 and above; older versions skip the call,
           // matching the annotation on this method.
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
               imageViews[i].setLayerType(View.LAYER_TYPE_SOFTWARE, null);
           }
        }
        animations = new Animation[animIds.length];
        drawables = new AnimationDrawable[animIds.length];
        for (int i = 0; i < animations.length; i++) {
            // Example: for wi_clear_night, child 0 has id 0 and stays static, child 1 loads its
            // animation with offset 0, and child 2 loads one with offset 2000, so it begins two
            // seconds after child 1.
            if(animIds[i] != 0 && animIds[i] != -1) {
                animations[i] = AnimationUtils.loadAnimation(context, animIds[i]);
                animations[i].setStartOffset(offsets[i]);
            } else if(animIds[i] == -1){
                // -1 marks a child whose background is a frame animation
                drawables[i] = (AnimationDrawable) imageViews[i].getBackground();
            }
        }

        // Stored last; startAnimations reads it to decide whether to schedule a replay.
        this.loopDelay = loopDelay;
    }

    /**
     * Plays every layer and, with a nonzero loop delay, schedules restartRunnable, which calls
     * this method again, so the icon repeats every loopDelay ms; with 4000, each pass is followed
     * by another four seconds later. Before setup or after detach imageViews is null and the call
     * returns at once, and anything thrown inside is caught so the call simply returns.
     */
    public void startAnimations() {
        try {
            if(imageViews == null) return;
            for (int i = 0; i < imageViews.length; i++) {
                if(animations[i] != null) {
                    imageViews[i].startAnimation(animations[i]);
                    // This is the only place a flag-0 child becomes visible.
                    imageViews[i].setVisibility(View.VISIBLE);
                } else if(drawables[i] != null) {
                    // A running drawable is stopped first because start() on a running
                    // AnimationDrawable does not begin a new run from the first frame.
                    if (drawables[i].isRunning()) {
                        drawables[i].stop();
                    }
                    drawables[i].start();
                }
            }

            if(loopDelay != 0 && handler != null) {
                // Removing the pending restart first keeps at most one in the queue, so repeated
                // calls do not stack extra loops.
                handler.removeCallbacks(restartRunnable);
                handler.postDelayed(restartRunnable, loopDelay);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Cancels the pending restart before touching the layers, so the loop cannot start them again
     * after this returns, then halts each layer and hides every flag-0 child. Before setup or
     * after detach it finds nothing to stop.
     */
    public void stopAnimations() {
        if(handler != null) {
            handler.removeCallbacks(restartRunnable);
        }

        if(imageViews == null) return;
        for (int i = 0; i < imageViews.length; i++) {
            if(animations[i] != null) {
                imageViews[i].clearAnimation();
                // Both the view's link to the animation and the Animation object itself are
                // stopped.
                animations[i].cancel();
            } else if(drawables[i] != null) {
                if (drawables[i].isRunning()) {
                    drawables[i].stop();
                }
            }

            if(visibleFlags[i] == 0) {
                // GONE here, while setup used INVISIBLE; either way the next startAnimations makes
                // the child visible again.
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted by startAnimations with loopDelay; each run restarts the layers and posts itself
     * again, forming the loop until stop or detach.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimations();
        }
    };

    /**
     * stopAnimations runs first because it needs the handler and arrays that the following lines
     * clear. The children are removed and every reference released, so a re-attached icon has no
     * layers and start and stop return immediately.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAnimations();
        removeAllViews();

        // Safe to drop because stopAnimations has already removed it from the handler queue.
        restartRunnable = null;
        imageViews = null;
        animations = null;
        drawables = null;
        visibleFlags = null;

        handler = null;

        context = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // An iconId of -1 returns before the switch; an iconId of 0 reaches the default branch
        // with the same result.
        if(iconId == -1) return;
        switch (iconId) {

            case R.id.wi_clear:
                // A loop delay of 0 plays the animation once with no restart; wi_hazy,
                // wi_partly_cloudy and wi_sunny do the same.
                setupAnimations(context, new int[] { 0, R.anim.wi_bright }, new int[] {
                        0, 0 }, new int[] { 1, 1 }, 0);
                break;
            case R.id.wi_clear_night:
                setupAnimations(context, new int[] { 0, R.anim.wi_clearnight_star, R.anim.wi_clearnight_star_small }, new int[] {
                                0, 0, 2000 }, new int[] { 1, 1, 1 }, 4000);
                break;
            case R.id.wi_cloudy:
                setupAnimations(context, new int[] { R.anim.wi_cloudy }, new int[] {
                        0 }, new int[] { 1}, 4000);
                break;
            case R.id.wi_cloudy_night:
                setupAnimations(context, new int[] { 0, R.anim.wi_clearnight_star, R.anim.wi_cloudy_night }, new int[] {
                        0, 0, 1000 }, new int[] { 1, 1, 1 }, 4000);
                break;
            case R.id.wi_decreasing_cloud:
                setupAnimations(context, new int[] { R.anim.wi_decreasing_cloud_cloud2, R.anim.wi_decreasing_cloud_cloud }, new int[] {
                        1000, 2000 }, new int[] { 1, 1 }, 5000);
                break;
            case R.id.wi_fog:
                setupAnimations(context, new int[] { 0, R.anim.wi_fog_alpha_left, R.anim.wi_fog_alpha, R.anim.wi_fog_alpha_right }, new int[] {
                                0, 1000, 1000, 1000 }, new int[] { 1, 1, 1, 1 }, 5000);
                break;
            case R.id.wi_freezing_rain:
                // Thirteen layers: the three alpha_in layers start at 0, 100 and 200 ms, the
                // hidden flake and drop layers start their animations at offsets between 200 and
                // 1900 ms, the hidden alpha_out layers follow at 3200 to 3400 ms, the last child
                // stays static, and the pass replays every 4500 ms.
                setupAnimations(context, new int[] { R.anim.wi_freezing_rain_alpha_in, R.anim.wi_freezing_rain_alpha_in, R.anim.wi_freezing_rain_alpha_in,
                                                    R.anim.wi_snow_snowflake_upper_left, R.anim.wi_snow_snowflake_upper_mid, R.anim.wi_snow_snowflake_upper_left,
                                                    R.anim.wi_freezing_rain_drop, R.anim.wi_freezing_rain_drop, R.anim.wi_freezing_rain_drop,
                                                    R.anim.wi_freezing_rain_alpha_out, R.anim.wi_freezing_rain_alpha_out, R.anim.wi_freezing_rain_alpha_out, 0 }, new int[] {
                                                    0, 100, 200, 1900, 1500, 1700, 600, 200, 400, 3200, 3300, 3400, 0 },
                                                    new int[] { 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }, 4500);
                break;
            case R.id.wi_hail:
                setupAnimations(context, new int[] { R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_upper,
                                                    R.anim.wi_heavy_rain_drop_lower, R.anim.wi_heavy_rain_drop_lower, 0 }, new int[] {
                                        150, 250, 350, 0, 150, 0 }, new int[] { 1, 1, 1, 1, 1, 1 }, 4500);
                break;
            case R.id.wi_hazy:
                setupAnimations(context, new int[] { 0, R.anim.wi_bright }, new int[] {
                        0, 0 }, new int[] { 1, 1 }, 0);
                break;
            case R.id.wi_heavy_cloudy:
                setupAnimations(context, new int[] { R.anim.wi_heavy_cloudy_cloud, R.anim.wi_heavy_cloudy_cloud2_refl, R.anim.wi_heavy_cloudy_cloud2 }, new int[] {
                        0, 0, 0 }, new int[] { 1, 1, 1 }, 3700);
                break;
            case R.id.wi_heavy_cloudy_night:
                setupAnimations(context, new int[] { 0, R.anim.wi_clearnight_star, R.anim.wi_heavy_cloudy_night_cloud, R.anim.wi_heavy_cloudy_night_cloud2 }, new int[] {
                        0, 0, 0, 0 }, new int[] { 1, 1, 1, 1 }, 3700);
                break;
            case R.id.wi_heavy_rain:
                setupAnimations(context, new int[] { R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_upper,
                                                     R.anim.wi_heavy_rain_drop_lower, R.anim.wi_heavy_rain_drop_lower, 0 }, new int[] {
                                100, 200, 300, 0, 100, 0 }, new int[] { 1, 1, 1, 1, 1, 1 }, 4500);
                break;
            case R.id.wi_ice_fog:
                setupAnimations(context, new int[] { 0, R.anim.wi_fog_alpha_left, R.anim.wi_fog_ice, R.anim.wi_fog_ice, R.anim.wi_fog_ice,
                                                    R.anim.wi_fog_ice, R.anim.wi_fog_ice, R.anim.wi_fog_alpha_right }, new int[] {
                                                0, 1000, 0, 0, 0, 0, 0, 1000 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, 5000);
                break;
            case R.id.wi_increasing_cloud:
                setupAnimations(context, new int[] { R.anim.wi_increasing_cloud_cloud, R.anim.wi_increasing_cloud_cloud2 }, new int[] {
                        0, 0 }, new int[] { 1, 1 }, 3700);
                break;
            case R.id.wi_mildrain:
                setupAnimations(context, new int[] { R.anim.wi_mildrain_drop_left, R.anim.wi_mildrain_drop_center, R.anim.wi_mildrain_drop_right, 0 }, new int[] {
                        0, 0, 0, 0 }, new int[] { 0, 1, 0, 1 }, 5000);
                break;
            case R.id.wi_mixedicerain:
                // Same thirteen-layer order as wi_freezing_rain, with earlier flakes at 900 to
                // 1300 ms, alpha_out at 3000 to 3200 ms and a 4000 ms loop.
                setupAnimations(context, new int[] { R.anim.wi_freezing_rain_alpha_in, R.anim.wi_freezing_rain_alpha_in, R.anim.wi_freezing_rain_alpha_in,
                                                    R.anim.wi_snow_snowflake_upper_left, R.anim.wi_snow_snowflake_upper_mid, R.anim.wi_snow_snowflake_upper_left,
                                                    R.anim.wi_freezing_rain_drop, R.anim.wi_freezing_rain_drop, R.anim.wi_freezing_rain_drop,
                                                    R.anim.wi_freezing_rain_alpha_out, R.anim.wi_freezing_rain_alpha_out, R.anim.wi_freezing_rain_alpha_out, 0 }, new int[] {
                                                    0, 100, 200, 1300, 900, 1100, 600, 200, 400, 3000, 3100, 3200, 0 },
                        new int[] { 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }, 4000);
                break;
            case R.id.wi_moderaterain:
                setupAnimations(context, new int[] { R.anim.wi_moderaterain_drop, R.anim.wi_moderaterain_drop, R.anim.wi_moderaterain_drop, 0 }, new int[] {
                        0, 100, 200, 0 }, new int[] { 1, 1, 1, 1 }, 4000);
                break;
            case R.id.wi_partly_cloudy:
                setupAnimations(context, new int[] { 0, R.anim.wi_clear, 0 }, new int[] {
                        0, 0, 0 }, new int[] { 1, 1, 1 }, 0);
                break;
            case R.id.wi_partly_cloudy_night:
                setupAnimations(context, new int[] { 0, R.anim.wi_clearnight_star }, new int[] {
                        0, 0 }, new int[] { 1, 1 }, 4000);
                break;
            case R.id.wi_sandstorm:
                setupAnimations(context, new int[] { 0, R.anim.wi_sandstorm_ice_3, R.anim.wi_sandstorm_ice_4, R.anim.wi_sandstorm_ice_0,
                                                    R.anim.wi_sandstorm_ice_0, R.anim.wi_sandstorm_ice_0 }, new int[] {
                                0, 1100, 1100, 0, 0, 0 }, new int[] { 1, 1, 1, 1, 1, 1 }, 5000);
                break;
            case R.id.wi_scatteredshowers:
                setupAnimations(context, new int[] { R.anim.wi_scatteredshowers_drop_big, R.anim.wi_scatteredshowers_drop_big2, R.anim.wi_scatteredshowers_drop_big,
                                                    R.anim.wi_scatteredshowers_drop_small, R.anim.wi_scatteredshowers_drop_small2, R.anim.wi_scatteredshowers_drop_small, 0 }, new int[] {
                                                    1000, 1000, 1200, 900, 900, 700, 0 }, new int[] { 1, 0, 1, 1, 0, 1, 1 }, 6000);
                break;
            case R.id.wi_severethunderstorms:
                // Child 10 uses -1, so its background frame animation restarts on every pass; the
                // last two children are static, and the ten drop layers replay every 6000 ms.
                setupAnimations(context, new int[] { R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_upper,
                                                     R.anim.wi_heavy_rain_drop_lower, R.anim.wi_heavy_rain_drop_lower, R.anim.wi_heavy_rain_drop_upper,
                                                     R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_upper, R.anim.wi_heavy_rain_drop_lower,
                                                     R.anim.wi_heavy_rain_drop_lower, -1, 0, 0 }, new int[] {
                                                   100, 200, 300, 0, 100, 100, 200, 300, 0, 100, 0, 0, 0 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 6000);
                break;
            case R.id.wi_smoke:
                setupAnimations(context, new int[] { 0, R.anim.wi_smoke }, new int[] {
                        0, 0 }, new int[] { 1, 1 }, 4000);
                break;
            case R.id.wi_snow:
                setupAnimations(context, new int[] { R.anim.wi_snow_snowflake_lower_left, R.anim.wi_snow_snowflake_lower_right, R.anim.wi_snow_snowflake_upper_left,
                                                    R.anim.wi_snow_snowflake_upper_mid, R.anim.wi_snow_snowflake_upper_left, R.anim.wi_snow_snowflake_lower_left2,
                                                    R.anim.wi_snow_snowflake_lower_right2, 0 }, new int[] {
                                                    1000, 1200, 1800, 1400, 1600, 3200, 3000, 0 }, new int[] { 1, 1, 0, 0, 0, 0, 0, 1 }, 6000);
                break;
            case R.id.wi_snow_flurry:
                setupAnimations(context, new int[] { R.anim.wi_snow_flurry_snowflake_left, R.anim.wi_snow_flurry_snowflake_center, R.anim.wi_snow_flurry_snowflake_right, 0 }, new int[] {
                        1700, 1000, 1200, 0 }, new int[] { 0, 1, 0, 1 }, 5000);
                break;
            case R.id.wi_snow_moderate:
                setupAnimations(context, new int[] { R.anim.wi_snow_moderate_snowflake_left, R.anim.wi_snow_moderate_snowflake_center, R.anim.wi_snow_moderate_snowflake_right, 0 }, new int[] {
                        0, 200, 400, 0 }, new int[] { 1, 1, 1, 1 }, 5000);
                break;
            case R.id.wi_snowstorm:
                // Children 3 and 4 are static, between the two groups of three snowflake layers
                // that share the offsets 0, 200 and 400 ms.
                setupAnimations(context, new int[] { R.anim.wi_snow_moderate_snowflake_left, R.anim.wi_snow_moderate_snowflake_center, R.anim.wi_snow_moderate_snowflake_right, 0, 0, R.anim.wi_snowstorm_snowflake_left, R.anim.wi_snowstorm_snowflake_center, R.anim.wi_snowstorm_snowflake_right }, new int[] {
                        0, 200, 400, 0, 0, 0, 200, 400 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, 5000);
                break;
            case R.id.wi_snowtorain:
                setupAnimations(context, new int[] { R.anim.wi_snowtorain_alpha_in, R.anim.wi_snowtorain_alpha_in, R.anim.wi_snowtorain_alpha_in,
                                                    R.anim.wi_snow_snowflake_upper_left, R.anim.wi_snow_snowflake_upper_mid, R.anim.wi_snow_snowflake_upper_left,
                                                    R.anim.wi_snowtorain_drop, R.anim.wi_snowtorain_drop, R.anim.wi_snowtorain_drop,
                                                    R.anim.wi_snowtorain_alpha_out, R.anim.wi_snowtorain_alpha_out, R.anim.wi_snowtorain_alpha_out, 0 }, new int[] {
                                                    0, 200, 400, 1400, 1000, 1200, 2800, 2400, 2600, 5200, 5400, 5600, 0 }, new int[] { 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }, 10000);
                break;
            case R.id.wi_storm:
                // Child 0 is a frame animation, child 1 is hidden and its drop animation starts
                // after 1000 ms, and child 2 is static.
                setupAnimations(context, new int[] { -1, R.anim.wi_storm_drop, 0 }, new int[] {
                        0, 1000, 0 }, new int[] { 1, 0, 1 }, 4000);
                break;
            case R.id.wi_sunny:
                setupAnimations(context, new int[] { 0, R.anim.wi_clear }, new int[] {
                        0, 0 }, new int[] { 1, 1 }, 0);
                break;
            // Unknown ids leave imageViews null.
            default:
                break;
        }
    }

}
