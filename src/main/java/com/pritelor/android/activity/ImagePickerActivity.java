/*
 * Hosts an image picker: it reads a selection limit and any preselected paths from the intent,
 * then starts ImagePickerUtil's scan behind a progress dialog. The scan reports completion through
 * an EventObjectListener, which hides the dialog and shows a snackbar message when no folders were
 * found.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.imagepicker.util.ImagePickerUtil;

import java.util.ArrayList;

public class ImagePickerActivity extends PriteLorBaseActivity {

    @BindView(R.id.actionbar_right)
    TextView actionbarRight;

    /**
     * Stays 1 when the intent carries no Max_Params extra.
     */
    private int maxNum = 1;
    private ImagePickerUtil imagePickerUtil;

    /**
     * Called when the scan finishes. It hides the dialog shown in init, and treats a null folder
     * list the same as an empty one.
     */
    private EventObjectListener listener = new EventObjectListener() {
        @Override
        public <T> void onFinish(T object) {
            hideProgressDialog();
            if (imagePickerUtil.getPickerFolders() == null || imagePickerUtil.getPickerFolders().size() == 0)
                snackShow("没有扫描到图片！");
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_picker;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        actionbarRight.setText("完成");
        actionbarRight.setTextColor(ContextCompat.getColorStateList(this,R.color.image_picker_color));
        setActionbarTitle("选择图片");
        maxNum = getIntent().getIntExtra("Max_Params", maxNum);
        // A zero or negative limit closes the screen at once, so imagePickerUtil stays null and no
        // scan runs.
        if (maxNum <= 0) {
            toast("不可选择图片");
            finish();
        }else {
            ArrayList<String> selectImages = getIntent().getStringArrayListExtra("Data_Params");
            imagePickerUtil = new ImagePickerUtil(this, actionbarRight, selectImages, maxNum, listener);
            // The dialog is shown before the scan starts, so the finish callback always has a
            // dialog to hide.
            showProgressDialog("扫描图片中……");
            imagePickerUtil.startScanImage();
        }
    }
}
