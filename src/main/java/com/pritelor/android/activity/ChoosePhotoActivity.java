/*
 * Base class for screens that let the user pick an image from the gallery or take one with the
 * camera. showChoosePicDialog checks storage permission, then shows a two-item dialog: item 0
 * leads to takePicture and item 1 to onChoosePicByLocal. The permission-result and rationale
 * callbacks re-enter these flows according to the request code. takePicFile holds the camera
 * output path and is saved and restored with the instance state, so it survives the activity being
 * recreated while the camera runs.
 */
package com.pritelor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.PhotographUtil;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.LogUtil;

import java.io.File;

/**
 * 选择、拍摄照片界面基类
 */
public abstract class ChoosePhotoActivity extends PriteLorBaseActivity {

	/**
	 * Assigned before the camera is launched, so the output path is known when the picture comes
	 * back.
	 */
	protected File takePicFile = null;

	/**
	 * 选择图片
	 */
	public static final int ChooseLocalPicCode = 1;

	/**
	 * 拍照返回
	 */
	public static final int TakePictureCode = 2;

	/**
	 * Bundle key under which the photo path is saved.
	 */
	private String saveTakePicFile = "saveTakePicFile";

	private Dialog choosePicDialog;

	/**
	 * Each rationale dialog is built once and reused.
	 */
	private Dialog permissionStorageDialog,permissionCameraDialog;

	/**
	 * These request codes let onRequestPermissionsResult and onNotShowRequestPermission tell
	 * storage requests from camera requests.
	 */
	private static final int StorageCode = 10;
	private static final int CameraCode = 11;

	/**
	 *  选择图片对话框
	 */
	protected void showChoosePicDialog() {
		// The dialog appears only when baseCheckPermission returns true; after a grant, the
		// StorageCode branch of onRequestPermissionsResult calls this method again.
		if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,StorageCode)) {
			if (choosePicDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择");
				builder.setItems(new String[] { "拍照", "从手机相册选择" }, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Dismissed before the chosen flow starts. Cancelling leaves the
								// cached dialog to be reused.
								ContextUtil.safeDismissDialog(choosePicDialog,ChoosePhotoActivity.this);
								if (which == 0) {

									takePicture();

								} else if (which == 1) {

									onChoosePicByLocal();

								}
							}
						});
				builder.setNegativeButton("取消", null);
				choosePicDialog = builder.create();
			}
			ContextUtil.safeShowDialog(choosePicDialog,this);
		}
	}

	@Override
	public void onNotShowRequestPermission(int requestCode) {
		// A rationale dialog whose button dismisses it and repeats the request under the same
		// code.
		switch (requestCode){
			case StorageCode:
				if (permissionStorageDialog == null){
					permissionStorageDialog = DialogUtil.createPermissionDialog(this, "修改头像需要存储卡权限", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							ContextUtil.safeDismissDialog(permissionStorageDialog,ChoosePhotoActivity.this);
							ActivityCompat.requestPermissions(ChoosePhotoActivity.this,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, StorageCode);
						}
					});
				}
				ContextUtil.safeShowDialog(permissionStorageDialog,this);
				break;
			case CameraCode:
				if (permissionCameraDialog == null){
					permissionCameraDialog = DialogUtil.createPermissionDialog(this, "拍摄照片需要相机权限", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							ContextUtil.safeDismissDialog(permissionCameraDialog,ChoosePhotoActivity.this);
							ActivityCompat.requestPermissions(ChoosePhotoActivity.this,new String[]{Manifest.permission.CAMERA},CameraCode);
						}
					});
				}
				ContextUtil.safeShowDialog(permissionCameraDialog,this);
				break;
		}
	}

	/**
	 *  拍摄照片
	 */
	protected void takePicture(){
		// Nothing happens unless the photo directory can be made. The previous file is deleted
		// unless a subclass overrides deleteTakePhoto.
		if (PhotographUtil.makeTakePhotoDir()) {
			if (deleteTakePhoto()) {
				FileUtil.deleteDir(takePicFile);
			}
			// The new file is assigned before the permission check, so the CameraCode grant branch
			// below can launch the camera with it.
			takePicFile = PhotographUtil.getTakePhotoFile();
			if (baseCheckPermission(Manifest.permission.CAMERA,CameraCode)) {
				PhotographUtil.getTakePhoto(this,takePicFile, TakePictureCode);
			}
		}
	}

	/**
	 * 每次拍摄照片时 是否删除上次的拍摄的照片 默认删除
	 */
	protected boolean deleteTakePhoto(){
		return true;
	}

	/**
	 * 选择图片
	 */
	protected void onChoosePicByLocal(){
		PhotographUtil.getLocalPhoto(this, ChooseLocalPicCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Empty arrays, as with a cancelled request, are ignored, and super is not called then.
		// Only the first result is read.
		if (permissions.length > 0 && grantResults.length > 0){
			switch (requestCode){
				case StorageCode:
					if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
						showChoosePicDialog();
					}else{
						snackShow("无法选择文件，请在设备的设置中开启app的读取存储卡权限");
					}
					break;
				case CameraCode:
					if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
						PhotographUtil.getTakePhoto(this,takePicFile, TakePictureCode);
					}else{
						snackShow("无法打开相机，请在设备的设置中开启app的相机权限");
					}
					break;
				// Codes this class does not own go to the parent.
				default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is saved only when a photo file exists.
		if (takePicFile != null){
			outState.putString(saveTakePicFile,takePicFile.getAbsolutePath());
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null){
			String path = savedInstanceState.getString(saveTakePicFile);
			// A missing or empty path leaves takePicFile unchanged.
			if (!TextUtils.isEmpty(path)){
				try {
					takePicFile = new File(path);
				} catch (Exception e) {
					LogUtil.e("onRestoreInstanceState error:"+e.getMessage());
				}

			}
		}
	}

}
