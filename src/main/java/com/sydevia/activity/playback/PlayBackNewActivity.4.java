/*
 * Drives a device playback screen. It holds a primary RecordSearchPlayer and up to two extra
 * RecordPlayerBase windows, routes clicks, SDK results and sensor data into view state, and keeps
 * the speed buttons and labels matched to the player's speed. initVideoListeners wires gesture and
 * toggle callbacks onto the players, so player and mRecordPlayer2 must exist before it runs, while
 * mRecordPlayer3 is optional. Window gestures flip paired integer codes held through static
 * accessors on this class, then ask for a refresh and a rescale. pauseAll and resumeAll bracket
 * playback and are gated by isSplitMode and autoRestore respectively.
 */
package com.sydevia.activity.playback;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.calendar.CalendarDialog;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import app.allavan.FileSearchListener;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import app.common.LogUtils;
import app.common.NoticeHelper;
import app.gesture.OnWndTouchListener;
import app.media.VideoCallback;
import app.player.video.PlayerBase;
import app.ui.ErrorHandler;
import app.ui.PermissionActivity;
import app.util.AppUtils;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorInfoBean;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.widget.TimeRuleView;
import java.util.Calendar;
import java.util.List;

/**
 * Implements many listener interfaces so that this one instance can be registered for, and
 * receive, every callback the screen wires up.
 */
