/*
 * A frame holding one ImageView that shows an image file; the zoom gestures come from the
 * PhotoViewAttacher the caller puts on getGeneralImageView when setHasGestureOperate is on.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DisplayImageView extends FrameLayout {
    public final ImageView generalImageView;
    public boolean hasGestureOperate;

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        generalImageView = new ImageView(context);
        generalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(generalImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImagePath(String path) {
        generalImageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void setHasGestureOperate(boolean hasGestureOperate) {
        this.hasGestureOperate = hasGestureOperate;
    }

    public ImageView getGeneralImageView() {
        return generalImageView;
    }
}
