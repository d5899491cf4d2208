/*
 * Supplies pager pages from a prebuilt list of MultiWinLayout views, one page per list entry, each
 * page holding four channel windows. When instantiateItem attaches a page, every window is filled in by
 * updateChannelState. That method picks a state icon, caption and cover for the channel and starts
 * a ThumbnailLoadTask, which decodes the channel's stored thumbnail off the UI thread. Window
 * selection changes on a page are forwarded to the WindowSelectListener together with that page's
 * index. stateProvider must be set before a page is attached or its windows are left as they were,
 * while selectListener is read only when a selection changes, so it can be set later.
 */
package app.adapter;

import app.common.ImageUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.widget.MultiWinLayout;

import app.devicelist2.ChannelStateProvider;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 监控通道分页适配器
 * 用于ViewPager展示多个监控窗口页面
 */
public class ChannelPagerAdapter extends PagerAdapter {

    public String deviceSn;              // 设备序列号
    public List<MultiWinLayout> windows; // 监控窗口布局列表
    /**
     * Channel ids at or above this value get the blank cover in updateChannelState; for example 6
     * channels on two pages leaves ids 6 and 7, the last two windows of page 1, blank.
     */
    public int channelCount;             // 通道总数
    /**
     * When null, instantiateItem skips the per-window state setup entirely.
     */
    public ChannelStateProvider stateProvider; // 通道状态提供者
    public WindowSelectListener selectListener; // 窗口选中监听器

    /**
     * 窗口选中监听器接口
     */
    public interface WindowSelectListener {
        /**
         * 窗口被选中时回调
         * @param pageIndex 页面索引
         * @param windowIndex 窗口索引
         * @return 是否处理了选中事件
         */
        boolean onWindowSelected(int pageIndex, int windowIndex);
    }

    /**
     * 构造方法
     * @param deviceSn 设备序列号
     * @param wins 监控窗口布局列表
     * @param realNumber 通道总数
     */
    public ChannelPagerAdapter(String deviceSn, List<MultiWinLayout> wins,
                               int realNumber) {
        this.deviceSn = deviceSn;
        this.windows = wins;
        this.channelCount = realNumber;
    }

    /**
     * 销毁指定位置的页面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same list entry that instantiateItem added, so each MultiWinLayout object is reused each
        // time its page is attached again.
        container.removeView(windows.get(position));
    }

    /**
     * 获取页面总数
     */
    @Override
    public int getCount() {
        // The page count is the size of the window list; a null list gives zero pages.
        return null != windows ? windows.size() : 0;
    }

    /**
     * 获取指定位置的页面标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is whatever tag is stored on that layout: a null tag returns null, and a tag
        // that is not a CharSequence makes the cast throw.
        return (CharSequence) windows.get(position).getTag();
    }

    /**
     * 实例化指定位置的页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A view may have only one parent and addView throws IllegalStateException otherwise, so
        // the layout is first detached from any container it is still in.
        final View v = windows.get(position);
        // 处理页面已有父视图的情况
        if (null != v) {
            if (null != v.getParent()) {
                ViewGroup parent = (ViewGroup) v.getParent();
                if (null != parent) {
                    parent.removeView(v);
                    Log.e("lmy", "instantiateItem remove view");
                }
            }
        }
        container.addView(v);
        // 初始化页面中所有窗口的状态
        if(null != stateProvider) {
            // Each page holds four windows, so the channel id is position * 4 + i; for example
            // page 2, window 1 gives channel 9.
            for (int i = 0; i < 4; i++) {
                int chnId = position * 4 + i;
                View item = windows.get(position).getWndView(i);
                // 更新通道状态图标和背景
                updateChannelState(item, deviceSn, chnId, stateProvider.queryState(deviceSn, chnId));
            }
        }
        // 设置窗口选择监听器
        windows.get(position).setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public boolean onWndScale(int index, float scale, float scale2) {
                // Only the scale callback returns true; drag, select and click return false and do
                // nothing else.
                return true;
            }

            @Override
            public boolean onWndDrag(View src, MotionEvent event, boolean bSelected) {
                return false;
            }

            @Override
            public boolean onWndSelect(int index, boolean bSelected) {
                return false;
            }

            @Override
            public boolean onWndClick(int index, View src) {
                return false;
            }

            @Override
            public void onWndPressed(int index) {

            }

            @Override
            public void onWndTouch(View view, MotionEvent event) {

            }

            // position is captured from instantiateItem, so a selection change is always reported with the page
            // this listener was attached for.
            @Override
            public void onWndSelectChanged(int index, boolean bSelected) {
                // 窗口选择状态改变时，通知外部监听器
                if(null != selectListener) {
                    selectListener.onWindowSelected(position, index);
                }
            }
        });

        // The view itself serves as the page key, which isViewFromObject compares by identity.
        return v;
    }

    /**
     * 获取通道总数
     * @return 通道总数
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * 获取监控窗口列表
     * @return 监控窗口列表
     */
    public List<MultiWinLayout> getWindows() {
        return windows;
    }

    /**
     * 设置通道状态提供者
     * @param provider 状态提供者实例
     */
    public void setStateProvider(ChannelStateProvider provider) {
        stateProvider = provider;
    }

    /**
     * 设置窗口选择监听器
     * @param l 选择监听器实例
     */
    public void setSelectListener(WindowSelectListener l) {
        selectListener = l;
    }

