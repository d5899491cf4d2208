/*
 * Shows a list of recorded device files with their start time, decoded name and a cover thumbnail,
 * and fills the thumbnails in lazily. Scroll callbacks record the visible window and start
 * background threads that call loadThumbnail for each index. loadThumbnail reuses a cached bitmap,
 * decodes a local thumb or snap file, or asks FunSDK to download a compressed picture. Bitmaps
 * reach the rows two ways: thumbnailHandler binds cached ones, and OnFunSDKResult decodes
 * downloads and caches them. Both find the row's ImageView through the Integer position tag set in
 * getView, and every cache key is deviceId + channel + start time.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPCompressPicBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.util.List;

import app.common.FileNameBuilder;
import app.common.FileUtils2;
import convert.ByteConverter;
import app.util.AppUtils;

/**
 * Worker threads and SDK callbacks index files by positions captured earlier, so the list should
 * not change while loads are in flight.
 */
public class FileThumbnailAdapter extends BaseThumbnailAdapter implements AbsListView.OnScrollListener, IFunSDKResult  {

	public List<H264_DVR_FILE_DATA> files;
	public LayoutInflater inflater;
	public MyListView listView;
	public Activity activity;
	/**
	 * onScroll stores the first visible index here and the number of visible items, not an index,
	 * in lastVisible; the load threads read both.
	 */
	public int firstVisible;
	public int lastVisible;
	/**
	 * Handle returned by FunSDK.RegUser; SDK replies for requests made with it arrive in
	 * OnFunSDKResult.
	 */
	public int sdkHandle;
	/**
	 * Part of every cache key and local file path, so setChannel should run before thumbnails
	 * load.
	 */
	public int channel;
	public boolean fishEyeCover = false;
	public String deviceId;
	/**
	 * One request body is reused for every download; only PicName changes per file, and 160 by 100
	 * is the same 8:5 shape as the row images.
	 */
	public OPCompressPicBean compressBean;
	/**
	 * Stays zero when no activity was given, which leaves getView's sizing untouched.
	 */
	public int screenWidth;

	/**
	 * Created without a looper argument, so it runs on the thread that built the adapter; the
	 * background loaders post here to touch views, with the list position in arg1.
	 */
	public Handler thumbnailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 根据下载完成的消息绑定图片
			ImageView ivCover = listView.findViewWithTag(msg.arg1);

