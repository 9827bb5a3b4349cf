/*
 * An ImageView that measures itself as a square whose side is imageWidth, which both constructors
 * set to the screen height in pixels. setImageWidth changes that side, then asks for a redraw and
 * a new layout so the next measure pass uses it.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BgImageView extends ImageView {
    /**
     * Both constructors overwrite this starting value before any measuring happens.
     */
    int imageWidth = 1520;
    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageWidth = getResources().getDisplayMetrics().heightPixels;
    }

    public BgImageView(Context context) {
        super(context);
        imageWidth = getResources().getDisplayMetrics().heightPixels;
    }

    public int getImageWidth(){
        return imageWidth;
    }

    public void setImageWidth(int width){
        imageWidth = width;
        invalidate();
        requestLayout();
    }

    // 宽高都设为 imageWidth（默认为屏幕高度）
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measured size is replaced on the next line, so the incoming measure specs
        // have no effect on the result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(imageWidth, imageWidth);
    }


}
