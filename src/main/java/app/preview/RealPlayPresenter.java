/*
 * Drives one live-video window through FunSDK. Constructors register a FunSDK user and bind a
 * ChannelPlayInfo; onPlayStopped then opens or reuses a play handle. OnFunSDKResult reacts to SDK
 * results by recording the video size, setting fish-eye parameters, showing connection hints,
 * forwarding stream bytes, and stopping or reconnecting. Reconnects run through
 * onPlayLostConnection after a 500 ms delay, and a window error goes through retryHandler, which
 * switches that window to soft decoding first. The talk methods wrap one TalkManager, which
 * startTalkCapture must create before the start, pause or speaker calls do anything, and
 * stopPlayback and closePlayback release it together with MonitorManager.
 */
package app.preview;

import android.content.Context;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.ContentListener;
import app.callback.RangeListener;
import com.ui.media.VideoWndCtrl;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import talk.TalkManager;
import org.greenrobot.eventbus.EventBus;
import app.callback.ArrowListener;
import app.callback.ByteDataListener;
import app.callback.ExtendedListener;
import app.callback.NotifyListener;
import app.common.DeviceModelUtils;
import app.common.FishEyeCache;
import app.common.TokenCache;
import convert.ByteConverter;
import model.DevicePresenter;
import md.a_2;
import monitor.MonitorManager;
import app.light.SecondaryLightController;
import playstate.PlayStateLog;
import playstate.PlayStateStore;
import app.lanrevex.BaseLanreVex;
import app.util.AppUtils;
import utils.PreferenceHelper;
import video.PlayStateEvent;
import app.player.video.PlayerBase;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceConfig;
import com.mobile.main.MyApplication;
import com.ui.media.PlayVideoWnd;
import com.xm.device.idr.entity.PreloadReview;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.MyDirection;

/**
 * 播放视频工具类
 */
public class RealPlayPresenter extends PlayerBase<DevicePresenter> implements PlayVideoWnd.OnWndListener {
	
	/**
	 * Null until startTalkCapture runs; every talk wrapper checks for null, so calls made before
	 * that are skipped without effect.
	 */
	public TalkManager audioTalker;					// 音频录制工具
	
	public BaseLanreVex lightController;				// 灯泡
	public SecondaryLightController secondaryLightController;
	public MyDirection ptzDirection;					// 手势

	/**
	 * Set from winId by every constructor.
	 */
	public int windowIndex = 1; 							// 窗口位置
	/**
	 * Set when a successful 5501 result reports connection type 5 or 2, and cleared at the start
	 * of every 5501 result.
	 */
	public boolean relayHintShown;
	/**
	 * Limits the fish-eye parameter resend in the 5508 branch to once per play result; each 5501
	 * result resets it to 0.
	 */
	public int fecRetryCount;

	/**
	 * When true, the next delayed reconnect switches the channel to stream type 1 and clears this
	 * flag, so the switch happens once.
	 */
	public Boolean hardDecodeFallback = false; 
	public boolean audioEnabled; 
	public boolean talking = false; 
	/**
	 * Play handle passed to the six-argument constructor. While it is nonzero, onPlayStopped calls
	 * restartPlay, which takes the handle and resets this to 0.
	 */
	public int sessionHandle = 0; 
	/**
	 * Kept here so a TalkManager created later by startTalkCapture gets the same rate and bit
	 * depth.
	 */
	public int talkSampleRate = 8000; 
	public int talkSampleBit = 16; 
	public boolean talkActive;
	
	/**
	 * Filled from an 8-byte attribute read in the 5517 branch; the 5508 branch reuses it for
	 * fish-eye parameters.
	 */
	public ATTR_WITH_HEITH videoSize;											// 分辨率
	public boolean autoPlay = true; 	// 自动播放flag
	public ExtendedListener listener;

	/**
	 * True when width times height exceeds 2073600; for example 2560 x 1440 = 3686400 gives true.
	 * Returns false while videoSize is null.
	 */
	public boolean isHighResolution() {
		return this.videoSize != null && (this.videoSize.st_0_width * this.videoSize.st_1_height) > 2073600;
	}

	/********************************事件********************************/
	@Override
	public void onCallbackA(Object o, boolean left) {
		
	}
	
	@Override
	public void onCallbackB(Object o, boolean left) {
	}
	
	/**
	 * A window with no play handle starts playback, a playing window goes to the base click
	 * handling, and a missing window or busy player sets window state 20.
	 */
	@Override
	public void onWndClick(View v, int id) {
		DevicePresenter chnInfo = (DevicePresenter) videoWnd.getWndData(id);

		if (chnInfo != null && isNotBusy()) {
			if (chnInfo.playHandle == 0) {
				// 没有播放，开始播放
				onPlayStopped();
			} else {
				super.onWndClick(v, id);
			}
		} else {
			updateState(20);
		}
	}
	
	/**
	 * Both events call onPlayStopped, which opens a handle only while playHandle is 0, and then
	 * post a PlayStateEvent keyed by this player.
	 */
	@Override
	public void onSendMsg(int msg) {
		switch (msg) {
		case 5501:
		case 5508:
			onPlayStopped();
			EventBus.getDefault().post(new PlayStateEvent(getDeviceKey(), true));
			break;
		}
	}
	
