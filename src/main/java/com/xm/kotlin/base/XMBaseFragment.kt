/*
 * Base fragment that holds a presenter of type T and forwards its own lifecycle callbacks to that
 * presenter as BasePresenter.LifecycleState values. The presenter is made once, during
 * construction, and every lifecycle override dereferences it with !!, so it must exist by
 * onCreate. Subclasses supply rootView, which onCreateView styles, pads and returns. Loading
 * indicators go to the host activity when it is an XMBaseActivity; otherwise a LoadingDialog held
 * by this fragment is used.
 */
package com.xm.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import demo.xm.com.libxmfunsdk.R
import com.xm.activity.base.BasePresenter
import base.XMBaseActivity
import sdk.XMFunSDKManager
import tools.AppInfoUtil
import app.common.StatusBarUtils
import pl.droidsonroids.gif.GifImageView
import loading.LoadingDialog
import gif.GifLoader

abstract class XMBaseFragment<T : BasePresenter<*>>: Fragment() {

    /**
     * Returned as-is from onCreateView and cast to ViewGroup there and in initStatusBar, so a
     * subclass must assign a ViewGroup before super.onCreateView runs.
     */
    var rootView: View?= null
    var presenter: T?= null
    var loadingDialog: LoadingDialog?= null
    var screenWidth = 0
    var screenHeight = 0

    /**
     * Runs while the fragment is being constructed, before onAttach; the later call in onAttach
     * keeps this instance because initPresenter only creates one when presenter is still null.
     */
    init {
        initPresenter()
    }

    abstract fun createPresenter(): T?

    fun initStatusBar()
    {
        // 设置StatusBar相关设置
        try {
            // API 23 and above get a light, transparent status bar; older versions get a solid
            // black one instead.
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setLightStatusBar(activity, true)
                StatusBarUtils.setTransparentStatusBar(activity)
            } else {
                StatusBarUtils.setStatusBarColor(activity, R.color.black)
            }
            // Padding is applied after styling so the content sits below the status bar; any
            // exception here, including a failed cast of rootView, is only printed.
            StatusBarUtils.setStatusBarPadding(rootView as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initPresenter() {
        if (presenter == null) {
            // When createPresenter returns null, a DeviceManagerProvider is used and cast to T.
            presenter = createPresenter() ?: DeviceManagerProvider() as T
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initPresenter()
    }

    fun dismissLoading() {
        // An XMBaseActivity host owns the indicator, so it must hide it; otherwise only this
        // fragment's own dialog is dismissed.
        val a = activity
        if (a is XMBaseActivity<*>) {
            a.dismissLoading()
        } else {
            LoadingDialog.dismiss()
        }
    }


    fun showLoading() {
        val a = activity
        if (a is XMBaseActivity<*>) {
            a.showLoading()
        } else {
            // Only NoClassDefFoundError is caught, so a missing GIF or dialog class at runtime
            // leaves loadingDialog unbuilt; other exceptions propagate.
            try {
                val imageView = GifImageView(context)
                GifLoader().load(imageView)
                loadingDialog = LoadingDialog.getInstance(context)
                LoadingDialog.setCancelable(true)
                LoadingDialog.show(activity!!.getString(R.string.libfunsdk_waiting))
            }
            catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
        }
    }

    fun startActivityWithDevId(_class : Class<*>) {
        val intent = Intent(context,_class)
        // The devId extra is added only when a presenter exists; otherwise the activity starts
        // without it.
        if (presenter!=null)
            intent.putExtra("devId",(presenter!!.devId))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen size is read once per onCreate and cached in the fields.
        screenWidth = AppInfoUtil.getScreenWidth(activity)
        screenHeight = AppInfoUtil.getScreenHeight(activity)
        presenter!!.dispatchLifecycle(BasePresenter.LifecycleState.CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Status bar styling waits for the SDK manager to be initialized, but screen padding is
        // applied either way.
        if (XMFunSDKManager.instance.isInitialized()) {
            initStatusBar()
        }
        AppInfoUtil.applyScreenPadding(rootView as ViewGroup)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.dispatchLifecycle(BasePresenter.LifecycleState.DESTROY)
    }

    override fun onStop() {
        super.onStop()
        presenter!!.dispatchLifecycle(BasePresenter.LifecycleState.STOP)

    }

    override fun onStart() {
        super.onStart()
        presenter!!.dispatchLifecycle(BasePresenter.LifecycleState.START)
    }

    override fun onPause() {
        super.onPause()
        // onPause sends STOP as well, so STOP reaches the presenter from both onPause and onStop;
        // the loading indicator is also hidden here.
        presenter!!.dispatchLifecycle(BasePresenter.LifecycleState.STOP)
        dismissLoading()
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
