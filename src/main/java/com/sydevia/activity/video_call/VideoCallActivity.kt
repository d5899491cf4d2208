/*
 * Runs a two-way video call with the device named by devId, either as the answering side, which
 * has a ring timeout, or as the calling side. initView reads intent extras and stored preferences,
 * builds the screen and asks for a per-device token. Answering sends that token to a cloud
 * call-state request, then hangs up and reports the remote session before entering the camera and
 * audio permission flow. That flow creates the RealPlayPresenter for the device stream and
 * requests the device's decoder parameters, which size the local encoder before VideoEncodeManager
 * starts the self-preview. The camera, mic and sound flags are shared by click handlers, the
 * preview callback and preferences, and previewReady decides whether a toggle only changes the
 * stored choice or acts on the live encoder.
 */
package com.sydevia.activity.video_call

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydevia.manager.request.BaseResponse as ApiResult
import app.net.ApiService
import api.ServiceFactory
import base.BaseActivity
import utils.ActivityCounter as ClickFilter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.app.fxw.R
import com.blankj.utilcode.util.PermissionUtils
import com.lib.FunSDK
import com.lib.MsgContent
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.StringUtils
import com.lib.sdk.bean.decode.DecoderPramBean
import com.lib.sdk.bean.encode.EncodeAudioBean
import com.lib.sdk.bean.encode.EncodeCameraBean
import com.lib.sdk.bean.encode.EncodeVideoBean
import com.lib.sdk.struct.SDK_FishEyeFrame
import com.lib.sdk.struct.SDK_FishEyeFrameSW
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import app.view.binding.ActivityVideoCallBinding
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity
import com.sydevia.activity.monitor.view.NotPreviewActivity
import com.sydevia.data.eventbusbean.CancelVideoCall
import com.sydevia.data.eventbusbean.VideoCallFinishEvent
import com.sydevia.data.eventbusbean.VideoCallPlayEvent
import com.sydevia.dialog.DialogHelper
import app.util.AppUtils
import cc.HashUtil
import utils.PreferenceHelper
import util.TimeFormatter
import manager.DeviceManager
import encode.VideoEncodeManager
import app.callback.ContentListener
import app.callback.RangeListener
import loading.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.PermissionDialog
import app.preview.RealPlayPresenter
import request.ConfigRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ringtone.RingtoneHelper
import common.FeatureSwitch
import app.common.DebugLog
import app.common.IdGenerator
import app.common.ConfigParser
import app.common.LogUtils
import app.common.PermissionHelper
import app.common.PermissionRequester
import app.common.PermissionHelper2 as CallPermissionHelper
import app.common.ToastUtil
import common.setVisibleOrGone
import viewmodel.VideoCallViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 视频对讲（呼叫方/接听方）页面。
 */