	/**
	 * Cases that break reach the base handler at the end. The 5501 case calls the base handler
	 * itself and returns 0, so that message is not passed twice.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5517: {
			DevicePresenter chnInfo = (DevicePresenter) videoWnd.getSelectedData();
			
			// 多通道直播时不在此处理
			if (chnInfo == null || (isLiveMode && channels.length > 1)) {
				break;
			}

			// 保存封面
			String videoThumb = MyApplication.snapshotDir + "/" + chnInfo.devId + "_" + chnInfo.chnId + ".jpg";
			// ex.sender is the handle that produced the message. restartPlay builds a synthetic
			// message with the reused handle as sender, so this call still gets a handle.
			FunSDK.MediaGetThumbnail(ex.sender, videoThumb, -1);

			// 获取视频的大小
			byte[] valByte = new byte[8];
			FunSDK.GetAttr(chnInfo.playHandle,
					10008,
					valByte);
			// Width and height land in videoSize and are reused below and by the 5508 branch.
			ByteConverter.bytesToObject(videoSize, valByte);
			// The first picture gives the ratio (the window's playback scale) that the fish-eye and portrait cases below refine.
			if (chnInfo.aspectRatio == 0 && videoSize.st_1_height > 0) chnInfo.aspectRatio = (float) videoSize.st_0_width / videoSize.st_1_height;

			// 鱼眼
			if (PreferenceHelper.getInstance(context).getBoolean("is_fish" + chnInfo.devId + chnInfo.chnId, false) 
					|| videoSize.st_0_width < videoSize.st_1_height) {
				// 设置宽高比
				chnInfo.aspectRatio = (float) videoSize.st_0_width
						/ videoSize.st_1_height;

				// The ratio is recomputed only when the stored fish flag is set or the frame is
				// taller than wide; for example 1080 x 1920 gives 0.5625. Otherwise aspectRatio
				// keeps its previous value. The portrait flag is then stored per device: false for
				// landscape devices or models, true otherwise, and left alone for shape type 24.
				if (chnInfo.aspectRatio < 1 && videoWnd.getVRSoftShapeType() != 24) {
					if (DeviceModelUtils.isLandscapeDevice(context, chnInfo.devId)
							|| DeviceModelUtils.isLandscapeModel(context, chnInfo.devId)) {
						PreferenceHelper.getInstance(context).putBoolean("is_portrait_video" + chnInfo.devId,
								false);
					} else {
						PreferenceHelper.getInstance(context).putBoolean("is_portrait_video" + chnInfo.devId,
								true);
					}
				}
			}

			// Stored on the channel for every 5517 result, whatever the shape type.
			chnInfo.videoWidth = videoSize.st_0_width;
			chnInfo.videoHeight = videoSize.st_1_height;

			int st = videoWnd.getVRSoftShapeType();
			// For shape 22, or shape 24 with a ratio below 1, the portrait flag is forced off and
			// fish-eye parameters are set. Shape 24 halves the sizes, so 2048 x 2048 gives 1024,
			// 1024, 1024, 2048, 1024, while shape 22 passes the full sizes.
			if ((chnInfo.aspectRatio < 1 && st == 24)
					|| st == 22) {
				PreferenceHelper.getInstance(context).putBoolean("is_portrait_video" + chnInfo.devId,
						false);
				boolean isDown = st == 24;
				videoWnd.setFecParam(isDown ? videoSize.st_0_width / 2 : videoSize.st_0_width,
						isDown ? videoSize.st_1_height / 2
								: videoSize.st_1_height,
						isDown ? videoSize.st_0_width / 2 : videoSize.st_0_width,
						videoSize.st_0_width,
						isDown ? videoSize.st_1_height / 2
								: videoSize.st_1_height);
			}
			break;
		}
		case 5501: {
			// 播放结果，内部标志清零
			relayHintShown = false;
			fecRetryCount = 0;

			super.OnFunSDKResult(msg, ex);

			// A negative arg1 always stops playback; needReconnect then decides from that code
			// whether to schedule the delayed reopen.
			if (msg.arg1 < 0) {

				stopPlayback(); // 关闭播放
				if (needReconnect(msg.arg1)) {
					onPlayLostConnection();
				}
			} else {
				DevicePresenter info = (DevicePresenter) videoWnd.getSelectedData();
				if (info != null) {
					// ex.arg3 is stored as the device's connection type and also picks the
					// bottom-left hint text below.
					DataCenter.getInstance().setConnectType(info.devId, ex.arg3);
					info.pauseState = 0; // bound as paused, the stream now plays (as the record player's start does)
				}

				String debugFlag;
				if (ex.arg3 == 3){
					debugFlag = FunSDK.TS("DSS_Video_Hint");
				}else if (ex.arg3 == 5) {
					relayHintShown = true;
					debugFlag = FunSDK.TS("RPS_Video_Hint");
				} else if (ex.arg3 == 6) {
					debugFlag = FunSDK.TS("RTS_P2P_Video_Hint");
				} else if (ex.arg3 == 7) {
					debugFlag = FunSDK.TS("RTS_Proxy_Video_Hint");
				} else if (ex.arg3 == 2) {
					relayHintShown = true;
					debugFlag = FunSDK.TS("Video_Hint");
				} else {
					debugFlag = FunSDK.TS("Video_Hint");
				}

				// 改成通讯标志
				videoWnd.setChnBottomLeftTips(0, debugFlag);

				// Only live-stream players notify playCallback of success.
				if (isLiveMode && playCallback != null) {
					playCallback.onNotify();
				}

				// Refreshed for DataCenter's current device, which need not be this channel's
				// device.
				TokenCache.companion.updateDeviceToken(context, DataCenter.getInstance().getDeviceId());
			}
			return 0;
		}
		case 5524:
			// Stream bytes go to MonitorManager only while it is monitoring, and separately to the
			// listener when it implements ByteDataListener.
			if (MonitorManager.getInstance().isMonitoring()) {
				MonitorManager.getInstance().onStreamData(
						msg.arg2, // 数据流类型
						ex.arg3, // 数据长度
						ex.pData); // 数据指针
			}

			if (listener != null
				&& listener instanceof ByteDataListener) {
				((ByteDataListener) listener).onData(
					msg.arg2,
					ex.arg3,
					ex.pData);
			}
			break;
		case 5508: {
			// These two codes stop playback and skip the rest of the branch; the base handler
			// still receives the message after the switch.
			if (msg.arg1 == -11301 || msg.arg1 == -11318) {
				stopPlayback();
				break;
			}

			DevicePresenter chnInfo = (DevicePresenter) videoWnd.getSelectedData();

			if (chnInfo == null) {
				break;
			}

			// 所见即所得模式
			if (FishEyeCache.getInstance().getFrame(chnInfo.devId + chnInfo.chnId) != null) {
				// The cast requires the selected window data to be a ChannelPlayInfo, the type
				// every constructor binds.
				videoWnd.setChnName(0, 
						((ChannelPlayInfo) chnInfo).channelName);
			}

			// 带上层处理推流
			if (listener != null) {
				listener.handleMessage(msg, ex);
			}
			
			int st = videoWnd.getVRSoftShapeType();

			// Resends the fish-eye parameters, halved for shape 24 as in the 5517 branch, at most
			// once per play result through fecRetryCount.
			if (chnInfo.aspectRatio < 1
				 && (st == 24 || st == 22)) {

				if (fecRetryCount < 1) {
					fecRetryCount++;
					boolean isDown = st == 24;
					videoWnd.setFecParam(isDown ? videoSize.st_0_width / 2
							: videoSize.st_0_width,
							isDown ? videoSize.st_1_height / 2
									: videoSize.st_1_height,
							isDown ? videoSize.st_0_width / 2
									: videoSize.st_0_width,
							videoSize.st_0_width,
							isDown ? videoSize.st_1_height / 2
									: videoSize.st_1_height);
				}
			}
			break;
		}
		case 5518:
			// The timed-out handle is closed before the tip is shown, and the tip's click reopens
			// playback. Without a context nothing is shown and no reopen is scheduled.
			stopPlayback(); 	// 关闭播放
			if (context != null) {
				DialogHelper.showConfirmDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"),
						new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onPlayLostConnection();
					}
				}, null);
			}
			break;
		default:
			break;
		}

		return super.OnFunSDKResult(msg, ex);
	}

	@Override
	public void onPlayLostConnection(){
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread;
        // the reopen happens 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 不在前台，则不处理状态
                if (!AppUtils.isForeground(context)) {
                    return;
                }
                // Reads window 0's data, not the selected window's.
                DevicePresenter info = (DevicePresenter) videoWnd.getWndData(0);
                if (info == null) {
                    return;
                }
                if (hardDecodeFallback) {
                    info.streamType = 1;
                    hardDecodeFallback = false;
                }
                SDBDeviceInfo xDevice_ = null;
                if (isLiveMode) {
                    xDevice_ = DataCenter.getInstance().getDeviceByMac(info.devId);
                }
                // For live streams, channelOverride is used when it is 0 or more, otherwise the
                // device's usable channel count, otherwise chnId; non-live players always use
                // chnId. onPlayStopped applies the same rule.
                int i = info.chnId;
                if (isLiveMode) {
                    if (channelOverride >= 0) {
                        i = channelOverride;
                    } else if (xDevice_ != null && xDevice_.getChannel() != null) {
                        i = xDevice_.getChannel().getCanUsedChannelSize();
                    }
                }
                // info.playHandle is overwritten with the new handle before the base class's
                // lost-connection handling runs.
                info.playHandle = FunSDK.MediaRealPlay(info.userId, info.devId, i, info.streamType, videoWnd.getPlayView(0), 0);
                FunSDK.SetIntAttr(info.playHandle, 10012, 100);
                if (recordingFlag) {
                    FunSDK.SetIntAttr(info.playHandle, 10014, info.userId);
                }
                info.playStatus = 0;
                // Qualified super call, because this code runs inside the anonymous Runnable.
                RealPlayPresenter.super.onPlayLostConnection();
            }
        }, 500);
    }

	@Override
	public void onWndClick(PlayVideoWnd playWindow, int id) {
		switch (id) {
			// Defers to retryHandler by 500 ms, passing the window number from the view's tag as
			// arg1.
			case -5:
				int winNo = (int) playWindow.getTag(); // 窗口序号
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = winNo;
				// 延迟500ms执行
				retryHandler.sendMessageDelayed(msg, 500);
				break;
		}
	}

	// 硬解失败后切换到软解并重新播放
	public Handler retryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The order matters: stop the current handle, mark the window for soft decoding,
			// recreate its view, then reopen through onPlayLostConnection, which waits another 500
			// ms.
			super.handleMessage(msg);
			int wndId = msg.arg1;
			Toast.makeText(
					context,
					"很抱歉，您的手机不支持硬解码该分辨率视频，为您切换到软解码",
					Toast.LENGTH_SHORT).show();
			// 关闭播放
			stopPlayback();
			videoWnd.setSoftDecode(wndId);
			videoWnd.recreateWnd(wndId, RealPlayPresenter.this, 0);
			onPlayLostConnection();
		}
	};
	
	/********************************播放&&中断接口********************************/
	
