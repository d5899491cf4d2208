/*
 * Shows alarm thumbnails in an image list, using an AlarmPicLoader created for one device.
 * loadThumbnail validates the position, tags the ImageView with "pic_thumb:" plus the position,
 * and asks the loader for the bitmap. It shows the bitmap if one comes back at once, or else the
 * pic_bg placeholder. When the loader later reports through onThumbResult, the view is found again
 * in the presenter's RecyclerView by the same tag. pauseLoading and resumeLoading pass straight to
 * the loader.
 */
package alarm.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import am.AlarmAdapterBase;
import am.AlarmItem;
import app.alarm.AlarmPicLoader;

import com.app.fxw.R;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.ArrayList;

import yg.AlarmPicView;

public class AlarmThumbAdapter extends AlarmAdapterBase implements AlarmPicLoader.PicLoadCallback {
    public AlarmPicLoader thumbLoader;
    public RecyclerView recyclerView;
    public AlarmPicView presenter;

    public AlarmThumbAdapter(String devId, int viewType, AlarmPicView presenter) {
        super(presenter.getContext(), new ArrayList<>(), viewType);

        this.presenter = presenter;
        this.recyclerView = presenter.getRecyclerView();

        // 初始化缩略图加载器
        thumbLoader = new AlarmPicLoader(presenter.getContext(), devId);
        thumbLoader.setCallback(this);
    }

    /**
     * 加载缩略图
     *
     * @param imageView 图片视图
     * @param position  位置
     */
    @Override
    public void loadThumbnail(ImageView imageView, int position) {
        // A null view, a position outside dataList, a null item or null data ends the call before
        // anything is drawn.
        if ((imageView == null) || (position < 0) || (this.dataList == null) || (position >= this.dataList.size())) {
            return;
        }

        AlarmItem bean = this.dataList.get(position);
        if (bean == null) {
            return;
        }

        AlarmInfo info = (AlarmInfo) bean.getAlarmInfo();
        if (info == null) {
            return;
        }

        // 设置标记用于异步加载回调
        imageView.setTag("pic_thumb:" + position);

        // 加载缩略图
        Bitmap b = thumbLoader.loadThumb(info, 2, position, 100, 62, false);

        // A bitmap that is null or already recycled falls back to the placeholder, so the view
        // never shows a released bitmap.
        if ((b != null) && (!b.isRecycled())) {
            imageView.setImageBitmap(b);
        } else {
            imageView.setImageResource(R.drawable.pic_bg);
        }
    }

    /**
     * 暂停加载
     */
    public void pauseLoading() {
        thumbLoader.pause();
    }

    /**
     * 恢复加载
     */
    public void resumeLoading() {
        thumbLoader.resume(true);
    }

    public void refresh() {
        notifyChanged();
    }

    @Override
    public void onThumbResult(boolean success, String path, Bitmap bitmap, int type, int position) {
        // Only results of type 2, the type requested in loadThumbnail, are applied. The tag string
        // must match the one set there; if the view has since been rebound to another position,
        // its tag no longer matches and the result is dropped.
        if (success && type == 2) {
            ImageView iv = (ImageView) recyclerView.findViewWithTag("pic_thumb:" + position);
            if (iv != null && bitmap != null && !bitmap.isRecycled()) {
                iv.setImageBitmap(bitmap);
            }
        }
    }
}
