/*
 * One page of the file chooser: the folder's entries in a list, and an image shown in its place
 * when the folder is empty.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

public class FileManagerListLayout extends FrameLayout {
    public final ListView listView;
    public final ImageView imageView;

    public FileManagerListLayout(Context context) {
        super(context);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.LTGRAY);
        imageView.setVisibility(GONE);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public ListView getListView() {
        return listView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
