/*
 * Renders a list of AiMarketBean items: onCreateDefViewHolder creates a holder from the item layout, and convert fills it
 * with name, picture, status text and color, a notification dot, a marker shape and an optional
 * colored corner tag. The holder looks up its child views once, and convert reaches them only through
 * its static getters. Whether the dot shows combines device-wide state from DataCenter and
 * PushLinkManager with the bean's own start flag, so every row reads the same device.
 */
package com.sydevia.activity.monitor.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.alarm.PushLinkManager;

import com.app.fxw.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.AiMarketBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class AiMarketAdapter extends BaseQuickAdapter<AiMarketBean, AiMarketAdapter.AiMarketViewHolder> {

    public AiMarketAdapter() {
        super(0);
        addChildClickViewIds(R.id.clAiItem, R.id.ivItemImage, R.id.tvAiName, R.id.tvState);
    }


    @Override
    public AiMarketViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates item_monitor_ai_market_more without attaching it to the parent; the
        // holder then binds its child views once.
        return new AiMarketViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_monitor_ai_market_more, parent, false));
    }

    @Override
    public void convert(AiMarketViewHolder holder, AiMarketBean bean) {
        //设置名称
        AiMarketViewHolder.getNameView(holder).setText(bean.getName());
        //设置图标
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
        // aimarket_background is given to the options as error and placeholder before the picture URL
        // is loaded into the icon view.
        options.error(R.drawable.aimarket_background).placeholder(R.drawable.aimarket_background);
        Glide.with(getContext()).load(bean.getPicUrl())
                .apply(options)
                .into(AiMarketViewHolder.getImageView(holder));
        // State 1 shows started or paused text and is the only state in which the dot can appear;
        // state 2 reads as out of date; any other value, such as 0, reads as not opened.
        if (bean.getState() == 1) {
            if (bean.isStart()) {
                //开启状态
                AiMarketViewHolder.getStateView(holder).setText(FunSDK.TS("TR_Open"));
                AiMarketViewHolder.getStateView(holder).setTextColor(getContext().getResources().getColor(R.color.healthy_green, null));
            } else {
                //已暂停
                AiMarketViewHolder.getStateView(holder).setText(FunSDK.TS("TR_Paused"));
                AiMarketViewHolder.getStateView(holder).setTextColor(Color.parseColor("#FF888888"));
            }
            //设置点位置的显示
            boolean hasNewMessage = PushLinkManager.hasNewMessage(getContext(), DataCenter.getInstance().getDeviceId());
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
            int serviceState = 0;
            // A missing device record counts as service state 0, which hides the dot.
            if (deviceInfo != null && deviceInfo.getAiServiceState() == 1) {
                serviceState = 1;
            }

            boolean showWeekThumbnailReport = DataCenter.getInstance()
                    .isWeekReportShownForAlgo(DataCenter.getInstance().getDeviceId(), bean.getAiType());
            int visible = View.GONE;
            // The dot needs a new message or a weekly report, then also service state 1 and a
            // started bean; for example, a new message with service state 0 still leaves it GONE.
            if (hasNewMessage || showWeekThumbnailReport) {
                visible = View.VISIBLE;
            }
            if (serviceState == 0 || !bean.isStart()) {
                visible = View.GONE;
            }

            AiMarketViewHolder.getPointView(holder).setVisibility(visible);
        } else if (bean.getState() == 2) {
            //过期
            AiMarketViewHolder.getStateView(holder).setText(FunSDK.TS("out_of_date"));
            AiMarketViewHolder.getStateView(holder).setTextColor(getContext().getResources().getColor(R.color.color_E84C46, null));
            // The dot is hidden explicitly in these states because holders are reused, and a row
            // bound earlier in state 1 may have left it visible.
            AiMarketViewHolder.getPointView(holder).setVisibility(View.GONE);
        } else {
            //未开启
            AiMarketViewHolder.getStateView(holder).setText(FunSDK.TS("not_opened"));
            AiMarketViewHolder.getStateView(holder).setTextColor(getContext().getResources().getColor(R.color.hint_color, null));
            AiMarketViewHolder.getPointView(holder).setVisibility(View.GONE);
        }
        int aiStatus = bean.getAiStatus();
        boolean isDownload = aiStatus == 4;
        // The shape view appears only when aiStatus equals 4, whatever the state above.
        AiMarketViewHolder.getShapeView(holder).setVisibility(isDownload ? View.VISIBLE : View.GONE);
        //角标
        if (TextUtils.isEmpty(bean.getCornerMark()) || TextUtils.isEmpty(bean.getCornerMarkColor())) {
            AiMarketViewHolder.getTagView(holder).setVisibility(View.GONE);
        } else {
            try {
                AiMarketViewHolder.getTagView(holder).setVisibility(View.VISIBLE);
                AiMarketViewHolder.getTagView(holder).setText(bean.getCornerMark());
                // The tag background must be a GradientDrawable and the color string must parse;
                // otherwise the exception is only logged, and the tag stays visible with its new
                // text but its previous color.
                AiMarketViewHolder.getTagView(holder).getBackground().mutate();
                GradientDrawable drawable = (GradientDrawable) AiMarketViewHolder.getTagView(holder).getBackground();
                drawable.setColor(Color.parseColor(bean.getCornerMarkColor()));
                AiMarketViewHolder.getTagView(holder).setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Child views are found once here, so binding a recycled row does no view lookups.
     */
    public static class AiMarketViewHolder extends BaseViewHolder {

        public ImageView imageItem;
        public TextView textName;
        public TextView textState;
        public ImageView imagePoint;
        public View viewShape;
        public TextView textTag;

        public AiMarketViewHolder(View view) {
            super(view);
            imageItem = view.findViewById(R.id.ivItemImage);
            textName = view.findViewById(R.id.tvAiName);
            textState = view.findViewById(R.id.tvState);
            imagePoint = view.findViewById(R.id.ivAiPoint);
            viewShape = view.findViewById(R.id.viewShape);
            textTag = view.findViewById(R.id.tvTag);
        }

        public static TextView getNameView(AiMarketViewHolder aiMarketViewHolder) {
            return aiMarketViewHolder.textName;
        }

        public static ImageView getImageView(AiMarketViewHolder aiMarketViewHolder) {
            return aiMarketViewHolder.imageItem;
        }

        public static TextView getStateView(AiMarketViewHolder aiMarketViewHolder) {
            return aiMarketViewHolder.textState;
        }

        public static ImageView getPointView(AiMarketViewHolder aiMarketViewHolder) {
            return aiMarketViewHolder.imagePoint;
        }

        public static View getShapeView(AiMarketViewHolder aiMarketViewHolder) {
            return aiMarketViewHolder.viewShape;
        }

        public static TextView getTagView(AiMarketViewHolder aiMarketViewHolder) {
            return aiMarketViewHolder.textTag;
        }

    }
}
