/*
 * The bottom menu of the live view's "view" button: the local album and recordings, the cloud
 * videos and pictures, and cancel. setLocalVisible and setCloudVisible show the two groups. Its
 * item ids are those that MonitorBottomFragment handles.
 */
package en;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;

/**
 * Items stack top to bottom in the order the constructor adds them; all of them show until
 * setLocalVisible or setCloudVisible hides a group.
 */
public class CloudPopupMenu extends PopupWindow {
    public Context context;
    public LinearLayout layout;
    public TextView album, record, cloud, cancel;
    public ButtonCheck cloudPic, cloudVideo;

    public CloudPopupMenu(Context context) {
        super(context);
        this.context = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Each item's text is what FunSDK.TS returns for the key; the ids let one shared click
        // listener tell the items apart through View.getId.
        album = addItem(R.id.popup_album, "TR_Album");
        record = addItem(R.id.popup_record, "TR_Video_Recording");
        cloud = addItem(R.id.popup_cloud, "TR_Cloud_Storage");
        cloudPic = addButton(R.id.popup_cloud_pic, "TR_Cloud_Picture");
        cloudVideo = addButton(R.id.popup_cloud_video, "TR_Cloud_Video");
        cancel = addItem(R.id.popup_cancel, "Cancel");
        setContentView(layout);
        // Spans the full window width and is only as tall as its items.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus together with a non-null background lets a touch outside or the Back key close the
        // popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public TextView addItem(int id, String key) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(FunSDK.TS(key));
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        item.setPadding(0, 24, 0, 24);
        layout.addView(item);
        return item;
    }

    public ButtonCheck addButton(int id, String key) {
        ButtonCheck button = new ButtonCheck(context);
        button.setId(id);
        button.setText(FunSDK.TS(key));
        layout.addView(button);
        return button;
    }

    /**
     * Reaches only the four text items; the two ButtonCheck entries get their listener through
     * setOnButtonClickListener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        album.setOnClickListener(listener);
        record.setOnClickListener(listener);
        cloud.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

    /**
     * Same as setOnClickListener; both set the same listeners.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setOnButtonClickListener(ButtonCheck.OnButtonClickListener listener) {
        cloudPic.setOnButtonClick(listener);
        cloudVideo.setOnButtonClick(listener);
    }

    /**
     * Same as setOnButtonClickListener.
     */
    public void setButtonCheckListener(ButtonCheck.OnButtonClickListener listener) {
        setOnButtonClickListener(listener);
    }

    /**
     * Album and recording show and hide together; GONE takes them out of the layout so the sheet
     * shrinks instead of leaving gaps.
     */
    public void setLocalVisible(boolean visible) {
        album.setVisibility(visible ? View.VISIBLE : View.GONE);
        record.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLocalMode(boolean visible) {
        setLocalVisible(visible);
    }

    /**
     * The cloud header and both cloud buttons switch together.
     */
    public void setCloudVisible(boolean visible) {
        cloud.setVisibility(visible ? View.VISIBLE : View.GONE);
        cloudPic.setVisibility(visible ? View.VISIBLE : View.GONE);
        cloudVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Only an Activity context has a window to anchor to; for any other context, or an
        // Activity that is finishing, nothing is shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // Anchored to the decor view with gravity BOTTOM and no offset, so the menu sits on
            // the window's bottom edge.
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void showMenu() {
        show();
    }

    public void hideMenu() {
        dismiss();
    }
}
