/*
 * When an animation ends, inverts the activity's network switch state, then redraws the switch,
 * requests config and saves it, in that order.
 */
package com.sydevia.devset.idr

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.common.LogUtils

class AnimatorEndListener(private val activity: IDRNetworkSwitchActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        // Calls the single-argument super version, although this override is the one that takes
        // isReverse.
        super.onAnimationEnd(animation)
        LogUtils.printDebug("vhk---", "onAnimationEnd")
        IDRNetworkSwitchActivity.setNetworkSwitchState(activity, !IDRNetworkSwitchActivity.isNetworkSwitchOn(activity))
        IDRNetworkSwitchActivity.updateSwitchUi(activity, true)
        IDRNetworkSwitchActivity.requestConfig(activity)
        IDRNetworkSwitchActivity.saveConfig(activity)
    }
}
