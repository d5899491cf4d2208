/*
 * Shared base for record playback players, covering search results, playback start, buffering and
 * OSD time messages from the SDK callback. Subclasses issue searches and seeks and decode the
 * device bitmap through parseRecordBitMap. OnFunSDKResult turns that bitmap into per-segment state
 * in the playInfo's FileSearchTask and sets hasRecords. It reports to the listener, time-change
 * and play-state callbacks, and adjusts videoScale and fish-eye parameters from the decoded video
 * size. The constructor stores the playInfo before registerUser runs, because registration writes
 * the user id and device id into it.
 */
package app.allavan;

import app.ui.ErrorHandler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import app.common.DateParser;
import app.common.DebugLog;
import app.common.FishEyeCache;
import app.common.LogUtils;
import app.callback.ArrayListener;
import app.callback.SimpleListener;
import callback.PlayerStateListener;
import convert.ByteConverter;
import media.VideoCallback;
import app.gesture.OnWndTouchListener;
import com.ui.controls.ButtonCheck;
import model.DevicePresenter;
import app.player.video.PlayerBase;
import app.util.AppUtils;
import utils.PreferenceHelper;

public abstract class RecordPlayerBase<T extends PlayerState<FileSearchTask>>
		extends PlayerBase<PlayerState<FileSearchTask>> {
	/**
	 * Becomes true on the first segment whose updateSegment count is non-negative. Subclasses
	 * reset it when a new search is sent.
	 */
	public boolean hasRecords = false;
	/**
	 * Number of search replies since the last reset. The first reply (count 1) is flagged to the
	 * listener as such.
	 */
	public int callbackCount = 0;
	public boolean isUrlPlay = false;
	/**
	 * Length and start of a URL playback in seconds, both filled by parseUrlTimes. They keep the
	 * default 1 if parsing fails.
	 */
	public long totalTimes = 1;
	public long startTimeSec = 1;
	public boolean showOsd;
	public boolean firstPlay = true;
	public boolean firstBufferPending = true;
	public boolean firstLoad = true;
	public boolean flagAction = false;
	/**
	 * 时间选择变化 监听器
	 */
	public ArrayListener searchCallback;
	/**
	 * 录像文件查询监听器
	 */
	public FileSearchListener.OnFunSDKResult listener;
	/**
	 * 播放状态变化 监听器
	 */
	public SimpleListener playCallback;

	public ATTR_WITH_HEITH videoSize;

	/**
	 * Number of fish-eye parameter applications from OSD time messages. It caps repeated
	 * setFecParam calls while the video size is unchanged.
	 */
	public int paramCount;

	public RecordPlayerBase(Context context, int id, ViewGroup container,
                            T param) {
		super(context, id, container);
		// The playInfo must be set before registerUser, which dereferences it.
		this.playInfo = param;
		registerUser();
		setLiveMode(false);
	}

	@Override
	public int getPlayHandleValue() {
		return ((PlayerState) playInfo).playHandle;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
		case 5102:
		case 5131:
		case 6200:
		case 6203:
		case 6205:
		case 6300: {
			LogUtils.printError("tag1", "isUrl" + isUrlPlay);
			// 返回录像 查询结果
			callbackCount++;
			// A negative arg1 reports a failed search. The reply is still counted in
			// callbackCount.
			if (msg.arg1 < 0) {
				if (listener != null) {
					listener.onSearchFailed(msg, msgContent);
				}
			} else {
				byte[] data = parseRecordBitMap(msg.arg2, msgContent.pData,
						msgContent.str, 1, msg.what == 6300);
				if (data == null) {// 录像文件个数为0时,没有bitMap信息
					if (listener != null) {
						listener.onSearchResult(null, true);
					}
					break;
				}
				if (data.length > 0) {
					// Rows of 5 bytes each, 144 rows in total. The loop below assumes data.length
					// is a multiple of 5 and at most 720; a 720-byte bitmap fills rows 0 to 143.
					char[][] intData = new char[24 * 6][];
					int k = 0;
					for (int i = 0; i < data.length; i += 5) {
						char[] dat = new char[5];
						for (int j = 0; j < 5; j++) {

							dat[j] = (char) data[i + j];
						}
						intData[k] = dat;
						k++;
					}
					// Every byte is also stored as one segment of the task. hasRecords turns on
					// with the first non-negative file count and is never turned off here.
					for (int i = 0; i < data.length; i++) {
						int filesNum = ((FileSearchTask)((PlayerState)playInfo).task).updateSegment(i, data[i]);
						if (!hasRecords && filesNum >= 0) {
							hasRecords = true;
						}
					}
					if (listener != null) {
						// The rows are passed only when some segment had records; otherwise null
						// is passed. The boolean is true only for the first reply since the last
						// reset.
						listener.onSearchResult(hasRecords ? intData : null,
								callbackCount == 1);
					}
				}
			}
            break;
		}
		case 5501:
		case 5511:
			paramCount = 0;
			LogUtils.printError("tag1", "isUrl " + isUrlPlay);
			// URL playback reads its duration and start time from the message text. Device
			// playback instead re-applies a cached fish-eye frame, but only for CloudPlaybackView,
			// lens type 9 and frame sync enabled.
			if (isUrlPlay)
				parseUrlTimes(msgContent);
			else {
                if (this instanceof CloudPlaybackView) {
                    SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(((PlayerState) playInfo).devId + ((PlayerState) playInfo).chnId);
                    if (frame instanceof SDK_FishEyeFrameSW) {
                        SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
                        if (sw.st_1_lensType == 9 && isFrameSyncEnabled()) {
                            dispatchFrame(frame);
                        }
                    }
                }
			}
			LogUtils.logError("xqzzqx", "RecordPlayer START_PLAY chn:" + ((PlayerState)playInfo).chnId);
			// A negative result is treated as failure only when a handle exists; the error is then
			// shown and playback stopped. Otherwise, a state of 1 re-applies the pause to the
			// handle and resets state to 0.
			if (msg.arg1 < 0 && (((PlayerState)playInfo).playHandle != 0)) {// 连接失败
				ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
				stopPlayback();
			} else {
				if (((PlayerState)playInfo).pauseState == 1) {// 如果录像是暂停状态
					FunSDK.MediaPause(((PlayerState)playInfo).playHandle, 0, 0);
					((PlayerState)playInfo).pauseState = 0;
				}
			}
			break;
		case 5517: {
			if (firstBufferPending && MyApplication.getInstance() != null) {
				firstBufferPending = false;
			}
			DevicePresenter device = (DevicePresenter) videoWnd.getSelectedData();
			LogUtils.logError("xqzzqx", "RecordPlayer ON_PLAY_BUFFER_END chn:" + ((PlayerState)playInfo).chnId);
			if (null != device) {
				byte[] data = new byte[8];
				videoSize = new ATTR_WITH_HEITH();
				// Attribute 10008 is read into 8 bytes and decoded as width and height.
				FunSDK.GetAttr(device.playHandle, 10008, data);
				ByteConverter.bytesToObject(videoSize, data);
				LogUtils.logError("xqz",
						"RecordPlayer ON_PLAY_BUFFER_END width:" + videoSize.st_0_width + " height:" + videoSize.st_1_height + " videoScale:" + device.aspectRatio
						+ " shapeType:" + videoWnd.getVRSoftShapeType());
				// A scale below 1 with a landscape or square frame is corrected to width/height.
				// For example, 1920x1080 gives about 1.78, and a lens-type-0 frame is dispatched.
				// The break then skips the fish-eye handling below.
				if (device.aspectRatio < 1) {
					if (videoSize.st_0_width/ ((float)videoSize.st_1_height) >= 1) {
						device.aspectRatio = videoSize.st_0_width / ((float)videoSize.st_1_height);
						SDK_FishEyeFrameSW sdk_fishEyeFrameSW = new SDK_FishEyeFrameSW();
						sdk_fishEyeFrameSW.st_1_lensType = 0;
						dispatchFrame(sdk_fishEyeFrameSW);
						break;
					}
				}

				// A stored fish-eye flag for this device and channel, or a portrait frame, sets
				// the scale to width/height. For example, 1080x1920 gives 0.5625.
				if (PreferenceHelper.getInstance(context).getBoolean("is_fish" + device.devId + device.chnId, false)
						|| videoSize.st_0_width < videoSize.st_1_height) {
					device.aspectRatio = videoSize.st_0_width / ((float)videoSize.st_1_height);
				}
				if (device.aspectRatio < 1) {
					// Fish-eye parameters come from half the width and height, and are applied
					// only with shape type 24.
					if(videoWnd.getVRSoftShapeType() == 24) {
						videoWnd.setFecParam(videoSize.st_0_width/2, videoSize.st_1_height/2, videoSize.st_0_width/2, videoSize.st_0_width, videoSize.st_1_height/2);
					}
				}
			}
			break;
		}
		case 5509:
			if (playCallback != null) {
				playCallback.onTriggered();
			}
			// The progress callback runs before the play state is updated.
			updateState(15);
			break;
		case 5508: {
			// The text is split on a space into date and time, then on "-" and ":". Fewer than two
			// parts, or a non-zero handle status, ignores the message.
			String[] msgStr = msgContent.str.split(" ");
			if (msgStr.length < 2)
				break;
			if (getPlayHandleStatus() != 0)
				break;
			String[] ymd = msgStr[0].split("-");
			String[] hms = msgStr[1].split(":");
			if (hms.length == 3) {
				playProgress = Integer.parseInt(hms[0].trim()) * 3600 + Integer.parseInt(hms[1].trim()) * 60 + Integer.parseInt(hms[2].trim());
			}
			if (searchCallback != null) {
				searchCallback.onValues(ymd, hms);
			}
			DevicePresenter device = (DevicePresenter) videoWnd.getSelectedData();
			if (null != device && showOsd) {
				byte[] data = new byte[8];
				ATTR_WITH_HEITH videoSize = new ATTR_WITH_HEITH();
				FunSDK.GetAttr(device.playHandle, 10008, data);
				ByteConverter.bytesToObject(videoSize, data);
				// Parameters are re-applied when the size differs from the size read at buffer
				// end, or while fewer than two applications have been made. A landscape frame with
				// a scale below 1 resets the scale and leaves without counting.
				if (videoSize.st_0_width != this.videoSize.st_0_width || videoSize.st_1_height != this.videoSize.st_1_height || paramCount < 2) {
					LogUtils.logError("xqz",
							"RecordPlayer ON_PLAY_INFO width:" + videoSize.st_0_width + " height:" + videoSize.st_1_height + " SetParamCount:" + paramCount  + " videoScale:" + device.aspectRatio
							+ " shapeType:" + videoWnd.getVRSoftShapeType());
					if (device.aspectRatio < 1) {
						if (videoSize.st_0_width/ ((float)videoSize.st_1_height) >= 1) {
							device.aspectRatio = videoSize.st_0_width / ((float)videoSize.st_1_height);
							SDK_FishEyeFrameSW sdk_fishEyeFrameSW = new SDK_FishEyeFrameSW();
							sdk_fishEyeFrameSW.st_1_lensType = 0;
							dispatchFrame(sdk_fishEyeFrameSW);
							break;
						}
					}
					paramCount++;
					videoWnd.setFecParam(videoSize.st_0_width/2, videoSize.st_1_height/2, videoSize.st_0_width/2, videoSize.st_0_width, videoSize.st_1_height/2);
				}
				// Any other shape type clears the count, so returning to shape 24 re-applies the
				// parameters up to two more times.
				if(paramCount > 0 && videoWnd.getVRSoftShapeType() != 24) {
					paramCount = 0;
				}
			}
			break;
		}
		default:
			break;
		}
		// A failure on any listed code sets flagAction. Nothing in these classes clears it.
		if (msg.arg1 < 0 && (msg.what == 5501 || msg.what == 5508
                || msg.what == 5518 || msg.what == 5545
                || msg.what == 5550)) {
			flagAction = true;
		}
		return super.OnFunSDKResult(msg, msgContent);
	}

	/**
	 * 获取当前播放速度
	 */
	public int getSpeed() {
		return ((PlayerState)playInfo).speed;
	}

	public int getUserId() {
		return ((PlayerState)playInfo).userId;
	}

	public PlayerState.RecordLength getPlayInfo() {
		if (playInfo != null)
			return ((PlayerState)playInfo).getRecordLength();
		return null;
	}

	/**
	 * The device password dialog's OK after a refused start: the window goes back to its stopped
	 * state, from which a tap starts the playback again.
	 */
	@Override
	public void onSendMsg(int msgId) {
		onPlayStopped();
	}

	public final void registerUser() {
		((PlayerState)playInfo).userId = (FunSDK.RegUser(this));
		// A device id that is already set is kept; only null falls back to the DataCenter device.
		if (((PlayerState)playInfo).devId == null) {
			((PlayerState)playInfo).devId = DataCenter.getInstance().getDeviceId();
		}
		
		bindPlayInfo((PlayerState)playInfo);
	}

	public boolean isAovDevice(String deviceId) {
		String pid = AppUtils.getPid(MyApplication.getInstance(), deviceId);

		// A device counts as AOV when its ability value is positive or a saved flag exists for its
		// product id.
		if (FunSDK.GetDevAbility(deviceId, "OtherFunction/AovMode")>0 ||
				PreferenceHelper.getInstance(context).getBoolean("aov_dev_pid" + pid, false)){
			return true;
		}
		return false;
	}

	public String playUrl;

	public void playByUrl(String url) {
		// Setting isUrlPlay routes later playback-start messages to parseUrlTimes instead of the
		// fish-eye path.
		isUrlPlay = true;
		LogUtils.printError("tag1", "url:" + url);
		this.playUrl = url;
		((PlayerState)playInfo).playHandle = FunSDK.MediaPlayByURL(((PlayerState)playInfo).userId, url,
				videoWnd.getPlayView(0), 0);
		FunSDK.SetIntAttr(((PlayerState)playInfo).playHandle, 10012, 100);
		((PlayerState)playInfo).pauseState = 0;
	}

	public void parseUrlTimes(MsgContent msgContent) {
		try {
			String ex = msgContent.str;
			LogUtils.printError("tag1", "ex:" + msgContent.str);
			if (TextUtils.isEmpty(ex)) {
				return;
			}
			int number = ex.indexOf("TotalTimes=");
			// Everything after "TotalTimes=" is parsed, so it must be the last field. For example,
			// "TotalTimes=3600000" gives totalTimes 3600.
			String totalTime = ex.substring(number).replace("TotalTimes=", "");
			totalTimes = Long.parseLong(totalTime) / 1000;
			DebugLog.log("tag1", "totalTimes = " + totalTime);
			number = ex.indexOf("beginTime=");
			// The begin time is the text between "beginTime=" and ";endTime", parsed with the
			// given pattern and converted to seconds. If either key is missing or the text is
			// malformed, an exception is caught and the old values stay.
			String startTime = ex.substring(number, ex.indexOf(";endTime")).replace("beginTime=", "");
			startTimeSec = DateParser.parseMillis(startTime, "yyyy-MM-dd_HH:mm:ss") / 1000;
			DebugLog.log("tag1", "startTimes = " + startTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDeviceId(String devId) {
		if (playInfo != null)
			((PlayerState)playInfo).devId = devId;
	}

	public void setInfoListener(ArrayListener inter) {
		searchCallback = inter;
	}

	public void setRecordListener(FileSearchListener.OnFunSDKResult inter) {
		listener = inter;
	}

	public void setPlayCallback(SimpleListener inter) {
		playCallback = inter;
	}

	public void setPlaySpeed(int speed) {
		// Without a handle, the call is ignored and the requested speed is not stored.
		if (((PlayerState)playInfo).playHandle != 0) {
			((PlayerState)playInfo).speed = speed;
			FunSDK.MediaSetPlaySpeed(((PlayerState)playInfo).playHandle,
					((PlayerState)playInfo).speed, 0);
		}
	}

	public void setShowOsd(boolean showOsd) {
		this.showOsd = showOsd;
	}

	/** Told the sensors and the lens zoom multiples of a multi-lens device. */
	public VideoCallback sensorListener;
	public VideoCallback lensListener;
	/** 24 shows a fish-eye picture as two stacked halves. */
	public int displayMode;

	public void setSensorListener(VideoCallback listener) {
		sensorListener = listener;
		// the screen told the sensors takes the snapshot results (5507) too
		setWatchCallback(listener == null ? null : new app.callback.ItemListener() {
			@Override
			public void onItemSelected(int result, String path, int handle) {
				listener.onSnapshotResult(result, path, handle);
			}

			@Override
			public void onItemChecked(boolean isChecked) {
			}
		});
	}

	public void setLensListener(VideoCallback listener) {
		lensListener = listener;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		videoWnd.setDisplayMode(mode);
	}

	/** Told when a finger slides this window. */
	public OnWndTouchListener wndTouchListener;
	public boolean dragEnabled = true;

	public void setOnWndTouchListener(int index, OnWndTouchListener listener) {
		wndTouchListener = listener;
	}

	/** Moves the picture as another lens window was slid. */
	public void syncSlide(float offsetX, float offsetY, float scale) {
		setOffsetX(offsetX);
		setOffsetY(offsetY);
	}

	public void setOffset(int offsetY, int offsetX) {
		setOffsetY(offsetY);
		setOffsetX(offsetX);
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/** Several lenses joined into one picture. */
	public void setMultiLensSplicing(boolean splicing) {
		isMultiLensMode = splicing;
	}

	public void setDevChannel(String devId, int channel) {
		setDeviceId(devId);
		setChannel(channel);
	}

	/** The mode given to setPlayMode. */
	public int getPlayMode() {
		return playInfo.playStatus;
	}

	public boolean isPaused() {
		return playInfo.pauseState == 1;
	}

	public boolean isPlaying() {
		return playInfo.playHandle != 0 && getPlayHandleStatus() == 0 && !isPaused();
	}

	/** The play time of the last 5508 report, in seconds of the day. */
	public int playProgress;
	public PlayerStateListener playerListener;

	public int getPlayProgress() {
		return playProgress;
	}

	/** Plays this window from the play time (seconds of the day) of the window it follows. */
	public void syncProgress(int sec) {
		seekToTime(sec, 0, null);
	}

	/** Goes on playing when paused. */
	public void startPlay() {
		if (isPaused()) {
			togglePause();
		}
	}

	/** The channel as the window titles count it, from 1. */
	public int getChannelNumber() {
		return playInfo.chnId + 1;
	}

	public void setPlayerListener(PlayerStateListener listener) {
		playerListener = listener;
	}

	@Override
	public void notifyState(int newState) {
		super.notifyState(newState);
		if (playerListener != null && playInfo != null) {
			playerListener.onPlayStateChanged(newState, getDeviceId(), playInfo.chnId);
		}
	}

	/** A line of text at the bottom of the window. */
	public void setTipText(String tips) {
		videoWnd.setChnBottomLeftTips(0, tips);
	}

	/** A tap on the window's switch button. */
	public void setOnToggleListener(SimpleListener listener) {
		ButtonCheck button = getCheckButton();
		if (button != null) {
			button.setOnButtonClick((view, checked) -> {
				listener.onTriggered();
				return false;
			});
		}
	}


	public void applyFishEyeParam(String deviceId, int channel) {
		SDK_FishEyeFrame fishEyeFrame = FishEyeCache.getInstance().getFrame(deviceId + channel);
		if (fishEyeFrame != null) {
			dispatchFrame(fishEyeFrame);
		}
	}

	@Override
	public boolean togglePause() {
		// When the base player refuses the toggle, a toast asks the user to start playback first.
		if (!super.togglePause()) {
			if (context != null) {
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Subclasses start playback at sec seconds into the day, or seek when already playing. absTime
	 * selects the date and sysTime the end time.
	 */
	public abstract int seekToTime(int sec, int absTime, SDK_SYSTEM_TIME sysTime);
	/**
	 * Must return one status byte per time segment, or null when the reply has no bitmap. Null is
	 * treated as zero files.
	 */
	public abstract byte[] parseRecordBitMap(int chn, byte[] data,
												String cmd, int userValue, boolean isExt);
}