	public void setAutoPlay(boolean play){
		autoPlay = play;
	}

	@Override
	public void closePlayback() {
		
		// Talk is released first. The light panels are then destroyed and nulled, so the setters
		// accept new ones. MonitorManager is released, the base close runs, and registration is
		// released last.
		if (audioTalker != null) {
			releaseTalkCapture();
		}

		if (lightController != null) {
			lightController.onActivityDestroyed(null);
			lightController = null;
		}

		if (secondaryLightController != null) {
			secondaryLightController.onActivityDestroyed(null);
			secondaryLightController = null;
		}
		
		// 关闭监听，释放线程
		MonitorManager.getInstance().release();

		super.closePlayback();

		releaseRegistration();
	}

	/*************************************TALK******************************************/

	@Override
	public int getPlayHandleId(){
		// The handle lives on playInfo; onPlayStopped treats 0 as no stream open.
		return playInfo.playHandle;
	}
	
	public int getStreamTypeValue() {
		return playInfo.playHandle;
	}
	
	public MyDirection getPtzDirection() {
		ptzDirection.setPtzSender((command, stop) -> FunSDK.DevPTZControl(playInfo.userId, playInfo.devId, playInfo.chnId, command, stop ? 1 : 0, 4, 0));
		return ptzDirection;
	}
	
	public DevicePresenter getPlayInfo() {
		return playInfo;
	}

	public void setChannel(int chn) {
		// Changes only the stored channel; it takes effect the next time a handle is opened.
		playInfo.chnId = chn;
	}

	@Override
	public void attachToGroup(ViewGroup rootGroup) {
		super.attachToGroup(rootGroup);
	}

	public boolean isTalking() {
		return talking;
	}

	public boolean isAudioEnabled() {
		return audioEnabled;
	}

	public void setAudioEnabled(boolean enable) {
		this.audioEnabled = enable;
	}

	public void setTalkActive(boolean active) {
		this.talkActive = active;
	}

	public boolean isRelayHintShown() {
		return relayHintShown;
	}

	/**
	 * Applied to an existing talker right away and kept for one created later.
	 */
	public void setTalkSampleRate(int sampleRate, int sampleBit) {
		this.talkSampleRate = sampleRate;
		this.talkSampleBit = sampleBit;
		FunSDK.Log("setTalkSampleRateInHz => sampleRate = " + sampleRate
				+ " -- sampleBit = " + sampleBit);
		if (audioTalker != null) {
			audioTalker.setSampleRate(sampleRate, sampleBit);
		}
	}

	/**
	 * 准备资源，（听，说，听说）
	 */
	public void startTalkBoth() {
		// Each start variant sets talking and mutes the live sound before starting the talker, so
		// the selected channel's soundOn reads false during talk.
		setTalking(true);
		this.muteAudio();
		if (audioTalker != null) {
			audioTalker.startDoubleTalk();
		}
	}
	
	/**
	 * 准备组件
	 */
	public void startTalkDefault() {
		setTalking(true);
		this.muteAudio();
		if (audioTalker != null) {
			audioTalker.startTalk();
		}
	}

	public void startTalkWithMode(int streamFormat) {
		setTalking(true);
		this.muteAudio();
		if (audioTalker != null) {
			audioTalker.startTalk(streamFormat);
		}
	}
	
	/**
	 * 创建对讲组件
	 * @param ear 对讲回调
	 */
	public void startTalkCapture(TalkManager.TalkListener ear) {
		// Uses window 0's data. With no data nothing is created and audioTalker keeps its previous
		// value.
		DevicePresenter chnInfo = (DevicePresenter) videoWnd.getWndData(0);

		if (chnInfo == null) {
			return;
		}
		
		releaseTalkCapture();
		audioTalker = new TalkManager(chnInfo.devId, ear);
		audioTalker.setSampleRate(talkSampleRate, talkSampleBit);
	}

