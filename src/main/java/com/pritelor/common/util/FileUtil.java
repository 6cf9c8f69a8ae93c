/*
 * File helpers: recursive delete and size over directory trees, a buffered stream copy, a
 * file-name suffix, an image check that decodes only the bounds, a media-scanner broadcast, and
 * turning a Uri into a file-system path. For a Uri, getFileAbsolutePath picks a branch by scheme
 * and document authority, and several branches end in getDataColumn's content-resolver query. I/O
 * and query failures are logged through LogUtil and returned as false or null rather than thrown.
 */
package com.pritelor.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteDir(File file) {
        return deleteDir(file, true);
    }

    /**
     * Deletes the contents of a directory, and the directory (or plain file) itself when
     * deleteSelf. True when everything asked for is gone; a missing file counts as deleted.
     */
    public static boolean deleteDir(File file, boolean deleteSelf) {
        // A null or missing file counts as deleted, so the caller gets true.
        if (file == null || !file.exists()) {
            return true;
        }
        boolean success = true;
        // Children go first because File.delete fails on a non-empty directory. The &= keeps going
        // after a failure, so if one of three children can't be deleted the other two still go and
        // the result stays false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the listing fails; then no children are visited.
            if (children != null) {
                for (File child : children) {
                    success &= deleteDir(child, true);
                }
            }
        }
        // With deleteSelf false, a plain file is left alone and the result is true.
        if (deleteSelf) {
            success &= file.delete();
        }
        return success;
    }

    /**
     * Total size in bytes of a file or of everything under a directory; 0 for null.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recurses, so the total includes the files of nested directories at any depth.
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static boolean copyFile(File source, File target) {
        // The source must be an existing regular file, so a directory returns false.
        // FileOutputStream truncates an existing target.
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream; only the len bytes actually read are written.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            // After a failure the target may be left partly written.
            LogUtil.e("copyFile error:" + e.getMessage());
            return false;
        } finally {
            // Each stream is closed on its own, so an error closing one does not skip the other.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Suffix after the last dot of the file name, without the dot ("a/b.jpg" -> "jpg"); "" when
     * there is none.
     */
    public static String getFileSuffixByPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        // Only the last path element is searched. "a.b/c" gives "", "a/.bashrc" gives "bashrc" and
        // "a/b." gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * True for an existing file that decodes as an image (its bounds are readable).
     */
    public static boolean isImageFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file the decoder cannot read leaves the bounds at 0 or -1, so it returns false.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Tells the media scanner about a new file so that galleries show it.
     */
    public static void scanMediaFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * File system path of a file://, content:// (MediaStore) or documents uri; null when the uri
     * has none.
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // The path is returned without checking that the file exists.
            return uri.getPath();
        }
        // Document uris exist only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // An id such as "primary:DCIM/a.jpg" splits into a volume or type and a path. It
            // resolves to the external storage directory plus "/DCIM/a.jpg". Other volumes fall
            // through to null.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A numeric Downloads id is appended to the public downloads uri and queried. A
                // non-numeric id is used only when it starts with "raw:": "raw:/sdcard/a.pdf"
                // gives "/sdcard/a.pdf".
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return docId.startsWith("raw:") ? docId.substring(4) : null;
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // "image:42" queries the Images table for _ID 42. Any type other than image or
                // video is looked up in the Audio table.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // A plain content uri is queried as it is, with no selection.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. A missing DATA column makes getColumnIndexOrThrow
                // throw, which is logged below and gives null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("getDataColumn error:" + e.getMessage());
        } finally {
            // The cursor is closed here even when a value was already returned.
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
