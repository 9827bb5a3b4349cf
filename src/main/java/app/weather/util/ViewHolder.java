/*
 * Inflates a row layout once and stores this holder as the row's tag, so when the list hands the
 * row back for reuse, get recovers the same holder instead of inflating again.
 */
package app.weather.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One list row, kept as the tag of its view so that a recycled row is filled again.
 */
public class ViewHolder {
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false: the parent supplies layout params, but the list, not the
		// inflater, attaches the row.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// convertView must be a row made here; its tag is cast straight to ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * Looks the view up by id on every call; the id must name a TextView inside the row.
	 */
	public void setText(int viewId, String text) {
		((TextView) convertView.findViewById(viewId)).setText(text);
	}
}