	public void setTalking(boolean isTalking) {
		this.talking = isTalking;
	}

	public void setTalkSpeaker(boolean bSpeaker) {
		if (audioTalker != null) {
			audioTalker.setSpeaker(bSpeaker);
		}
	}

	public void setTalkEnabled(boolean enable) {
		if (audioTalker != null) {
			audioTalker.setTalkEnabled(enable);
		}
	}
	
	/**
	 * 暂停对讲
	 */
	public void pauseTalk() {
		if (audioTalker != null) {
			audioTalker.pauseTalk();
		}
	}

	/*************************************VIDEO******************************************/
	
	public final void restartPlay(DevicePresenter info) {
		if (info == null) {
			return;
		}
		// Locks the same object onPlayStopped holds when it calls this method.
		synchronized (info) {
			
			// The given handle is used once: sessionHandle returns to 0, so later starts open new
			// handles.
			info.playHandle = sessionHandle;
			sessionHandle = 0;
			
			System.out.println("info.lPlayHandle:"+info.playHandle);
			
			int result = FunSDK.MediaSetPlayView(
					info.playHandle,
					videoWnd.getPlayView(0), 0);
			info.streamType = 0;
			PlayStateLog.write(info.devId + "_PlayResult_" + result);
			// On a negative result the handle is stopped and a fresh one is opened at stream type
			// 0, skipping the attribute, end-state and fish-eye steps.
			if (result < 0) {
				FunSDK.MediaStop(info.playHandle);
				info.playHandle = FunSDK
						.MediaRealPlay(
								info.userId,
								info.devId,
								info.chnId,
								info.streamType,
								videoWnd.getPlayView(0), 0);
			} else {
				FunSDK.SetIntAttr(info.playHandle,
						10020,
						info.userId);
				FunSDK.SetIntAttr(info.playHandle,
						10015, 1);
				FunSDK.SetIntAttr(info.playHandle,
						10012,
						100);

				FunSDK.GetIntAttr(
						info.playHandle,
						10021);

				info.playStatus = 0;

				int state = PlayStateStore.getEndState(context, info.devId);

				PlayStateLog.write(info.devId + "_EndState_" + state);

				// A positive stored end state replays the 5517 branch with a synthetic message
				// whose sender is the reused handle. Thumbnail, size and fish-eye setup then run
				// without a new SDK result.
				if (state > 0) {
					Message msg_ = Message.obtain();
					msg_.what = 5517;
					MsgContent msgC = new MsgContent();
					msgC.sender = info.playHandle;
					OnFunSDKResult(msg_, msgC);
				}
				
				// Stored as a count and a frame joined by "___"; for example "2___x" gives iso 2
				// and frame text x. Fewer than two parts ends the method, and a count that is not
				// a number falls back to 0.
				String fisharg = PlayStateStore.getFishArgs(context, info.devId);
				
				if (!TextUtils.isEmpty(fisharg)){
					String[] parts = fisharg.split("___");
					if (parts.length < 2) {
						return;
					}
					
					int iso = 0;
					try{
						iso = Integer.parseInt(parts[0]);
					}catch (Exception e) {
						e.printStackTrace();
					}
					onFrameReceived(PreloadReview.getFishFrame(parts[1]), iso);
				}
			}
		}
	}

	public void setSecondaryLightController(SecondaryLightController controller) {
		// Only the first controller is kept until closePlayback nulls the field.
		if (this.secondaryLightController == null) {
			this.secondaryLightController = controller;
		}
	}

	public SecondaryLightController getSecondaryLightController() {
		return this.secondaryLightController;
	}

	/**
	 * 设置通道灯泡控制
	 * @param baseLanreVex
	 */
	public void setLightController(BaseLanreVex baseLanreVex) {
		Log.d("dev------灯泡 ：", baseLanreVex.getClass().getSimpleName());
		// Only the first panel is kept until closePlayback nulls the field.
		if (lightController == null) {
			this.lightController = baseLanreVex;
		}
	}

	public BaseLanreVex getLightController() {
		return this.lightController;
	}
	
	/**
	 * 开始播放当前通道
	 */
	@Override
	public void onPlayStopped() {
		// A handle is opened only when none is open. The method returns early without playInfo,
		// when the window limit is reached, when a handle is already open, or when devId is null.
		if (playInfo == null){
			return;
		}
		
		DeviceConfig xmCfg = DataCenter.getInstance().getCurrentDevice();
		
			// With Status[0] of 4 and four windows open, window 0 gets state 6 and nothing plays;
			// a limit of 0 or less skips the check.
			if (xmCfg != null && xmCfg.state == 1 && xmCfg.systemInfo != null && xmCfg.systemInfo.Status != null && xmCfg.systemInfo.Status[0] > 0) {
				// 已打开窗口数达到限制时设置状态并返回
				if (videoWnd.getOpenWndList().size() >= xmCfg.systemInfo.Status[0]) {
					videoWnd.setState(0, 6);
					return;
				}
			}
		
		synchronized (playInfo) {
			if (playInfo.playHandle == 0) {
				if (playInfo.devId == null) {
					return;
				}
				
				// 鱼眼缓存参数
				SDK_FishEyeFrame fish = FishEyeCache.getInstance().getFrame(playInfo.devId + playInfo.chnId);
				// The cached frame is dispatched before the handle opens, and only when frame sync
				// is enabled.
				if (fish != null && isFrameSyncEnabled()) {
					dispatchFrame(fish);
				}
				
				if (sessionHandle != 0) {
					// 复用已有的播放句柄
					restartPlay(playInfo);
				} else {
					// Same channel rule as the delayed reopen in onPlayLostConnection.
					int chn = playInfo.chnId;
					SDBDeviceInfo xDevice_  = null;
					if (isLiveMode) {
						xDevice_  = DataCenter.getInstance().getDeviceByMac(
								playInfo.devId);
						if (channelOverride >= 0) {
							chn = channelOverride;
						} else {
							if (xDevice_  != null
									&& xDevice_.getChannel() != null) {
								chn = xDevice_ .getChannel()
										.getCanUsedChannelSize();
							}
						}
					}
					
					playInfo.playHandle = FunSDK.MediaRealPlay(
							playInfo.userId,
							playInfo.devId,
							chn,
							playInfo.streamType,
							videoWnd.getPlayView(0), 0);
					FunSDK.SetIntAttr(playInfo.playHandle,
							10015, 1);
					FunSDK.SetIntAttr(playInfo.playHandle,
							10012,
							100);
					if (recordingFlag
					){
						FunSDK.SetIntAttr(
								playInfo.playHandle,
								10014,
								playInfo.userId);
					}
					
					playInfo.playStatus = 0;
				}
				// The base start handling runs for both a reused and a newly opened handle.
				super.onPlayStopped();
			} else {
				return;
			}
		}
	}
	
