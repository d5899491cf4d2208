/*
 * Confirm dialog with a custom message body and two button labels, which records a preference flag
 * when it closes. initView keeps the activity, inflates the layout and installs it as content.
 * initData registers a dismiss listener that writes "app_update_enable" as true through that
 * stored activity. The flag is therefore set however the dialog is closed.
 */
package app.wifi;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import utils.PreferenceHelper;

import com.app.fxw.R;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.ConfirmDialog;

/**
 * Dialog for operation prompts
 */
public class OperationPromptDialog extends ConfirmDialog {

    public TextView contentText;
    public Activity activity;

    @Override
    public void initData() {
        super.initData();
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PreferenceHelper.getInstance(activity).putBoolean("app_update_enable", true);
            }
        });
    }

    public OperationPromptDialog(Activity activity){
        super(activity);
    }

    /**
     * The activity is stored here because the dismiss listener from initData reads this field, not
     * a constructor argument.
     */
    @Override
    public void initView(Activity activity) {
        super.initView(activity);
        this.activity = activity;
        View v = LayoutInflater.from(activity).inflate(R.layout.operation_prompt, null);
        BaseActivity.initViewGroup(findRootLayout(v));
        contentText = (TextView) v.findViewById(R.id.content_tv);

        setContentLayout(v);
        initLayout();
    }

    @Override
    public void setButtonClickListener(View.OnClickListener listener) {
        super.setButtonClickListener(listener);
    }

    /**
     * Both labels go through the base class's setButtonText, keyed by the layout's left_btn and
     * right_btn ids.
     */
    public void setLeftButtonText(String left) {
        setButtonText(R.id.left_btn, left);
    }

    public void setRightButtonText(String right) {
        setButtonText(R.id.right_btn, right);
    }

    public void setContentText(String content){
        contentText.setText(content);
    }
}
