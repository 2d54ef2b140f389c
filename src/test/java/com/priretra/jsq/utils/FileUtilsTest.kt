/*
 * Exercises FileUtils on real files in Robolectric's app storage. copyFile and moveFile take a
 * source path and a folder name, and write into that folder under the app's external Documents
 * directory. changeFileName renames a file in place, removeFile deletes a whole tree, moveDir
 * moves a tree to a given path, and getAllDataFileName lists its files. The second test checks
 * that a failed move leaves its source untouched.
 */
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
        // copyFile and moveFile put their named folders here; for example, "copy" ends up as
        // root/copy/a.txt.
        val root = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
        val tree = File(context.cacheDir, "tree")
        val src = File(tree, "sub/a.txt").apply { parentFile!!.mkdirs(); writeText("hi") }
        File(tree, "b.txt").writeText("b")

        // Only the file name a.txt is kept; its sub folder is not recreated under copy.
        FileUtils.copyFile(context, src.path, "copy")
        assertEquals("hi", File(root, "copy/a.txt").readText())
        assertTrue(src.exists())

        FileUtils.moveFile(context, src.path, "moved")
        assertEquals("hi", File(root, "moved/a.txt").readText())
        assertFalse(src.exists())

        // The new name replaces the old one in the same folder, so moved ends up holding only
        // c.txt.
        FileUtils.changeFileName(File(root, "moved/a.txt").path, "c.txt")
        assertEquals(listOf("c.txt"), File(root, "moved").list()!!.toList())

        FileUtils.removeFile(tree.path)
        assertFalse(tree.exists())
    }

    @Test
    fun movesKeepTheSourceWhenTheCopyFailsAndDirectoriesGoWhereTheyAreSent() {
        val context = RuntimeEnvironment.getApplication()
        val blocked = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "blocked")
        // A plain file named blocked sits where moveFile needs a folder, so the copy cannot
        // succeed.
        blocked.writeText("a file where the folder would go")
        val src = File(context.cacheDir, "keep.txt").apply { writeText("k") }
        FileUtils.moveFile(context, src.path, "blocked")
        // The source keeps its content, so a move deletes only after a copy that worked.
        assertEquals("k", src.readText())

        val tree = File(context.cacheDir, "tree")
        File(tree, "sub/b.txt").apply { parentFile!!.mkdirs(); writeText("b") }
        File(tree, "a.txt").writeText("a")
        // Moving a tree onto a path that is an existing file leaves the tree where it was.
        FileUtils.moveDir(tree.path, blocked.path)
        assertEquals("a", File(tree, "a.txt").readText())

        val dest = File(context.filesDir, "moved")
        // Moved to a new path, the files keep their relative layout, sub/b.txt included, and the
        // source tree is gone.
        FileUtils.moveDir(tree.path, dest.path)
        assertEquals("a", File(dest, "a.txt").readText())
        assertEquals("b", File(dest, "sub/b.txt").readText())
        assertFalse(tree.exists())
        // getAllDataFileName returns full paths, and an empty list for a folder that does not
        // exist.
        assertEquals(listOf(File(dest, "a.txt").path), FileUtils.getAllDataFileName(dest.path).filter { it.endsWith("a.txt") })
        assertEquals(emptyList<String>(), FileUtils.getAllDataFileName(File(dest, "missing").path))
    }
}
