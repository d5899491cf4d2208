/*
 * Shows the outcome of a device transfer as a dialog with one list row per result and a confirm
 * button. onCreate sets the content layout, sizes the window to 90% of the screen width, fills the
 * RecyclerView through ResultAdapter, wires the confirm button, and then posts a height check that
 * caps the window at 70% of the screen height once layout has run. Each row shows a device name,
 * shortened if long, and a success or failure label chosen from the entry's transInStatus.
 * Pressing confirm runs the optional OnConfirmListener and then always dismisses the dialog.
 */
package app.transresult;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.localset.talnelio.data.DevTransResultBean;

import java.util.List;

public final class TransResultDialog extends Dialog {

    /**
     * Holds the list given to the constructor by reference and hands it unchanged to the adapter,
     * so its size and order fix the rows.
     */
    public final List<DevTransResultBean> devices;

    /**
     * May be null, in which case confirm only dismisses; set it through setOnConfirmListener
     * before the button is pressed.
     */
    public OnConfirmListener listener;

    public TransResultDialog(Context context, List<? extends DevTransResultBean> deviceList) {
        super(context);
        devices = (List<DevTransResultBean>) deviceList;
    }

    /**
     * Reads the default display's metrics through the window; if the window, manager or display is
     * missing, the fresh DisplayMetrics is returned untouched, so the width is its default rather
     * than a measured value.
     */
    public final int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Window window = getWindow();
        WindowManager windowManager = null;
        if (window != null) {
            windowManager = window.getWindowManager();
        }
        Display display = null;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        if (display != null) {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Uses the same lookup as getScreenWidth but returns the height, which applyMaxHeight uses to
     * derive the 70% cap.
     */
    public final int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Window window = getWindow();
        WindowManager windowManager = null;
        if (window != null) {
            windowManager = window.getWindowManager();
        }
        Display display = null;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        if (display != null) {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    public final void resizeWhenLaidOut() {
        Window window = getWindow();
        View decorView = null;
        if (window != null) {
            decorView = window.getDecorView();
        }
        if (decorView != null) {
            TransResultDialog dialog = this;
            // Posting to the decor view defers the check until after the pending layout pass, so
            // the root view's getHeight reflects its measured size instead of 0.
            decorView.post(new Runnable() { 
                public final void run() {
                    TransResultDialog.applyMaxHeight(dialog);
                }
            });
        }
    }

    public final void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after setContentView, because before the layout is inflated findViewById finds no
     * RecyclerView.
     */
    public final void initResultList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_dev_trans_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ResultAdapter(devices));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        // The content must be set before any findViewById below; the root view found next is
        // passed to initLayoutViews.
        setContentView(R.layout.dialog_dev_trans_result);
        View rootView = findViewById(R.id.layoutRoot);
        BaseActivity.initViewGroup((ViewGroup) rootView);
        Window window = getWindow();
        if (window != null) {
            // A zero color makes the window background transparent, so only the layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The width is 90% of the screen, truncated to int: a 1080-pixel-wide screen gives 972
            // pixels.
            window.setLayout((int) (((double) getScreenWidth()) * 0.9d), -2);
        }
        initResultList();
        bindConfirmButton();
        // Runs last so the height cap sees a window that already has its width and list content.
        resizeWhenLaidOut();
    }

    // Limits the dialog height to 70% of the screen once the layout is measured
    public static final void applyMaxHeight(TransResultDialog transResultDialog) {
        // For example, a screen height of 2000 gives a cap of 1400; a root of 1600 shrinks the
        // window to 1400 high, while a root of 1200 leaves it untouched.
        int screenHeight = (int) (((double) transResultDialog.getScreenHeight()) * 0.7d);
        View rootView = transResultDialog.findViewById(R.id.layoutRoot);
        if (((LinearLayout) rootView).getHeight() > screenHeight) {
            Window window = transResultDialog.getWindow();
            if (window != null) {
                Window currentWindow = transResultDialog.getWindow();
                WindowManager.LayoutParams attributes = currentWindow == null ? null : currentWindow.getAttributes();
                // Keeps the width set in onCreate by reading it back from the window attributes,
                // and falls back to 0 only if there are none.
                window.setLayout(attributes == null ? 0 : attributes.width, screenHeight);
            }
        }
    }

    public final class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {
        public final List<DevTransResultBean> items;

        public ResultAdapter(List<? extends DevTransResultBean> list) {
            super();
            this.items = (List<DevTransResultBean>) list;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(ResultViewHolder resultViewHolder, int position) {
            DevTransResultBean item = this.items.get(position);
            TextView devNameView = resultViewHolder.getDevNameView();
            // Names longer than 32 characters are cut to the first 28 plus "...", so a
            // 40-character name shows as 31 characters; a 32-character name is shown whole.
            devNameView.setText(((item.deviceName).length()) > 32 ? (item.deviceName).substring(0, 28) + "..." : item.deviceName);
            int transInStatus = item.transInStatus;
            // Statuses 0 and 2 both count as failure and get the red background, and 1 is success
            // in blue; other values change neither the text nor the background.
            if (transInStatus == 0 || transInStatus == 2) {
                resultViewHolder.getResultView().setText(FunSDK.TS("TR_Failure"));
                resultViewHolder.getResultView().setBackgroundDrawable(getContext().getDrawable(R.drawable.corner_red_right_8_bg));
            } else if (transInStatus == 1) {
                resultViewHolder.getResultView().setText(FunSDK.TS("TR_Successed"));
                resultViewHolder.getResultView().setBackgroundDrawable(getContext().getDrawable(R.drawable.corner_blue_right_8_bg));
            }
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false so that the RecyclerView adds the row itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dev_trans_result, viewGroup, false);

            return new ResultViewHolder(view);
        }

        public final class ResultViewHolder extends RecyclerView.ViewHolder {

            public final TextView devNameView;

            public final TextView resultView;

            /**
             * Looks up both text views once per holder, so binding reuses them instead of
             * searching the row each time.
             */
            public ResultViewHolder(View view) {
                super(view);
                View nameView = view.findViewById(R.id.tv_devname);
                this.devNameView = (TextView) nameView;
                View statusView = view.findViewById(R.id.tv_result);
                this.resultView = (TextView) statusView;
            }

            public final TextView getDevNameView() {
                return this.devNameView;
            }

            public final TextView getResultView() {
                return this.resultView;
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirmed();
    }

    public final void bindConfirmButton() {
        ((TextView) findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                TransResultDialog.onConfirmClicked(TransResultDialog.this, view);
            }
        });
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing.
     */
    public static final void onConfirmClicked(TransResultDialog transResultDialog, View view) {
        OnConfirmListener onConfirmListener = transResultDialog.listener;
        if (onConfirmListener != null) {
            onConfirmListener.onConfirmed();
        }
        transResultDialog.dismiss();
    }
}
