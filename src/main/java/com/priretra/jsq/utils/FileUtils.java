/*
 * Creates, copies, moves, renames and deletes files and directory trees on local storage, and
 * lists every file path under a directory. copyFile finds its destination root under the app
 * Documents folder or the external storage root, creates the target through newFile, then streams
 * the bytes. moveFile deletes the source through removeFile only after copyFile reports success.
 * copyDir recurses into subdirectories and copies single files with copyFileV2, and moveDir
 * deletes the source tree only after copyDir returns true. Most methods catch exceptions, print
 * the stack trace and return null, false or nothing instead.
 */
package com.priretra.jsq.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.priretra.jsq.net.interceptor.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stateless helpers, except this context, which copyFile and moveFile store here.
 */
public class FileUtils {
    /**
     * Overwritten on each copyFile or moveFile call, so it holds the Context from the latest one.
     */
    private static Context context;

    /**
     * 新建文件
     */
    public static File newFile(String directory, String fileName) {
        // A null or empty directory or file name yields null before storage is touched.
        if (directory == null) {
            return null;
        }
        if (directory.length() == 0) {
            return null;
        }
        if (fileName == null) {
            return null;
        }
        if (fileName.length() == 0) {
            return null;
        }
        try {
            File outDir = new File(directory);
            if (!outDir.exists()) {
                // mkdirs also creates any missing parent directories. Its result is ignored, so a
                // failure shows up later when createNewFile throws and the catch returns null.
                outDir.mkdirs();
            }
            StringBuilder sb = new StringBuilder(directory);
            // A separator is added only when one is missing, so "a/b" and "a/b/" with "c.txt" both
            // give "a/b/c.txt".
            if (!directory.endsWith("/")) {
                sb.append("/");
            }
            sb.append(fileName);
            File mFile = new File(sb.toString());
            LogUtil.debug(mFile.getAbsolutePath());
            // An existing file is returned as it is, not truncated. Callers that open a
            // FileOutputStream on it, as copyFile does, truncate it at that point.
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            return mFile;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(e.getMessage());
            // Any IO or security failure returns null, so callers must check the result.
            return null;
        }
    }

    /**
     * 删除文件或目录
     *
     * @param path 文件或目录路径
     */

