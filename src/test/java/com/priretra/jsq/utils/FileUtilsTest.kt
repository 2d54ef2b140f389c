package com.priretra.jsq.utils

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {

    @Test
    fun copyMoveRemoveTreeAndRenameInPlace() {
        val context = RuntimeEnvironment.getApplication()
        val root = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
        val tree = File(context.cacheDir, "tree")
        val src = File(tree, "sub/a.txt").apply { parentFile!!.mkdirs(); writeText("hi") }
        File(tree, "b.txt").writeText("b")

        FileUtils.copyFile(context, src.path, "copy")
        assertEquals("hi", File(root, "copy/a.txt").readText())
        assertTrue(src.exists())

        FileUtils.moveFile(context, src.path, "moved")
        assertEquals("hi", File(root, "moved/a.txt").readText())
        assertFalse(src.exists())

        FileUtils.chageFileName(File(root, "moved/a.txt").path, "c.txt")
        assertEquals(listOf("c.txt"), File(root, "moved").list()!!.toList())

        FileUtils.removeFile(tree.path)
        assertFalse(tree.exists())
    }
}
