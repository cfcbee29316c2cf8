/*
 * Shows a bitmap with red freehand strokes over it. Touches grow one Path, each redraw paints the
 * bitmap and then the whole Path, and clear resets it.
 */
package com.jalvetro.myInventoryCard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap the user marks by drawing on it with a finger; clear() takes the marks off.
 */
public class DrawerView extends View {

    private final Bitmap bitmap;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawerView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn unscaled at the top-left corner, whatever the view's size.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new subpath in the same Path, so earlier strokes stay
                // until clear.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, the lift included, are declined without a redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Removes every mark drawn so far.
     */
    public void clear() {
        path.reset();
        invalidate();
    }
}
