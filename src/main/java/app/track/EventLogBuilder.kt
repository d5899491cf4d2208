/*
 * Builds and sends analytics event records. Each EventLogBuilder is made for one event, either
 * from a TrackEvent or from fields parsed out of H5 JSON. send() then calls fillParams, which adds
 * a timestamp, device, user, install id, app key, version data and the signed header values from
 * fillHeaders before handing off to the AbstractBuilder base. The companion holds state that every
 * builder shares: the enabled switch, the cached install UUID, the app key, the session id and the
 * operate tag. reportRoute and reportRouteSuccess map a web URL's routing query onto a TrackEvent
 * and send it.
 */
package app.track

import android.content.Context
import android.text.TextUtils
import bf.AbstractBuilder
import app.util.AppUtils
import cc.HashUtil
import utils.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import common.FeatureSwitch
import app.common.IdGenerator
import java.util.UUID

/**
 * 事件统计 builder
 */
class EventLogBuilder constructor(event: TrackEvent? = null) : AbstractBuilder<EventLogBuilder>() {
    companion object {
        /**
         * 事件日志 UUID，持久化到本地
         */
        private var eventLogUuid: String? = null
        /**
         * Reads only the in-memory copy; obtainUuid is the path that falls back to preferences and
         * to generating a new id.
         */
        fun getUuid(): String? {
            return eventLogUuid
        }

        /**
         * Overwrites the cached id without writing EVENT_LOG_UUID, so the value lasts only for
         * this process. obtainUuid then returns it unchanged because it is non-empty.
         */
        fun setUuid(uuid: String?) {
            eventLogUuid = uuid
        }

        /**
         * Sent as sessionId only when non-empty.
         */
        private var sessionId: String? = null
        /**
         * Filled from the APP_KEY feature switch on the first fillParams and reused by every
         * builder afterwards. It is separate from the per-instance appKey used for headers.
         */
        private var appKey: String = ""
        /**
         * Global tag copied into the params of every event while it is non-empty, so it affects
         * every event sent after it is set.
         */
        var operateTag : String = ""

        /**
         * 是否开启日志上报
         * false 则不上报
         * ture 照常上报
         */
        var enabled : Boolean = true

        /**
         * 跳转路由界面统计
         */
        fun reportRoute(url: String?) {
            val code = if (TextUtils.isEmpty(url)) {
                null
            } else {
                // Branches are tested top to bottom and the first match wins, so order matters
                // when one key is a prefix of another.
                when {
                    url!!.startsWith("https://boss") -> when {
                        // Every routing=orderDetail URL also contains routing=order. The exclusion
                        // keeps order detail pages out of this branch: for example,
                        // ...?routing=orderDetail fails here and matches the next branch.
                        url.contains("routing=order") && !url.contains("routing=orderDetail") -> {
                            TrackEvent.H5_CLOUD_ORDER
                        }
                        url.contains("routing=orderDetail") -> {
                            TrackEvent.H5_CLOUD_ORDER_DETAIL
                        }
                        url.contains("routing=coupons") -> {
                            TrackEvent.H5_CLOUD_COUPONS
                        }
                        url.contains("routing=introduce") -> {
                            TrackEvent.H5_CLOUD_INTRODUCE
                        }
                        url.contains("routing=introduce") -> {
                            TrackEvent.H5_CLOUD_INTRODUCE
                        }
                        url.contains("routing=integralCoupons") -> {
                            TrackEvent.H5_CLOUD_INTEGRAL_COUPONS
                        }
                        url.contains("routing=record") -> {
                            TrackEvent.H5_CLOUD_RECORD
                        }
                        url.contains("routing=cloudStorage") -> {
                            TrackEvent.H5_CLOUD_CLOUD_STORAGE
                        }
                        url.contains("routing=buy") -> {
                            TrackEvent.H5_CLOUD_BUY
                        }
                        url.contains("routing=deviceService") -> {
                            TrackEvent.H5_CLOUD_DEVICE_SERVICE
                        }
                        url.contains("routing=recfaceSetting") -> {
                            TrackEvent.H5_CLOUD_RECFACE_SETTING
                        }
                        url.contains("routing=iccid") -> {
                            TrackEvent.H5_CLOUD_ICCID
                        }
                        url.contains("routing=strangeCar") -> {
                            TrackEvent.H5_CLOUD_STRANGE_CAR
                        }
                        url.contains("routing=activity") -> {
                            TrackEvent.H5_CLOUD_ACTIVITY
                        }
                        url.contains("routing=index") -> {
                            TrackEvent.H5_CLOUD_INDEX
                        }
                        else -> {
                            // A boss URL with no recognised routing key is still counted, as the
                            // index page.
                            TrackEvent.H5_CLOUD_INDEX
                        }
                    }
                    else -> null
                }
            }
            if (code != null) {
                // A fresh builder is made per event; its init copies the event's code and name.
                val builder = EventLogBuilder(code)
                builder.send()
            }
        }

        /**
         * Uses the same URL matching as reportRoute but picks the _SUCCESS counterpart of each
         * event. The branch order and the orderDetail exclusion must stay in step with that
         * method.
         */
        fun reportRouteSuccess(url: String?) {
            val code = if (TextUtils.isEmpty(url)) {
                null
            } else {
                when {
                    url!!.startsWith("https://boss") -> when {
                        url.contains("routing=order") && !url.contains("routing=orderDetail") -> {
                            TrackEvent.H5_CLOUD_ORDER_SUCCESS
                        }
                        url.contains("routing=orderDetail") -> {
                            TrackEvent.H5_CLOUD_ORDER_DETAIL_SUCCESS
                        }
                        url.contains("routing=coupons") -> {
                            TrackEvent.H5_CLOUD_COUPONS_SUCCESS
                        }
                        url.contains("routing=introduce") -> {
                            TrackEvent.H5_CLOUD_INTRODUCE_SUCCESS
                        }
                        url.contains("routing=introduce") -> {
                            TrackEvent.H5_CLOUD_INTRODUCE_SUCCESS
                        }
                        url.contains("routing=integralCoupons") -> {
                            TrackEvent.H5_CLOUD_INTEGRAL_COUPONS_SUCCESS
                        }
                        url.contains("routing=record") -> {
                            TrackEvent.H5_CLOUD_RECORD_SUCCESS
                        }
                        url.contains("routing=cloudStorage") -> {
                            TrackEvent.H5_CLOUD_CLOUD_STORAGE_SUCCESS
                        }
                        url.contains("routing=buy") -> {
                            TrackEvent.H5_CLOUD_BUY_SUCCESS
                        }
                        url.contains("routing=deviceService") -> {
                            TrackEvent.H5_CLOUD_DEVICE_SERVICE_SUCCESS
                        }
                        url.contains("routing=recfaceSetting") -> {
                            TrackEvent.H5_CLOUD_RECFACE_SETTING_SUCCESS
                        }
                        url.contains("routing=iccid") -> {
                            TrackEvent.H5_CLOUD_ICCID_SUCCESS
                        }
                        url.contains("routing=strangeCar") -> {
                            TrackEvent.H5_CLOUD_STRANGE_CAR_SUCCESS
                        }
                        url.contains("routing=activity") -> {
                            TrackEvent.H5_CLOUD_ACTIVITY_SUCCESS
                        }
                        url.contains("routing=index") -> {
                            TrackEvent.H5_CLOUD_INDEX_SUCCESS
                        }
                        else -> {
                            // An unrecognised routing on a boss URL falls back to the index
                            // success event.
                            TrackEvent.H5_CLOUD_INDEX_SUCCESS
                        }
                    }
                    else -> null
                }
            }
            if (code != null) {
                val builder = EventLogBuilder(code)
                builder.send()
            }
        }

        /**
         * 从 H5 上报的 json 数据统计
         */
        fun reportEventJson(jsonData: String, from: String?) {
            // Empty input is ignored. Malformed JSON throws inside the try and is only printed, so
            // no event is sent.
            if (TextUtils.isEmpty(jsonData)) {
                return
            }
            try {
                val gson = Gson()
                val type = object : TypeToken<Map<String, Any>>() {
                }.type

                // Gson decodes into plain maps, lists, strings, booleans and Doubles, so numeric
                // fields reach setParam as Double values.
                val data: Map<String, Any> = gson.fromJson(jsonData, type)

                val builder = EventLogBuilder()
                var hasEventName = false
                // Tags the event with its source when one is given; it is added before any of the
                // JSON fields.
                if (!TextUtils.isEmpty(from)) {
                    builder.setParam("from", from)
                }
                for (i in data.entries) {
                    // eventName becomes the event name rather than a param. A non-string value
                    // throws ClassCastException, which is caught below and aborts the report.
                    if (i.key == "eventName") {
                        val eventName = i.value as String
                        builder.setEventName(eventName)
                        hasEventName = true
                    } else {
                        builder.setParam(i.key, i.value)
                    }
                }
                // A payload without eventName still builds its params but is dropped.
                if (hasEventName) {
                    builder.send()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 获取唯一 id，单次执行中只需要获取一次，不要获取多个 id，影响统计分析
         */
        @Synchronized
        fun obtainUuid(): String {
            // Lookup order is memory, then the EVENT_LOG_UUID preference, then a new random UUID
            // that is persisted, so one install keeps one id across launches. @Synchronized on the
            // companion keeps two threads from generating different ids.
            if (TextUtils.isEmpty(getUuid())) {
                setUuid(PreferenceHelper.getInstance(MyApplication.getInstance()).getString("EVENT_LOG_UUID", ""))
                if (TextUtils.isEmpty(getUuid())) {
                    // 没有uuid就创建一个新的 uuid
                    setUuid(UUID.randomUUID().toString())
                    PreferenceHelper.getInstance(MyApplication.getInstance()).putString("EVENT_LOG_UUID", getUuid())
                }
            }
            // Falls back to an empty string only to satisfy the non-null return type.
            return getUuid() ?: ""
        }
    }

    init {
        // Builders made without an event, as in reportEventJson, must get their name through
        // setEventName before send.
        if (event != null) {
            // The numeric event code goes into extras as a string under the key code.
            this@EventLogBuilder.extras().put("code", event.code.toString())
            setEventName(event.eventName)
        }
    }

    override fun fillParams(context: Context) {
        // Checked here as well as in send, so a direct call to fillParams also respects the
        // switch.
        if (!enabled) {
            return
        }
        // Seconds, truncated: 12345678 ms becomes 12345.
        val t = System.currentTimeMillis() / 1000
        this.extras().put("t", t)

        // The current device is attached only when one is selected.
        if (!TextUtils.isEmpty(DataCenter.getInstance().deviceId)) {
            val devId = DataCenter.getInstance().deviceId
            this.extras().put("devId", devId)
        }

        val app = AppUtils.getAppName(context)
        params().put("app", app)

        val userId = DataCenter.getCachedUserId()
        params().put("userId", userId)

        val uuid = obtainUuid()
        params().put("uuid", uuid)

        // Read once per process and then shared, so a later change to the switch value is not
        // picked up.
        if (TextUtils.isEmpty(EventLogBuilder.appKey)) {
            EventLogBuilder.appKey = FeatureSwitch.getString(MyApplication.getInstance(), "APP_KEY")
        }

        params().put("appKey", EventLogBuilder.appKey)

        params().put("platform", "Android")
        // The version values are fixed strings, not read from the installed package.
        params().put("versionName", "1.5.6")
        params().put("versionCode", "1561")

        if (!TextUtils.isEmpty(operateTag)) {
            params().put("operateTag", operateTag)
        }

        if (!TextUtils.isEmpty(sessionId)) {
            params().put("sessionId", sessionId ?: "")
        }

        // Header values are added to params before the base fillParams runs.
        fillHeaders(context)

        try {
            // Failures in the base class are printed and swallowed, so callers never see them.
            super.fillParams(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setParam(key: String?, value: Any?): EventLogBuilder {
        // Returns the builder for chaining by casting the result of the base addParam.
        return super.addParam(key, value) as EventLogBuilder
    }

    fun send() {
        try {
            if (!enabled) {
                return
            }
            // Uses the application object as context, so send can be called without a Context at
            // hand.
            val context = MyApplication.getInstance()
            fillParams(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Per-instance header inputs, each read lazily from feature switches in fillHeaders. Inside
     * instance methods, this appKey shadows the companion's appKey.
     */
    private var uuid: String? = null
    private var appKey: String? = null
    private var appSecret: String? = null
    private var moveCard: String? = null

    fun fillHeaders(context: Context) {
        if (TextUtils.isEmpty(uuid)) {
            uuid = FeatureSwitch.getString(context, "APP_UUID")
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = FeatureSwitch.getString(context, "APP_KEY")
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = FeatureSwitch.getString(context, "APP_SECRET")
        }
        if (TextUtils.isEmpty(moveCard)) {
            moveCard = FeatureSwitch.getString(context, "APP_MOVECARD")
        }
        // Defaults to 0. A numeric moveCard such as "1" gives 1, while a non-numeric or too-large
        // value leaves 0.
        var isMoveCard = 0
        try {
            if (AppUtils.isNumeric(moveCard)) {
                val card = moveCard
                if (card != null) {
                    isMoveCard = Integer.parseInt(card)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The same value is fed to the signature and sent as header_timeMillis, so both must come
        // from this one call.
        val mills = IdGenerator.generateId()
        var sign: String? = null
        try {
            // If signing throws, sign stays null and the template below sends the text "null".
            sign = HashUtil.sign(uuid, appKey, appSecret, mills, isMoveCard)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        params().put("header_timeMillis", "$mills")
        // Sent from the instance field, which reads the same APP_KEY switch as the companion
        // value.
        params().put("header_appKey", appKey ?: "")
        params().put("header_sign", "$sign")
    }
}