    public static void removeFile(String path) {
        // Null, empty and nonexistent paths are ignored without any message.
        if (path == null) {
            return;
        }
        if (path.length() == 0) {
            return;
        }
        try {
            File tmpFile = new File(path);
            if (!tmpFile.exists()) {
                return;
            }
            // The File overload handles both plain files and whole directory trees.
            removeFile(tmpFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件或目录
     * 只在文件或目录存在的情况下调用
     *
     * @param oldFilePath 文件或目录路径
     */
    private static void removeFile(File oldFilePath) {
        // A path that is neither a file nor a directory is left alone.
        if (oldFilePath.isFile()) {
            com.blankj.utilcode.util.FileUtils.delete(oldFilePath);
        } else if (oldFilePath.isDirectory()) {
            File[] files = oldFilePath.listFiles();
            // listFiles returns null when the directory cannot be read. The delete attempt still
            // runs in that case.
            if (files == null || files.length == 0) {
                oldFilePath.delete();
                return;
            }
            // Children are removed depth first, because File.delete succeeds only on an empty
            // directory, so the parent is deleted last.
            for (File f : files) {
                removeFile(f);
            }
            oldFilePath.delete();
        }
    }

    /**
     * 修改文件名
     */
    public static void changeFileName(String filePath, String newName) {
        File f = new File(filePath);
        // Keeps everything up to and including the last '/' and appends newName, so
        // "/sdcard/a/old.txt" with "new.txt" becomes "/sdcard/a/new.txt". With no '/', lastIndexOf
        // gives -1 and the new path is just newName. The result of renameTo is discarded.
        String newPath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + newName;
        f.renameTo(new File(newPath));
    }

    /**
     * 复制文件
     *
     * @param filePath     要复制的文件源地址的绝对路径
     * @param destFilePath 目标目录（相对于存储根目录）
     * @return true once the whole file is written
     */
    public static boolean copyFile(Context context, String filePath, String destFilePath) {
        FileUtils.context = context;
        if (filePath == null) return false;
        if (filePath.length() == 0) return false;
        try {
            File oldFile = new File(filePath);
            if (!oldFile.exists()) {
                return false;
            }
            int byteread = 0; //读取的字节数
            String rootPath;
            // On Android R and above the root is the app-specific Documents folder from
            // getExternalFilesDir. Below R it is the shared external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                rootPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            } else {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (rootPath == null) return false;
            // destFilePath is relative to rootPath. With root "/storage/emulated/0" and
            // "backup/img", the copy lands in "/storage/emulated/0/backup/img/" under the source
            // file's own name.
            File tmpFile = new File(rootPath + "/" + destFilePath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();//如果目标文件夹不存在，则创建文件夹
            }
            // 创建目标文件
            File destFile = newFile(rootPath + "/" + destFilePath, oldFile.getName());
            // 打开源文件、目标文件，出错时也会关闭
            try (InputStream in = new FileInputStream(oldFile);
                 FileOutputStream out = new FileOutputStream(destFile)) {
                // Copies in 4 KB chunks and writes only the byteread bytes each read returned, so
                // the last partial chunk adds no stale bytes.
                byte[] buffer = new byte[1024 * 4];
                while ((byteread = in.read(buffer)) != -1) {
                    out.write(buffer, 0, byteread);
                }
                out.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(e.getMessage());
            // Any exception ends here with false, including one from opening the output stream
            // when newFile returned null.
            return false;
        }

    }

    /**
     * 复制整个目录的内容
     *
     * @param srcDir  待复制目录的目录名
     * @param destDir 目标目录名
     * @return true once every file is copied; an empty source counts as copied
     */
    public static boolean copyDir(String srcDir, String destDir) {
        // Both paths must be non-null and non-empty.
        if (srcDir == null) return false;
        if (srcDir.length() == 0) return false;
        if (destDir == null) return false;
        if (destDir.length() == 0) return false;

        try {
            File srcFile = new File(srcDir);

            //判断源目录是否存在
            if (!srcFile.exists() && !srcFile.isDirectory()) {
                // A missing path fails the exists test and is rejected here. A path that exists
                // but is a plain file passes, and is rejected below when listFiles returns null.
                return false;
            }

            //源目录是否下有文件及目录
            File[] tmpFile = srcFile.listFiles();
            if (tmpFile == null || tmpFile.length == 0) {
                // listFiles gives null for a non-directory or an unreadable directory, which
                // returns false. It gives an empty array for an empty directory, which returns
                // true without creating destDir.
                return tmpFile != null;
            }

            //创建文件夹
            File targetFile = new File(destDir);
            // destDir is created only when there is something to copy. mkdirs also builds any
            // missing parents of destDir.
            targetFile.mkdirs();

            boolean copied = true;
            // Every entry is tried even after a failure. copied stays false once any child fails,
            // so partial copies stay in place and moveDir keeps the source.
            for (int i = 0; i < tmpFile.length; i++) {
                if (tmpFile[i].isDirectory()) {
                    // Subdirectories recurse under the same name, so src/a/b becomes destDir/b
                    // with its own contents.
                    copied &= copyDir(tmpFile[i].getPath(), destDir + "/" + tmpFile[i].getName());
                } else {
                    // Files go into destDir as given, as mkdirs above does.
                    copied &= copyFileV2(tmpFile[i].getPath(), destDir + "/" + tmpFile[i].getName());
                }
            }
            return copied;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件移动
     *
     * @param filePath     要移动的文件源地址的绝对路径
     * @param destFilePath 目标目录（相对于存储根目录）
     */
    public static void moveFile(Context context, String filePath, String destFilePath) {
        FileUtils.context = context;
        // Unlike copyFile, a null or empty destination is also rejected here.
        if (filePath == null) return;
        if (filePath.length() == 0) return;
        if (destFilePath == null) return;
        if (destFilePath.length() == 0) return;
        try {
            // The source is removed only once the copy has succeeded.
            if (copyFile(context, filePath, destFilePath)) {
                removeFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 移动整个目录的内容
     *
     * @param srcDir  待移动目录的目录名
     * @param destDir 目标目录名
     */
    public static void moveDir(String srcDir, String destDir) {
        if (srcDir == null) return;
        if (srcDir.length() == 0) return;
        if (destDir == null) return;
        if (destDir.length() == 0) return;
        try {
            // removeFile deletes the whole source tree, subdirectories included, so it runs only
            // once everything is copied.
            if (copyDir(srcDir, destDir)) {
                removeFile(srcDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定目录下的所有文件名
     */
    public static ArrayList<String> getAllDataFileName(String dir) {
        // Walks the tree depth first and flattens it into absolute paths of non-directory entries
        // only. Directories add their files but not their own paths.
        ArrayList<String> fileNameList = new ArrayList<>();
        File dirFile = new File(dir);
        File[] files = dirFile.listFiles();
        // A missing or unreadable directory has no files.
        if (files == null) {
            return fileNameList;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                fileNameList.addAll(getAllDataFileName(file.getAbsolutePath()));
            } else {
                fileNameList.add(file.getAbsolutePath());
            }
        }
        return fileNameList;
    }

    /**
     * Treats file as a directory path and makes sure it exists. When the parent is missing it
     * recurses upward first, so creating a/b/c with only a present builds a/b, then a/b/c. Returns
     * true if the path already existed or was created.
     */
    public static boolean createFileDir(File file) {
        // 传入为空时直接返回true
        if (file == null) {
            return true;
        }

        // 如果 打开的文件存在，返回true
        if (file.exists()) {
            return true;
        } else if (file.exists()) {
            return true;
        } else {// 以上都没有
            // 判断打开文件的父级
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {// 父级存在但尚未创建
                // 将父级创建 ，同时将自己也创建
                if (createFileDir(parentFile) && createFileDir(file)) {
                    return true;
                }
            } else if (file.mkdirs() || file.exists()) {// 父级为空或已存在，直接创建自身
                return true;
            }
        }
        return false;
    }


    //复制文件
//readfile:源文件     writefile:目标文件
    // Returns true once the whole file is written.
    public static boolean copyFileV2(String readfile, String writefile) {
        // The parent directory of writefile is not created here. copyDir calls mkdirs for it
        // before calling this method.
        try {
            int byteread = 0; //读取的字节数
            File srcFile = new File(readfile);
            if (srcFile.exists()) {
                // An existing writefile is overwritten. Both streams are closed on errors too.
                try (InputStream in = new FileInputStream(readfile);
                     FileOutputStream out = new FileOutputStream(writefile)) {
                    // Reads in 1444-byte chunks. totalLength is the running byte count printed
                    // after each chunk, so a 3000-byte file prints 1444, 2888 and then 3000.
                    byte[] buffer = new byte[1444];
                    int totalLength = 0;
                    while ((byteread = in.read(buffer)) != -1) {
                        totalLength += byteread;
                        System.out.println(totalLength);
                        out.write(buffer, 0, byteread);
                    }
                }
                return true;
            } else {
                // A missing source prints a message and falls through to the false return, as any
                // exception does.
                System.out.println("文件不存在");
            }


        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
        return false;
    }

    //复制整个文件夹内容
//fromPath：被复制的文件夹     toPath:目标文件夹
    public void copyFolder(String fromPath, String toPath) {

        // An instance method, unlike the rest of the class. Copies each plain file directly under
        // fromPath into toPath, overwriting files with the same name, and recurses into
        // subdirectories so the tree is mirrored.
        try {
            (new File(toPath)).mkdirs(); //如果文件夹不存在，则建立新文件夹
            File fromDir = new File(fromPath);
            String[] file = fromDir.list();
            File temp = null;

            for (int i = 0; i < file.length; i++) {
                // list returns bare names, so each is joined to fromPath, with File.separator
                // added only when fromPath lacks a trailing one.
                if (fromPath.endsWith(File.separator)) {
                    temp = new File(fromPath + file[i]);
                } else {
                    temp = new File(fromPath + File.separator + file[i]);
                }

                // An entry is either copied as a file or recursed into as a folder. The isFile and
                // isDirectory checks exclude each other.
                if (temp.isFile()) {
                    try (FileInputStream input = new FileInputStream(temp);
                         FileOutputStream output = new FileOutputStream(toPath + "/" + temp.getName())) {
                        byte[] b = new byte[1024 * 5];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                    }
                }

                if (temp.isDirectory()) {//如果是子文件夹
                    copyFolder(fromPath + "/" + file[i], toPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            // Any error stops the rest of the walk, and files already copied stay in toPath.
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }
    }
}
