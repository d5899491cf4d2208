/*
 * Shows a horizontal strip of service banner cards for the current device, one card per
 * MonitorBannerItemBean, turning each item's service type and ability data into an icon, title,
 * expiry line, status badge and click code. The host fills the strip through setItems and receives
 * taps through setActionListener. Each tap reports the bound item plus a code, chosen the same way
 * in every branch: 0 goes with the active or neutral look, 1 with the expired look and 2 with the
 * not-opened look. All binding happens in the adapter's convert. It reads expiry times from the
 * item's isSupport map or from CloudMemberData and compares them with the current clock, then lets
 * applyUnactivatedStyle and the item's corner mark override the defaults.
 */
package com.sydevia.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.DeviceModelUtils
import common.FeatureSwitch
import common.loadImage
import common.setVisibleOrGone
import com.app.fxw.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lib.FunSDK
import com.mobile.base.BaseActivity
import com.mobile.main.DataCenter
import com.sydevia.activity.cloud_store.CloudMemberData
import com.sydevia.data.MonitorBannerItemBean
import util.TimeFormatter
import ability.AbilityManager

/**
 * A RecyclerView that builds its own layout manager and adapter in init, so callers only supply
 * data and a listener, never an adapter.
 */
class MonitorCenterRvView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    RecyclerView(context, attr) {

    /**
     * Threshold for switching the expiry line from a date to a day count. A service with less than
     * this much time left shows "N days", otherwise the formatted expiry date.
     */
    private val monthMillis = 2678400000L   // 31 * 24 * 3600 * 1000

    // 4G 流量剩余时间超过该值（约 60 年）时视为无限流量。
    private val MAX_ENABLED = 1892160000000L

    /**
     * Nullable so taps before setActionListener, or after passing null, are silently dropped by
     * the safe calls in every click handler.
     */
    private var actionListener: ItemClickListener? = null

    /**
     * Backing list handed to the adapter by reference. setItems mutates it in place rather than
     * replacing it, so the adapter always sees the current contents.
     */
    private val items = arrayListOf<MonitorBannerItemBean>()

