/*
 * A focusable pop-up that closes on an outside tap, built with its content view, size and
 * dismiss listener.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
    public CustomPopupWindow(View contentView, int width, int height) {
        // Passing true makes the window focusable, so it takes key and touch focus while shown and
        // the back key reaches it.
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        // The transparent background gives the window a background drawable without changing how
        // the content view looks.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        /**
         * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so without setSize the window is sized to its
         * content in both directions.
         */
        private int width = -2;
        private int height = -2;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public CustomPopupWindow create() {
            // When setContentView was never called, a blank View built from the stored context is
            // used, so the constructor is never handed a null view.
            CustomPopupWindow window = new CustomPopupWindow(contentView != null ? contentView : new View(context), width, height);
            // A listener that was never set is passed on as null, which leaves the window with no
            // dismiss callback.
            window.setOnDismissListener(onDismissListener);
            return window;
        }
    }
}