	// 判断当前窗口在播放画面
	public boolean isPlayingWnd(a_2 root) {
		
		if (videoWnd != null) {
			// The result comes from applyFrameView; the method returns false without a window
			// controller.
			return applyFrameView(root);
		}
		return false;
	}

	public void setPtzControlListener(ArrowListener wndMgr) {
		if (ptzDirection != null)
			ptzDirection.setPtzControlListener(wndMgr);
	}

	public void setMediaMuted(boolean muteUs) {
		// Acts only when a talker exists. true sets talker volume 100 and stores true in soundOn;
		// false sets 0 and stores false.
		synchronized (videoWnd) {
			if (audioTalker != null) {
				DevicePresenter chnInfo = (DevicePresenter) videoWnd.getSelectedData();
				if (chnInfo != null) {
					chnInfo.soundOn = muteUs;
				}
				audioTalker.setVolume(muteUs ? 100 : 0);
			}
		}
	}

	public void setSoundOn(boolean soundOn) {
		synchronized (videoWnd) {
			DevicePresenter chnInfo = (DevicePresenter) videoWnd.getSelectedData();
			if (chnInfo != null) {
				chnInfo.soundOn = soundOn;
			}
		}
	}
	
	public void stopAudio() {
		synchronized (videoWnd) {
			// 获取单通道的信息
			DevicePresenter chnInfo = (DevicePresenter) videoWnd.getSelectedData();
			
			if (chnInfo != null) {
				 // Turns the selected window's sound on at level 100; muteAudio below does the
				 // same at level 0 and stores false.
				 chnInfo.soundOn = true;
				 FunSDK.MediaSetSound(chnInfo.playHandle,
						100,
						0);
			}
		}
	}
	
	public void muteAudio() {
		synchronized (videoWnd) {
			// 获取单通道的信息
			DevicePresenter chnInfo = (DevicePresenter) videoWnd.getSelectedData();
			
			if (chnInfo != null) {
				 chnInfo.soundOn = false;
				 FunSDK.MediaSetSound(chnInfo.playHandle,
						0,
						0);
			}
		}
	}
	
	/**
	 * 释放对讲组件，关闭监听并停止播放
	 * @param pause 是否释放对讲组件
	 */
	public void restartAfterResize(boolean pause) {
		if (audioTalker != null) {
			// With pause false the talker is kept. The base stopPlayback is called directly, so
			// this class's override, which always releases talk, is bypassed.
			if (pause)
				releaseTalkCapture();
		}
		MonitorManager.getInstance().release();
		super.stopPlayback();
	}
	
	@Override
	public boolean togglePause() {
		// 关闭监听，释放线程
		MonitorManager.getInstance().release();
		
		return super.togglePause();
	}

	/**
	 * 暂停录音
	 */
	public void stopTalkCapture() {
		if (audioTalker != null) {
			audioTalker.stopTalk();
		}
	}

	/**
	 * 释放录音组件
	 */
	public void releaseTalkCapture() {
		if (audioTalker != null) {
			audioTalker.stopTalk();
			audioTalker.release();
		}
	}

	public void setStreamType(int streamType) {
		if (playInfo == null) {
			return;
		}

		// onPlayStopped opens a handle only while playHandle is 0, so on a playing channel the new
		// type applies the next time the channel is started.
		playInfo.streamType = streamType; 
		onPlayStopped();
	}

	public void setListener(ExtendedListener l) {
		listener = l;
	}

	@Override
	public boolean isSoundOn() {
		synchronized (videoWnd) {
			// 获取单通道的信息
			DevicePresenter chnInfo = (DevicePresenter) videoWnd.getSelectedData();
			
			if (chnInfo != null) {
				return chnInfo.soundOn;
			}
			// Missing selected data reads as sound off.
			return false;
		}
	}
	
	@Override
	public void stopPlayback() {

		// 停止采集，通知服务器
		releaseTalkCapture();

		// 关闭监听，释放线程
		MonitorManager.getInstance().release();

		super.stopPlayback();
	}

	@Override
	public void setZoomOffset(int ty, int tx) {

		if (ptzDirection != null) {
			// The direction gesture state is reset before the base applies the offset.
			ptzDirection.reset();
		}

		super.setZoomOffset(ty, tx);
	}

	/**
	 * Registers this object with FunSDK and stores the returned id as playInfo.userId, which every
	 * MediaRealPlay call passes. The device defaults to DataCenter's current one, and PTZ gestures
	 * start disabled.
	 */
	public RealPlayPresenter(Context context, int winId , ViewGroup container) {
		super(context,winId,container);
		
		// 窗口ID赋值
		windowIndex = winId;
		
		// 注册
		bindPlayInfo(new ChannelPlayInfo());

		// 注册FUNSDK用户对象
		playInfo.userId = FunSDK.RegUser(this);
		
		// 默认使用当前设备
		playInfo.devId = DataCenter.getInstance().getDeviceId();
		videoSize = new ATTR_WITH_HEITH();

		ptzDirection = new MyDirection(this.context);
		
		// 关闭方向手势
		ptzDirection.setDisablePTZ(true);
	}
	
	/**
	 * Built without a container. The channel name is taken from the device's name bytes when
	 * DataCenter knows the device.
	 */
	public RealPlayPresenter(Context context, int winId, String devId, int chn, int type) {
		super(context, winId);
		
		windowIndex = winId;
		
		// 注册
		bindPlayInfo(new ChannelPlayInfo());
		// 注册FUNSDK用户对象
		playInfo.userId = FunSDK.RegUser(this);

		playInfo.devId = devId;
		playInfo.chnId = chn;

		ptzDirection = new MyDirection(this.context);
		// 关闭方向手势
		ptzDirection.setDisablePTZ(true);
		videoSize = new ATTR_WITH_HEITH();
		
		SDBDeviceInfo xDevice_  = DataCenter.getInstance().getDeviceByMac(devId);
		if (xDevice_  != null) {
			((ChannelPlayInfo) playInfo).channelName = ByteConverter.bytesToString(xDevice_ .st_1_Devname);
		}
	}

	/**
	 * 指定设备播放，设备ID为空时使用当前设备
	 */
	public RealPlayPresenter(Context context, int winId, ViewGroup container, String devId) {
		super(context, winId, container);

		// 窗口ID赋值
		windowIndex = winId;

		// 注册
		bindPlayInfo(new ChannelPlayInfo());

		// 注册FUNSDK用户对象
		playInfo.userId = FunSDK.RegUser(this);
		
		// 默认使用当前设备
		if (TextUtils.isEmpty(devId)){
			devId = DataCenter.getInstance().getDeviceId();
		}
		playInfo.devId = devId;
		videoSize = new ATTR_WITH_HEITH();

		ptzDirection = new MyDirection(this.context);
		
		// 关闭方向手势
		ptzDirection.setDisablePTZ(true);
	}
	
