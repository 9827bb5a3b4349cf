/*
 * Makes a ValueAnimator update listener that, on every frame, passes the running animator to a
 * SunRiseSetView through setValueAnimator, holding the view for as long as the animator holds the
 * listener.
 */
package app.weather.util;

import android.animation.ValueAnimator;

import com.brivanix.weather.weatherproject.view.SunRiseSetView;

public class AnimatorListeners {
	/**
	 * Hands each frame of the animation to the view.
	 */
	public static ValueAnimator.AnimatorUpdateListener createUpdateListener(final SunRiseSetView view) {
		return new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setValueAnimator(animation);
			}
		};
	}
}
