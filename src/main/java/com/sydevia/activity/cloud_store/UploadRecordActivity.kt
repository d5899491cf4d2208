/*
 * Two-page screen for cloud-disk file transfers and the upload record, shown in a ViewPager2 with
 * swiping turned off. initEvents wires the title bar and then builds the pager. Tab clicks change
 * the current page, and the page-change callback is the single place that syncs tab selection,
 * indicators and title. Selecting the second page also refreshes UploadedFragment.
 */
package com.sydevia.activity.cloud_store

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lib.FunSDK
import com.sydevia.activity.cloud_store.fragment.UploadFragment
import com.sydevia.activity.cloud_store.fragment.UploadedFragment
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel
import app.base.BaseActivity
import app.view.binding.ActivityUploadRecordBinding

class UploadRecordActivity : BaseActivity<ActivityUploadRecordBinding, UploadRecordViewModel>(
    ActivityUploadRecordBinding::inflate,
    UploadRecordViewModel::class.java
) {
    /**
     * Holds the page instances: index 0 is the transfer page and index 1 is the uploaded page. The
     * adapter returns these same objects rather than new ones.
     */
    val fragments: ArrayList<Fragment> = ArrayList()

    override fun initViews() {
        binding.titleBar.setRightIvClick { this.openCloudMoreSetting() }
        binding.titleBar.leftBtn.setOnClickListener { view: View -> this.closeActivity(view) }
        initViewPager()
    }

    /**
     * Appends to fragments on each call, so it must run only once per activity or the pages would
     * be duplicated.
     */
    fun initViewPager() {
        fragments.add(UploadFragment())
        fragments.add(UploadedFragment())
        binding.viewPager.adapter = object : FragmentStateAdapter(this@UploadRecordActivity) {

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        // With swiping disabled, only the two tab listeners below can change the page.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each case sets both tabs and both indicators, so exactly one tab appears
                // selected after any page change.
                when (position) {
                    0 -> {
                        binding.transferTab.isSelected = true
                        binding.transferIndicator.isSelected = true
                        binding.uploadedTab.isSelected = false
                        binding.uploadedIndicator.isSelected = false
                        binding.titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_File_Transfer"))

                    }
                    1 -> {
                        binding.transferTab.isSelected = false
                        binding.transferIndicator.isSelected = false
                        binding.uploadedTab.isSelected = true
                        binding.uploadedIndicator.isSelected = true
                        binding.titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_Upload_Record"))
                        // The uploaded list is reloaded every time page 1 becomes selected, not
                        // only the first time.
                        // The pager tags each page it holds as "f" plus its item id, so after
                        // recreation this finds the restored page rather than the list copy.
                        val uploaded = supportFragmentManager.findFragmentByTag("f1") ?: fragments.getOrNull(1)
                        if (uploaded is UploadedFragment) {
                            uploaded.refresh()
                        }
                    }
                }
            }
        })
        binding.transferTab.setOnClickListener { view: View -> this.switchToTransferTab(view) }
        binding.uploadedTab.setOnClickListener { view: View -> this.switchToUploadedTab(view) }
    }

    private fun switchToTransferTab(view: View) {
        // Passing true makes the pager animate to the page; onPageSelected then updates the tabs.
        binding.viewPager.setCurrentItem(0, true)
    }

    private fun switchToUploadedTab(view: View) {
        binding.viewPager.setCurrentItem(1, true)
    }

    private fun openCloudMoreSetting() {
        startActivity(Intent(this, CloudMoreSettingActivity::class.java))
    }

    private fun closeActivity(view: View) {
        finish()
    }
}