class VideoCallActivity : BaseActivity<ActivityVideoCallBinding, VideoCallViewModel>(
    ActivityVideoCallBinding::inflate, VideoCallViewModel::class.java
), ContentListener, RangeListener {

    /**
     * True when the screen is opened for an incoming call. The intent default is true, so a
     * missing extra gives the answering layout and the ring timeout.
     */
    private var isListener = false
    /**
     * When non-empty, it is stored in preferences under two different key prefixes:
     * RECIVE_INTENT_ALARM_ID on open and INTENT_ALARM_ID when the call is answered.
     */
    private var alarmId: String? = null
    /**
     * Serial used by every device and cloud request and as the key into devTokenMap; initView ends
     * the activity when it is still null after the fallback.
     */
    private var devId: String? = null
    private var player: RealPlayPresenter? = null

    private var videoEncodeManager: VideoEncodeManager? = null
    /**
     * Device-reported decoder settings. When null, the encoder gets H264, no preview size or fps
     * is set on it, and no audio sample rate is set.
     */
    private var decoderParam: DecoderPramBean? = null

    /**
     * Holds the talk-time subscription; startCallingTimer and onDestroy call dispose() on it.
     */
    private var callingTimerDisposable: Disposable? = null
    /**
     * Holds the incoming-ring timeout subscription; the timeout callback, showCallPermissionDialog
     * and onDestroy call dispose() on it.
     */
    private var downTimerDisposable: Disposable? = null

    /**
     * 0 gives the front-camera label and any other value the back-camera label. It is persisted
     * under SP_CAMERALENSTYPE and passed to startPreview and switchCamera.
     */
    private var cameraLensType = 0
    /**
     * Restored from SP_ISCURCAMERAVIDEORECORDING and written back on every change, so the choice
     * carries into the next call. It also selects mediatype 0 or 1 in startVideoEncoding.
     */
    private var cameraOn = true
    private var soundOn = true
    private var micOn = true
    /**
     * Set to true after the first successful preview with a non-zero height and never set back.
     * Until then, the camera buttons only flip stored choices.
     */
    private var previewReady = false

    private var maxRetryCount = 3
    /**
     * Counts down from maxRetryCount, and a retry happens only while it is above 1. With 3, the
     * first failure leaves 2 and retries, the second leaves 1 and retries, and the third gives up,
     * so there are three attempts. startVideoEncoding resets it, so the preview gets its own three
     * attempts after the decoder-param stage.
     */
    private var retryCount = maxRetryCount

    /**
     * Rebuilt on each startVideoEncoding call; the preview retry in onPreviewResult resends this
     * same object.
     */
    private var encodeCameraInfo: EncodeCameraBean? = null

    /**
     * Ring timeout used by startDownTimer.
     */
    private var callTimeoutSeconds = 30
    /**
     * Filled by the requestDeviceToken response, keyed by serial. Answering calls requestCallStart
     * only when the entry for devId is non-empty.
     */
    private var devTokenMap = HashMap<String, String>()
    /**
     * These four app values come from AppConfig in initView. appUuid, appKey and appSecret go into
     * HashUtil.sign for every signed request, and appMoveCard is parsed to an int, with 0 when it
     * is not a valid number.
     */
    private var appUuid = ""
    private var appKey = ""
    private var appSecret = ""
    private var appMoveCard = ""

    /**
     * Order matters here: isListener and devId must be set before initViewState, which branches on
     * isListener and looks up the device name. The app values must be read before
     * requestDeviceToken signs with them. EventBus registration comes last, after the early return
     * for a null devId.
     */
    override fun initContent() {
        // 锁屏时也能显示、点亮并保持屏幕常亮
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Defaults to the incoming-call role.
        isListener = intent.getBooleanExtra("INTENT_IS_LISTENER", true)

        alarmId = intent.getStringExtra("INTENT_ALARM_ID")
        if (!TextUtils.isEmpty(alarmId)) {
            // The alarm id is both the key suffix and the stored value.
            PreferenceHelper.getInstance(this).putString("RECIVE_INTENT_ALARM_ID" + alarmId, alarmId)
        }

        devId = intent.getStringExtra("devId")
        // An empty extra falls back to the device currently selected in DataCenter.
        if (devId.isNullOrEmpty()) {
            devId = DataCenter.getInstance().deviceId
        }
        // Only null ends the activity; an empty DataCenter value passes through.
        if (devId == null) {
            Log.e("tag1", "devId : $devId")
            finish()
            return
        }

        // Stored lens and camera choices are restored before initViewState, so the button labels
        // match them.
        cameraLensType = PreferenceHelper.getInstance(this).getInt("SP_CAMERALENSTYPE", cameraLensType)
        cameraOn = PreferenceHelper.getInstance(this).getBoolean("SP_ISCURCAMERAVIDEORECORDING", cameraOn)

        initViewState()
        bindClickListeners()

        appUuid = FeatureSwitch.getString(this, "APP_UUID")
        appKey = FeatureSwitch.getString(this, "APP_KEY")
        appSecret = FeatureSwitch.getString(this, "APP_SECRET")
        appMoveCard = FeatureSwitch.getString(this, "APP_MOVECARD")
        // The request is asynchronous. If the user answers before the response arrives, the token
        // is still missing and the click goes straight to the permission flow.
        requestDeviceToken()
        EventBus.getDefault().register(this)
    }

    /**
     * Sets up the initial screen for the role. Incoming calls get the ring animation and timeout;
     * outgoing calls go straight into the permission flow and the in-call button layout. Both
     * roles then show the device name and sync the camera and lens labels.
     */
    private fun initViewState() {
        binding.cameraSelfLayout.setNeedClose(false)
        binding.cameraSelfLayout.setMarginBottom(0)
        if (isListener) {
            // Tells other screens a call is ringing; VideoCallPlayEvent(false) is posted when it
            // is answered or torn down.
            EventBus.getDefault().post(VideoCallPlayEvent(true))
            startDownTimer()
            binding.ivCallImage.setAnimation("img/screen_Incoming.json")
            binding.ivCallImage.setVisibleOrGone(true)
            binding.tvDevName.setVisibleOrGone(true)
            binding.tvDevNameHint.setVisibleOrGone(true)
            // The guide overlay is shown only on the first call in each role, because the listener
            // and caller flags are tracked separately.
            if (PreferenceHelper.getInstance(this).isListenerFirstTime()) {
                setShadowViewVisible(true)
            }
        } else {
            showCallPermissionDialog()
            setupCallLayout()
            binding.ivCallImage.setVisibleOrGone(false)
            binding.tvDevName.setVisibleOrGone(true)
            binding.tvDevNameHint.setVisibleOrGone(true)
            if (PreferenceHelper.getInstance(this).isCallerFirstTime()) {
                setShadowViewVisible(true)
            }
        }
        // An unknown device leaves the name empty instead of failing.
        binding.tvDevName.setText(DataCenter.getInstance().getDeviceByMac(devId)?.getDevName().orEmpty())

        if (cameraOn) {
            // Writes the flag back even when unchanged, so the preference always exists after the
            // screen opens.
            PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            binding.tvCamera.setText(FunSDK.TS("TR_OpenCamera"))
            binding.tvCamera.setSelected(true)
        } else {
            PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            binding.tvCamera.setText(FunSDK.TS("TR_CloseCamera"))
            binding.tvCamera.setSelected(false)
        }
        if (cameraLensType == 0) {
            binding.tvSwitchCamera.setText(FunSDK.TS("TR_Front_camera"))
        } else {
            binding.tvSwitchCamera.setText(FunSDK.TS("TR_BackGround_camera"))
        }
    }

    /**
     * Rearranges the bottom bar for an active call. It hides the answer button, shows speaker and
     * mic, centers hang-up, and places switch-camera to its left and the camera toggle to its
     * right, both aligned vertically with hang-up. startVideoEncoding calls it again, so an
     * answered incoming call also ends up in this layout.
     */
    private fun setupCallLayout() {
        binding.icCallUp.setVisibleOrGone(false)
        binding.tvSpeaker.setVisibleOrGone(true)
        binding.tvMicrophone.setVisibleOrGone(true)
        (binding.ivHangUp.layoutParams as ConstraintLayout.LayoutParams).let {
            // Constraining both sides to the parent with zero margins centers the hang-up button
            // exactly.
            it.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            it.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            it.leftMargin = 0
            it.rightMargin = 0
            binding.ivHangUp.setLayoutParams(it)
        }
        // Fresh LayoutParams replace whatever constraints the XML gave these views, so only the
        // constraints set here apply.
        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToLeft = binding.ivHangUp.id
            topToTop = binding.ivHangUp.id
            bottomToBottom = binding.ivHangUp.id
            leftMargin = 0
            rightMargin = 0
            topMargin = 0
            bottomMargin = 0
        }.let {
            binding.tvSwitchCamera.setLayoutParams(it)
        }
        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            leftToRight = binding.ivHangUp.id
            topToTop = binding.ivHangUp.id
            bottomToBottom = binding.ivHangUp.id
            leftMargin = 0
            rightMargin = 0
            topMargin = 0
            bottomMargin = 0
        }.let {
            binding.tvCamera.setLayoutParams(it)
        }
    }

    /**
     * Wires the buttons. Most toggles behave in two ways: before previewReady they only change the
     * stored choice that startVideoEncoding will read, and after it they act on the running
     * encoder.
     */
    private fun bindClickListeners() {
        // Answer. It records the alarm id as handled, silences the ring event, then takes the
        // cloud call-start path when a token exists, or the permission flow directly when it does
        // not.
        binding.icCallUp.setOnClickListener { // 接听
            if (!TextUtils.isEmpty(alarmId)) {
                PreferenceHelper.getInstance(this).putString("INTENT_ALARM_ID" + alarmId, alarmId)
            }
            EventBus.getDefault().post(VideoCallPlayEvent(false))
            if (!devTokenMap[devId].isNullOrEmpty()) {
                FunSDK.Log("step1")
                requestCallStart()
            } else {
                FunSDK.Log("step0")
                showCallPermissionDialog()
            }
        }

        // stopVideoTalk runs before finish so the playback, ringtone and encoder are torn down
        // while the views still exist.
        binding.ivHangUp.setOnClickListener { // 挂断
            stopVideoTalk()
            finish()
            postFinishIfLoggedIn()
        }

        binding.tvShadowIKnow.setOnClickListener { setShadowViewVisible(false) }

        binding.tvSwitchCamera.setOnClickListener {
            // Before the preview runs, only the stored lens and label change; startPreview later
            // reads cameraLensType.
            if (!previewReady) {
                if (cameraLensType == 0) {
                    cameraLensType = 1
                    PreferenceHelper.getInstance(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                    binding.tvSwitchCamera.setText(FunSDK.TS("TR_BackGround_camera"))
                } else {
                    cameraLensType = 0
                    PreferenceHelper.getInstance(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                    binding.tvSwitchCamera.setText(FunSDK.TS("TR_Front_camera"))
                }
                return@setOnClickListener
            }
            // 切换摄像头
            if (!ClickFilter.getInstance().isFastClick(it)) {
                cameraLensType = if (cameraLensType == 0) 1 else 0
                PreferenceHelper.getInstance(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                if (cameraLensType == 0) {
                    binding.tvSwitchCamera.setText(FunSDK.TS("TR_Front_camera"))
                } else {
                    binding.tvSwitchCamera.setText(FunSDK.TS("TR_BackGround_camera"))
                }
                videoEncodeManager?.switchCamera(cameraLensType)
                if (!cameraOn) {
                    setCameraState(true)
                    videoEncodeManager?.playVoice(videoEncodeManager?.getMediaPath("video_continue"), 0)
                }
            }
        }

        binding.tvCamera.setOnClickListener {
            // Before the preview runs, this only flips cameraOn and its preference;
            // startVideoEncoding then disables the camera and picks mediatype from the flag.
            if (!previewReady) {
                if (!cameraOn) {
                    cameraOn = true
                    PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
                    binding.tvCamera.setText(FunSDK.TS("TR_OpenCamera"))
                    binding.tvCamera.setSelected(true)
                } else {
                    videoEncodeManager?.setCameraEnabled(false)
                    cameraOn = false
                    PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
                    binding.tvCamera.setText(FunSDK.TS("TR_CloseCamera"))
                    binding.tvCamera.setSelected(false)
                }
                return@setOnClickListener
            }
            // Once the preview runs, the toggle goes through the camera permission request.
            onCameraToggleClick(it)
        }

        binding.tvSpeaker.setOnClickListener {
            onSoundToggleClick(it)
        }

        binding.tvMicrophone.setOnClickListener {
            onMicClick(it)
        }
    }

    /**
     * Calls dispose() on the ring-timeout handle first, the same call the timeout callback makes before
     * showing its dialog, so this flow also runs on the timeout handle. It then shows the camera
     * and record-audio permission request; of its two callbacks, one ends the screen and the other
     * starts the media pipeline.
     */
    private fun showCallPermissionDialog() {
        downTimerDisposable?.dispose()
        CallPermissionHelper().requestPermission(this, FunSDK.TS("TR_Video_Call_Permission_Tips"), object : PermissionRequester.PermissionCallback {
            override fun onDenied() {
                finish()
                postFinishIfLoggedIn()
            }

            override fun onGranted() {
                // Hides the ringing animation and device name so the remote stream and the
                // self-preview take the screen.
                binding.ivCallImage.setVisibleOrGone(false)
                binding.tvDevName.setVisibleOrGone(false)
                binding.tvDevNameHint.setVisibleOrGone(false)
                // The player must exist before requestDecoderParam leads to
                // onPreviewResultHandled, because openSound and closeSound act on it.
                initVideoPlayer()
                requestDecoderParam()
            }
        }, PermissionDialog.PermissionType.CAMERA_AND_RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Creates the presenter that plays the device stream into playWndLayout. Sound starts disabled
     * and is unmuted later by openSound once the preview succeeds. The activity receives its
     * content and range callbacks through the ContentListener and RangeListener interfaces.
     */
    private fun initVideoPlayer() {
        player = RealPlayPresenter(this, 1, binding.playWndLayout, devId)
        player!!.apply {
            setZoomRect(0.5555556f, 1, AppUtils.getScreenWidth(this@VideoCallActivity), AppUtils.getScreenHeight(this@VideoCallActivity))
            setZoomOffset(0, 0)
            setChannel(DataCenter.getInstance().alarmLevel)
            setAutoPlay(true)
            setLiveMode(true)
            setSoundEnabled(false)
            setPlayListener(this@VideoCallActivity)
            setStateListener(this@VideoCallActivity)
            setFrameCallback { _, frame -> onFishEyeFrame(frame) }
        }
        // onPlayStopped is called right after creation and again on every onResume.
        player?.onPlayStopped()
        if (PermissionHelper.isHarmonyOs()) {
            // On HarmonyOS only, VideoCallFinishEvent(true) is posted one second after the player
            // is set up.
            Handler(Looper.getMainLooper()).postDelayed({
                EventBus.getDefault().post(VideoCallFinishEvent(true))
            }, 1000)
        }
    }

    /**
     * Reapplies the zoom rectangle with the presenter's current playbackScale and the screen size,
     * so the display area follows scale changes reported with new content.
     */
    override fun onContent(msgContent: MsgContent?) {
        player?.let {
            it.setZoomRect(it.playbackScale, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this))
        }
    }

    /**
     * Handles only tag 14. The arrays have four slots, but only the first is filled, with the
     * device name and the server port. The confirm action opens NotPreviewActivity only when the
     * user may modify that device's config; otherwise confirming does nothing.
     */
    override fun onRangeChanged(name: String?, type: Int, value: Int, tag: Int) {
        if (tag == 14) {
            name ?: return
            val devIds = arrayOfNulls<String>(4)
            devIds[0] = name
            val devTypes = IntArray(4)
            devTypes[0] = DataCenter.getInstance().serverPort
            // The display name for the device is substituted into the translated template.
            val msg = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDisplayName(name))
            DialogHelper.showTipDialog(this, msg, {
                if (DataCenter.getInstance().hasModifyConfigPermission(name)) {
                    Intent(this, NotPreviewActivity::class.java).apply {
                        putExtra("devIds", devIds)
                        putExtra("devTypes", devTypes)
                        putExtra("devId", name)
                        DataCenter.getInstance().deviceId = name
                        startActivity(this)
                    }
                }
            }, false)
        }
    }

    /**
     * Ring timeout for incoming calls. The callback compares its value with callTimeoutSeconds, so
     * with 30 the value 31 is the first to trigger. It then calls dispose() on its own handle and shows
     * the hang-up toast, which closes the screen.
     */
    private fun startDownTimer() {
        downTimerDisposable?.dispose()
        val source = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // Strictly greater than, so a value equal to the timeout does not end the call.
        downTimerDisposable = source.subscribe { aLong ->
            if (aLong > callTimeoutSeconds) {
                downTimerDisposable?.dispose()
                showDownTimeDialog()
            }
        }
    }

    /**
     * Each callback shows the talk-time label and writes the formatted value. showDownTimeDialog
     * reads this label's text back to report the call length.
     */
    private fun startCallingTimer() {
        callingTimerDisposable?.dispose()
        val source = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        callingTimerDisposable = source.subscribe { aLong ->
            binding.tvCallingTime.setVisibleOrGone(true)
            binding.tvCallingTime.setText(TimeFormatter.formatTime(aLong.toInt()))
        }
    }

    /**
     * Requests the device token from the token service. The signature is built from the app values
     * and a fresh nonce, the body lists this serial under sns, and the access token is pulled from
     * the stored login token. Everything is asynchronous, and any exception is only printed,
     * leaving devTokenMap unchanged.
     */
    private fun requestDeviceToken() {
        try {
            val subAppKeys = arrayListOf<String?>()
            var moveCardValue = 0
            try {
                // A value that is not a valid number leaves 0; if toInt throws, for example on a
                // value beyond Int range, it also stays 0.
                if (AppUtils.isValidNumber(appMoveCard)) {
                    moveCardValue = appMoveCard.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val nonce = IdGenerator.generateId()
            val sign = HashUtil.sign(appUuid, appKey, appSecret, nonce, moveCardValue)
            val params = HashMap<String, Any?>()
            subAppKeys.add(devId)
            params["sns"] = subAppKeys
            params["userId"] = ""
            val baseUrl = IDRVisitorActivity.tokenBaseUrl
            val service = ServiceFactory.createTokenService(ApiService::class.java)
            val loginToken = DataCenter.getInstance().getAccessToken()
            FunSDK.Log("ShareManager loginToken:***")
            val loginTokenMap = ConfigParser.parse(loginToken)
            // If the parsed login token has no accessToken key, an empty string is sent instead.
            val accessTokenValue = if (loginTokenMap.containsKey("accessToken")) loginTokenMap["accessToken"].toString() else ""
            service.getDeviceToken(sign, nonce, appUuid, appKey, accessTokenValue, params)
                .enqueue(object : Callback<ApiResult<JSONArray>> {
                    override fun onResponse(call: Call<ApiResult<JSONArray>>, response: Response<ApiResult<JSONArray>>) {
                        try {
                            DebugLog.log("云电话", "获取设备token")
                            // A null body throws here and is caught below, so devTokenMap stays
                            // unchanged.
                            val body = response.body()!!
                            if (body.data == null) return
                            // Takes the first entry whose sn matches devId ignoring case and has a
                            // token; later entries are skipped by the break.
                            for (i in 0 until (body.data as JSONArray).size) {
                                val deviceTokenBean = (body.data as JSONArray).getJSONObject(i) ?: continue
                                if (deviceTokenBean.containsKey("sn") &&
                                    StringUtils.contrastIgnoreCase(deviceTokenBean["sn"].toString(), devId) &&
                                    deviceTokenBean.containsKey("token")) {
                                    val token = deviceTokenBean["token"].toString()
                                    // devId is non-null here because initView returns before this
                                    // request when it is null.
                                    devTokenMap[devId!!] = token
                                    break
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<ApiResult<JSONArray>>, t: Throwable) {
                        LogUtils.printError("dzc", t.message)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the cloud service for the device's call state using the stored token. Every outcome
     * except the user refusing a forced hang-up runs hangUpRemote, reportCallState and then the
     * permission flow. This covers an empty status, a non-Chatting status, a parse exception, a
     * network failure and an exception while building the request.
     */
    private fun requestCallStart() {
        try {
            val loginToken = DataCenter.getInstance().getAccessToken()
            FunSDK.Log("ShareManager loginToken:***")
            val loginTokenMap = ConfigParser.parse(loginToken)
            val accessTokenValue = if (loginTokenMap.containsKey("accessToken")) loginTokenMap["accessToken"].toString() else ""
            var moveCardValue = 0
            try {
                if (AppUtils.isValidNumber(appMoveCard)) {
                    moveCardValue = appMoveCard.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val nonce = IdGenerator.generateId()
            val sign = HashUtil.sign(appUuid, appKey, appSecret, nonce, moveCardValue)
            val service = ServiceFactory.create(ApiService::class.java)
            val params = HashMap<String, Any?>()
            params["sn"] = devId
            val call = service.requestCallStart(devTokenMap[devId], nonce, sign, appUuid, appKey, accessTokenValue, params)
            FunSDK.Log("step2")
            call.enqueue(object : Callback<ApiResult<JSONObject>> {
                override fun onResponse(call: Call<ApiResult<JSONObject>>, response: Response<ApiResult<JSONObject>>) {
                    try {
                        val body = response.body()!!
                        // A null body or null data gives a null status, which goes down the same
                        // path as an empty status.
                        if (StringUtils.isStringNULL(body.data?.getString("status"))) {
                            hangUpRemote(devTokenMap[devId])
                            reportCallState(devTokenMap[devId])
                            showCallPermissionDialog()
                        } else {
                            // 设备正在通话中，先确认是否强制挂断
                            if (StringUtils.contrastIgnoreCase(body.data?.getString("status"), "Chatting")) {
                                // A Chatting status, compared ignoring case, asks whether to force
                                // the other session off. Confirming continues the call; cancelling
                                // tears down and closes this screen.
                                DialogHelper.showConfirmDialog(this@VideoCallActivity, FunSDK.TS("device_twe_call_forcibly_hang_up_tips"), {
                                    hangUpRemote(devTokenMap[devId])
                                    reportCallState(devTokenMap[devId])
                                    showCallPermissionDialog()
                                }) {
                                    stopVideoTalk()
                                    finish()
                                    postFinishIfLoggedIn()
                                }
                            } else {
                                hangUpRemote(devTokenMap[devId])
                                reportCallState(devTokenMap[devId])
                                showCallPermissionDialog()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hangUpRemote(devTokenMap[devId])
                        reportCallState(devTokenMap[devId])
                        showCallPermissionDialog()
                    }
                }

                override fun onFailure(call: Call<ApiResult<JSONObject>>, t: Throwable) {
                    hangUpRemote(devTokenMap[devId])
                    reportCallState(devTokenMap[devId])
                    showCallPermissionDialog()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            hangUpRemote(devTokenMap[devId])
            reportCallState(devTokenMap[devId])
            showCallPermissionDialog()
        }
    }

    /**
     * Sends the hang-up request with the stored token, the serial and the access token, without a
     * nonce or signature. The reply is only logged and failures are ignored, so the call flow
     * never waits on it.
     */
    private fun hangUpRemote(devToken: String?) {
        try {
            val service = ServiceFactory.create(ApiService::class.java)
            val baseUrl = IDRVisitorActivity.callBaseUrl
            val tokenPair = devTokenMap[devId]
            val params = HashMap<String, Any?>()
            params["sn"] = devId
            val loginToken = DataCenter.getInstance().getAccessToken()
            FunSDK.Log("ShareManager loginToken:***")
            val loginTokenMap = ConfigParser.parse(loginToken)
            val accessTokenValue = if (loginTokenMap.containsKey("accessToken")) loginTokenMap["accessToken"].toString() else ""
            val call = service.hangUp(tokenPair, params, appUuid, appKey, accessTokenValue)
            call.enqueue(object : Callback<ApiResult<String>> {
                override fun onResponse(call: Call<ApiResult<String>>, response: Response<ApiResult<String>>) {
                    DebugLog.log("微信云视频", "hang up  video call")
                }

                override fun onFailure(call: Call<ApiResult<String>>, t: Throwable) {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the call state with a signed request, built like requestDeviceToken but with the
     * stored token and the serial. The step logs trace how far the request got; the response is
     * not otherwise used.
     */
    private fun reportCallState(devToken: String?) {
        FunSDK.Log("step3")
        try {
            val subAppKeys = arrayListOf<String>()
            var moveCardValue = 0
            try {
                if (AppUtils.isValidNumber(appMoveCard)) {
                    moveCardValue = appMoveCard.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val nonce = IdGenerator.generateId()
            val sign = HashUtil.sign(appUuid, appKey, appSecret, nonce, moveCardValue)
            val service = ServiceFactory.create(ApiService::class.java)
            val baseUrl = IDRVisitorActivity.callBaseUrl
            val tokenPair = devTokenMap[devId]
            val params = HashMap<String, Any?>()
            params["sn"] = devId
            val loginToken = DataCenter.getInstance().getAccessToken()
            FunSDK.Log("ShareManager loginToken:***")
            val loginTokenMap = ConfigParser.parse(loginToken)
            val accessTokenValue = if (loginTokenMap.containsKey("accessToken")) loginTokenMap["accessToken"].toString() else ""
            val call = service.reportState(tokenPair, params, nonce, sign, appUuid, appKey, accessTokenValue)
            FunSDK.Log("step4")
            call.enqueue(object : Callback<ApiResult<String>> {
                override fun onResponse(call: Call<ApiResult<String>>, response: Response<ApiResult<String>>) {
                    FunSDK.Log("step5: " + response.body()?.code)
                    DebugLog.log("微信云视频", "hang up wechat video call")
                }

                override fun onFailure(call: Call<ApiResult<String>>, t: Throwable) {
                    FunSDK.Log("step6")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the device for its DecoderPram config. Encoding starts in every case: after a
     * successful reply, whether or not it parsed, or after the last failed attempt with default
     * settings. Each retry builds a new request through recursion.
     */
    private fun requestDecoderParam() {
        val request = ConfigRequest.create(object : DeviceManager.ResultCallback<String> {
            override fun onSuccess(devId: String?, msgId: Int, result: String?) {
                val configData = HandleConfigData<Any>()
                // If parsing fails, decoderParam keeps its earlier value, which is null on the
                // first attempt.
                if (configData.getDataObj(result, DecoderPramBean::class.java)) {
                    decoderParam = configData.obj as DecoderPramBean
                }
                startVideoEncoding()
            }

            override fun onFailed(devId: String?, msgId: Int, result: String?, errorCode: Int) {
                if (retryCount > 1) {
                    retryCount--
                    DebugLog.log("[APP_VIDEO_ENCODE]->", "尝试获取DecoderPram失败，重试次数：$retryCount  正在重试")
                    requestDecoderParam()
                } else {
                    DebugLog.log("[APP_VIDEO_ENCODE]->", "获取DecoderPram失败,使用默认分辨率开启音视频对讲")
                    startVideoEncoding()
                }
            }
        })
        request.setMsgId(1360)
        request.setName("DecoderPram")
        DeviceManager.getInstance().getDevice(devId).submit(request)
    }

    /**
     * Creates the encoder once and starts the local preview with settings derived from
     * decoderParam and the stored lens and camera choices. It can run more than once through the
     * preview retry path, but the manager and its listener are created only on the first call.
     */
    private fun startVideoEncoding() {
        retryCount = maxRetryCount
        setupCallLayout()
        if (videoEncodeManager == null) {
            videoEncodeManager = VideoEncodeManager(this, object : VideoEncodeManager.Listener {
                // A success with height 0 is ignored: no result is handled and no retry happens.
                // The retry reuses encodeCameraInfo, which is set below before the first
                // startPreview.
                override fun onPreviewResult(success: Boolean, height: Int, width: Int, extra: Int, handle: Int) {
                    if (success) {
                        if (height != 0) {
                            onPreviewResultHandled(true, width, height, handle)
                        }
                    } else if (retryCount > 1) {
                        retryCount--
                        DebugLog.log("[APP_VIDEO_ENCODE]->", "尝试开启音视频失败，重试次数：$retryCount  正在重试")
                        videoEncodeManager?.startPreview(binding.cameraSelf, encodeCameraInfo!!, cameraLensType, true)
                    } else {
                        DebugLog.log("[APP_VIDEO_ENCODE]->", "尝试开启音视频失败")
                        onPreviewResultHandled(false, width, height, handle)
                    }
                }

                override fun onStateChanged(isAvailable: Boolean) {}

                // Pause and resume results dismiss the loading dialog shown by
                // onCameraToggleClick. Only a successful result changes the camera state through
                // setCameraState; a failure shows a toast.
                override fun onPauseResult(success: Boolean) {
                    LoadingDialog.dismiss()
                    if (success) {
                        setCameraState(false)
                    } else {
                        ToastUtil.showToast(FunSDK.TS("TR_CloseCamera_Fail"))
                    }
                    LogUtils.printError("tag1", "AVTalk onVDPauseResult :$success")
                }

                override fun onResumeResult(success: Boolean) {
                    LoadingDialog.dismiss()
                    if (success) {
                        setCameraState(true)
                    } else {
                        ToastUtil.showToast(FunSDK.TS("TR_OpenCamera_Fail"))
                    }
                    LogUtils.printError("tag1", "AVTalk onVDResumeResult :$success")
                }

                // The activity finishes only when the user confirms the lost-connection dialog.
                override fun onConnectionLost() {
                    val message = FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip")
                    DialogHelper.showTipDialog(this@VideoCallActivity, message) { finish() }
                }

                override fun OnFunSDKResult(message: Message, content: MsgContent): Int {
                    return 0
                }
            }, devId)
        }

        // With the camera off, the encoder is disabled before the preview starts.
        if (!cameraOn) {
            videoEncodeManager?.setCameraEnabled(false)
        }

        encodeCameraInfo = EncodeCameraBean()
        val videoEnc = EncodeVideoBean()
        decoderParam?.let {
            // Preview size and fps come from the first video entry's first resolution.
            videoEncodeManager!!.setPreviewSize(it.Video[0].Res[0].W, it.Video[0].Res[0].H)
            videoEnc.setFps(it.Video[0].Res[0].FPS)
        }
        videoEnc.setQp(27)
        videoEnc.setEncodetype(decoderParam?.Video?.get(0)?.Enc ?: "H264")
        // Only H265 gets preset 1; H264 and other types keep the bean's default.
        if ("H265" == videoEnc.encodetype) {
            videoEnc.setPreset(1)
        }
        val audioEnc = EncodeAudioBean().apply {
            decoderParam?.let {
                // 取设备支持的最高采样率，至少 8000
                var sampleRate = 8000
                // For example, SR of 8000 and 16000 gives 16000, and an empty or missing SR list
                // keeps 8000. With no decoderParam, the sample rate is never set.
                it.Audio?.get(0)?.let { audio ->
                    audio.SR?.forEach { rate ->
                        sampleRate = Math.max(rate, sampleRate)
                    }
                }
                setSampleRate(sampleRate)
            }
        }
        encodeCameraInfo?.setVideoinfo(videoEnc)
        encodeCameraInfo?.setAudioinfo(audioEnc)
        // The camera choice also selects mediatype: 0 when the camera is on, 1 when it is off.
        encodeCameraInfo?.setMediatype(if (cameraOn) 0 else 1)
        videoEncodeManager!!.startPreview(binding.cameraSelf, encodeCameraInfo!!, cameraLensType, true)
    }

    /**
     * Applies the preview outcome. On success it marks the preview ready, starts the talk timer,
     * and sets mic, camera and sound. Each of mic and camera opens only when its permission is
     * granted and its flag is on. A failure with handle -400012 closes the screen with a toast;
     * any other failure shows a tip dialog.
     */
    private fun onPreviewResultHandled(success: Boolean, width: Int, height: Int, handle: Int) {
        DebugLog.log("[APP_VIDEO_ENCODE]->", "视频预览打开结果:$success")
        if (success) {
            previewReady = true
        }
        if (success) {
            startCallingTimer()
            if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && micOn) {
                openMic()
            } else {
                closeMic()
            }
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && cameraOn) {
                setCameraState(true)
                val params = binding.cameraSelfLayout.layoutParams as ConstraintLayout.LayoutParams
                // The self-view ratio is height:width as reported, so width 640 and height 480
                // gives 480:640.
                params.dimensionRatio = "$height:$width"
            } else {
                setCameraState(false)
            }
            if (soundOn) {
                openSound()
            } else {
                closeSound()
            }
        } else if (-400012 == handle) {
            // 设备已连接
            finish()
            postFinishIfLoggedIn()
            ToastUtil.showToast(FunSDK.TS("TR_deviceIsConnected"))
        } else {
            DialogHelper.showErrorDialog(this, FunSDK.TS("TR_Video_Talk_Open_Fail"), true)
        }
    }

    /**
     * Keeps the encoder, cameraOn, the stored preference, the placeholder image, the self-view and
     * the button label in step. It is the only place the live camera is paused or resumed.
     */
    private fun setCameraState(open: Boolean) {
        if (open) {
            videoEncodeManager?.setCameraEnabled(true)
            videoEncodeManager?.resumeCapture()
            cameraOn = true
            PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            binding.ivVideoDefaultImg.setVisibleOrGone(false)
            binding.cameraSelf.setVisibleOrGone(true)
            binding.tvCamera.setText(FunSDK.TS("TR_OpenCamera"))
            binding.tvCamera.setSelected(true)
        } else {
            videoEncodeManager?.setCameraEnabled(false)
            videoEncodeManager?.pauseCapture()
            cameraOn = false
            PreferenceHelper.getInstance(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            binding.ivVideoDefaultImg.setVisibleOrGone(true)
            binding.cameraSelf.setVisibleOrGone(false)
            binding.tvCamera.setText(FunSDK.TS("TR_CloseCamera"))
            binding.tvCamera.setSelected(false)
        }
    }

    /**
     * Unmutes the device stream and updates the flag and speaker label; closeSound below is its
     * mirror.
     */
    private fun openSound() {
        DebugLog.log("APP_TALK", "打开视频伴音")
        this.player?.stopAudio()
        soundOn = true
        binding.tvSpeaker.setSelected(true)
        binding.tvSpeaker.setText(FunSDK.TS("TR_sound_has_opened"))
    }

    private fun closeSound() {
        DebugLog.log("APP_TALK", "关闭视频伴音")
        this.player?.muteAudio()
        soundOn = false
        binding.tvSpeaker.setSelected(false)
        binding.tvSpeaker.setText(FunSDK.TS("TR_sound_has_closed"))
    }

    /**
     * Opens the encoder microphone and updates the flag and mic label; closeMic below is its
     * mirror.
     */
    private fun openMic() {
        videoEncodeManager?.openMic()
        micOn = true
        binding.tvMicrophone.setSelected(true)
        binding.tvMicrophone.setText(FunSDK.TS("TR_mic_has_opened"))
    }

    private fun closeMic() {
        videoEncodeManager?.closeMic()
        micOn = false
        binding.tvMicrophone.setSelected(false)
        binding.tvMicrophone.setText(FunSDK.TS("TR_mic_has_closed"))
    }

    /**
     * Cancels vibration and stops both the default ringtone and the type-0 ringtone if they are
     * playing. It returns early when the application context is null.
     */
    private fun stopVibrationAndRingtone() {
        val ctx = MyApplication.getContext() ?: return
        val vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel()
        }
        val ringtone = RingtoneHelper.getDefaultRingtone(ctx)
        if (ringtone != null && ringtone.isPlaying) {
            ringtone.stop()
        }
        val localRingtone = RingtoneHelper.getRingtone(ctx, 0)
        if (localRingtone != null && localRingtone.isPlaying) {
            localRingtone.stop()
        }
    }

    /**
     * Tears down a call: playback, ring, the call-playing event, then the encoder talk and mic.
     * onDestroy repeats most of these steps.
     */
    private fun stopVideoTalk() {
        player?.closePlayback()
        stopVibrationAndRingtone()
        EventBus.getDefault().post(VideoCallPlayEvent(false))
        FunSDK.Log("stopVideoTalk videoEncodeManager == $videoEncodeManager")
        videoEncodeManager?.stopTalk()
        videoEncodeManager?.closeMic()
    }

    /**
     * Shows a custom toast saying the other side hung up, with the talk time read from
     * tvCallingTime. The time line is visible only if the preview ever became ready. The screen
     * finishes one second later, and any exception is printed and skips the finish.
     */
    private fun showDownTimeDialog() {
        try {
            val view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.view_video_call_down_time, null)
            val mTVCallLongTime = view.findViewById<TextView>(R.id.tvCallLongTime)
            view.findViewById<TextView>(R.id.tvCallDownTitle).setText(FunSDK.TS("TR_Video_Other_Call_Off"))
            mTVCallLongTime.setText(FunSDK.TS("TR_Video_Call_TalkTime") + binding.tvCallingTime.getText())
            mTVCallLongTime.setVisibleOrGone(previewReady)
            ToastUtil.showCustomToast(this, view, 1)
            // Looper.myLooper() is non-null here because the callers run on the main thread.
            Handler(Looper.myLooper()!!).postDelayed({ postFinishAndStopEvent() }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun postFinishAndStopEvent() {
        finish()
        postFinishIfLoggedIn()
    }

    /**
     * Posts VideoCallFinishEvent only on HarmonyOS; on other systems it does nothing.
     */
    private fun postFinishIfLoggedIn() {
        if (PermissionHelper.isHarmonyOs()) {
            EventBus.getDefault().post(VideoCallFinishEvent())
        }
    }

    /**
     * Shows or hides the whole first-call guide overlay as one unit.
     */
    private fun setShadowViewVisible(visible: Boolean) {
        binding.viewShadowBg.setVisibleOrGone(visible)
        binding.ivShadowCamera.setVisibleOrGone(visible)
        binding.viewShadowLine.setVisibleOrGone(visible)
        binding.tvShadowClickOpenCamera.setVisibleOrGone(visible)
        binding.tvShadowIKnow.setVisibleOrGone(visible)
    }

    /**
     * Sound needs no permission, so it toggles directly.
     */
    private fun onSoundToggleClick(view: View) {
        if (soundOn) {
            closeSound()
        } else {
            openSound()
        }
    }

    /**
     * The mic toggle runs inside the PermissionRequester callback, and ClickFilter drops rapid
     * repeats.
     */
    private fun onMicClick(view: View) {
        PermissionRequester(object : PermissionRequester.PermissionCallback {
            override fun onDenied() {}

            override fun onGranted() {
                if (!ClickFilter.getInstance().isFastClick(view)) {
                    if (micOn) {
                        closeMic()
                    } else {
                        openMic()
                    }
                }
            }
        }).requestPermissionsQuietly(this, FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Does not change the camera directly. It shows the loading dialog and plays the video_pause
     * or video_continue clip, depending on the current state. setCameraState is called from
     * onPauseResult and onResumeResult, which also dismiss the loading dialog.
     */
    private fun onCameraToggleClick(view: View) {
        PermissionRequester(object : PermissionRequester.PermissionCallback {
            override fun onDenied() {}

            override fun onGranted() {
                if (!ClickFilter.getInstance().isFastClick(view)) {
                    val path: String? = if (cameraOn) {
                        videoEncodeManager?.getMediaPath("video_pause")
                    } else {
                        videoEncodeManager?.getMediaPath("video_continue")
                    }
                    LoadingDialog.show()
                    videoEncodeManager?.playVoice(path, 0)
                }
            }
        }).requestPermissionsWithPrompt(this, FunSDK.TS("TR_Video_Call_Permission_Tips"),
            PermissionDialog.PermissionType.CAMERA, Manifest.permission.CAMERA)
    }

    /**
     * Leaving by back skips stopVideoTalk; teardown then relies on onDestroy.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        postFinishIfLoggedIn()
    }

    /**
     * Repeats the stopVideoTalk teardown except the ringtone, then calls dispose() on both timer handles
     * and unregisters from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.closePlayback()
        EventBus.getDefault().post(VideoCallPlayEvent(false))
        videoEncodeManager?.stopTalk()
        videoEncodeManager?.closeMic()
        callingTimerDisposable?.dispose()
        downTimerDisposable?.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When sound was on, it is reopened one second after returning, because onStop stops playback.
     */
    override fun onRestart() {
        super.onRestart()
        if (soundOn) {
            Handler(Looper.myLooper()!!).postDelayed({ openSound() }, 1000)
        }
    }

    /**
     * Runs on every return to the foreground, matching the call made right after the player is
     * created.
     */
    override fun onResume() {
        super.onResume()
        player?.onPlayStopped()
    }

    override fun onStop() {
        super.onStop()
        this.player?.stopPlayback()
    }

    /**
     * Called on the main thread when a call is cancelled. Only a cancel for this screen's device
     * ends it, through the same toast and delayed finish as the ring timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverCustomizeResult(cancelVideoCall: CancelVideoCall?) {
        if (cancelVideoCall != null && !devId.isNullOrEmpty() && devId == cancelVideoCall.getDevId()) {
            showDownTimeDialog()
        }
    }

    /**
     * Only software fish-eye frames with lensType 9 are handled. While the playback scale is below
     * 1, shape type 24 is changed to 3; any other shape or scale is left alone.
     */
    private fun onFishEyeFrame(frame: SDK_FishEyeFrame) {
        if (frame is SDK_FishEyeFrameSW && frame.st_1_lensType.toInt() == 9) {
            // 缩放小于 1 时调整软件矫正形态
            if (player!!.playbackScale < 1.0f) {
                if (player!!.getVRSoftShapeType() == 24) {
                    player!!.setVRSoftShapeType(3)
                }
            }
        }
    }

    companion object
}