			switch (msg.what) {
			case 0:
				H264_DVR_FILE_DATA file = files.get(msg.arg1);
				Bitmap bitmap = null;

				if (file != null) {
					// Relies on loadThumbnail having cached the bitmap just before it sent what 0.
					bitmap = getCachedBitmap(deviceId + channel + file.getLongStartTime());
					if (ivCover != null && bitmap != null && !bitmap.isRecycled()) {
						ivCover.setImageBitmap(bitmap);
					}
				}

				break;
			case 1:
				if (ivCover != null) {
					// what 1 resets the row to the placeholder colour.
					ivCover.setImageResource(R.color.thumbnail_bg_color);
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	public FileThumbnailAdapter(Activity activity, MyListView listView, List<H264_DVR_FILE_DATA> files) {
		this.activity = activity;
		this.listView = listView;
		this.inflater = LayoutInflater.from(activity);
		this.files = files;

		// Registers with FunSDK and the scroll listener, so it must run after activity and
		// listView are assigned.
		initialize();
	}

	public final void initialize() {
		sdkHandle = FunSDK.RegUser(this);
		deviceId = DataCenter.getInstance().getDeviceId();

		// Replaces any scroll listener already set on the list.
		listView.setOnScrollListener(this);

		compressBean = new OPCompressPicBean();
		compressBean.Width = 160;
		compressBean.Height = 100;

		if (activity != null) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		H264_DVR_FILE_DATA file = files.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_device_media, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.container = convertView.findViewById(R.id.rl_push_result_layout);
			viewHolder.checkedView = convertView.findViewById(R.id.iv_push_result_checked);
			viewHolder.idText = convertView.findViewById(R.id.tv_push_result_id);
			viewHolder.timeText = convertView.findViewById(R.id.tv_push_result_time);
			viewHolder.statusText = convertView.findViewById(R.id.tv_push_result_status);
			viewHolder.fishEyeView = convertView.findViewById(R.id.fish_eye_cover);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (file != null) {
			viewHolder.container.setVisibility(View.VISIBLE);

			String timeOfDay = "";
			// Invalid start times show as blank text.
			if (AppUtils.isTimeValid(file.getStartTimeOfDay())) {
				timeOfDay = file.getStartTimeOfDay();
			}

			// The handler and the SDK callback match on this tag; it is reset on every bind
			// because rows are recycled.
			viewHolder.checkedView.setTag(position);
			viewHolder.timeText.setText(timeOfDay);
			viewHolder.idText.setText(ByteConverter.bytesToString(file.st_2_fileName));

			// Only the cache is checked here; disk and network loading happen on the background
			// paths, which later push the bitmap to this view.
			Bitmap bitmap = getCachedBitmap(deviceId + channel + file.getLongStartTime());
			if (bitmap == null || bitmap.isRecycled()) {
				viewHolder.checkedView.setImageResource(R.color.thumbnail_bg_color);
			} else {
				viewHolder.checkedView.setImageBitmap(bitmap);
			}
		} else {
			// Null entries keep the row's space but hide its content.
			viewHolder.container.setVisibility(View.INVISIBLE);
		}

		if (getFishEyeCover()) {
			viewHolder.fishEyeView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.fishEyeView.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams layoutParams;
		// The first two children each get a quarter of the screen width at 8:5; on a 1080-pixel
		// screen that is 270 by 168 (1350 / 8 truncated). The params are edited in place without
		// setLayoutParams.
		layoutParams = viewHolder.container.getChildAt(0).getLayoutParams();
		if (layoutParams != null && screenWidth > 0) {
			layoutParams.width = screenWidth / 4;
			layoutParams.height = layoutParams.width * 5 / 8;
		}
		layoutParams = viewHolder.container.getChildAt(1).getLayoutParams();
		if (layoutParams != null && screenWidth > 0) {
			layoutParams.width = screenWidth / 4;
			layoutParams.height = layoutParams.width * 5 / 8;
		}

		return convertView;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Only arg1 >= 0 with message id 5133 counts as a finished picture download;
		// msgContent.str is the saved file path and seq is the position passed to
		// DevSearchPicture.
		if (msg.arg1 >= 0 && msg.what == 5133) {
			System.out.println("download ok:" + msgContent.str + " seq:" + msgContent.seq);
			Bitmap bitmap = BitmapFactory.decodeFile(msgContent.str);
			ImageView ivCover;

			ivCover = listView.findViewWithTag(msgContent.seq);

			// The bitmap is cached only if the row is still on screen; otherwise it is dropped and
			// the file on disk serves the next loadThumbnail.
			if (ivCover != null && bitmap != null && !bitmap.isRecycled()) {
				ivCover.setImageBitmap(bitmap);

				H264_DVR_FILE_DATA file = files.get(msgContent.seq);
				if (file != null) {
					String key = deviceId + channel + file.getLongStartTime();
					cacheBitmap(key, bitmap);
				}
			}
		} else {
			System.out.println("download error:" + msg.arg1);
		}

		return 0;
	}

	public boolean getFishEyeCover() {
		return fishEyeCover;
	}

	/**
	 * Loading thumbnail for position item in files list
	 *
	 * @param position: position index
	 * @param needDownload: allow to download thumb file
	 */
	public final void loadThumbnail(int position, boolean needDownload) {
		// May run on a worker thread; returns once the activity is no longer valid.
		if (!AppUtils.isActivityValid(activity)) {
			return;
		}

		// Out-of-range indices, such as -1 from loadRange, are ignored.
		if (position >= 0 && position < files.size()) {
			H264_DVR_FILE_DATA file = files.get(position);
			// Both paths share the deviceId + channel prefix; the boolean selects the thumb name
			// or the full snap name.
			String thumbLocalUrl = MyApplication.rootDir + File.separator + deviceId + channel + FileNameBuilder.recordFileName(file, 1, true);
			String snapLocalUrl = MyApplication.rootDir + File.separator + deviceId + channel + FileNameBuilder.recordFileName(file, 1, false);
			long thumbFileSize = FileUtils2.getFileLength(thumbLocalUrl);
			long snapFileSize = FileUtils2.getFileLength(snapLocalUrl);
			String localUrl;

			// we don't need to download thumb if snap file already downloaded
			if (thumbFileSize <= 0 && snapFileSize > 0) {
				localUrl = snapLocalUrl;
			} else {
				localUrl = thumbLocalUrl;
			}

			// Missing files report a length of 0 or less. With thumb size 0 and snap 20000 the
			// snap is decoded; whenever the thumb exists it wins.
			if (thumbFileSize > 0 || snapFileSize > 0) {
				Bitmap bitmap = getCachedBitmap(deviceId + channel + file.getLongStartTime());
				if (bitmap == null) {
					// Decoding happens on the calling worker thread; the view update is posted to
					// thumbnailHandler.
					bitmap = loadBitmapFile(activity, localUrl);
				}

				if (bitmap != null) {
					String key = deviceId + channel + file.getLongStartTime();
					cacheBitmap(key, bitmap);

					// Views are not touched here; the handler binds the cached bitmap on its own
					// thread.
					Message msg = Message.obtain();
					msg.what = 0;
					msg.arg1 = position;
					thumbnailHandler.sendMessage(msg);
				} else {
					// Delete the file if it can't be decoded as a bitmap
					FileUtils2.deleteFile(localUrl);
				}
			} else {
				// With needDownload false this is a cache and disk lookup only.
				if (needDownload) {
					synchronized (compressBean) {
					compressBean.PicName = ByteConverter.bytesToString(file.st_2_fileName);

					// The picture is saved to thumbLocalUrl, and position travels as the request
					// sequence so OnFunSDKResult can find the row and file.
					FunSDK.DevSearchPicture(sdkHandle, deviceId, 1448, 50000, 6000,
							HandleConfigData.getSendData("OPCompressPic", "0x01", compressBean).getBytes(),
							lastVisible, -1, thumbLocalUrl, position);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.lastVisible = visibleItemCount;

		// loadPending is true at start and after reload; the first callback with more than two
		// visible items starts one background load of the visible rows, clears the flag and
		// rebinds the rows.
		if (loadPending && visibleItemCount > 2) {
			loadVisibleAsync();
			loadPending = false;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// At the top of the list, settling does not trigger a preload.
		if (firstVisible == 0) {
			// Do not handle scroll event
			return;
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A new loader thread starts each time scrolling settles.
			preloadAsync();
		}
	}

	/**
	 * Loading thumbnails for list positions from - 1 to to - 1
	 *
	 * @param from: index from
	 * @param to: index to
	 */
	public final void loadRange(int from, int to) {
		// Indices shift down by one: loadRange(10, 15) calls loadThumbnail for 9 through 14,
		// always allowing downloads.
		for (int i = from ; i <= to ; i ++) {
			loadThumbnail(i - 1, true);
		}
	}

	public void reload() {
		// Re-arms the one-shot load in onScroll.
		loadPending = true;
		notifyDataSetChanged();
	}

	/**
	 * Read and cleared in onScroll, set again by reload.
	 */
	public boolean loadPending = true;
	public final void preloadAsync() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// With first 10 and 5 visible, this loads positions 9 to 14.
				loadRange(firstVisible, firstVisible + lastVisible);
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	public final void loadVisibleAsync() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The upper bound is first plus the visible count, so from first 0 with 6 visible it
				// loads positions -1 to 5, and -1 is skipped.
				loadRange(firstVisible, firstVisible + lastVisible);
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setFishEyeCover(boolean fishEyeCover) {
		this.fishEyeCover = fishEyeCover;
	}

	/**
	 * Child views cached in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public RelativeLayout container;
		public ImageView checkedView;
		public TextView idText;
		public TextView timeText;
		public TextView statusText;
		public ImageView fishEyeView;
	}
}
