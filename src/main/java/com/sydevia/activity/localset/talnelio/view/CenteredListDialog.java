/*
 * Shows the strings in items as a tappable list in an AlertDialog and reports the chosen string to
 * listener. onCreateDialog builds the list with a custom row layout and registers a show listener.
 * Once the dialog is shown, configureDialog sizes the window from the screen metrics: about 90% of
 * screen width less a margin on each side, centred, with the list held at 70% of screen height.
 * items and listener must be assigned before the dialog is created.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.fxw.R;

import java.util.ArrayList;
import java.util.List;

public class CenteredListDialog extends DialogFragment {
    public List<String> items;
    public ItemPickListener listener;
    public interface ItemPickListener {
        void onItemPicked(String item);
    }

   /**
    * which is the tapped row's position, and it equals the index in items because the adapter is
    * backed by that same list; with no listener the pick is not reported.
    */
   private void onItemClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onItemPicked(items.get(which));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (items == null && savedInstanceState != null) {
            items = savedInstanceState.getStringArrayList("items");
        }
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(requireContext());

        // 创建自定义适配器（带自定义布局）
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                requireContext(),
                R.layout.adapter_extra_sensor_item, // 引用你的自定义布局
                items) {
            // Text size and padding are reapplied on every bind so recycled rows look the same as
            // new ones. The row layout must contain a TextView with id android.R.id.text1, or this
            // lookup returns null.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // 可选：在适配器中直接配置视图
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextSize(16);
                textView.setPadding(32, 32, 32, 32);
                return view;
            }
        };

        builder.setAdapter(adapter, (dialog, which) -> onItemClick(dialog, which));

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

      // Sizing waits for the show event, when the dialog's window and list view exist.
      alertDialog.setOnShowListener(dialog -> {
            configureDialog(alertDialog, dialog);
        });

        return alertDialog;
    }

    private void configureDialog(androidx.appcompat.app.AlertDialog alertDialog, DialogInterface dialog) {
        Window window = alertDialog.getWindow();
        if (window == null) return;

        // 获取屏幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float density = metrics.density;

        // 基础边距 10dp -> 像素
        int marginPx = (int) (10 * density);

        // 计算目标尺寸（考虑边距）
        int targetWidth = (int) (screenWidth * 0.9f);
        // Example: width 1080, height 2400 and density 3 give a 30 px margin, a target width of
        // 972, a window width of 912 and a list height of 1680.
        int maxListHeight = (int) (screenHeight * 0.7f);

        // 设置列表高度
        ListView listView = alertDialog.getListView();
        if (listView != null) {
            ViewGroup.LayoutParams listParams = listView.getLayoutParams();
            // The list gets this full height even when it has only a few rows.
            listParams.height = maxListHeight;
            listView.setLayoutParams(listParams);
        }

        // 设置对话框位置和边距
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = targetWidth - (marginPx * 2); // 考虑左右边距
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        // 应用参数
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.dialog_rounded_bg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (items != null) {
            outState.putStringArrayList("items", new ArrayList<>(items));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dev_trans_result, null);
        setupView(view);
        return view;
    }

    public final void setupView(View view) {
    }
}
