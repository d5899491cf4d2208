/*
 * Shows a 360-degree panorama assembled by the camera: the picture (a bitmap, or a file) is laid
 * across the view in as many sections as setImageInfo says, starting at setStartIndex's section.
 * While shown (startShow until stop), a tap picks a section, marks it (when the touch flag is on) and reports it to the listener; a
 * ceiling-mounted camera (positive sitting off) shows the picture upside down. setBitmap also
 * stores the picture as JPEG at the save path, when one is set.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class PanoramaView extends View {

    public interface OnPanoramaViewListener {
        void onPanoramaTouch(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int count = 1;
    private int startIndex;
    private int position = -1;
    private boolean positiveSitting = true;
    private boolean showTouchFlag;
    private boolean showing;
    private String savePath;
    private OnPanoramaViewListener listener;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    /** @param count number of sections the panorama is made of; the other two values are not used */
    public void setImageInfo(int count, int streamType, int channel) {
        this.count = Math.max(1, count);
        invalidate();
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        invalidate();
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && savePath != null) {
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // The panorama is still shown when it cannot be stored.
            }
        }
        invalidate();
    }

    public void setImagePath(String path) {
        this.bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
        invalidate();
    }

    public void loadImage(String path) {
        setImagePath(path);
    }

    public boolean isReady() {
        return bitmap != null;
    }

    public void setOnPanormaViewListener(OnPanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setPositiveSitching(boolean positiveSitting) {
        this.positiveSitting = positiveSitting;
        invalidate();
    }

    public void setShowTouchFlag(boolean show) {
        showTouchFlag = show;
        invalidate();
    }

    public void startShow() {
        showing = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        showing = false;
        invalidate();
    }

    public void reset() {
        bitmap = null;
        position = -1;
        startIndex = 0;
        showing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            canvas.drawColor(Color.DKGRAY);
            return;
        }
        canvas.save();
        if (!positiveSitting) {
            canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
        }
        float sectionWidth = getWidth() / (float) count;
        float shift = (startIndex % count) * sectionWidth;
        RectF dst = new RectF(-shift, 0, getWidth() - shift, getHeight());
        canvas.drawBitmap(bitmap, null, dst, null);
        dst.offset(getWidth(), 0);
        canvas.drawBitmap(bitmap, null, dst, null);
        canvas.restore();
        if (showTouchFlag && position >= 0) {
            canvas.drawRect(position * sectionWidth, 0, (position + 1) * sectionWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && showing && isReady()) {
            int section = (int) (event.getX() / (getWidth() / (float) count));
            setPosition(Math.min(count - 1, Math.max(0, section)));
            if (listener != null) {
                listener.onPanoramaTouch(position);
            }
        }
        return true;
    }
}
