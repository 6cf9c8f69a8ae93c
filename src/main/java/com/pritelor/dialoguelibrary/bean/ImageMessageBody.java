/*
 * Carries an image message's uploaded-file id and its pixel width and height. Only imageId can
 * change after construction, so it can be filled in once the upload returns while the size stays
 * fixed.
 */
package com.pritelor.dialoguelibrary.bean;

/**
 * imageId is the uploaded file's id; empty until the upload succeeds.
 */
public class ImageMessageBody {
    private String imageId;
    private int width;
    private int height;

    public ImageMessageBody(String imageId, int width, int height) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
