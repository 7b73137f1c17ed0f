/*
 * Paints a viewfinder overlay. Each onDraw asks the CameraManager singleton for the framing
 * rectangle, fills the four bands around it with translucent black, then strokes the rectangle's
 * outline in white. drawViewfinder only schedules that redraw.
 */
package com.zendetix.plumber.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import u9.CameraManager;

/**
 * Drawn over the camera preview: dims everything outside the viewfinder frame and outlines the
 * frame.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        // Without a camera manager nothing is drawn, so the preview shows with no dimming.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setColor(MASK_COLOR);
        // The top and bottom bands span the full width, while the side bands cover only the
        // frame's rows, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setColor(FRAME_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawRect(frame, paint);
        // The shared Paint goes back to FILL because the next draw sets only the colour, and its
        // mask bands need filled rectangles.
        paint.setStyle(Paint.Style.FILL);
    }
}
