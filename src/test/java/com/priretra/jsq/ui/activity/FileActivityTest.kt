/*
 * Exercises the file vault screen: importing picked media, the per-type tabs, edit-mode bulk
 * actions and the add-button popup. import pushes a file through the real add popup and the
 * picture selector's result callback, then answers the delete-original dialog. adapter and listed
 * read back what the RecyclerView's FileListAdapter holds. setUp turns both ad flags off and makes
 * the user a VIP so most tests skip the ad gate; the last test switches to non-VIP to cover that
 * gate. Each UI step idles the main looper so posted work finishes before the next assertion.
 */
package com.priretra.jsq.ui.activity

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calsalix.lib_ad.manager.AdManager
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.TestSupport
import com.priretra.jsq.constant.UserInfoConstant
import com.priretra.jsq.ui.adapter.FileListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FileActivityTest {
    private lateinit var activity: FileActivity

    @Before
    fun setUp() {
        // Grants the camera, storage and audio permissions up front, so the import and capture
        // paths find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        AdManager.IS_REWARD_SHOW = false
        AdManager.IS_INTERSTITIAL_SHOW = false
        UserInfoConstant.setVIP("1")
    }

    private fun launch() {
        activity = Robolectric.buildActivity(FileActivity::class.java).setup().get()
    }

    private fun click(id: Int) {
        TestSupport.windowView<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A getter rather than a stored value, since launch can replace activity within one test.
     */
    private val adapter get() = activity.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as FileListAdapter

    /**
     * Absolute paths of every listed file; a file with no path fails on the !!.
     */
    private fun listed() = adapter.data.map { it.fileAbsolutePath!! }

    /** Picks [name] (a real 3x2 PNG for an image type) in the album picker and answers the delete-the-original question. */
    private fun import(name: String, mime: String, deleteOriginal: Boolean): File {
        // Sources live in the cache dir. Image types get a real PNG so decoding succeeds; other
        // types get their own name as text content, which the first test reads back.
        val src = File(activity.cacheDir, name)
        if (mime.startsWith("image")) src.outputStream().use {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        } else src.writeText(name)
        // Resets the selector's lastClickTime to a past value so back-to-back imports are not
        // dropped as rapid repeat clicks.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1000)
        click(R.id.mIvAddFile)
        click(R.id.tv_album)
        val media = LocalMedia().apply { realPath = src.path; path = src.path; fileName = name; mimeType = mime; width = 1; height = 1 }
        // Feeds the chosen media straight to the result listener registered when the album row was
        // clicked, skipping the picker's own screens.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        shadowOf(Looper.getMainLooper()).idle()
        // Confirm deletes the source after the import, and cancel keeps it.
        click(if (deleteOriginal) R.id.tvConfirm else R.id.tvCancel)
        return src
    }

    private fun check(name: String) {
        val recycler = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Matches by file name; a missing name gives -1, which yields no view holder and a failing
        // !!.
        val at = adapter.data.indexOfFirst { it.fileName == name }
        // Clicking the row's checkbox toggles it, so checking the same name twice unchecks it.
        recycler.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.mCbCheck).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * NATIVE graphics makes Bitmap.compress write real PNG bytes that the picker's image check can
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun importMovesOrCopiesIntoTheTypesFolderAndTheTabsListIt() {
        launch()
        // Confirming the dialog removes the source, while cancelling leaves it in place.
        assertFalse(import("a.jpg", "image/jpeg", true).exists())
        assertTrue(import("b.png", "image/png", false).exists())
        import("c.mp4", "video/mp4", true)

        val all = listed()
        // The default tab lists all three types.
        assertEquals(3, all.size)
        // The picker's own image check decodes the imported files (it needs java.io opened to the test JVM).
        for (name in listOf("a.jpg", "b.png")) assertTrue(PictureFileUtils.isImageFileExists(all.single { it.endsWith(name) }))
        // The text written at import time is still the file's content after the import.
        assertEquals("c.mp4", File(all.single { it.endsWith("c.mp4") }).readText())
        // Images land under a Photo folder and videos under a Video folder.
        assertTrue(all.single { it.endsWith("a.jpg") }.contains("/dyzq/Photo/"))
        assertTrue(all.single { it.endsWith("c.mp4") }.contains("/dyzq/Video/"))
        click(R.id.mRbPhoto)
        // The Photo tab narrows the list to the two images.
        assertEquals(setOf("a.jpg", "b.png"), adapter.data.map { it.fileName }.toSet())
    }

    @Test
    fun editModeRenamesOneDeletesAndRefreshesTheChecked() {
        launch()
        import("a.png", "image/png", true)
        import("b.mp4", "video/mp4", true)
        click(R.id.mTvEdit)
        // Edit mode relabels the button and shows the bottom action bar.
        assertEquals("完成", activity.findViewById<TextView>(R.id.mTvEdit).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mLlFileBottom).visibility)

        check("a.png")
        click(R.id.mTvImportPhone)
        // Exporting to the phone hands exactly the checked file's path to the media scanner.
        assertEquals(setOf(listed().single { it.endsWith("a.png") }), ShadowMediaScannerConnection.getSavedPaths())
        check("b.mp4")
        // With both a.png and b.mp4 checked, rename refuses with a toast and leaves every name
        // unchanged.
        click(R.id.mTvRenameFile)
        assertEquals("仅可单独重命名", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf("a.png", "b.mp4"), adapter.data.map { it.fileName }.toSet())

        // Checking b.mp4 again unchecks it, leaving only a.png for the rename.
        check("b.mp4")
        click(R.id.mTvRenameFile)
        val rename = ShadowDialog.getLatestDialog()
        // The surrounding spaces are trimmed, and the file comes back as x.jpg.
        rename.findViewById<EditText>(R.id.mSaveFileName).setText(" x ")
        rename.findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("x.jpg", "b.mp4"), adapter.data.map { it.fileName }.toSet())

        // Only b.mp4 is checked here; x.jpg surviving the delete shows that the rename cleared its
        // check.
        check("b.mp4")
        val gone = listed().single { it.endsWith("b.mp4") }
        click(R.id.mTvDeleteFile)
        // The delete dialog must be confirmed before the file goes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The file is removed from disk, not only from the list.
        assertFalse(File(gone).exists())
        assertEquals(listOf("x.jpg"), adapter.data.map { it.fileName })
    }

    @Test
    fun addButtonOffersTheTabsRowsAndNonVipPassesTheAdGateFirst() {
        launch()
        click(R.id.mRbAudio)
        // On the Audio tab the add popup offers only the audio row.
        click(R.id.mIvAddFile)
        assertEquals(View.VISIBLE, TestSupport.windowView<View>(R.id.tv_audio)!!.visibility)
        assertEquals(View.GONE, TestSupport.windowView<View>(R.id.tv_album)!!.visibility)
        assertEquals(View.GONE, TestSupport.windowView<View>(R.id.tv_camera)!!.visibility)
        // Cancel dismisses the popup, so its rows are no longer in any window.
        click(R.id.tv_cancel)
        assertNull(TestSupport.windowView<View>(R.id.tv_audio))

        // The user becomes non-VIP with privacy accepted; initSdk starts the ad setup, and the
        // fresh launch picks up the new state.
        UserInfoConstant.setVIP("0")
        UserInfoConstant.setPrivacy(true)
        BaseApplication.instance.initSdk()
        launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the ad shown at the start ends
        click(R.id.mRbPhoto)
        click(R.id.mIvAddFile)
        // A non-VIP sees the ad dialog first, not the album row.
        assertNull(TestSupport.windowView<View>(R.id.tv_album))
        // Pressing the ad button plays the reward ad; the popup appears only after the ad ends,
        // hence the wait.
        click(R.id.mLlBtn)
        TestSupport.waitUntil { TestSupport.windowView<View>(R.id.tv_album) != null }
        // The Photo tab's popup shows the album and camera rows but hides audio.
        assertEquals(View.GONE, TestSupport.windowView<View>(R.id.tv_audio)!!.visibility)
        assertEquals(View.VISIBLE, TestSupport.windowView<View>(R.id.tv_camera)!!.visibility)
    }
}
