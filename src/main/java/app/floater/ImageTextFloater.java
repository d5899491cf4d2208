/*
 * A Floater whose marker is an ImageTextView. createMarker builds white text with 10dp of bottom
 * padding and adds it as a 60dp square pinned to the top-left corner, and setMarkerText later
 * updates that marker's text.
 */
package app.floater;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.xm.ui.widget.ImageTextView;
import com.xm.ui.widget.data.Floater;

import app.common.DensityUtils;

public class ImageTextFloater extends Floater<com.xm.ui.widget.ImageTextView> {

    public ImageTextFloater(Context context, AttributeSet attrs, int defStyleAttr, String text) {
        super(context, attrs, defStyleAttr, text);
    }

    /**
     * Works on mMarker, which createMarker assigns, so call it only after the marker has been
     * created.
     */
    public void setMarkerText(CharSequence charSequence) {
        mMarker.setText(charSequence);
    }

    @Override
    public void createMarker(Context context) {
        mMarker = new com.xm.ui.widget.ImageTextView(context);
        mMarker.setTextColor(Color.WHITE);
        mMarker.setTextSize(DensityUtils.spToPx(getContext(), 12));
        mMarker.getTextView().setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 10.0f));

        FrameLayout.LayoutParams mParams =
                new FrameLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 60.0f),
                        DensityUtils.dpToPx(getContext(), 60.0f),
                        Gravity.LEFT | Gravity.TOP);
        addView(mMarker, mParams);
    }
}
