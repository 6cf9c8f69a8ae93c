/*
 * Helpers that start the system gallery picker, camera and cropper and save the resulting image
 * files. Gallery, camera and crop each come in an Activity and a Fragment form, and the result
 * comes back through that caller's onActivityResult under the request code it passed in. The
 * capture flow is to call makeTakePhotoDir, then getTakePhotoFile for a target path, then
 * getTakePhoto with that file; the camera writes into the file, and after the result the caller
 * can pass it to startPhotoZoom or savePhoto. savePhotoCompress moves the image: it writes the
 * target and deletes the source, and can recompress it toward a size in kilobytes.
 */
package com.pritelor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.pritelor.android.AppUtil;
import com.pritelor.android.Keys;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.dialoguelibrary.util.DialogueUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotographUtil {

    /**
     * 从相册得到图片
     */
    public static void getLocalPhoto(Activity activity, int requestCodePhoto) {
        // Picks from external image content. Any exception from starting the picker, for example
        // when no app handles ACTION_PICK, becomes a toast, so the caller simply gets no result.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, requestCodePhoto);
        } catch (Exception e) {
            ToastUtil.show(activity, "无法打开相册");
        }
    }

    /**
     * Same as the Activity form, but the result goes to the fragment's onActivityResult and the
     * toast uses the host activity.
     */
    public static void getLocalPhoto(Fragment fragment, int requestCodePhoto) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            fragment.startActivityForResult(intent, requestCodePhoto);
        } catch (Exception e) {
            ToastUtil.show(fragment.getActivity(), "无法打开相册");
        }
    }

    /**
     * 获取拍照图片
     */
    public static void getTakePhoto(Activity activity, File tempFile, int requestCodeTakePhoto) {
        // If ContextUtil.isAlive rejects the activity, the method does nothing at all and shows no
        // toast.
        if (ContextUtil.isAlive(activity)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断版本大于等于7.0
                    // 包名 + ".fileProvider" 即是在清单文件中配置的authorities
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", tempFile);
                    // 给目标应用一个临时授权
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
                // EXTRA_OUTPUT makes the camera write the full image into tempFile, so the caller
                // reads that file after the result rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(intent, requestCodeTakePhoto);
            } catch (Exception e) {
                ToastUtil.show(activity, "无法打开相机");
            }
        }
    }

    public static void getTakePhoto(Fragment fragment, File tempFile, int requestCodeTakePhoto) {
        // Fragment form of the capture flow; the FileProvider context and package name both come
        // from the host activity.
        if (ContextUtil.isAlive(fragment)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判断版本大于等于7.0
                    // 包名 + ".fileProvider" 即是在清单文件中配置的authorities
                    uri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileProvider", tempFile);
                    // 给目标应用一个临时授权
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                fragment.startActivityForResult(intent, requestCodeTakePhoto);
            } catch (Exception e) {
                ToastUtil.show(fragment.getActivity(), "无法打开相机");
            }
        }
    }

    /**
     * Only builds a path with a random name and a .jpg suffix in the capture directory; it creates
     * nothing on disk, so makeTakePhotoDir must succeed before the camera writes there.
     */
    public static File getTakePhotoFile() {
        return new File(Keys.DIR.Pic_Capture_Dir, DialogueUtil.getRandomImageFileName() + ".jpg");
    }

    /**
     * Same as getTakePhotoFile, but in the crop directory; makeCropPhotoDir creates that
     * directory.
     */
    public static File getCropPhotoFile() {
        return new File(Keys.DIR.Pic_Crop_Dir, DialogueUtil.getRandomImageFileName() + ".jpg");
    }

    public static boolean makeTakePhotoDir() {
        return makeDirs(Keys.DIR.Pic_Capture_Dir);
    }

    public static boolean makeCropPhotoDir() {
        return makeDirs(Keys.DIR.Pic_Crop_Dir);
    }

    /**
     * Returns true when the directory already exists or mkdirs creates it. It returns false, after
     * an application-context toast, when external storage isn't mounted or creation fails.
     */
    public static boolean makeDirs(String path) {
        boolean exsit;
        String state = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts as usable; other states, such as read-only, take the
        // false branch.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(path);
            if (!file.exists()) {
                exsit = file.mkdirs();
                if (!exsit) {
                    ToastUtil.show(AppUtil.getInstance().getApplication(), "创建文件目录失败，请检查SD卡权限");
                }
            } else {
                exsit = true;
            }

        } else {
            exsit = false;
            ToastUtil.show(AppUtil.getInstance().getApplication(), "未检测到SD卡");
        }
        return exsit;
    }

    /**
     * 将图片裁剪
     *
     * @param tempUri 输入图片URI
     * @param saveUri 输出图片URI
     */
    public static void startPhotoZoom(Activity activity, Uri tempUri, Uri saveUri, int w, int h, int requestCodePhtoeCrop) {
        // tempUri is turned into a file path by FileUtil and then wrapped again, so it must
        // resolve to a real file. The crop is fixed at 1:1 with a w by h output, for example 300
        // and 300, and it is written to saveUri.
        if (ContextUtil.isAlive(activity)) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            String absolutePath = FileUtil.getFileAbsolutePath(activity, tempUri);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(absolutePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + absolutePath);
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            // With return-data false the cropper returns no bitmap in the intent; the image is
            // read from saveUri.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
            activity.startActivityForResult(intent, requestCodePhtoeCrop);
        }
    }

    public static void startPhotoZoom(Fragment fragment, Uri tempUri, Uri saveUri, int w, int h, int requestCodePhtoeCrop) {
        // Fragment form of startPhotoZoom, with the same 1:1 ratio and w by h output, but it sends
        // no outputFormat extra.
        if (ContextUtil.isAlive(fragment)) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            String absolutePath = FileUtil.getFileAbsolutePath(fragment.getActivity(), tempUri);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileProvider", new File(absolutePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + absolutePath);
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
            fragment.startActivityForResult(intent, requestCodePhtoeCrop);
        }
    }

    /**
     * 调用系统裁剪，不设置比例
     */
    public static void startPhotoZoomNoRatio(Activity activity, Uri tempUri, int requestCodePhtoeCrop) {
        // Sends tempUri unchanged, with no FileProvider conversion, no ratio, no output size and
        // no output URI. return-data true asks the cropper to put the cropped image in the result
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(tempUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCodePhtoeCrop);
    }

    /**
     * Fits the image to 20 KB and deletes sourceFile on success.
     */
    public static boolean savePhoto(File savePhotoFile, File sourceFile) {
        return savePhotoCompress(savePhotoFile, sourceFile, true, 20f);
    }

    public static boolean savePhoto(File savePhotoFile, File sourceFile, float fitKb) {
        return savePhotoCompress(savePhotoFile, sourceFile, true, fitKb);
    }

    /**
     * Returns true only if savePhotoFile was written and sourceFile was then deleted. With fitSize
     * false the bytes are copied as they are.
     */
    public static boolean savePhotoCompress(File savePhotoFile, File sourceFile, boolean fitSize, float fitKb) {
        boolean writeSuccess = false;
        // A missing, unreadable or non-file source, or a null target, returns false before any
        // file is opened.
        if (sourceFile == null || savePhotoFile == null || !sourceFile.exists() || !sourceFile.isFile()
                || !sourceFile.canRead()) {
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            // Opening the stream creates or truncates savePhotoFile, so it exists even if a later
            // step throws.
            out = new FileOutputStream(savePhotoFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            if (fitSize) {
                // Compares the size in KB to fitKb. For a 60 KB source and fitKb 20, 60/20 = 3 >
                // 1, so the file is decoded and compressed; for 15 KB, 0.75 leads to a plain copy.
                // A fitKb of 0 gives Infinity for any non-empty file, so such files are
                // compressed.
                if (sourceFile.length() / 1024f / fitKb > 1) {
                    Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getPath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    DisplayUtil.compressBitmap(bitmap, fitKb, stream);
                    stream.writeTo(out);
                    bitmap.recycle();
                    stream.close();
                    stream.flush();
                } else {  //满足大小直接写入
                    copyFile(in, out);
                }
            } else {
                // The same 1024-byte copy loop as copyFile, used when no size fitting is asked
                // for.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            writeSuccess = true;
        } catch (Exception e) {
            LogUtil.d("savePhotoCompress:" + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                    out.flush();
                }
            } catch (Exception e) {
                LogUtil.d("close faile:" + e.getMessage());
            }
        }
        // && skips the delete when writing failed, so the source is kept on failure and removed
        // only after a successful write.
        return writeSuccess && sourceFile.delete();
    }

    /**
     * Writes a drawable resource as a JPEG to savePhotoFile. It returns false for a null file or a
     * directory that can't be made, and true when the file already holds an image.
     */
    public static boolean saveDrawable(Context context, @DrawableRes int bitmapResId, File savePhotoFile) {
        boolean writeSuccess = true;
        if (savePhotoFile == null) {
            return false;
        }
        if (!makeDirs(savePhotoFile.getParentFile().getAbsolutePath())) { //目录无法创建
            return false;
        }
        // When FileUtil.isImageFile accepts the existing file, it is left untouched and the
        // resource is not written.
        if (FileUtil.isImageFile(savePhotoFile)) {  //文件已经存在且是图片
            return true;
        }
        // Registers the file for removal when the VM exits, so it works as a temporary copy.
        savePhotoFile.deleteOnExit();  //虚拟机退出时删除该文件
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePhotoFile);

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResId);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            //读取图片到ByteArrayOutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);

            stream.writeTo(out);
            bitmap.recycle();
            stream.close();
            stream.flush();
        } catch (Exception e) {
            writeSuccess = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out.flush();
                }
            } catch (Exception e) {
                LogUtil.d("close faile:" + e.getMessage());
            }
        }
        return writeSuccess;
    }


    //读取一个InputStream文件的内容并且将InputStream的内容复制到OutputStream中
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the
        // caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A bare capture intent with no EXTRA_OUTPUT, unlike getTakePhoto, so no file is chosen for
     * the camera.
     */
    public static Intent takePhotoIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

}
