/*
 * Chooses where the app starts. A returning user with stored consent goes straight to next;
 * otherwise the privacy dialog waits for accept or decline, and its links open the texts in
 * WebActivity. next picks the target from stored settings and always finishes this activity.
 */
package com.priretra.jsq.ui.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.constant.Constants
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.dialog.PrivacyPolicyDialog
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.scheduler.SchedulerUtils
import org.greenrobot.eventbus.EventBus

/**
 * The launcher: privacy consent at first start, a guest login when no token is stored, then the
 * screen to open with the splash ad on top of it.
 */
class StartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both must hold: a first-start flag still set, or consent not stored, shows the dialog
        // again.
        if (!UserInfoConstant.isFirstStartApp() && UserInfoConstant.getPrivacy()) {
            next()
            return
        }
        val dialog = PrivacyPolicyDialog(this)
        dialog.setOnItemClickListener(object : PrivacyPolicyDialog.ItemClickListener {
            // Declining stores nothing, so the next launch asks again.
            override fun onLeftItemClick() = finish()

            override fun onItemClick() {
                UserInfoConstant.setPrivacy(true)
                UserInfoConstant.setFirstStartApp(false)
                (application as BaseApplication).initSdk()
                dialog.dismiss()
                next()
            }

            override fun onPrivacyPolicyItemClick() =
                web("http://docs.example/com.priretra.jsq/vivo/ysxy.html", "隐私政策")

            override fun onUserAgreementItemClick() =
                web("http://docs.example/com.priretra.jsq/vivo/yhxy.html", "用户协议")
        })
        dialog.showPopupWindow()
    }

    private fun web(url: String, title: String) {
        startActivity(Intent(this, WebActivity::class.java)
            .putExtra(Constants.WEB_URL, url).putExtra(Constants.WEB_TITLE, title))
    }

    private fun next() {
        // guestLogin only starts the request; the target is picked without waiting for it.
        if (UserInfoConstant.getToken().isEmpty()) guestLogin()
        val target = when {
            // A stored password wins over SKIP: with a password set and SKIP "1",
            // CalculatorActivity opens.
            UserInfoConstant.getCdPassword().isNotEmpty() -> CalculatorActivity::class.java
            UserInfoConstant.getSKIP() == "1" -> MainActivity::class.java
            else -> PasswordSetActivity::class.java
        }
        // Unless a member (VIP "1"), the splash ad opens above the target and uncovers it when it
        // finishes. A first start has no VIP value yet and gets the splash.
        val intent = Intent(this, target).putExtra("isWhere", true)
        // startActivities puts the last intent on top, so AdActivity has to come after the target.
        if (UserInfoConstant.getVIP() != "1") startActivities(arrayOf(intent, Intent(this, AdActivity::class.java)))
        else startActivity(intent)
        // Finishing keeps this activity out of the back stack, so back from the target does not
        // return here.
        finish()
    }

    // As SetActivity.weLogin: an empty code and the device id give a guest token.
    private fun guestLogin() {
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val body = RequestParams().put("code", "").put("deviceId", deviceId).body
        RetrofitManager.getService().wxLogin(body).compose(SchedulerUtils.ioToMain())
            .subscribe({
                UserInfoConstant.setToken(it.content.authorization)
                UserInfoConstant.setUserId(it.content.userId)
                EventBus.getDefault().post("refreshInfo")
            }, {})
    }
}
