/*
 * Shows the result of a finished coin task from a CoinTaskFinishBean. newInstance packs the bean
 * into a Bundle under the key "data", and setupViews reads it back to fill the title, the
 * earned-coin line and the congratulation text. The OK button is labelled in every case, but its
 * click handler is attached only when that bundle is present.
 */
package com.sydevia.activity.coin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.base.BaseDialog;
import com.sydevia.data.CoinTaskFinishBean;

public class CoinTaskDialog extends BaseDialog {

    private void onConfirmClicked(View view) {
        dismiss();
    }

    public static CoinTaskDialog newInstance(CoinTaskFinishBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        CoinTaskDialog dialog = new CoinTaskDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void setupViews() {
        TextView tvOk = requireView().findViewById(R.id.tvCoinDialogOk);
        tvOk.setText(FunSDK.TS("I_Konw"));

        if (getArguments() != null) {
            CoinTaskFinishBean data = (CoinTaskFinishBean) getArguments().getSerializable("data");
            TextView tvTitle = requireView().findViewById(R.id.tvCoinDialogTitle);
            TextView tvCoinCount = requireView().findViewById(R.id.tvCoinCount);
            TextView tvContent = requireView().findViewById(R.id.tvCoinDialogContent);
            tvContent.setText(FunSDK.TS("TR_CLOUD_Congratulations_for"));

            int taskTimes = data.getTaskTimes();
            int execTimes = data.getExecTimes();
            // A fully completed task shows just the finished title; otherwise progress is
            // appended, e.g. execTimes 2 and taskTimes 3 give the finished text followed by "
            // 2/3".
            if (taskTimes == execTimes) {
                tvTitle.setText(FunSDK.TS("TR_CLOUD_Task_finished"));
            } else {
                tvTitle.setText(FunSDK.TS("TR_CLOUD_Task_finished") + " " + execTimes + "/" + taskTimes);
            }

            // Reads as the award count, a space, then the translated points label, e.g. 10 coins
            // give "10 " plus that label.
            tvCoinCount.setText(data.getAwardCoins() + " " + FunSDK.TS("TR_Cloud_Points"));
            tvOk.setOnClickListener(view -> onConfirmClicked(view));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coin_task;
    }
}
