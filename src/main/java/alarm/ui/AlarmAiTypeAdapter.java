/*
 * Fills one row of AI alarm types from an AlarmMsgAiExBean. convert runs in stages: it sets separator
 * visibility from the row's position and the editing flag, sets the icon through
 * AlarmMsgAdapter.setEventImage, picks the title by event kind, colours the title and separators
 * by selection, and finally applies the editing layout. setEditing only stores the flag, so rows
 * show a change only when convert runs again for them. aiConfigs is read once in the constructor and
 * reused for every row.
 */
package alarm.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.alarm.PushLinkManager;
import app.alarm.TranslateConfig;
import app.util.AppUtils;

import com.app.fxw.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.data.AlarmMsgAiExBean;
import com.sydevia.data.PmsTranslateBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AlarmAiTypeAdapter extends BaseQuickAdapter<AlarmMsgAiExBean, BaseViewHolder> {
    /**
     * Translation entries fetched once from the TranslateConfig singleton and passed to
     * setEventImage on every bind.
     */
    public List<PmsTranslateBean> aiConfigs;
    public boolean editing = false;
    public AlarmAiTypeAdapter() {
        super(R.layout.alarm_ai_type_item);
        addChildClickViewIds(R.id.iv_type_alarm_msg_type,
                R.id.tvAiTitle,
                R.id.iv_type_split_bottom_line);
        aiConfigs = TranslateConfig.getInstance().getTranslateList();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, AlarmMsgAiExBean aiTypeBean) {
        ImageView iv_type_alarm_msg_type = baseViewHolder.getView(R.id.iv_type_alarm_msg_type);
        TextView tvAiTitle = baseViewHolder.getView(R.id.tvAiTitle);
        ImageView iv_type_split_bottom_line = baseViewHolder.getView(R.id.iv_type_split_bottom_line);
        ImageView iv_type_split_top_line = baseViewHolder.getView(R.id.iv_type_split_top_line);
        int itemCount = getItemCount();
        int postion = getItemPosition(aiTypeBean);
        // The top separator is hidden on the first row and the bottom one on the last row
        // (itemCount - 1), and both are hidden while editing. With three rows and editing off, row
        // 0 shows only its bottom line, row 1 shows both lines and row 2 shows only its top line.
        if (postion == 0) {
            iv_type_split_top_line.setVisibility(View.GONE);
        } else {
            if (editing) {
                iv_type_split_top_line.setVisibility(View.GONE);
            } else {
                iv_type_split_top_line.setVisibility(View.VISIBLE);
            }
        }
        if (postion == itemCount - 1) {
            iv_type_split_bottom_line.setVisibility(View.GONE);
        } else {
            if (editing) {
                iv_type_split_bottom_line.setVisibility(View.GONE);
            } else {
                iv_type_split_bottom_line.setVisibility(View.VISIBLE);
            }
        }
        // The icon is chosen from the event string and aiConfigs; the first argument is passed as
        // null.
        AlarmMsgAdapter.setEventImage(null, aiTypeBean.getEvent(), iv_type_alarm_msg_type, aiConfigs);
        // Bird events show the recognised bird name only when getBird() is exactly "yes", and a
        // translated unrecognised text otherwise. If birdInfo is null, the event name is shown.
        if (StringUtils.contrast("BirdAlarm", aiTypeBean.getEvent()) && aiTypeBean.getLinkCenterExt() != null) {
            AlarmInfo.LinkCenterExt.BirdInfo birdInfo = aiTypeBean.getLinkCenterExt().getBirdInfo();
            if (birdInfo != null) {
                if (aiTypeBean.getLinkCenterExt().getBird().equals("yes")) {
                    tvAiTitle.setText(birdInfo.getBirdName());
                } else {
                    tvAiTitle.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                }
            } else {
                tvAiTitle.setText(PushLinkManager.getEventName(aiTypeBean.getEvent()));
            }
        } else if (StringUtils.contrast("recface", aiTypeBean.getEvent()) && aiTypeBean.getLinkCenterExt() != null) {
            if (aiTypeBean.getLinkCenterExt() != null) {
                if (aiTypeBean.getLinkCenterExt().isStranger()) {
                    tvAiTitle.setText(FunSDK.TS("TR_Common_Stranger"));
                } else {
                    tvAiTitle.setText(aiTypeBean.getLinkCenterExt().getFaceSampleName());
                }
            } else {
                tvAiTitle.setText(PushLinkManager.getEventName(aiTypeBean.getEvent()));
            }
        } else if (StringUtils.contrast("SomeoneEntered", aiTypeBean.getEvent()) || StringUtils.contrast("SomeoneLeft", aiTypeBean.getEvent())) {
            if (aiTypeBean.getLinkCenterExt() != null) {
                if (!StringUtils.isStringNULL(aiTypeBean.getLinkCenterExt().getFaceSampleName())) {
                    tvAiTitle.setText(PushLinkManager.getEventName(aiTypeBean.getEvent()) + ":" + aiTypeBean.getLinkCenterExt().getFaceSampleName());
                } else {
                    tvAiTitle.setText(PushLinkManager.getEventName(aiTypeBean.getEvent()));
                }
            } else {
                tvAiTitle.setText(PushLinkManager.getEventName(aiTypeBean.getEvent()));
            }
        } else {
            tvAiTitle.setText(PushLinkManager.getEventName(aiTypeBean.getEvent()));
        }
        // A selected row uses one shared colour for the title and both separators; an unselected
        // row uses one title colour and a separate, shared line colour.
        if (aiTypeBean.isSelected()) {
            tvAiTitle.setTextColor(Color.parseColor("#FF12B5B0"));
            iv_type_split_bottom_line.setBackgroundColor(Color.parseColor("#FF12B5B0"));
            iv_type_split_top_line.setBackgroundColor(Color.parseColor("#FF12B5B0"));
        } else {
            tvAiTitle.setTextColor(Color.parseColor("#FF222222"));
            iv_type_split_bottom_line.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
            iv_type_split_top_line.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
        }


        // INVISIBLE keeps the title's space in the layout while the text is cleared and the
        // margins are zeroed. The bottom separator is hidden again here, regardless of the
        // position checks above.
        if (editing){
            tvAiTitle.setVisibility(View.INVISIBLE);
            tvAiTitle.setText("");
            iv_type_split_bottom_line.setVisibility ( View.GONE);
           ConstraintLayout.MarginLayoutParams params = (ConstraintLayout.LayoutParams) tvAiTitle.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            tvAiTitle.setLayoutParams(params);
        }else {
            // Leaving edit mode restores the 6dp left and 5dp right margins, converted with
            // AppUtils.dp2px.
            tvAiTitle.setVisibility ( View.VISIBLE);
            ConstraintLayout.MarginLayoutParams params = (ConstraintLayout.LayoutParams) tvAiTitle.getLayoutParams();
            params.leftMargin = AppUtils.dp2px(getContext(), 6F);
            params.rightMargin = AppUtils.dp2px(getContext(), 5F);
            tvAiTitle.setLayoutParams(params);
        }

    }
    /**
     * Only assigns the flag; no row is redrawn by this call.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
