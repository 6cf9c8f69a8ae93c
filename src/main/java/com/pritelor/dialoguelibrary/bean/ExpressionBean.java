package com.pritelor.dialoguelibrary.bean;

/**
 * 表情: the phrase sent in the text (e.g. "[微笑]") and the name of its drawable.
 */
public class ExpressionBean {
    private final String phrase;
    private final String imageName;
    private final int resId;

    public ExpressionBean(String phrase, String imageName, int resId) {
        this.phrase = phrase;
        this.imageName = imageName;
        this.resId = resId;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getImageName() {
        return imageName;
    }

    public int getResId() {
        return resId;
    }
}