    /**
     * Single-layout adapter; every card uses item_monitor_banner_item and differs only in what
     * convert shows or hides.
     */
    private val adapter =
        object : BaseQuickAdapter<MonitorBannerItemBean, BaseViewHolder>(R.layout.item_monitor_banner_item, items) {
            // Runs on every bind of a possibly recycled card. Each branch must therefore set
            // visibility, texts, colors and the click listener itself, or values from the
            // previously bound item would remain.
            override fun convert(holder: BaseViewHolder, item: MonitorBannerItemBean) {
                val itemRoot: ViewGroup = holder.getView<ConstraintLayout>(R.id.itemRoot)
                val ivBg: ImageView = holder.getView(R.id.ivBg)
                val ivBg2: ImageView = holder.getView(R.id.ivBg2)
                val tvTitle: TextView = holder.getView(R.id.tvTitle)
                val tvTime: TextView = holder.getView(R.id.tvStateTime)
                val tvState: TextView = holder.getView(R.id.tvState)
                val tvCenter: TextView = holder.getView(R.id.tvTitleCenter)
                val viewShape: View = holder.getView(R.id.viewShape)
                val viewFooter: View = holder.getView(R.id.viewFooter)
                // Footer spacer appears only on the last card. It depends on items.size, which is
                // why setItems refreshes the whole list instead of single positions.
                setVisibleOrGone(viewFooter, holder.layoutPosition == items.size - 1)
                BaseActivity.initViewGroup(itemRoot)
                // Type 6 uses the second background image and a centered title. All other types
                // use the regular image and top title, so exactly one of each pair is visible.
                setVisibleOrGone(tvCenter, 6 == item.serviceType)
                setVisibleOrGone(ivBg2, 6 == item.serviceType)
                setVisibleOrGone(ivBg, 6 != item.serviceType)
                setVisibleOrGone(tvTitle, 6 != item.serviceType)

                // The overlay shape is shown only for items whose status is 4, independent of
                // service type.
                setVisibleOrGone(viewShape, item.status == 4)
                // The badge starts hidden on every bind. Only branches that need a badge, or a
                // later corner mark, turn it back on, which keeps a recycled badge from leaking
                // onto another card.
                setVisibleOrGone(tvState, false)
                tvState.background.mutate()
                when (item.serviceType) {

                    1 -> { // 云存储
                        // An empty icon uses the bundled cloud picture directly. Otherwise the
                        // remote icon is loaded with the same picture as its fallback.
                        if (TextUtils.isEmpty(item.icon)) {
                            ivBg.setImageResource(R.drawable.ad_img_cloud)
                        } else {
                            ivBg.loadImage(item.icon, 10, defaultDraw = R.drawable.ad_img_cloud)
                        }

                        if (TextUtils.isEmpty(item.title)) {
                            tvTitle.text = FunSDK.TS("TR_Cloud_Storage")
                        } else {
                            tvTitle.text = item.title
                        }
                        // NVR devices, except those that DeviceModelUtils.isA825RDevice reports
                        // true for, take a per-channel state for item.chn. Everything else uses
                        // the device-wide state. The result selects one of the three branches
                        // below: 2, 3 or anything else.
                        val channelState =
                            if (item.isNVR && !DeviceModelUtils.isA825RDevice(
                                    context,
                                    DataCenter.getInstance().deviceId
                                )
                            ) {
                                AbilityManager.getInstance().getCloudState(item.isSupport, item.chn)
                            } else {
                                AbilityManager.getInstance().getCloudState(item.isSupport)
                            }
                        when (channelState) {
                            // State 2 takes the expired look: red badge saying out of date, red
                            // extension prompt, and click code 1.
                            2 -> {

                                setVisibleOrGone(tvTime, true)
                                setVisibleOrGone(tvState, true)
                                //设置颜色，为红色

                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#F05656"))
                                tvState.background = drawable

                                tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.color_f05656))
                                tvTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                tvState.text = FunSDK.TS("out_of_date")
                                itemRoot.setOnClickListener {
                                    actionListener?.onItemClick(item, 1)
                                }

                            }
                            // State 3 takes the not-opened look: badge saying not opened, white
                            // promo text, and click code 2.
                            3 -> {

                                setVisibleOrGone(tvTime, true)
                                setVisibleOrGone(tvState, true)
                                //设置颜色
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#ff9122"))
                                tvState.background = drawable

                                tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                // The promo text key depends on the SUPPORT_GOOGLE_AD feature
                                // switch: one key when it is off, the other when it is on.
                                if (!FeatureSwitch.isEnabled(context, "SUPPORT_GOOGLE_AD")) {
                                    tvTime.text = FunSDK.TS("TR_Cloud_Cant_Lost_Cant_Smash")
                                } else {
                                    tvTime.text = FunSDK.TS("TR_Cloud_Cant_Lost")
                                }
                                tvState.text = FunSDK.TS("not_opened")
                                itemRoot.setOnClickListener {
                                    actionListener?.onItemClick(item, 2)
                                }
                                // Called last so a configured unactivated subtitle and color
                                // replace the promo text just set.
                                applyUnactivatedStyle(item, tvTime)
                            }
                            else -> {

                                setVisibleOrGone(tvTime, true)
                                setVisibleOrGone(tvState, false)
                                //设置颜色
                                tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))


                                itemRoot.setOnClickListener {
                                    actionListener?.onItemClick(item, 0)
                                }
                                // Parsing failures of any kind (missing key, bad number, channel
                                // index past the end) land in the catch, which simply hides the
                                // expiry line.
                                try {
                                    // The NVR rule here must match the one used for channelState
                                    // above, so the expiry time comes from the same per-channel or
                                    // device-wide source as the state.
                                    val times: String? = if (item.isNVR && !DeviceModelUtils.isA825RDevice(
                                            context,
                                            DataCenter.getInstance().deviceId
                                        )
                                    ) {
                                        // Per-channel expirations arrive as one string joined by
                                        // underscores and indexed by channel. With "A_B_C" and chn
                                        // 1 the value taken is B. A missing key becomes the text
                                        // "null", which fails the later toLong and is caught.
                                        val times = item.isSupport["xmc.css.vid.expirationtime.channels"]
                                            .toString()
                                        val array = times.split("_")
                                        array.get(item.chn)
                                    } else {
                                        item.isSupport["xmc.css.vid.expirationtime"]
                                            ?.toString()
                                    }
                                    // Only the device-wide lookup can yield null here. In that
                                    // case the card shows no expiry line at all.
                                    if (times != null) {
                                        // Expiration values are in seconds and are scaled to
                                        // milliseconds before being compared with
                                        // System.currentTimeMillis.
                                        val time = times.toLong() * 1000L
                                        val timeSurplus = time - System.currentTimeMillis()

                                        // Integer division truncates the day count. With 10.5 days
                                        // left (907,200,000 ms) the text shows 10.
                                        if (timeSurplus < monthMillis) {
                                            tvTime.text =
                                                String.format(
                                                    FunSDK.TS("TR_Cloud_Day_Exprie_Tips"),
                                                    timeSurplus / 24 / 3600 / 1000
                                                )
                                        } else {
                                            tvTime.text =
                                                TimeFormatter.formatTime(time) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                        }
                                    } else {
                                        setVisibleOrGone(tvTime, false)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    setVisibleOrGone(tvTime, false)
                                }
                            }
                        }

                    }