public class PlayBackNewActivity extends PermissionActivity implements FileSearchListener.OnFunSDKResult, ToggleListener,
		ArrayListener, ButtonCheck.b_2, CompoundButton.OnCheckedChangeListener, SimpleListener, VideoWndCtrl.c_2,
		BaseDialog2.OnDateSelectListener, ContentListener, SquareProgressBar.a_2, ItemListener, RangeListener,
		AnimationHelper.OnAnimationListener, VideoCallback {
	public TextView mLeft5;
	public RadioButton mRadioPic;
	public RadioButton btn_opposite_check;
	public RadioButton mRadioSplit3;
	public XMScaleSeekBar mScaleSeekBar;
	public RadioButton mRadioSplit4;
	public XMScaleVerticalSeekBar mVScaleSeekBar;
	public RadioButton mRadioSplit5;
	// 底部按钮列表
	public RelativeLayout mBottomLayout;
	/**
	 * Flipped by the interval button in onViewClick; true means the last click passed 10 to
	 * updateTimeAxis and false means it passed 60.
	 */
	public boolean fullScreenFlag;
	/**
	 * Last dialog built by createVideoPlayer; each call replaces the reference to the previous
	 * one.
	 */
	public CalendarDialog curPlayer;
	/**
	 * Argument handed to NoticeHelper when the notice row is clicked.
	 */
	public String text;
	public ImageView pause_video_iv;
	public RecordSearchPlayer player; // 录像播放器
	public String devId;
	public TimeRuleView timeRuleView;
	public SeekBar seekBar;
	/**
	 * When false, pauseAll stops only the primary player and leaves the extra windows running.
	 */
	public boolean isSplitMode;
	public RecordPlayerBase mRecordPlayer2;
	public ButtonCheck mSound;
	public RecordPlayerBase mRecordPlayer3;
	/**
	 * Used by ToggleFullScreen to request portrait or landscape orientation.
	 */
	public OrientationHelper mODSensor;
	public boolean fishEyeMode;
	/**
	 * onSensorInfoResult leaves both scale bars untouched unless this is set.
	 */
	public boolean bHasScaleBar;
	public Calendar calendar;// 当前日期
	public PlayBackByTimeNewFragment mPlayFragment;
	public TextView mLeft1;
	public TextView mLeft2;
	public TextView mLeft3;
	public ImageView playback_interval_iv;
	public TextView mLeft4;
	public boolean fullScreen = false;
	/**
	 * Chooses the notice row's action: 1 dismisses the notice, 2 jumps to it, and any other value
	 * does nothing.
	 */
	public int noticeType = 0;
	public boolean showAdd = false;
	public int currentPlayTime = 0;
	/**
	 * Scale-bar window count. It starts at 8 and is replaced only by a positive max from a sensor
	 * result; a later result without one keeps the previous value.
	 */
	public int defaultWindowCount = 8;
	/**
	 * Cleared when an SDK error arrives in onMessageResult.
	 */
	public boolean isAutoPlay = true;
	/**
	 * Gates resumeAll entirely; when false, no player resumes.
	 */
	public boolean autoRestore = true;

	/**
	 * 全屏和半屏切换
	 */
	public final void ToggleFullScreen() {
		// Only requests the orientation change from mODSensor; fullScreen itself is not flipped
		// here.
		if (fullScreen) {
			mODSensor.setPortrait(this, true);
		} else {
			mODSensor.setLandscape(this, true);
		}
	}

	/**
	 * 根据当前播放速度选中对应的按钮
	 */
	public final void updatePlayState() {
		// Speeds -2 to 2 each map to one radio button, and any other value leaves the current
		// check as it is. A missing player reads as 0, so the normal-speed button gets checked.
		int play = getCurrentPlayState();
		if (play == -2) {
			mRadioPic.setChecked(true);
		} else if (play == -1) {
			btn_opposite_check.setChecked(true);
		} else if (play == 0) // 正常
		{
			mRadioSplit3.setChecked(true);
		} else if (play == 1) {
			mRadioSplit4.setChecked(true);
		} else if (play == 2) {
			mRadioSplit5.setChecked(true);
		}
	}

	/**
	 * Returns the player's speed, or 0 when no player exists, so callers treat that case as normal
	 * speed.
	 */
	public int getCurrentPlayState() {
		int ret = 0;
		if (player != null) {
			ret = player.getSpeed();
		}

		return ret;
	}

	@Override
	public void onMessageResult(Message msg, MsgContent ex) {
		// The dialog is dismissed and auto play is turned off before any error handling, so both
		// happen on every result, including the one that finishes the activity.
		Dialog().dismiss();
		isAutoPlay = false;
		// Error -70153 skips the generic handler: it shows a toast with the "No_SDcard" text on
		// the application context, which outlives this activity after finish() closes it.
		if (msg.arg1 == -70153) {
			Toast.makeText(MyApplication.getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// ex is dereferenced here, so callers must pass a non-null MsgContent for every other
		// error.
		ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
	}

	@Override
	public void onViewClick(int xmlid) {
		switch (xmlid) {
			case R.id.iv_add:
			case R.id.iv_add_src:
				// Both add buttons clear the time fragment selection, and both sub buttons update
				// it.
				clearTimeFragmentSelection();
				break;
			case R.id.iv_sub:
			case R.id.iv_sub_src:
				updateTimeFragmentSelection();
				break;
			case R.id.ll_show_notice_message://事件
				if(noticeType ==1){
					NoticeHelper.getInstance(this).openVideo(text);
				}
				if(noticeType == 2){
					NoticeHelper.getInstance(this).openImage(text);
				}
				break;
			case R.id.playback_montage:
			case R.id.playback_montage_scr://精彩集锦
				toggleRecording();
				break;
			case R.id.remoteplay_interval_iv:
				// The break inside the if ends the first click. The next click falls through to
				// the 60 branch, so successive clicks alternate 10, 60, 10 and swap the icon to
				// match.
				if(!fullScreenFlag)
				{
					fullScreenFlag=true;
					playback_interval_iv.setBackgroundResource(R.drawable.remoteplay_min);
					mPlayFragment.updateTimeAxis(10);
					break;
				}
				playback_interval_iv.setBackgroundResource(R.drawable.remoteplay_hrs);
				mPlayFragment.updateTimeAxis(60);
				fullScreenFlag=false;
				break;
			default:
				break;
		}
	}

	/**
	 * Registers callbacks on every player. player and mRecordPlayer2 are used without null checks,
	 * so both must be created first; mRecordPlayer3 is wired only when it is present.
	 */
	public final void initVideoListeners() {
		PlayBackNewActivity activity = this;
		// The lambdas capture activity, so each window's toggle forwards to its own click handler
		// on this screen.
		player.setOnToggleListener(() -> activity.clickFirstToggle());

		mRecordPlayer2.setOnVideoWndListener(new VideoWndCtrl.c_2() {
			@Override
			public boolean l(View view, MotionEvent event) {
				// 避免连续点击
				if (AppUtils.isFastClick(500L)) {
					return false;
				}
				// First-playback branch: in full split, comparing the widths of the two layouts
				// picks which code pairs flip. For example, with the full layout wider and type
				// 232 the code becomes 2320, and a second call restores 232. Equal widths change
				// nothing and skip the refresh.
				if (PlayBackNewActivity.isFirstPlayback(PlayBackNewActivity.this)) {
					if (PlayBackNewActivity.isFullSplitWnd(PlayBackNewActivity.this)) {
						if (PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()
								> PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
							if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 23) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 230);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 230) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 23);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 232) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 2320);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 2320) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 232);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 10) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 100);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 100) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 10);
							}
							PlayBackNewActivity.refreshSplitWnd(PlayBackNewActivity.this);
							PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
						} else if (PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()
								< PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
							// When the full layout is narrower, only 23 and 232 swap; other codes
							// stay as they are, but the windows are still refreshed and rescaled.
							if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 23) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 232);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 232) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 23);
							}
							PlayBackNewActivity.refreshSplitWnd(PlayBackNewActivity.this);
							PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
						}
					} else if (PlayBackNewActivity.this.player.isScaling()) {
						LogUtils.printError("tag1",
								"onDoubleTap mRecordPlayerBullet1 mSplitWndType:"
								+ PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) + " mFullSplitWndType:"
								+ PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this));
						// With mode 0, only the 10/100 pair flips.
						if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 0) {
							if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 10) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 100);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 100) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 10);
							}
						} else {
							// If the full layout is not wider, the call returns early without a
							// refresh. When isDeviceSnValid fails, the second window gets a tip
							// formatted with "01" while isRecordingPlayback holds, and with "02"
							// otherwise.
							if (PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()
									<= PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
								if (PlayBackNewActivity.getRecordPlayer2(PlayBackNewActivity.this) != null) {
									PlayBackNewActivity activity = PlayBackNewActivity.this;
									if (!PlayBackNewActivity.isDeviceSnValid(activity, activity.getDevId())) {
										PlayBackNewActivity.getRecordPlayer2(PlayBackNewActivity.this)
												.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"),
												PlayBackNewActivity.isRecordingPlayback(PlayBackNewActivity.this) ? "01" : "02"));
									}
								}
								return false;
							}
							if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 23) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 230);
							} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 230) {
								PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 23);
							}
						}
						// The scaling branch ends with triggerRefreshUi rather than
						// refreshSplitWnd before rescaling.
						PlayBackNewActivity.triggerRefreshUi(PlayBackNewActivity.this);
						PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
					}
				} else if (PlayBackNewActivity.isFullSplitWnd(PlayBackNewActivity.this)) {
					// Outside first playback, a narrower full layout swaps mode 21 and 212; a
					// wider or equal one does nothing.
					if (PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()
							< PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
						if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 21) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 212);
						} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 212) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 21);
						}
						PlayBackNewActivity.refreshSplitWnd(PlayBackNewActivity.this);
						PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
					}
				} else {
					PlayBackNewActivity activity = PlayBackNewActivity.this;
					// Not in full split: the tip on the second window is cleared when the serial
					// check passes.
					if (PlayBackNewActivity.isDeviceSnValid(activity, activity.getDevId())
							&& PlayBackNewActivity.getRecordPlayer2(PlayBackNewActivity.this) != null) {
						PlayBackNewActivity.getRecordPlayer2(PlayBackNewActivity.this).setTipText("");
					}
				}
				return false;
			}

			@Override
			public boolean t(View view, MotionEvent e) {
				// Flips the controller's visibility. On show, an open panel is also closed and the
				// mute button value is reset to 0.
				if (PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).isShown()) {
					PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).hide();
				} else {
					PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).show();
					if(PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).getVisibility() == View.VISIBLE){
						PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).setVisibility(View.GONE);
						PlayBackNewActivity.getMuteButton(PlayBackNewActivity.this).setBtnValue(0);
					}
				}
				return false;
			}

			@Override
			public void h(View view, MotionEvent event) {

			}

			@Override
			public boolean q(View view,MotionEvent event) {
				return false;
			}

			@Override
			public boolean r(View view,MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
									float distanceY) {

				return false;
			}

			@Override
			public boolean v(View view,MotionEvent event) {
				return false;
			}

			@Override
			public boolean w(View view,MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
								   float distanceY) {

				return false;
			}

			@Override
			public boolean z(View view,MotionEvent event) {
				return false;
			}
		});

		mRecordPlayer2.setOnToggleListener(() -> activity.clickSecondToggle());

		// Slides on the second window forward only their second value to the window returned by
		// getRecordPlayer1, with the other two arguments set to zero.
		mRecordPlayer2.setOnWndTouchListener(0, new OnWndTouchListener() {
			@Override
			public void onSlide(float v, float v1, View view, MotionEvent motionEvent) {
				PlayBackNewActivity.getRecordPlayer1(PlayBackNewActivity.this).syncSlide(v1, 0.0F, 0.0F);
			}

			@Override
			public void onDragEnd(float v, float v1) {

			}

			@Override
			public void onStateChange(boolean isPlayback, boolean isCloudPlay) {
			}
		});

		// The third window is optional; without it, none of its callbacks are set.
		PlayerBase recordPlayer3 = this.mRecordPlayer3;
		if (recordPlayer3 != null) {
			recordPlayer3.setOnVideoWndListener(new VideoWndCtrl.c_2() {
				@Override
				public boolean l(View view, MotionEvent event) {
					// 避免连续点击
					if (AppUtils.isFastClick(500L)) {
						return false;
					}
					// Mirrors the second window's handler with the width tests swapped. Here a
					// narrower full layout flips the pairs 23/230 and 232/2320, a wider one swaps
					// 23 and 232, and the 10/100 pair is not touched in full split.
					if (PlayBackNewActivity.isFirstPlayback(PlayBackNewActivity.this)) {
						LogUtils.printError("tag1",
								"onDoubleTap mRecordPlayer mSplitWndType:"
								+ PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this));
						if (PlayBackNewActivity.isFullSplitWnd(PlayBackNewActivity.this)) {
							if (PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()
									< PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
								if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 23) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 230);
								} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 230) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 23);
								} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 232) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 2320);
								} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 2320) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 232);
								}
								PlayBackNewActivity.refreshSplitWnd(PlayBackNewActivity.this);
								PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
							} else if (PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()
									> PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
								if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 23) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 232);
								} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 232) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 23);
								}
								PlayBackNewActivity.refreshSplitWnd(PlayBackNewActivity.this);
								PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
							}
						} else if (PlayBackNewActivity.this.player.isScaling()) {
							LogUtils.printError("tag1",
									"onDoubleTap mRecordPlayerBullet2 mSplitWndType:"
									+ PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this));
							if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 0) {
								if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 10) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 100);
								} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 100) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 10);
								}
							} else {
								if (PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()
										<= PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()) {
									return false;
								}
								if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 23) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 230);
								} else if (PlayBackNewActivity.getFullSplitWndType(PlayBackNewActivity.this) == 230) {
									PlayBackNewActivity.setFullSplitWndType(PlayBackNewActivity.this, 23);
								}
							}
							PlayBackNewActivity.triggerRefreshUi(PlayBackNewActivity.this);
							PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
						}
					} else if (PlayBackNewActivity.isFullSplitWnd(PlayBackNewActivity.this)
							&& PlayBackNewActivity.getFullSplitLayout(PlayBackNewActivity.this).getWidth()
							> PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
						if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 21) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 212);
						} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 212) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 21);
						}
						PlayBackNewActivity.refreshSplitWnd(PlayBackNewActivity.this);
						PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
					}
					return false;
				}

				@Override
				public boolean t(View view, MotionEvent e) {
					if (PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).isShown()) {
						PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).hide();
					} else {
						PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).show();
						if(PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).getVisibility() == View.VISIBLE){
							PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).setVisibility(View.GONE);
							PlayBackNewActivity.getMuteButton(PlayBackNewActivity.this).setBtnValue(0);
						}
					}
					return false;
				}

				@Override
				public void h(View view, MotionEvent event) {

				}

				@Override
				public boolean q(View view, MotionEvent event) {
					return false;
				}

				@Override
				public boolean r(View view, MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
										float distanceY) {

					return false;
				}

				@Override
				public boolean v(View view, MotionEvent event) {
					return false;
				}

				@Override
				public boolean w(View view, MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
									   float distanceY) {

					return false;
				}

				@Override
				public boolean z(View view, MotionEvent event) {
					return false;
				}
			});

			this.mRecordPlayer3.setOnToggleListener(() -> activity.clickThirdToggle());

			this.mRecordPlayer3.setOnWndTouchListener(0, new OnWndTouchListener() {
				@Override
				public void onSlide(float v, float v1, View view, MotionEvent motionEvent) {
					// Slides on the third window are forwarded to the window returned by
					// getRecordPlayer2, again with only the second value kept.
					PlayBackNewActivity.getRecordPlayer2(PlayBackNewActivity.this).syncSlide(v1, 0.0F, 0.0F);
				}

				@Override
				public void onDragEnd(float v, float v1) {

				}

				@Override
				public void onStateChange(boolean isPlayback, boolean isCloudPlay) {}
			});
		}
	}

	/**
	 * A null argument falls back to the calendar field; the codec string and the trailing
	 * arguments are fixed.
	 */
	public CalendarDialog createVideoPlayer(Calendar calendar) {
		curPlayer = new CalendarDialog(this,
				calendar == null ? this.calendar: calendar, getDevId(), "h264", 0,0,false);
		return curPlayer;
	}

	/**
	 * 根据播放速度更新速度文字的选中状态
	 */
	public final void updateSpeedText(int speed) {
		// For speeds -2 to 2, exactly one of the five labels ends up selected, in the same order
		// as updatePlayState's buttons; other speeds leave every label as it was.
		if (speed == -2) {
			mLeft1.setSelected(true);
			mLeft2.setSelected(false);
			mLeft3.setSelected(false);
			mLeft4.setSelected(false);
			mLeft5.setSelected(false);
		} else if (speed == -1) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(true);
			mLeft3.setSelected(false);
			mLeft4.setSelected(false);
			mLeft5.setSelected(false);
		} else if (speed == 0) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(false);
			mLeft3.setSelected(true);
			mLeft4.setSelected(false);
			mLeft5.setSelected(false);
		} else if (speed == 1) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(false);
			mLeft3.setSelected(false);
			mLeft4.setSelected(true);
			mLeft5.setSelected(false);
		} else if (speed == 2) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(false);
			mLeft3.setSelected(false);
			mLeft4.setSelected(false);
			mLeft5.setSelected(true);
		}
	}

	public final void pauseAll() {
		// The primary player is paused in every mode whenever it exists.
		PlayerBase playerBase = player;
		if (playerBase != null) {
			playerBase.pause();
		}
		// 分屏模式下其他窗口也暂停
		if (isSplitMode) {
			PlayerBase recordPlayer2 = this.mRecordPlayer2;
			if (recordPlayer2 != null) {
				recordPlayer2.pause();
			}
			PlayerBase recordPlayer3 = this.mRecordPlayer3;
			if (recordPlayer3 != null) {
				recordPlayer3.pause();
			}
		}
	}

	@Override
	public void onSensorInfoResult(String deviceId, int channel, List<SensorInfoBean> list) {
		// Only the first bean of a non-empty list is read; a null or empty list, or a null first
		// bean, changes nothing.
		if (list != null && !list.isEmpty()) {
			SensorInfoBean bean = list.get(0);
			if (bean == null) {
				return;
			}
			if (bHasScaleBar && !isFinishing()) {
				// A positive max replaces the count; otherwise the earlier value is reused.
				if (bean.getMaxTimes() > 0) {
					defaultWindowCount = bean.getMaxTimes();
				}
				// The step count is one less than the window count. With the default 8, both bars
				// get 7 steps, which is not below 7, so each gets 5 small marks; a max of 4 gives
				// 3 steps and 10 small marks.
				mScaleSeekBar.setSubCount(defaultWindowCount - 1);
				mVScaleSeekBar.setSubCount(defaultWindowCount - 1);
				// Only the horizontal bar's count is checked, but both bars were just given the
				// same value, so they get the same small-mark count.
				if (mScaleSeekBar.getSubCount() < 7) {
					mScaleSeekBar.setSmallSubCount(10);
					mVScaleSeekBar.setSmallSubCount(10);
				} else {
					mScaleSeekBar.setSmallSubCount(5);
					mVScaleSeekBar.setSmallSubCount(5);
				}
			}
		}
	}

	public final void resumeAll() {
		if (autoRestore) {
			PlayerBase playerBase = player;
			if (playerBase != null) {
				playerBase.resume();
			}
			// Secondary windows resume whenever they exist, regardless of isSplitMode, unlike
			// pauseAll.
			PlayerBase recordPlayer2 = this.mRecordPlayer2;
			if (recordPlayer2 != null) {
				// A scaled window resumes through resumeScaled(1) instead of resume.
				if (recordPlayer2.isScaling()) {
					this.mRecordPlayer2.resumeScaled(1);
				} else {
					this.mRecordPlayer2.resume();
				}
			}
			PlayerBase recordPlayer3 = this.mRecordPlayer3;
			if (recordPlayer3 != null) {
				if (recordPlayer3.isScaling()) {
					this.mRecordPlayer3.resumeScaled(1);
				} else {
					this.mRecordPlayer3.resume();
				}
			}
		}
	}
}