    /**
     * 异步加载缩略图任务
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Integer, Integer> {
        public Context context;      // 上下文对象
        public ImageView imageView;  // 缩略图显示控件
        public TextView textView;    // 文本显示控件
        public Bitmap bitmap = null; // 缩略图位图
        public String path;          // 缩略图路径
        public String rootDir;       // 根目录路径

        /**
         * 构造方法
         * @param context 上下文对象
         */
        public ThumbnailLoadTask(Context context, ImageView imageView, TextView textView, String path) {
            this.context = context;
            this.imageView = imageView;
            this.textView = textView;
            this.path = path;
            // Tagging the ImageView with the path marks this task as the newest request for that
            // view, so onPostExecute can tell whether a later task has replaced it.
            imageView.setTag(path);
            this.rootDir = MyApplication.rootDir;
        }

        /**
         * 后台执行缩略图解码
         * @param params 任务参数
         * @return 执行结果，固定为0
         */
        @Override
        public Integer doInBackground(Void... params) {
            // 解码缩略图
            bitmap = ImageUtils.decodeSampledBitmap(path, 352, 288);
            // The result is always 0 and onPostExecute does not use it; the decoded image travels
            // through the bitmap field instead.
            return 0;
        }

        /**
         * 解码完成后更新UI
         * @param devices 解码结果
         */
        @Override
        public void onPostExecute(Integer devices) {
            // 检查当前任务是否已被新任务取代
            String lastPath = (String) imageView.getTag();
            // Only the task whose path still matches the view's tag may change the image, so an
            // older task finishing late cannot overwrite a newer thumbnail.
            if(lastPath != null && path.equals(lastPath)) {
                Bitmap oldBitmap = (Bitmap) imageView.getTag(R.id.state_tv);
                // 成功解码到缩略图
                if(null != bitmap && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    // 保存文件最后修改时间
                    Long fileLastModifyTime = (new File(path)).lastModified();
                    // The file's modification time is kept under the R.id.imageview tag;
                    // File.lastModified returns 0 when the file does not exist.
                    imageView.setTag(R.id.imageview, fileLastModifyTime);
                    imageView.setTag(R.id.state_tv, bitmap);
                } else {
                    // On a failed or recycled decode, the stored bitmap tag is cleared and the
                    // default monitor background is shown.
                    imageView.setTag(R.id.state_tv, null);
                    imageView.setImageResource(R.drawable.monitor_bg);
                }
            }else{
                // 任务已过时，释放位图引用
                if(bitmap != null) {
                    bitmap = null;
                }
            }
        }
    }

    /**
     * 更新通道状态显示
     * @param item 监控窗口视图
     * @param sn 设备序列号
     * @param chnId 通道ID
     * @param state 通道状态
     */
    public final void updateChannelState(View item, String sn, int chnId, int state) {
        // 设备序列号为空，直接返回
        if(StringUtils.isStringNULL(sn)) return;

        // Any exception, such as a failed cast or a missing child view, is caught and printed,
        // which can leave the window only partly updated.
        try {
            if (item != null) {
                ButtonCheck channelBtn = (ButtonCheck) item.findViewById(R.id.btn_chn_state);
                View view_cover = item.findViewById(R.id.view_cover);
                ImageView imageView = (ImageView) item.findViewById(R.id.iv_chn_thumb);

                // 通道ID超出实际通道数，显示默认背景
                if (chnId >= channelCount) {
                    // Windows past the real channel count hide the state button, show the cover
                    // and skip thumbnail loading and the state switch.
                    channelBtn.setVisibility(View.GONE);
                    view_cover.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.monitor_bg);
                    return;
                }

                channelBtn.setVisibility(View.VISIBLE);

                // 加载通道缩略图
                if (null != imageView) {
                    // Thumbnails are looked up as thumbnailDir/sn_chnId.jpg; for example sn "ABC"
                    // on channel 3 gives thumbnailDir/ABC_3.jpg.
                    String path = MyApplication.captureDir + File.separator + sn + "_" + chnId + ".jpg";
                    // 使用线程池异步加載缩略图
                    new ThumbnailLoadTask(item.getContext(), imageView, null, path).executeOnExecutor(Executors.newCachedThreadPool());
                }

                // 状态为0时，根据设备状态重新获取通道状态
                if (state == 0 && FunSDK.GetDevState(sn, 3) > 0) {
                    // When the given state is 0 and FunSDK.GetDevState returns a positive value,
                    // the state is read again through stateProvider.getState instead of keeping
                    // the queryState result.
                    state = stateProvider.getState(sn, chnId);
                }

                // 根据通道状态设置按钮显示
                switch (state) {
                    // Each case sets an icon, a translated caption and the cover; only state 4
                    // hides the cover. States 2, 3, 5 and 7 share one icon but have different
                    // captions, and any unlisted value, including 0, is shown as offline.
                    case 4: // 在线
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_online);
                        channelBtn.setBottomText(FunSDK.TS("TR_Online"));
                        view_cover.setVisibility(View.GONE);
                        break;
                    case 6: // 离线
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_offline);
                        channelBtn.setBottomText(FunSDK.TS("TR_Offline"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                    case 2: // 登录失败
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                        channelBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                    case 3: // 登录失败
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                        channelBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                    case 5: // 登录失败
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                        channelBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                    case 7: // 登录失败
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_no_login);
                        channelBtn.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                    case 1: // 未配置
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_no_config);
                        channelBtn.setBottomText(FunSDK.TS("TR_No_Config"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                    case 8: // 休眠中
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_sleep);
                        channelBtn.setBottomText(FunSDK.TS("TR_Sleep"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                    default: // 其他状态默认为离线
                        channelBtn.setNormalBg(R.drawable.ic_chn_state_offline);
                        channelBtn.setBottomText(FunSDK.TS("TR_Offline"));
                        view_cover.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison matches instantiateItem returning the attached view itself as the page object.
        return view == object;
    }
}
