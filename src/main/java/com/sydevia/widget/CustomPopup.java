/*
 * A popup window put together by its builder: content view, size and dismiss listener; a touch
 * outside closes it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopup extends PopupWindow {

    public CustomPopup(View content, int width, int height) {
        // The popup is created focusable, so it takes key input away from the window beneath it.
        super(content, width, height, true);
        // The transparent background, together with outside-touchable, lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }

    public static class Builder {
        private final Context context;
        private View content;
        /**
         * The size wraps the content unless setSize gives one.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private PopupWindow.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View content) {
            this.content = content;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomPopup build() {
            // Without a content view, an empty View is used, so build never passes null and the
            // popup shows nothing.
            CustomPopup popup = new CustomPopup(content != null ? content : new View(context), width, height);
            // If no dismiss listener was given, a null is passed and the popup has none.
            popup.setOnDismissListener(dismissListener);
            return popup;
        }
    }
}
