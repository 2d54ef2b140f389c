/*
 * Lists the files kept under a Photo, Video and Audio folder in a three-column grid. A four-way
 * tab filters the grid, and the user can preview, rename, delete, media-scan and import files. The
 * checked tab sets an integer type (1 all, 2 photo, 3 video, 4 audio), which getSearchData stores
 * and passes to getRecoverTrashFile; that method walks the folders, fills the matching list and
 * hands it to the adapter. Imports start in showPop, whose picker results reach
 * analyticalSelectResults, which moves or copies the first item into a folder and rescans. For
 * users whose VIP flag is not "1", adding a file may first require a rewarded video or an Alipay
 * authorization, which runs through getCode, mHandler and drawOut in that order.
 */
package com.priretra.jsq.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.alipay.sdk.app.AuthTask
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.priretra.jsq.R
import com.priretra.jsq.adUtils.FeedAdUtils
import com.priretra.jsq.base.BaseActivity
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.dialog.AdDialog
import com.priretra.jsq.dialog.BaseDialog
import com.priretra.jsq.dialog.CreateFolderDialog
import com.priretra.jsq.dialog.ShowWelfareDialog
import com.priretra.jsq.dialog.WelfareTxDialog
import com.priretra.jsq.entity.FileListEntity
import com.priretra.jsq.net.RetrofitManager
import com.priretra.jsq.net.exception.RequestParams
import com.priretra.jsq.net.interceptor.LogUtil
import com.priretra.jsq.net.scheduler.SchedulerUtils
import com.priretra.jsq.ui.adapter.FileListAdapter
import com.priretra.jsq.utils.AuthResult
import com.priretra.jsq.utils.ToastUtil
import com.priretra.jsq.view.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.interfaces.OnRecordAudioInterceptListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.manager.PictureCacheManager
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.permissions.PermissionResultCallback
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.luck.picture.lib.utils.ToastUtils
import com.calsalix.lib_ad.AdResultStatus
import com.calsalix.lib_ad.interstitial.InterstitialManager
import com.calsalix.lib_ad.reward.RewardManager
import com.calsalix.lib_track.TrackManager

import java.io.File

import kotlinx.android.synthetic.main.activity_file.*

import okhttp3.RequestBody

import unnamed.DialogUtils

/**
 * Keeps one list per tab and reuses it across rescans. Callers clear a list before scanning, not
 * getRecoverTrashFile, because that method recurses and only appends, so clearing inside it would
 * drop files found in parent folders.
 */
class FileActivity : BaseActivity() {
    /**
     * Toggled by the edit button. Its value is passed to the adapter through setEdit and decides
     * whether the bottom action bar is visible, so both must change together.
     */
    private var isEdit: Boolean = false
    /**
     * Mime type of the most recently imported media. It stays null until analyticalSelectResults
     * runs, and every FileListEntity built by a later scan gets this value, whatever the file's
     * own type.
     */
    private var mimeType:String? = null
    private var selectType: Int = 0

    /**
     * The bottom chooser built by showPop. closePopupWindow dismisses it and clears this
     * reference.
     */
    private var pop: PopupWindow? = null


    /**
     * Backs the all tab. getRecoverTrashFile adds each file here with fileType 1, 2 or 3, chosen
     * from the file name's suffix.
     */
    private var mAllList: ArrayList<FileListEntity> = ArrayList()
    /**
     * Per-tab lists for photo, video and audio. Their entries get a fixed fileType of 1, 2 and 3,
     * without any check of the suffix.
     */
    private var mPhotoList: ArrayList<FileListEntity> = ArrayList()
    private var mVideoList: ArrayList<FileListEntity> = ArrayList()
    private var mAudioList: ArrayList<FileListEntity> = ArrayList()
    /**
     * Collects the absolute path of every file that any scan visits, on every tab.
     */
    private var fileList = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.activity_file


    override fun initObserver() {}
    /**
     * Created lazily on first use in initAdapter. The selection, rename, delete and media-scan
     * code all read its data list and each item's isCheck flag.
     */
    private val mAdapter by lazy { FileListAdapter() }
    private val REQUEST_PERMISSION_CODE = 101
    private val ends = ""


