/*
 * Builds a progress dialog entirely in code: the Builder collects a size and colours, and build
 * lays out a vertical panel with a tinted spinner over a round backdrop and an optional text line,
 * then sets it in a dialog whose window is see-through. Each build call makes a new dialog from
 * the builder's current values, so one builder can produce several.
 */
package app.weather.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and, when one is given, a message under it; its views are built in code.
 */
public class LoadingDialog extends Dialog {

	/**
	 * Private, so dialogs come only from Builder.build, which also sets their content.
	 */
	private LoadingDialog(Context context) {
		super(context);
		// Done in the constructor because a window feature must be requested before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		/**
		 * Defaults give a 48 dp white spinner on a clear backdrop, white text, and a clear panel.
		 */
		private int size = 48;
		private int textColor = Color.WHITE;
		private int backgroundColor = Color.TRANSPARENT;
		private int primaryColor = Color.WHITE;
		private int secondaryColor = Color.TRANSPARENT;
		private String message;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The spinner's width and height in dp.
		 */
		public Builder setSize(int size) {
			this.size = size;
			return this;
		}

		public Builder setTextColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		/**
		 * The colour of the panel behind the spinner and the message.
		 */
		public Builder setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The colour of the spinning arc.
		 */
		public Builder setPrimaryColor(int primaryColor) {
			this.primaryColor = primaryColor;
			return this;
		}

		/**
		 * The colour of the disc the spinner turns on.
		 */
		public Builder setSecondaryColor(int secondaryColor) {
			this.secondaryColor = secondaryColor;
			return this;
		}

		public LoadingDialog build() {
			LoadingDialog dialog = new LoadingDialog(context);
			float density = context.getResources().getDisplayMetrics().density;
			// dp to pixels: at density 2.0 the padding is 32 px and the default spinner 96 px; the
			// cast drops fractions, so 16 dp at density 1.33 gives 21 px.
			int padding = (int) (16 * density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(padding, padding, padding, padding);
			layout.setBackgroundColor(backgroundColor);

			ProgressBar spinner = new ProgressBar(context);
			spinner.setIndeterminate(true);
			// mutate gives this spinner its own drawable state, so the colour filter does not tint
			// other spinners sharing the same drawable.
			Drawable arc = spinner.getIndeterminateDrawable().mutate();
			// SRC_IN keeps the arc's shape and alpha and replaces its colour with primaryColor.
			arc.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
			spinner.setIndeterminateDrawable(arc);
			// The oval fills the spinner's square bounds, so it shows as a circle behind the arc.
			GradientDrawable disc = new GradientDrawable();
			disc.setShape(GradientDrawable.OVAL);
			disc.setColor(secondaryColor);
			spinner.setBackground(disc);
			int side = (int) (size * density);
			layout.addView(spinner, new LinearLayout.LayoutParams(side, side));

			// Only null skips the text; an empty message still adds a TextView with its top
			// padding.
			if (message != null) {
				TextView text = new TextView(context);
				text.setText(message);
				text.setTextColor(textColor);
				text.setPadding(0, padding, 0, 0);
				layout.addView(text);
			}
			dialog.setContentView(layout);
			// Clears the window's own background so only the panel's colour shows around the
			// content.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return dialog;
		}
	}
}
