/*
 * Collects a user's feedback text, an optional link and an optional question category, then hands
 * them to LogUploader together with the checkbox state. initViews wires the send button and
 * checkbox row to onClick and fills a three-column grid of category buttons from
 * QuestionTypeAdapter; clicks on those buttons write the shared selectedType field. sendFeedback
 * validates the content and the network, builds the message, and uploads only after the user
 * agrees in a confirm dialog. LogUploader reports back through onUploadResult, which always closes
 * the screen.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DialogHelper;

import app.common.NetworkUtils;
import loading.LoadingDialog;
import app.logupload.LogUploader;

public class FeedbackActivity extends BaseActivity implements LogUploader.UploadResultListener {
    public ItemSetLayout informationLayout, questionTypeLayout;
    public EditText contentEdit, linkEdit;
    public BtnColorBK sendButton;
    public CheckBox agreeCheckBox;
    public RelativeLayout checkboxLayout;
    public XTitleBar titleBar;
    public RecyclerView questionTypeList;
    /**
     * Index into typeLabels and typeValues, or -1 when no category is chosen. Both arrays must
     * keep the same length and order, because one index selects both the label that is shown and
     * the value that is sent.
     */
    public int selectedType = -1; // 类别
    public String[] typeLabels = {
            FunSDK.TS("TR_Question_Type_Register"),
            FunSDK.TS("TR_Question_Type_Login_Account"),
            FunSDK.TS("TR_Question_Type_Config_Net"),
            FunSDK.TS("TR_Question_Type_Dev_Offline"),
            FunSDK.TS("TR_Question_Type_Alarm_Push"),
            FunSDK.TS("TR_Question_Type_Connect_Dev"),
            FunSDK.TS("TR_Question_Type_Preview"),
            FunSDK.TS("TR_Question_Type_Playback"),
            FunSDK.TS("TR_Question_Type_Cloud_Purchase"),
    };
    public String[] typeValues = {
            "register",
            "login account",
            "config_net",
            "offline",
            "alarm_push",
            "connect_dev",
            "preview",
            "playback",
            "cloud_purchase",
    };

    /**
     * 处理SDK返回消息
     */
    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.feedback_send_message:
                sendFeedback();
                break;
            // Tapping anywhere on the row toggles the checkbox. Its state is later passed to
            // LogUploader.uploadLogs as a boolean argument.
            case R.id.feedback_Checkbox_rl:
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    public void onUploadResult(boolean success) {
        // Runs for both outcomes. The loading dialog shown in the confirm handler is closed, a
        // toast reports the result, and the activity finishes either way, so a failed send is not
        // retried from here.
        getLoadingDialog().dismiss();
        if (success) {
            Toast.makeText(this, FunSDK.TS("feedback_send_success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("feedback_send_failed"), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.feedback_title);
        informationLayout = findViewById(R.id.isl_information);
        contentEdit = informationLayout.findViewById(R.id.feedback_information);
        linkEdit = findViewById(R.id.feedback_link_information);
        sendButton = findViewById(R.id.feedback_send_message);
        agreeCheckBox = findViewById(R.id.feedback_Checkbox);
        checkboxLayout = findViewById(R.id.feedback_Checkbox_rl);
        sendButton.setOnClickListener(this);
        checkboxLayout.setOnClickListener(this);
        //监听回退键
        titleBar.setLeftClick(this::closeActivity);
        //类别选择
        questionTypeLayout = findViewById(R.id.isl_question_type);
        questionTypeList = questionTypeLayout.findViewById(R.id.rv_question_type);
        // Three columns over the nine categories give a grid of three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        questionTypeList.setLayoutManager(layoutManager);
        questionTypeList.setAdapter(new QuestionTypeAdapter());
    }

    private void closeActivity() {
        finish();
    }

    public final void sendFeedback() {
        // The checks run in order, and each one stops the send with a toast: empty content first,
        // then getNetworkType returning 0.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            Toast.makeText(getApplication(), FunSDK.TS("content_is_null"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtils.getNetworkType(this) == 0) {
            Toast.makeText(getApplication(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
            return;
        }

        final StringBuilder feedbackText = new StringBuilder();
        feedbackText.append(contentEdit.getText().toString());
        // The text is built as the content, then an optional translated link label followed by the
        // link, then a UserName line ending in a newline. The category label, if any, is appended
        // after that newline inside the confirm handler.
        if (!StringUtils.isStringNULL(linkEdit.getText().toString())) {
            feedbackText.append("\n" + FunSDK.TS("Link_Information"));
            feedbackText.append(linkEdit.getText().toString());
        }
        feedbackText.append("\nUserName:" + DataCenter.getInstance().getUserName() + "\n");
        // Nothing is uploaded until the user taps Agree. The disagree button is given no listener
        // here, so no upload starts from it.
        DialogHelper.showConfirmDialog(this,
                FunSDK.TS("Send_LOG_Msg_To_XM_Email_Tips"),
                FunSDK.TS("Disagree"), FunSDK.TS("Agree"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLoadingDialog().show();
                        // An out-of-range index, including -1 for no selection, uploads the text
                        // with no category label and an empty type string.
                        if (selectedType < 0 || selectedType >= typeValues.length) {
                            LogUploader.uploadLogs(FeedbackActivity.this, feedbackText.toString(), "", agreeCheckBox.isChecked(), FeedbackActivity.this);
                            return;
                        }
                        feedbackText.append(typeLabels[selectedType]);
                        // For the alarm push category, the text also gets the login count from
                        // DataCenter.
                        if (typeValues[selectedType] == "alarm_push") {
                            feedbackText.append(" 推送类型:" + DataCenter.getInstance().getLoginCount());
                        }
                        LogUploader.uploadLogs(FeedbackActivity.this, feedbackText.toString(), typeValues[selectedType], agreeCheckBox.isChecked(), FeedbackActivity.this);
                    }
                });
    }

    public class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeAdapter.QuestionTypeViewHolder> {

        @NonNull
        @Override
        public QuestionTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_question_type, null);
            return new QuestionTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionTypeViewHolder holder, int position) {
            // Selection state is recomputed from selectedType on every bind, so a full refresh
            // leaves exactly one button highlighted, or none when selectedType is -1.
            holder.typeButton.setText(typeLabels[position]);
            if (selectedType == position) {
                holder.typeButton.setSelected(true);
            } else {
                holder.typeButton.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return typeLabels.length;
        }

        public class QuestionTypeViewHolder extends RecyclerView.ViewHolder {
            public BtnColorBK typeButton;

            public QuestionTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                typeButton = itemView.findViewById(R.id.btn_default_dev_name);
                typeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the highlighted button clears its highlight and resets
                        // selectedType to -1 without a refresh, since no other button is
                        // highlighted. Tapping any other button stores its position and refreshes
                        // the whole list so the old highlight is dropped. For example, with 2
                        // selected, tapping 5 sets selectedType to 5 and the rebind unhighlights
                        // 2.
                        if (typeButton.isSelected()) {
                            typeButton.setSelected(false);
                            selectedType = -1;
                        } else {
                            selectedType = getAdapterPosition();
                            QuestionTypeAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
