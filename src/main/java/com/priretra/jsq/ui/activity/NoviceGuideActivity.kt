/*
 * Shows a guide screen with a full-screen banner of six local images and a "(current/total)"
 * counter that updates on each page change. Both the back layout and the toolbar navigation icon
 * close the screen.
 */
package com.priretra.jsq.ui.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.view.bgabanner.BGABanner
import com.priretra.jsq.view.bgabanner.BGALocalImageSize

/**
 *  新手引导
 */

class NoviceGuideActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_novice_guide
    }

    override fun initData() {

    }

    override fun initObserver() {

    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        setStatusBarTransparent(toolbar)
        // initListener adds a second back path on the toolbar navigation icon, so either control
        // finishes through onBackPressed.
        findViewById<LinearLayout>(R.id.mLlBack).setOnClickListener { onBackPressed() }
        processLogic()
    }

    override fun initListener() {
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun processLogic() {
        // The four sizing values go straight to the banner's local image loader together with a
        // center-crop scale type.
        val localImageSize = BGALocalImageSize(720, 1280, 320f, 640f)
        // The banner shows the images in the order they are listed here, starting with ic_guide6.
        findViewById<BGABanner>(R.id.mBackgroundBanner).setData(
            localImageSize,
            ImageView.ScaleType.CENTER_CROP,
            R.mipmap.ic_guide6,
            R.mipmap.ic_guide1,
            R.mipmap.ic_guide2,
            R.mipmap.ic_guide3,
            R.mipmap.ic_guide4,
            R.mipmap.ic_guide5
        )

        findViewById<BGABanner>(R.id.mBackgroundBanner).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // position is zero-based, so it is shifted by one for display. For example, on the
            // first page with getItemCount returning 6, the text reads "(1/6)". Nothing here sets
            // the text before the first page change.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.mTvCount).text =
                    String.format(
                        "(%s/%s)",
                        position + 1,
                        findViewById<BGABanner>(R.id.mBackgroundBanner).getItemCount()
                    )

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