	/**
	 * 使用已有的播放句柄
	 */
	public RealPlayPresenter(Context context, int winId, String cid,
			int idx, int idy, int sessionId) {
		// Delegates to the five-argument constructor, then stores sessionId so the first
		// onPlayStopped reuses it through restartPlay.
		this(context, winId, cid, idx, idy);
		this.sessionHandle = sessionId;
	}

	/** The channels of a device that one stream cuts into windows; more than one means a split. */
	public int[] channels = new int[0];
	/** Told of each successful live play. */
	public NotifyListener playCallback;
	/** The channel that a split window plays instead of the device's own (-1: none). */
	public int channelOverride = -1;
	/** A window that shares its stream with the main window (attribute 10014 on its handle). */
	public boolean recordingFlag;
	/** The VR view's rotation and zoom (rx, ry, rz, zoom). */
	public double[] vrOffset = new double[4];

	public void setSplitChannels(int[] channels) {
		this.channels = channels != null ? channels : new int[0];
	}

	public boolean isMultiChannelSplit() {
		return channels.length > 1;
	}

	public void setOnPlayResultListener(NotifyListener listener) {
		playCallback = listener;
	}

	public void setPlayChannel(int channel) {
		channelOverride = channel;
	}

	/** Split play: isAudioEnabled reads the same flag (the live view's split windows test it before they restart). */
	public void setSplitPlay(boolean split) {
		recordingFlag = audioEnabled = split;
	}

	/** A lost or timed-out connection is reopened; a refused login or a missing device is not. */
	public boolean needReconnect(int errorCode) {
		return errorCode != EFUN_ERROR.EE_DEV_PASSWORD_NOT_VALID && errorCode != EFUN_ERROR.EE_DEV_NOT_LOGGED_IN
				&& errorCode != EFUN_ERROR.EE_NO_DEVICE && errorCode != EFUN_ERROR.EE_DEV_NOT_IN_ACCOUNT
				&& !isCellularCheckError(errorCode);
	}

	public void setVrOffset(double rx, double ry, double rz, double zoom) {
		vrOffset = new double[]{rx, ry, rz, zoom};
		setLogicZoomArray(vrOffset);
	}

	public void getZoomValues(double[] values) {
		System.arraycopy(vrOffset, 0, values, 0, Math.min(values.length, vrOffset.length));
	}

	public void getZoomInfo(double[] values) {
		getZoomValues(values);
	}

	// ---- What the live view sets on a window: layout, state and talk. ----