                    // Ability keys are built from item.key: "<key>.enable" must be exactly Boolean
                    // true, and "<key>.expirationtime" supplies the expiry in seconds.
                    2 -> { // 按 key 从能力集中读取开通状态和到期时间的服务
                        setVisibleOrGone(tvTime, true)
                        setVisibleOrGone(tvState, true)
                        ivBg.loadImage(item.icon, 10, defaultDraw = R.drawable.ad_img_cloud)
                        tvTitle.text = item.title
                        try {
                            if (item.isSupport["${item.key}.enable"] == true) {
                                // The value is turned into text and then parsed, so Int, Long and
                                // numeric strings all work. A missing key yields "null" and throws
                                // into the catch.
                                val time = "${item.isSupport["${item.key}.expirationtime"]}".toLong() * 1000L
                                val timeSurplus = time - System.currentTimeMillis()
                                // Any remaining time above zero counts as active. Zero or less
                                // gets the expired look with click code 1.
                                if (timeSurplus > 0) {
                                    itemRoot.setOnClickListener {
                                        actionListener?.onItemClick(item, 0)
                                    }
                                    setVisibleOrGone(tvTime, true)
                                    setVisibleOrGone(tvState, false)
                                    tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                    if (timeSurplus < monthMillis) {
                                        tvTime.text =
                                            String.format(
                                                FunSDK.TS("TR_Cloud_Day_Exprie_Tips"),
                                                timeSurplus / 24 / 3600 / 1000
                                            )
                                    } else {
                                        tvTime.text =
                                            TimeFormatter.formatTime(time) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                    }
                                } else {
                                    itemRoot.setOnClickListener {
                                        actionListener?.onItemClick(item, 1)
                                    }
                                    setVisibleOrGone(tvTime, true)
                                    setVisibleOrGone(tvState, true)
                                    //设置颜色
                                    val drawable = tvState.background as GradientDrawable
                                    drawable.setColor(Color.parseColor("#F05656"))
                                    tvState.background = drawable

                                    tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.color_f05656))
                                    tvTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                    tvState.text = FunSDK.TS("out_of_date")
                                }
                            } else {
                                itemRoot.setOnClickListener {
                                    actionListener?.onItemClick(item, 2)
                                }
                                setVisibleOrGone(tvTime, true)
                                setVisibleOrGone(tvState, true)
                                //设置颜色
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#ff9122"))
                                tvState.background = drawable

                                tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                // The default promo text here is a free cloud service prompt,
                                // which applyUnactivatedStyle may then replace.
                                tvTime.text = FunSDK.TS("TR_Cloud_Free_Cloud_Service")
                                tvState.text = FunSDK.TS("not_opened")
                                applyUnactivatedStyle(item, tvTime)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            tvTime.text = ""
                            setVisibleOrGone(tvState, false)
                            itemRoot.setOnClickListener {
                                actionListener?.onItemClick(item, 0)
                            }
                        }
                    }

                    3 -> { // 云盘
                        setVisibleOrGone(tvTime, true)
                        setVisibleOrGone(tvState, true)
                        if (TextUtils.isEmpty(item.icon)) {
                            ivBg.setImageResource(R.drawable.ad_img_disk)
                        } else {
                            ivBg.loadImage(item.icon, 10, defaultDraw = R.drawable.ad_img_disk)
                        }

                        if (TextUtils.isEmpty(item.title)) {
                            tvTitle.text = FunSDK.TS("TR_CLOUD_CLOUD_Disk")
                        } else {
                            tvTitle.text = item.title
                        }
                        try {
                            // The cloud disk card does not use item.isSupport. Its enabled flag
                            // and expiry come from the shared CloudMemberData state, so every
                            // cloud disk card shows the same status.
                            if (!CloudMemberData.isCloudEnabled()) {
                                itemRoot.setOnClickListener {
                                    actionListener?.onItemClick(item, 2)
                                }
                                setVisibleOrGone(tvState, true)
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#ff9122"))
                                tvState.background = drawable

                                tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                // Not-opened cloud disk cards hide the expiry line unless
                                // applyUnactivatedStyle supplies a subtitle and color.
                                tvTime.text = ""
                                setVisibleOrGone(tvTime, false)
                                tvState.text = FunSDK.TS("not_opened")
                                applyUnactivatedStyle(item, tvTime)
                            } else {
                                // expiry_date is parsed as seconds, so a non-numeric value throws
                                // into the catch below.
                                val time = CloudMemberData.cloudInfo.expiry_date.toLong() * 1000L
                                val timeSurplus = time - System.currentTimeMillis()
                                // Same split as the other timed services: positive remaining time
                                // is active with code 0, otherwise expired with code 1.
                                if (timeSurplus > 0) {
                                    itemRoot.setOnClickListener {
                                        actionListener?.onItemClick(item, 0)
                                    }
                                    setVisibleOrGone(tvTime, true)
                                    setVisibleOrGone(tvState, false)
                                    tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                    if (timeSurplus < monthMillis) {
                                        tvTime.text =
                                            String.format(
                                                FunSDK.TS("TR_Cloud_Day_Exprie_Tips"),
                                                timeSurplus / 24 / 3600 / 1000
                                            )
                                    } else {
                                        tvTime.text =
                                            TimeFormatter.formatTime(time) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                    }
                                } else {
                                    itemRoot.setOnClickListener {
                                        actionListener?.onItemClick(item, 1)
                                    }
                                    setVisibleOrGone(tvTime, true)
                                    setVisibleOrGone(tvState, true)
                                    //设置颜色

                                    val drawable = tvState.background as GradientDrawable
                                    drawable.setColor(Color.parseColor("#f05656"))
                                    tvState.background = drawable

                                    tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.color_f05656))
                                    tvTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                    tvState.text = FunSDK.TS("out_of_date")

                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            tvTime.text = ""
                            setVisibleOrGone(tvState, false)
                            itemRoot.setOnClickListener {
                                actionListener?.onItemClick(item, 0)
                            }
                        }
                    }
                    4 -> { // 4G 流量
                        setVisibleOrGone(tvTime, true)
                        setVisibleOrGone(tvState, true)
                        if (TextUtils.isEmpty(item.icon)) {
                            ivBg.setImageResource(R.drawable.ad_img_flow)
                        } else {
                            ivBg.loadImage(item.icon, 10, defaultDraw = R.drawable.ad_img_flow)
                        }

                        if (TextUtils.isEmpty(item.title)) {
                            tvTitle.text = FunSDK.TS("TR_CLOUD_4G")
                        } else {
                            tvTitle.text = item.title
                        }
                        try {
                            // The provider counts only when stored as an Int. Any other type or a
                            // missing key is treated as 0, which then takes the normal enable and
                            // expiry path.
                            val provider = if (item.isSupport.containsKey("net.cellular.provider") &&
                                item.isSupport["net.cellular.provider"] is Int
                            ) {
                                item.isSupport.getValue("net.cellular.provider") as Int
                            } else {
                                0
                            }
                            // Providers other than 0 and 1 skip all status logic and show a
                            // neutral card with no expiry text, no badge and click code 0.
                            if (provider != 0 && provider != 1) {
                                tvTime.text = ""
                                setVisibleOrGone(tvState, false)
                                itemRoot.setOnClickListener {
                                    actionListener?.onItemClick(item, 0)
                                }

                            } else {
                                if (item.isSupport["net.cellular.enable"] == true) {
                                    // The 4G expiry is also seconds scaled to milliseconds. A
                                    // missing or non-numeric value throws and reaches the neutral
                                    // fallback in the catch.
                                    val time = "${item.isSupport["net.cellular.expirationtime"]}".toLong() * 1000L
                                    val timeSurplus = time - System.currentTimeMillis()
                                    if (timeSurplus > 0) {
                                        itemRoot.setOnClickListener {
                                            actionListener?.onItemClick(item, 0)
                                        }
                                        setVisibleOrGone(tvTime, true)
                                        setVisibleOrGone(tvState, false)
                                        tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                        // Unlike the other service types, 4G rounds the remaining
                                        // days up. With 10.5 days left the text shows 11, and any
                                        // fraction under one day shows 1.
                                        if (timeSurplus < monthMillis) {
                                            // 剩余天数向上取整
                                            val flowDay: Int = Math.ceil((timeSurplus.toFloat() / (1000 * 24 * 3600)).toDouble()).toInt()
                                            tvTime.text =
                                                String.format(FunSDK.TS("TR_Cloud_Day_Exprie_Tips"), flowDay)

                                        } else if (timeSurplus > MAX_ENABLED) {
                                            // Reached only when the remaining time exceeds
                                            // MAX_ENABLED. The month test comes first, but the two
                                            // ranges do not overlap, so the order does not change
                                            // the result.
                                            tvTime.text = FunSDK.TS("TR_4GUnlimitedFlow")
                                        } else {
                                            tvTime.text =
                                                TimeFormatter.formatTime(time) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                        }
                                    } else {
                                        itemRoot.setOnClickListener {
                                            actionListener?.onItemClick(item, 1)
                                        }
                                        setVisibleOrGone(tvTime, true)
                                        setVisibleOrGone(tvState, true)
                                        //设置颜色
                                        val drawable = tvState.background as GradientDrawable
                                        drawable.setColor(Color.parseColor("#f05656"))
                                        tvState.background = drawable

                                        tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.color_f05656))
                                        tvTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                        tvState.text = FunSDK.TS("out_of_date")
                                    }
                                } else {
                                    itemRoot.setOnClickListener {
                                        actionListener?.onItemClick(item, 2)
                                    }
                                    setVisibleOrGone(tvState, true)
                                    //设置颜色
                                    val drawable = tvState.background as GradientDrawable
                                    drawable.setColor(Color.parseColor("#ff9122"))
                                    tvState.background = drawable

                                    tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                    tvTime.text = ""
                                    setVisibleOrGone(tvTime, false)
                                    tvState.text = FunSDK.TS("not_opened")
                                    applyUnactivatedStyle(item, tvTime)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            tvTime.text = ""
                            setVisibleOrGone(tvState, false)
                            itemRoot.setOnClickListener {
                                actionListener?.onItemClick(item, 0)
                            }
                        }
                    }
                    // Phone reminder follows the key-based pattern with fixed keys:
                    // "pms.voes.enable" must be Boolean true and "pms.voes.expirationtime" gives
                    // the expiry in seconds.
                    5 -> { // 电话提醒
                        setVisibleOrGone(tvTime, true)
                        setVisibleOrGone(tvState, true)
                        if (TextUtils.isEmpty(item.icon)) {
                            ivBg.setImageResource(R.drawable.ad_img_call)
                        } else {
                            ivBg.loadImage(item.icon, 10, defaultDraw = R.drawable.ad_img_call)
                        }

                        if (TextUtils.isEmpty(item.title)) {
                            tvTitle.text = FunSDK.TS("TR_PhoneReminder")
                        } else {
                            tvTitle.text = item.title
                        }
                        try {
                            if (item.isSupport["pms.voes.enable"] == true) {
                                val time = "${item.isSupport["pms.voes.expirationtime"]}".toLong() * 1000L
                                val timeSurplus = time - System.currentTimeMillis()
                                // Active reminders show days left, truncated, when under
                                // monthMillis, or the formatted expiry date otherwise.
                                if (timeSurplus > 0) {
                                    itemRoot.setOnClickListener {
                                        actionListener?.onItemClick(item, 0)
                                    }
                                    setVisibleOrGone(tvTime, true)
                                    setVisibleOrGone(tvState, false)
                                    tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                    if (timeSurplus < monthMillis) {
                                        tvTime.text =
                                            String.format(
                                                FunSDK.TS("TR_Cloud_Day_Exprie_Tips"),
                                                timeSurplus / 24 / 3600 / 1000
                                            )
                                    } else {
                                        tvTime.text =
                                            TimeFormatter.formatTime(time) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                    }
                                } else {
                                    itemRoot.setOnClickListener {
                                        actionListener?.onItemClick(item, 1)
                                    }
                                    setVisibleOrGone(tvTime, true)
                                    setVisibleOrGone(tvState, true)
                                    //设置颜色
                                    val drawable = tvState.background as GradientDrawable
                                    drawable.setColor(Color.parseColor("#f05656"))
                                    tvState.background = drawable

                                    tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.color_f05656))
                                    tvTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                    tvState.text = FunSDK.TS("out_of_date")
                                }
                            } else {
                                itemRoot.setOnClickListener {
                                    actionListener?.onItemClick(item, 2)
                                }
                                setVisibleOrGone(tvState, true)
                                //设置颜色
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#ff9122"))
                                tvState.background = drawable

                                tvTime.setTextColor(this@MonitorCenterRvView.resources.getColor(R.color.white))
                                tvTime.text = ""
                                setVisibleOrGone(tvTime, false)
                                tvState.text = FunSDK.TS("not_opened")
                                applyUnactivatedStyle(item, tvTime)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            tvTime.text = ""
                            setVisibleOrGone(tvState, false)
                            itemRoot.setOnClickListener {
                                actionListener?.onItemClick(item, 0)
                            }
                        }
                    }

                    // The more card always reports code 0 and shows neither expiry line nor badge.
                    // It uses the second image and the centered title instead.
                    6 -> { // 更多
                        itemRoot.setOnClickListener {
                            actionListener?.onItemClick(item, 0)
                        }
                        setVisibleOrGone(tvTime, false)
                        setVisibleOrGone(tvState, false)
                        ivBg2.setImageResource(R.drawable.ad_img_more)
                        if (TextUtils.isEmpty(item.title)) {
                            tvCenter.text = FunSDK.TS("more")
                        } else {
                            tvCenter.text = item.title
                        }
                    }

                }

                // 自定义角标（cornerMark + cornerMarkColor）
                if (!TextUtils.isEmpty(item.cornerMark) && !TextUtils.isEmpty(item.cornerMarkColor)) {
                    // Runs after the switch for every service type, so a configured corner mark
                    // replaces whatever badge text and color the branch chose.
                    try {
                        // The text is set before the color is parsed. If cornerMarkColor is not a
                        // valid color, parseColor throws, the badge keeps the new text, and its
                        // visibility and fill stay as the branch left them.
                        tvState.text = item.cornerMark
                        val drawable = tvState.background as GradientDrawable
                        drawable.setColor(Color.parseColor(item.cornerMarkColor))
                        tvState.background = drawable
                        setVisibleOrGone(tvState, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    /**
     * Cards scroll horizontally in list order, left to right.
     */
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setAdapter(adapter)
    }

    /**
     * 设置监听器
     */
    fun setActionListener(lr: ItemClickListener?) {
        // Only the latest listener is kept. Click handlers read the field when tapped, so a
        // listener set after binding still receives taps on cards already shown.
        this.actionListener = lr
    }

    /**
     * Replaces the whole data set and rebinds every card. This full refresh also moves the footer
     * to the new last item.
     */
    fun setItems(data: List<MonitorBannerItemBean>) {
        items.clear()
        items.addAll(data)
        adapter.notifyDataSetChanged()
    }

    /**
     * 未开通状态：若配置了 unactivatedSubtitle 和 unactivatedColor，
     * 用它们设置副标题的文字和颜色并显示副标题
     */
    private fun applyUnactivatedStyle(item: MonitorBannerItemBean, tvTime: TextView) {
        // Both the subtitle and the color must be non-empty. Otherwise the branch's own text,
        // color and visibility are left unchanged.
        if (TextUtils.isEmpty(item.unactivatedSubtitle) || TextUtils.isEmpty(item.unactivatedColor)) return
        try {
            // The text is applied before the color, so an invalid unactivatedColor still leaves
            // the subtitle text in place. The catch skips only the color and the visibility
            // change.
            tvTime.text = item.unactivatedSubtitle
            tvTime.setTextColor(Color.parseColor(item.unactivatedColor))
            setVisibleOrGone(tvTime, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