    /**
     * Creates the dyzq root and its Photo, Video and Audio folders if they are absent. It then
     * sets up the toolbar, starts a permission check whose callback does nothing, builds the grid
     * and, for VIP "0", loads a feed ad.
     */
    override fun initView() {

        FileUtils.createOrExistsDir(rootPath)
        FileUtils.createOrExistsDir(photoPath)
        FileUtils.createOrExistsDir(videoPath)
        FileUtils.createOrExistsDir(audioPath)

        setStatusBarTransparent(mToolbar)
        mToolbar?.setNavigationOnClickListener { onBackPressed() }
        checkerPermission {

        }
        initAdapter()
        if (UserInfoConstant.getVIP() == "0") {
            FeedAdUtils(this).loadAd("YOUR_FEED_AD_ID")
        }
    }


    /**
     * Uses a three-column grid. A tap previews the tapped file on its own through PictureSelector,
     * with Glide as the image engine.
     */
    private fun initAdapter() {
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, i ->
            var images = java.util.ArrayList<LocalMedia>()
            // The preview gets a list holding one item, so it always opens at index 0 and cannot
            // move to neighbouring files.
            var previewMedia = LocalMedia()
            previewMedia.realPath = mAdapter.data[i].fileAbsolutePath
            previewMedia.fileName = mAdapter.data[i].fileName
            previewMedia.path = mAdapter.data[i].path
            // On the all tab the mime family comes from a case-sensitive suffix match: "a.jpg" is
            // an image and "b.MOV" a video, but "c.mov" and "d.JPG" fall through to audio. The
            // other tabs take the family from the tab itself.
            when (type) {
                1 -> {
                    if (mAdapter.data[i].fileAbsolutePath!!.endsWith("svg") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("png") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("webp") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("jpeg") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("gif") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("bmp") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("jpg")
                    ) {
                        previewMedia.mimeType = "image"
                    } else if (mAdapter.data[i].fileAbsolutePath!!.endsWith("mp4") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("mpg") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("rmvb") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("MOV") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("AVI") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("rmvb") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("MOV") ||
                        mAdapter.data[i].fileAbsolutePath!!.endsWith("flv")
                    ) {
                        previewMedia.mimeType = "video"
                    } else {
                        previewMedia.mimeType = "audio"
                    }
                }
                2 -> previewMedia.mimeType =  "image"
                3 -> previewMedia.mimeType =  "video"
                else -> previewMedia.mimeType =  "audio"
            }


            images.add(previewMedia)
            PictureSelector.create(this).openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .setExternalPreviewEventListener(object : OnExternalPreviewEventListener {
                    // Deleting from the preview runs no code here, so the file on disk and the
                    // grid stay as they are.
                    override fun onPreviewDelete(position: Int) {}
                    override fun onLongPressDownload(context: android.content.Context, media: LocalMedia): Boolean {
                        return false
                    }
                }).startActivityPreview(0, false, images)
        }
    }


    /**
     * Fills the all tab at start-up from the three folders, using the type field's starting value
     * of 1, and may then show an interstitial ad.
     */
    override fun initData() {
        mAllList.clear()

        // The local rootPath shadows the field of the same name. On Android 11 and later it is the
        // app's own Documents directory, and before that the external storage root. A null
        // directory skips both the scan and the ad.
        val rootPath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath
        } else {
            Environment.getExternalStorageDirectory().absolutePath
        }

        if (rootPath == null) return

        // The return values are ignored here. Each folder that holds entries sets the adapter to
        // the growing mAllList, so after the third call the grid shows the files from all three
        // folders.
        getRecoverTrashFile(rootPath + "/" + photoPath, type)
        getRecoverTrashFile(rootPath + "/" + videoPath, type)
        getRecoverTrashFile(rootPath + "/" + audioPath, type)

        LogUtil.debug("集合数量：${mAllList.size}")
        if (UserInfoConstant.getVIP() == "0") {
            // The interstitial appears only for VIP "0" users, and only when the tracking callback
            // reports adSwitch "1".
            TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ ->

                // 插屏广告
                if (adSwitch == "1") {
                    InterstitialManager.getInstance().show(this)
                }
            }
        }
    }

    /**
     * Rescans the folder or folders for the checked tab. It updates type first so that the
     * preview, the add button and the import code follow the tab. Each branch clears only its own
     * list before scanning, because getRecoverTrashFile only appends.
     */
    fun getSearchData() {

        val rootPath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath
        } else {
            Environment.getExternalStorageDirectory().absolutePath
        }

        if (rootPath == null) return

        if (mRbAll.isChecked) {
            type = 1
            mAllList.clear()
            val photoEmpty = getRecoverTrashFile(rootPath + "/" + photoPath, type)
            val videoEmpty = getRecoverTrashFile(rootPath + "/" + videoPath, type)
            val audioEmpty = getRecoverTrashFile(rootPath + "/" + audioPath, type)
            // This is needed because getRecoverTrashFile leaves the adapter alone when a folder is
            // missing or empty, so an emptied tab would otherwise keep showing old items. On the
            // all tab the grid is cleared only when all three folders report empty.
            if (photoEmpty && videoEmpty && audioEmpty){
                mAdapter.setNewData(null)
            }
        } else if (mRbPhoto.isChecked) {
            type = 2
            mPhotoList.clear()
            val isEmpty = getRecoverTrashFile(rootPath + "/" + photoPath, type)
            if (isEmpty){
                mAdapter.setNewData(null)
            }
        } else if (mRbVideo.isChecked) {
            type = 3
            mVideoList.clear()
            val isEmpty = getRecoverTrashFile(rootPath + "/" + videoPath, type)
            if (isEmpty){
                mAdapter.setNewData(null)
            }
        } else {
            type = 4
            mAudioList.clear()
            val isEmpty = getRecoverTrashFile(rootPath + "/" + audioPath, type)
            if (isEmpty){
                mAdapter.setNewData(null)
            }
        }
        LogUtil.debug("集合数量：${mAudioList.size}")
    }

    /**
     * Current tab code: 1 all, 2 photo, 3 video, 4 audio. getSearchData writes it. The item
     * preview, the add button, showPop and analyticalSelectResults read it.
     */
    private var type = 1

    /**
     * 递归获取目录下的文件，按类型加入列表并刷新适配器；目录不存在或为空时返回true
     */
    private fun getRecoverTrashFile(path: String, type: Int): Boolean {
        // Returns true only for an empty path, a missing path, a path that cannot be listed or a
        // directory with no entries. A directory with any entry returns false, even if it holds
        // only empty subfolders, and so does a scan that throws. The type parameter shadows the
        // field.
        if (TextUtils.isEmpty(path)) {
            return true
        }
        try {
            val file = File(path)
            if (!file.exists()) {
                return true
            }
            // listFiles returns null for a path that is not a directory or on an I/O error, and
            // both cases count as empty.
            val files: Array<File> = file.listFiles() ?: return true
            if (files.isEmpty()) {
                return true
            } else {
                val len = files.size
                for (i in 0 until len) {
                    val tempF: File = files[i]
                    // The recursive call's result is ignored. Every nested level that lists
                    // entries also pushes its list to the adapter, so one scan can refresh the
                    // adapter several times.
                    if (tempF.isDirectory) { //采用递归的方法，判断是不是有子文件夹
                        getRecoverTrashFile(tempF.absolutePath, type)
                    } else {
                        fileList.add(tempF.absolutePath)
                        // On the all tab fileType follows a case-sensitive suffix check: "x.png"
                        // gets 1 and "y.flv" gets 2, while anything else, including "z.PNG" or
                        // "w.mp3", gets 3. The single tabs give every file in their folder the
                        // tab's fileType.
                        when (type) {
                            1 -> if (
                                    tempF.absolutePath.endsWith("svg") ||
                                    tempF.absolutePath.endsWith("png") ||
                                    tempF.absolutePath.endsWith("webp") ||
                                    tempF.absolutePath.endsWith("jpeg") ||
                                    tempF.absolutePath.endsWith("gif") ||
                                    tempF.absolutePath.endsWith("bmp") ||
                                    tempF.absolutePath.endsWith("jpg")
                            ) {
                                mAllList.add(FileListEntity(tempF.name, tempF.absolutePath, tempF.path, mimeType,"", false, 1))
                            } else if (tempF.absolutePath.endsWith("mp4") ||
                                    tempF.absolutePath.endsWith("mpg") ||
                                    tempF.absolutePath.endsWith("rmvb") ||
                                    tempF.absolutePath.endsWith("MOV") ||
                                    tempF.absolutePath.endsWith("AVI") ||
                                    tempF.absolutePath.endsWith("rmvb") ||
                                    tempF.absolutePath.endsWith("MOV") ||
                                    tempF.absolutePath.endsWith("flv")
                            ) {
                                mAllList.add(FileListEntity(tempF.name, tempF.absolutePath, tempF.path, mimeType,"", false, 2))
                            } else {
                                mAllList.add(FileListEntity(tempF.name, tempF.absolutePath, tempF.path, mimeType,"", false, 3))
                            }

                            2 -> mPhotoList.add(FileListEntity(tempF.name, tempF.absolutePath, tempF.path, mimeType,"", false, 1))
                            3 -> mVideoList.add(FileListEntity(tempF.name, tempF.absolutePath, tempF.path, mimeType,"", false, 2))
                            else -> mAudioList.add(FileListEntity(tempF.name, tempF.absolutePath, tempF.path, mimeType,"", false, 3))
                        }

                    }
                }
                // Replaces the adapter data with the list for this type. Type values outside 1 to
                // 4 leave the adapter untouched.
                when(type) {
                    1 -> mAdapter.setNewData(mAllList)
                    2 -> mAdapter.setNewData(mPhotoList)
                    3 -> mAdapter.setNewData(mVideoList)
                    4 -> mAdapter.setNewData(mAudioList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Paints all four tab labels in the theme colour, then paints only the checked one white, so a
     * known id ends with exactly one highlighted label.
     */
    private fun checkRbStyle(i: Int) {
        mRbAll.setTextColor(resources.getColor(R.color.color_theme))
        mRbPhoto.setTextColor(resources.getColor(R.color.color_theme))
        mRbVideo.setTextColor(resources.getColor(R.color.color_theme))
        mRbAudio.setTextColor(resources.getColor(R.color.color_theme))
        when (i) {
            R.id.mRbAll -> mRbAll.setTextColor(resources.getColor(R.color.white))
            R.id.mRbPhoto -> mRbPhoto.setTextColor(resources.getColor(R.color.white))
            R.id.mRbVideo -> mRbVideo.setTextColor(resources.getColor(R.color.white))
            R.id.mRbAudio -> mRbAudio.setTextColor(resources.getColor(R.color.white))
        }
    }


    override fun initListener() {

        // On a tab change the labels are restyled, the new tab is rescanned and every item the
        // adapter now holds is unchecked, so no item starts out selected after a switch.
        mRgTab.setOnCheckedChangeListener { group, i ->
            checkRbStyle(i)
            getSearchData()
            mAdapter.data.forEach { it.isCheck = false }
        }

        mIvAddFile.setOnClickListener {
            // VIP "1" skips the ad gate. For everyone else the tracking switch decides: adSwitch
            // "1" requires a rewarded video or the Alipay route, and any other value goes straight
            // to permission and popup.
            if (UserInfoConstant.getVIP() == "1"){
                checkerPermission{
                    showPop(type)
                }
            }else{
                TrackManager.getInstance().setTrackSwitchCallback { adSwitch, _ ->

                    // 看激励视频解锁
                    if (adSwitch == "1") {
                        // Rewarded path: the popup opens only after the video; any finish result
                        // other than JUMP counts as earned.
                        val dialog = AdDialog(this, "观看视频解锁", "看广告免费生成")
                        dialog.showPopupWindow()
                        dialog.setOnItemClickListener(object : AdDialog.ItemClickListener {
                            override fun onSureClick() {

                                RewardManager.getInstance()
                                    .show(this@FileActivity, object : RewardManager.OnRewardCallback {
                                        override fun onRewardReward() {}
                                        override fun onRewardShow(id: String) {}
                                        override fun onRewardFinish(id: String, result: AdResultStatus) {
                                            Log.d(TAG, "onRewardFinish: $result")
                                            if (result == AdResultStatus.JUMP){
                                                ToastUtil.showShort("未达成奖励,请完整看完视频广告")
                                            }else{
                                                //领取奖励
                                                showPop(type)
                                                dialog.dismiss()
                                            }

                                        }
                                        override fun onRewardClick() {}

                                    })


                            }

                            // Alipay path: closes the ad dialog and requests an auth string. The
                            // popup opens later, from the success dialog in drawOut.
                            override fun onZfbClick() {
                                dialog.dismiss()

                                getCode()
                            }


                        })
                    } else {
                        checkerPermission{
                            showPop(type)
                        }
                    }
                }
            }

        }
        // Edit mode is pushed to the adapter and shows or hides mLlFileBottom in the same tap.
        mTvEdit.setOnClickListener {
            isEdit = !isEdit
            if (isEdit) {
                mTvEdit.text = "完成"
            } else {
                mTvEdit.text = "编辑"
            }

           mAdapter.setEdit(isEdit)

            if (isEdit) {
                mLlFileBottom.visibility = View.VISIBLE
            } else {
                mLlFileBottom.visibility = View.GONE
            }
        }
        // Asks the system media scanner to index every checked file so it shows up in the media
        // store.
        mTvImportPhone.setOnClickListener {
            refreshList()
        }
        // Rename works only with exactly one checked item: with none nothing happens, and with
        // more than one a toast is shown.
        mTvRenameFile.setOnClickListener {
            if (isSelectNum() == 0) return@setOnClickListener
            if (isSelectNum() == 1){
                val dialog = CreateFolderDialog(this, 2)
                dialog.show()
                // An empty name keeps the dialog open. The loop keeps the path and fileType of the
                // last checked item, which with a single selection is that item. fileType must not
                // be null here.
                dialog.setOnItemClickListener {
                    if (!TextUtils.isEmpty(it)) {
                        var path = ""
                        var fileType = 0
                        mAdapter.data.forEach {
                            if (it.isCheck){
                                path = it.fileAbsolutePath.toString()
                                fileType = it.fileType!!
                            }
                        }
                        // The extension comes from fileType, not from the old name. Typing "trip"
                        // for fileType 2 gives "trip.mp4", fileType 1 gives "trip.jpg", and 3 or
                        // any other value gives "trip.mp3".
                        when (fileType) {
                            1 -> com.priretra.jsq.utils.FileUtils.changeFileName(path, "$it.jpg")
                            2 -> com.priretra.jsq.utils.FileUtils.changeFileName(path, "$it.mp4")
                            else -> com.priretra.jsq.utils.FileUtils.changeFileName(path, "$it.mp3")
                        }
                        getSearchData()

                        dialog.dismiss()
                    }
                }
            }else {
                ToastUtil.showShort("仅可单独重命名")
            }

        }
        // After confirmation, removes every checked file and rescans the current tab so the
        // removed items leave the grid.
        mTvDeleteFile.setOnClickListener {
            DialogUtils.confirm(this, "确定要删除文件吗?") {
                mAdapter.data.forEach {
                    if(it.isCheck) {
                        com.priretra.jsq.utils.FileUtils.removeFile(it.fileAbsolutePath)
                    }
                }
                getSearchData()

            }
        }
    }

    /**
     * Requests an Alipay auth string from the server behind a loading dialog. Code 100 means
     * success; any other code, or a request error, shows the message as a toast.
     */
    fun getCode(){
        showLoadingDialog()
        RetrofitManager.getService().getAuthCode()
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                hideLoadingDialog()
                if (it.code == 100){
                    // authV2 runs on a new thread. Its result map comes back through mHandler as
                    // message what 1, so the UI is not touched from that thread.
                    val runnable = Runnable {
                        val result: Map<String, String> = AuthTask(this)
                            .authV2(it.content, true)
                        val msg = Message()
                        msg.what = 1
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    Thread(runnable).start()
                }else{
                    ToastUtil.showShort(it.message)
                }
            },{
                hideLoadingDialog()
                ToastUtil.showShort(it.message)
            })
    }

    /**
     * Built when the activity object is constructed, so it handles messages on that thread's
     * looper. It acts only on what 1, and returning false leaves the message to Handler's own
     * handleMessage.
     */
    private val mHandler = Handler { msg ->
        when (msg.what) {
            1 -> {
                @Suppress("UNCHECKED_CAST") val result =
                    AuthResult(msg.obj as Map<String?, String?>, true)
                val resultStatus = result.resultStatus

                // 判断resultStatus 为9000且result_code为200则代表授权成功，具体状态码代表含义可参考授权接口文档
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                        result.resultCode,
                        "200"
                    )
                ) {
                    drawOut(result.authCode)
                } else { // 其他状态值则为授权失败
                    ToastUtil.showShort("授权失败")
                }
            }
        }
        false
    }

    /**
     * Posts the auth code as auth_code to the drawOut endpoint. On code 100 a success dialog
     * appears; tapping it sets the Alipay status to "0" and opens the popup for the current tab.
     */
    private fun drawOut(authCode: String) {
        val body: RequestBody =
            RequestParams()
                .put("auth_code", authCode)
                .body
        RetrofitManager.getService().drawOut(body)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                if (it.code == 100){

                    mDialog?.dismiss()
                    // 成功弹框
                    val dialog = WelfareTxDialog(this)
                    dialog.setOnItemClickListener {
                        dialog.dismiss()
                        UserInfoConstant.setZfbStatus("0")
                        showPop(type)
                    }
                    dialog.showPopupWindow()
                }else{
                    // This exact server message also sets the status to "0", without a toast.
                    // Every other failure message, and any request error, is shown as a toast.
                    if (it.message == "你已提现过!"){
                        UserInfoConstant.setZfbStatus("0")
                    }else{
                        ToastUtil.showShort(it.message)
                    }
                }
            },{
                ToastUtil.showShort(it.message)
            })
    }


    /**
     * Scans each checked path. The toast appears as soon as the scans are requested, not when they
     * finish, because scanFile reports each path later through its callback.
     */
    private fun refreshList() {
        var list = getCheckList()
        runOnUiThread {
            for (s in list) {
                MediaScannerConnection.scanFile(this, arrayOf(s), null) { path, uri ->
                    LogUtil.debug("资源刷新成功路径为$path")
                }

            }
            ToastUtil.showShort("相册刷新成功")
        }
    }

    /**
     * Absolute paths of the checked items in adapter order. With nothing checked the list is empty
     * and refreshList scans nothing.
     */
    private fun getCheckList(): ArrayList<String> {
        var list = ArrayList<String>()
        mAdapter.data.forEach {
            if (it.isCheck) {
                list.add(it.fileAbsolutePath.toString())
            }
        }
        return list
    }

    /**
     * Counts the checked items. Rename branches on this count being 0, 1 or more.
     */
    private fun isSelectNum(): Int {
        var i = 0
        mAdapter.data.forEach {
            if (it.isCheck) {
                i++
            }
        }
        return i
    }

    /**
     * Builds a bottom sheet whose buttons depend on type. The photo and video tabs show camera and
     * album, the audio tab shows only audio, and the all tab, or any other value, shows all three.
     */
    fun showPop(type: Int) {
        val view = View.inflate(this, R.layout.layout_bottom_dialog, null)
        val tv_camera = view.findViewById<TextView>(R.id.tv_camera)
        val tv_audio = view.findViewById<TextView>(R.id.tv_audio)
        val tv_album = view.findViewById<TextView>(R.id.tv_album)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val mViewLine = view.findViewById<View>(R.id.mViewLine)
        when(type){
            2 -> {
                tv_album.visibility = View.VISIBLE
                tv_audio.visibility = View.GONE
                tv_camera.visibility = View.VISIBLE
                mViewLine.visibility = View.VISIBLE
            }
            3 -> {
                tv_album.visibility = View.VISIBLE
                tv_audio.visibility = View.GONE
                tv_camera.visibility = View.VISIBLE
                mViewLine.visibility = View.VISIBLE
            }
            4 -> {
                tv_album.visibility = View.GONE
                tv_audio.visibility = View.VISIBLE
                tv_camera.visibility = View.GONE
                mViewLine.visibility = View.GONE
            }
            else -> {
                tv_album.visibility = View.VISIBLE
                tv_audio.visibility = View.VISIBLE
                tv_camera.visibility = View.VISIBLE
                mViewLine.visibility = View.VISIBLE
            }
        }
        pop = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The background drawable, together with outside-touchable and focusable, lets a tap
        // outside or the back key close the popup. The window is dimmed to alpha 0.5 while the
        // popup shows, and the dismiss listener restores 1.0.
        pop?.setBackgroundDrawable(ColorDrawable(0x0000))
        pop?.setOutsideTouchable(true)
        pop?.setFocusable(true)
        val params = window.attributes
        params.alpha = 0.5F
        window.attributes = params
        pop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val params = window.attributes
                params.alpha = 1.0f
                window.attributes = params
            }
        })
        pop?.animationStyle = R.style.main_menu_photo_anim
        pop?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        // Every button, cancel included, closes the popup right after starting its action. Picker
        // results arrive later in the callbacks.
        val clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.tv_album -> {
                    // Album filter from the popup's type: 1 picks all media, 2 images, and
                    // anything else videos.
                    galleryMimeType = when (type) {
                        1 -> {
                            SelectMimeType.ofAll()
                        }
                        2 -> {
                            SelectMimeType.ofImage()
                        }
                        else -> {
                            SelectMimeType.ofVideo()
                        }
                    }
                    // The album path clears the picker cache before the gallery opens, while the
                    // camera and audio paths clear it after a result.
                    PictureCacheManager.deleteAllCacheDirRefreshFile(this)
                    PictureSelector.create(this)
                        .openGallery(galleryMimeType)
                        .isDisplayCamera(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setOutputAudioDir(photoPath)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>) {
                                analyticalSelectResults(result)
                            }
                            override fun onCancel() {}
                        })
                }
                // The camera can capture any media type. Its result goes through the same import
                // as an album pick.
                R.id.tv_camera -> PictureSelector.create(this)
                    .openCamera(SelectMimeType.ofAll())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                            //取消所有缓存
                            PictureCacheManager.deleteAllCacheDirRefreshFile(this@FileActivity)
                            analyticalSelectResults(result)
                        }

                        override fun onCancel() {}
                    })
                // Audio picker with a camera entry. Recording goes through
                // MeOnRecordAudioInterceptListener, and the output directory is the Audio folder.
                R.id.tv_audio -> {
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofAudio())
                        .isDisplayCamera(true)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setRecordAudioInterceptListener(MeOnRecordAudioInterceptListener())
                        .setOutputAudioDir(audioPath)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: ArrayList<LocalMedia>) {
                                //取消所有缓存
                                PictureCacheManager.deleteAllCacheDirRefreshFile(this@FileActivity)
                                analyticalSelectResults(result)
                            }
                            override fun onCancel() {}
                        })
                }
            }
            closePopupWindow()
        }
        tv_camera.setOnClickListener(clickListener)
        tv_audio.setOnClickListener(clickListener)
        tv_album.setOnClickListener(clickListener)
        tv_cancel.setOnClickListener(clickListener)
    }

    /**
     * 福利弹窗
     */
    private var mDialog: ShowWelfareDialog? = null

    /**
     * Dismisses the popup only while it is showing, and only then drops the reference. A popup
     * already closed by an outside tap stays referenced until showPop replaces it.
     */
    private fun closePopupWindow() {
        if (pop != null) {
            if (pop!!.isShowing) {
                pop!!.dismiss()
                pop = null
            }
        }
    }


    /**
     * Set on each album tap, before the gallery opens.
     */
    var galleryMimeType = SelectMimeType.ofAll()

    /**
     * 解析选择结果，只处理第一个文件
     *
     * @param result
     */
    fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        // An empty result does nothing. With several picks only the first is imported.
        if (result.size == 0) return
        val media = result[0]
        // Reads the file to fill a missing width or height, for images and videos only. Other
        // media keep their zero sizes.
        if (media.width == 0 || media.height == 0) {
            if (PictureMimeType.isHasImage(media.mimeType)) {
                val imageExtraInfo = MediaUtils.getImageSize(this, media.path)
                media.width = imageExtraInfo.width
                media.height = imageExtraInfo.height
            } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                media.width = videoExtraInfo.width
                media.height = videoExtraInfo.height
            }
        }
        LogUtil.debug("文件名: " + media.fileName)
        LogUtil.debug("是否压缩:" + media.isCompressed)
        LogUtil.debug("压缩:" + media.compressPath)
        LogUtil.debug("初始路径:" + media.path)
        LogUtil.debug("绝对路径:" + media.realPath)
        LogUtil.debug("是否裁剪:" + media.isCut)
        LogUtil.debug("裁剪路径:" + media.cutPath)
        LogUtil.debug("是否开启原图:" + media.isOriginal)
        LogUtil.debug("原图路径:" + media.originalPath)
        LogUtil.debug("沙盒路径:" + media.sandboxPath)
        LogUtil.debug("水印路径:" + media.watermarkPath)
        LogUtil.debug("视频缩略图:" + media.videoThumbnailPath)
        LogUtil.debug("原始宽高: " + media.width + "x" + media.height)
        LogUtil.debug("裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
        LogUtil.debug("文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
        LogUtil.debug("文件时长: " + media.duration)
        LogUtil.debug("文件时长: " + media.duration)
        LogUtil.debug("media.mimeType: " + media.mimeType)
        LogUtil.debug("selectType: " + PictureMimeType.getMimeType(media.mimeType))
        // Stored for getRecoverTrashFile, which puts it on every entity it builds.
        mimeType = media.mimeType


        // The dialog asks whether to delete the system original. Confirm moves the file and cancel
        // copies it. In both cases the target folder follows the current tab, the name stays the
        // media's fileName, and the grid is rescanned.
        val baseDialog = BaseDialog(this, "有一个文件即将导入当前文件夹,是否要删除系统原文件?")
        baseDialog.showPopupWindow()
        baseDialog.setOnItemClickListener(object : BaseDialog.ItemClickListener {
            override fun onSureClick() {
                when (type) {
                    // On the all tab the library's mime code picks the folder: 1 goes to Photo, 2
                    // to Video, and any other code to Audio.
                    1 -> when (PictureMimeType.getMimeType(media.mimeType)) {
                        1 -> com.priretra.jsq.utils.FileUtils.moveFile(
                            this@FileActivity,
                            media.realPath,
                            photoPath + File.separator + media.fileName
                        )
                        2 -> com.priretra.jsq.utils.FileUtils.moveFile(
                            this@FileActivity,
                            media.realPath,
                            videoPath + File.separator + media.fileName
                        )
                        else -> com.priretra.jsq.utils.FileUtils.moveFile(
                            this@FileActivity,
                            media.realPath,
                            audioPath + File.separator + media.fileName
                        )
                    }
                    2 -> com.priretra.jsq.utils.FileUtils.moveFile(
                        this@FileActivity,
                        media.realPath,
                        photoPath + File.separator + media.fileName
                    )
                    3 -> com.priretra.jsq.utils.FileUtils.moveFile(
                        this@FileActivity,
                        media.realPath,
                        videoPath + File.separator + media.fileName
                    )
                    4 -> com.priretra.jsq.utils.FileUtils.moveFile(
                        this@FileActivity,
                        media.realPath,
                        audioPath + File.separator + media.fileName
                    )
                }
                // Rescans after the move so the imported file appears in the grid.
                getSearchData()
                baseDialog.dismiss()
            }

            override fun onCancelClick() {
                when (type) {
                    // Same folder choice as the move branch, but the original stays in place.
                    1 -> when (PictureMimeType.getMimeType(media.mimeType)) {
                        1 -> com.priretra.jsq.utils.FileUtils.copyFile(
                            this@FileActivity,
                            media.realPath,
                            photoPath + File.separator + media.fileName
                        )
                        2 -> com.priretra.jsq.utils.FileUtils.copyFile(
                            this@FileActivity,
                            media.realPath,
                            videoPath + File.separator + media.fileName
                        )
                        else -> com.priretra.jsq.utils.FileUtils.copyFile(
                            this@FileActivity,
                            media.realPath,
                            audioPath + File.separator + media.fileName
                        )
                    }
                    2 -> com.priretra.jsq.utils.FileUtils.copyFile(
                        this@FileActivity,
                        media.realPath,
                        photoPath + File.separator + media.fileName
                    )
                    3 -> com.priretra.jsq.utils.FileUtils.copyFile(
                        this@FileActivity,
                        media.realPath,
                        videoPath + File.separator + media.fileName
                    )
                    4 -> com.priretra.jsq.utils.FileUtils.copyFile(
                        this@FileActivity,
                        media.realPath,
                        audioPath + File.separator + media.fileName
                    )
                }
                getSearchData()
                baseDialog.dismiss()
            }

        })
    }

    /**
     * 自定义录音监听器
     */
    private class MeOnRecordAudioInterceptListener : OnRecordAudioInterceptListener {
        /**
         * Tag of a view looked up in the fragment's root view. That view is removed once the
         * permission request ends, whether it was granted or denied.
         */
        private val TAG_EXPLAIN_VIEW = "TAG_EXPLAIN_VIEW"
        /**
         * Starts the system recorder at once if RECORD_AUDIO is already granted. Otherwise it asks
         * first and starts the recorder only on a grant.
         */
        override fun onRecordAudio(fragment: Fragment, requestCode: Int) {
            if (PermissionChecker.isCheckSelfPermission(
                    fragment.context,
                    arrayOf<String>(Manifest.permission.RECORD_AUDIO)
                )
            ) {
                startRecordSoundAction(fragment, requestCode)
            } else {
                PermissionChecker.getInstance().requestPermissions(
                    fragment, arrayOf<String>(
                        Manifest.permission.RECORD_AUDIO
                    ), object : PermissionResultCallback {
                        override fun onGranted() {
                            removePermissionDescription(fragment.requireView() as ViewGroup)
                            startRecordSoundAction(fragment, requestCode)
                        }

                        override fun onDenied() {
                            removePermissionDescription(fragment.requireView() as ViewGroup)
                        }
                    })
            }
        }

        /**
         * 启动系统录音机
         *
         * @param fragment
         * @param requestCode
         */
        private fun startRecordSoundAction(fragment: Fragment, requestCode: Int) {
            val intent = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
            // Checks that some app can handle the record intent before starting it; if none can,
            // only a toast is shown. The recording result returns to the fragment under
            // requestCode.
            if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                ToastUtils.showToast(fragment.context, "The system is missing a recording component")
            }
        }

        private fun removePermissionDescription(viewGroup: ViewGroup) {
            viewGroup.removeView(viewGroup.findViewWithTag(TAG_EXPLAIN_VIEW))
        }
    }

    /**
     * 权限列表
     */
    private val needPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    )


    /**
     * Property initializers run in declaration order at construction, so the three folder paths
     * build on this value: for example, the external storage path plus /dyzq/Photo. initView
     * creates these folders, and imports write into them.
     */
    private val rootPath = PathUtils.getExternalStoragePath() + File.separator + "dyzq"
    private val photoPath = (rootPath + File.separator
            + "Photo")

    private val videoPath = (rootPath + File.separator
            + "Video")

    private val audioPath = (rootPath + File.separator
            + "Audio")


}