	/** The window's place among several (1 left, 2 right, 3 third). */
	public int rank;
	public boolean prepared;
	public boolean subWindow;
	public boolean needRefresh;
	public boolean panoramic;
	public boolean fakeSplit;
	public boolean coverVisible;
	public boolean toolbarVisible = true;
	public boolean titleVisible = true;
	public boolean devScaleMode;
	public boolean doubleTalk;
	public int pipMode;
	public int pipState;
	public float pipScale = Float.NaN;
	public int scaleMode;
	public float zoomRatio;
	public float sensorZoomStart;
	public float sensorZoomEnd;
	public byte sensorIndex;
	public int displayState;
	public int soundMode;
	public int iconRes;
	public int wndLayoutType;
	public int sourceHandle;

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public void setSubWindow(boolean subWindow) {
		this.subWindow = subWindow;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public void setPanoramic(boolean panoramic) {
		this.panoramic = panoramic;
	}

	public void setFakeSplitEnabled(boolean enabled) {
		fakeSplit = enabled;
		setFakeThreeScreen(enabled);
	}

	public void setIsFakeThreeScreen(boolean fake) {
		setFakeThreeScreen(fake);
	}

	public boolean isPlaying() {
		return getPlayState2() == 0 && getPlayHandleValue() != 0;
	}

	public void stop() {
		stopPlayback();
	}

	public void reset() {
		resetPlayView();
	}

	public void resetState() {
		updateState(0);
	}

	public void release() {
		closePlayback();
	}

	public void setPlayState(int state) {
		updateState(state);
	}

	public void setDisplayState(int state) {
		displayState = state;
		videoWnd.setState(0, state);
	}

	public int getDisplayMode() {
		return displayState;
	}

	public int getWndLayoutType() {
		return wndLayoutType;
	}

	/** A talk on the window: its state icon shows the talk while it runs. */
	public void updateWndState(int windowId, boolean talking) {
		wndLayoutType = windowId;
		videoWnd.setState(0, talking ? 9 : 10);
	}

	public int getPlayType() {
		return getStreamType();
	}

	public int getStreamMode() {
		return getStreamType();
	}

	public void setStreamMode(int stream, int chn) {
		setChannel(chn);
		setStreamType(stream);
	}

	public void setStreamType(int stream, int type) {
		setStreamType(stream);
	}

	public int getSeq() {
		return getPlayHandleValue();
	}

	public int getSourceHandle() {
		return sourceHandle;
	}

	public DevicePresenter getPlayDevice() {
		return playInfo;
	}

	public void selectChannel(int index) {
		videoWnd.setSelect(index);
	}

	/** Wakes a sleeping low-power device before it is played (attribute 10018 of the handle). */
	public void wakeUp(int reason) {
		if (playInfo != null) {
			FunSDK.SetIntAttr(playInfo.playHandle, 10018, reason);
		}
	}

	// ---- layout ----

	public void setAspectRatio(float ratio, int type, int width, int height) {
		setRatioSize(ratio, type, width, height);
	}

	public void setHorizontalMargin(int margin, boolean centered) {
		setVideoScaleMargin(margin, centered);
	}

	public void setPosition(int x, int y) {
		videoWnd.setTranslationX(x);
		videoWnd.setTranslationY(y);
	}

	public void setPlayOffset(int y, int x) {
		setPosition(x, y);
	}

	public void setYOffset(int y) {
		videoWnd.setTranslationY(y);
	}

	public void setVerticalOffset(int y) {
		setYOffset(y);
	}

	public void setVerticalOffset(int y, boolean apply) {
		if (apply) {
			setYOffset(y);
		}
	}

	public void setScrollOffset(int y) {
		videoWnd.scrollTo(0, y);
	}

	public void setBorderWidth(int width) {
		videoWnd.setPadding(width, width, width, width);
	}

	public void setOverlayText(String text) {
		setMultiChnName(text);
	}

	public void setTitleVisible(boolean visible) {
		titleVisible = visible;
		setMultiChnName(visible ? channelText : "");
	}

	public void setToolbarVisible(boolean visible) {
		toolbarVisible = visible;
		videoWnd.setPtzViewVisible(visible && videoWnd.isPtzAvailable());
	}

	public void setShowToolbar(boolean visible) {
		setToolbarVisible(visible);
	}

	public void setControlsEnabled(boolean enabled) {
		videoWnd.setEnabled(enabled);
	}

	public void setPreviewEnabled(boolean enabled) {
		videoWnd.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	public void setWindowVisible(boolean visible) {
		videoWnd.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCoverVisible(boolean visible) {
		coverVisible = visible;
	}

	public void setIconRes(int res) {
		iconRes = res;
	}

	public int getChannelIcon() {
		return iconRes;
	}

	public void updateIcon() {
		if (iconRes != 0) {
			videoWnd.getIvPtzIcon().setImageResource(iconRes);
		}
	}

	public void setLastFrameImage(String path) {
		setLastFramePath(path);
	}

	public void setHideBlackEdge(boolean hide) {
		setDrawMode(hide ? 1 : 0);
	}

	public void setRenderMode(int mode) {
		setDrawMode(mode);
	}

	public void setScaleActive(boolean active) {
		setStopZoom(!active);
	}

	public void setStretchEnabled(boolean enabled) {
		setDrawMode(enabled ? 2 : 0);
	}

	public VideoWndCtrl getPtzLayout() {
		return videoWnd;
	}

	public VideoWndCtrl getControlLayout() {
		return videoWnd;
	}

	public VideoWndCtrl getControlView() {
		return videoWnd;
	}

	public VideoWndCtrl getViewManager() {
		return videoWnd;
	}

	public VideoWndCtrl getSurfaceManager() {
		return videoWnd;
	}

	// ---- scale, zoom and crop ----

	public void setZoom(float scale) {
		setZoomScale(scale);
	}

	public void setZoom(float scale, float x, float y) {
		setVideoScale(scale, x, y);
	}

	public void setZoom(int scale, int x, int y) {
		setVideoScale(scale, x, y);
	}

	public void applyZoom(float scale, float x, float y) {
		setVideoScale(scale, x, y);
	}

	public void scale(float scale, float x, float y) {
		setVideoScale(getCurVideoScale() + scale, x, y);
	}

	/** The centre of the picture in the window, where a pinch zooms. */
	public PointF getScaleCenter(RealPlayPresenter window) {
		return new PointF(window.videoWnd.getWidth() / 2f, window.videoWnd.getHeight() / 2f);
	}

	public void setScaleMode(boolean on) {
		scaleMode = on ? 1 : 0;
	}

	public void setScaleMode(int mode) {
		scaleMode = mode;
	}

	public int getScaleMode() {
		return scaleMode;
	}

	public void setScaleRatio(float ratio) {
		setScale(ratio);
	}

	public void setDevScaleMode(boolean on) {
		devScaleMode = on;
	}

	public void setZoomRatio(float ratio) {
		zoomRatio = ratio;
		setMaxScale(ratio);
	}

	public void setSensorZoomStart(float start) {
		sensorZoomStart = start;
	}

	public void setSensorZoomEnd(float end) {
		sensorZoomEnd = end;
	}

	public void setSensorIndex(byte index) {
		sensorIndex = index;
	}

	public void setPipMode(int mode) {
		pipMode = mode;
	}

	public void setPipState(int state) {
		pipState = state;
		if (state == 0) {
			pipScale = Float.NaN;
		}
	}

	public float getPipScale() {
		return pipScale;
	}

	/** Shows the part (x, y, width, height as fractions) of another window's stream. */
	public void startCrop(float x, float y, float w, float h, boolean render) {
		addPlayView(x, x + w, y, y + h, render);
	}

	public void startCrop(int x, float y, float w, float h, boolean render) {
		startCrop((float) x, y, w, h, render);
	}

	public void startCrop(int x, int y, int w, float h, boolean render) {
		startCrop((float) x, (float) y, (float) w, h, render);
	}

	public void updateCrop(float x, float y, float w, float h, boolean render) {
		setPlayViewAttr(x, x + w, y, y + h, render);
	}

	public void updateCrop(int x, int y, int w, float h, boolean render) {
		updateCrop((float) x, (float) y, (float) w, h, render);
	}

	public void updateCrop(int x, int y, float w, int h, boolean render) {
		updateCrop((float) x, (float) y, w, (float) h, render);
	}

	public void updateCrop(int x, int y, float w, float h, boolean render) {
		updateCrop((float) x, (float) y, w, h, render);
	}

	public void updateCrop(int x, float y, float w, float h, boolean render) {
		updateCrop((float) x, y, w, h, render);
	}

	public void updateCrop(float x, int y, float w, float h, boolean render) {
		updateCrop(x, (float) y, w, h, render);
	}

	public void startCropPlay(int handle, float x, float y, float w, float h, boolean render) {
		sourceHandle = handle;
		addPlayViewWithHandle(handle, x, x + w, y, y + h, render);
	}

	public void startCropPlay(int handle, int x, int y, float w, int h, boolean render) {
		startCropPlay(handle, (float) x, (float) y, w, (float) h, render);
	}

	public void startCropPlay(int handle, int x, int y, float w, float h, boolean render) {
		startCropPlay(handle, (float) x, (float) y, w, h, render);
	}

	public void startCropPlay(int handle, float x, int y, float w, float h, boolean render) {
		startCropPlay(handle, x, (float) y, w, h, render);
	}

	public void startStretch(int handle, int x, float y, float w, int h, boolean render) {
		startCropPlay(handle, (float) x, y, w, (float) h, render);
	}

	public void startStretch(int handle, int x, float y, float w, float h, boolean render) {
		startCropPlay(handle, (float) x, y, w, h, render);
	}

	public void startStretch(int handle, float x, int y, float w, float h, boolean render) {
		startCropPlay(handle, x, (float) y, w, h, render);
	}

	// ---- fish eye ----

	public boolean isFishEyeDevice() {
		return isFishSw360();
	}

	public boolean isSingleFishEye() {
		return isFishSw180();
	}

	/** 180 or 360, the lens of a fish-eye window; 0 for others. */
	public int getFishEyeMode() {
		return isFishSw180() ? 180 : isFishSw360() ? 360 : 0;
	}

	public int getFishSw180Type() {
		return getVRSoftShapeType();
	}

	public void setFishMode(int mode) {
		setVRSoftShapeType(mode);
	}

	public void setVRShapeType(int type) {
		setVRSoftShapeType(type);
	}

	public boolean isLinkedLens() {
		return playInfo != null && playInfo.lensIndex > 0;
	}

	// ---- talk and sound ----

	public boolean isDoubleTalking() {
		return doubleTalk && isTalking();
	}

	public boolean isTwoWayTalk() {
		return doubleTalk;
	}

	public void setDoubleTalk(boolean doubleTalk) {
		this.doubleTalk = doubleTalk;
	}

	public boolean isDeviceTalkOpen() {
		return talkActive;
	}

	public void closeDeviceTalk(boolean keep) {
		setTalkActive(keep);
	}

	public void startSingleTalk() {
		doubleTalk = false;
		startTalkDefault();
	}

	public void stopSingleTalk() {
		stopTalk();
	}

	public void stopDoubleTalk() {
		doubleTalk = false;
		stopTalk();
	}

	public void stopTwoWayTalk(boolean keepSound) {
		stopDoubleTalk();
		if (keepSound) {
			restoreAudio();
		}
	}

	public void stopTalk() {
		stopTalkCapture();
		setTalking(false);
	}

	/** The sound the window had before a talk muted it. */
	public void restoreAudio() {
		stopAudio();
	}

	public void setTalkMute(boolean mute) {
		setTalkEnabled(!mute);
	}

	public void closeSound() {
		muteSound();
	}

	public int getSoundState() {
		return isSoundOn() ? 1 : 0;
	}

	public void setSoundEnabled(boolean enabled) {
		if (enabled) {
			unmuteSound();
		} else {
			muteSound();
		}
	}

	public void setSoundMode(int mode) {
		soundMode = mode;
		setTalkSpeaker(mode != 0);
	}

	// ---- recording ----

	public void showRecordView(boolean show) {
		videoWnd.setRecording(0, show);
	}

	// ---- listeners that the live view hands in ----

	public void setOnDeviceStateListener(RangeListener listener) {
		setStateListener(listener);
	}

	public void setOnPlayInfoListener(ContentListener listener) {
		setPlayListener(listener);
	}

	public void setOnAudioListener(ItemListener listener) {
		setWatchCallback(listener);
	}

	public void setItemListener(ItemListener listener) {
		setWatchCallback(listener);
	}

	public void setOnWindowListener(FishEyeListener listener) {
		setFrameCallback(listener);
	}

	public void setMsgListener(ContentListener listener) {
		setPlayListener(listener);
	}

	/** The picture kind that windows sharing this one's stream are set to. */
	public a_2 streamConfig;

	public a_2 getStreamConfig() {
		return streamConfig;
	}

	public void setStreamConfig(int index, a_2 config) {
		streamConfig = config;
		if (config != null) {
			applyFrameView(config);
		}
	}

	/** The stream that a window's zoom concerns. */
	public int getScaleInfo() {
		return getLastChangeStream();
	}

	public void onWindowSelected() {
		setActive(true);
	}

	public void setPlayTouchListener(View.OnTouchListener listener) {
		videoWnd.setOnTouchListener(listener);
	}

	/** The device zoom of this window's camera (PTZ commands 8 out, 9 in; false starts, true stops). */
	public MyDirection getZoomController() {
		return getPtzDirection();
	}

	/** The kind of PTZ the base station's live view gives the window's camera. */
	public int ptzType;

	public void setPtzType(int type) {
		ptzType = type;
	}

	/** The value a base station reports for the window's channel, 0 while the channel is not up. */
	public int playValue;

	public void setPlayValue(int value) {
		playValue = value;
	}

	/** Turns the camera to the given angles (OPPTZControl "SetPosition"). */
	public RealPlayPresenter getPtzController() {
		return this;
	}

	public void setPosition(int horizontal, int tilt, boolean debug) {
		com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
		param.put("Horizontal", horizontal);
		param.put("Tilt", tilt);
		com.alibaba.fastjson.JSONObject cmd = new com.alibaba.fastjson.JSONObject();
		cmd.put("Command", "SetPosition");
		cmd.put("Parameter", param);
		FunSDK.DevCmdGeneral(playInfo.userId, playInfo.devId, 1400, "OPPTZControl", 1024, 5000,
				com.lib.sdk.bean.HandleConfigData.getSendData("OPPTZControl", "0x08", cmd).getBytes(), -1, 0);
	}

	// ---- What the base-station live view and the alert preview set on a window. ----

	public boolean ptzSupported;
	public byte sensorCount;
	public boolean waitFrameInfo = true;
	public boolean loading;
	public boolean split;
	public int splitIndex;

	/** A channel's state that the base station reports (online, offline...): shown while the window does not play. */
	public void setChannelState(int state) {
		if (getPlayHandleValue() == 0) {
			videoWnd.setState(0, state);
		}
	}

	public void setChannelStatus(int status) {
		setChannelState(status);
	}

	/** A sleeping channel shows its state until it wakes. */
	public void setSleepState(int state) {
		setChannelState(state);
	}

	public int getPlayHandle() {
		return getPlayHandleValue();
	}

	public int getPlayMode() {
		return playInfo != null ? playInfo.playStatus : 0;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		videoWnd.getStateButton(0).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void setLoadingVisible(boolean visible) {
		setLoading(visible);
	}

	/** Plays the window's channel again from a fresh handle. */
	public void replay() {
		stopPlayback();
		onPlayStopped();
	}

	public void setWifiIcon(int resId) {
		setWifiSignalIcon(resId);
	}

	public void stopRecord() {
		stopRecording();
	}

	public boolean isRecordOverThreshold() {
		return hasRecordedEnough();
	}

	public void setFocus(float focus) {
		setScale(focus);
	}

	public void setSingleWindow(boolean single) {
		setSingleScreen(single);
	}

	public void setPtzSupported(boolean supported) {
		ptzSupported = supported;
		videoWnd.setIsSupportPtz(supported);
	}

	public void setMaxZoom(float max) {
		setMaxScale(max);
	}

	public void setLensStartScale(float start) {
		setSensorZoomStart(start);
	}

	public void setLensEndScale(float end) {
		setSensorZoomEnd(end);
	}

	public void setSensorCount(byte count) {
		sensorCount = count;
	}

	public void setLensRatio(float ratio) {
		setZoomRatio(ratio);
	}

	public void setWaitFrameInfo(boolean wait) {
		waitFrameInfo = wait;
	}

	public boolean isTalkReady() {
		return audioTalker != null;
	}

	/** The recording's length that the progress ring shows. */
	public void setPanoramaCutTimes(int seconds) {
		setRecordProgress(seconds);
	}

	public void setCurrentChannel(int channel) {
		setChannel(channel);
	}

	public void setSplitState(boolean split, int index) {
		this.split = split;
		this.splitIndex = index;
	}

	/** The channel and stream that the window plays when it starts. */
	public void setPlayChannel(int channel, int stream) {
		playInfo.chnId = channel;
		playInfo.streamType = stream;
	}

	public void setDevId(String devId) {
		if (playInfo != null) {
			playInfo.devId = devId;
		}
	}
}
