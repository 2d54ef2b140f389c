/*
 * Shows the about screen: a transparent status bar over the toolbar, a back row that acts like the
 * system back key, and the app name followed by a version label.
 */
package com.priretra.jsq.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.priretra.jsq.R
import com.priretra.jsq.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    override fun initData() {

    }

    override fun initView() {
        val toolbar: Toolbar = findViewById(R.id.mToolbar)
        setStatusBarTransparent(toolbar)

        val mLlBack: LinearLayout = findViewById(R.id.mLlBack)
        mLlBack.setOnClickListener {
            onBackPressed()
        }

        val mTvVisionName: TextView = findViewById(R.id.mTvVisionName)
        // No space is inserted, so an app name "Calc" would show as "Calcv1.0".
        mTvVisionName.text = "${getString(R.string.app_name)}v1.0"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initListener() {

    }

    override fun initObserver() {

    }
}
