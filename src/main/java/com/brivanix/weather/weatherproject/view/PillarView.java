/*
 * Fills a white shape centered on the view's width that is narrow at the top, wider toward the
 * bottom, and curved at its lower end. Its offsets scale with the width against a 496-unit
 * reference.
 */
package com.brivanix.weather.weatherproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PillarView extends View {
    private int width;
    private int height;
    private Paint paint;
    private Path path;
    public PillarView(Context context) {
        this(context, null);
    }

    public PillarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PillarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Maps a length on the 496-wide reference to the view: at width 248, scale(40) is 20.
     */
    private float scale(float n) {
        return width * n / 496;
    }

    private void initPaint() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Reset first, so the shape of an earlier size is not drawn with this one.
        path.reset();
        // The top edge sits at y = width / 2 + scale(40), so it depends on the width, not the
        // height.
        path.moveTo(width / 2 + scale(10), width / 2 + scale(40));
        path.lineTo(width / 2 - scale(10), width / 2 + scale(40));
        path.lineTo(width / 2 - scale(20), height - scale(20));
        path.quadTo(width / 2, height, width / 2 + scale(20), height - scale(20));
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever the mode, so wrap_content gets the largest size the parent
        // allows.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
