/*
 * Keeps a table of expression phrases paired with drawable pictures and turns texts into
 * spannables in which each phrase is shown as its picture. The enum's single instance builds the
 * bean list and one alternation regex of the quoted phrases once, in its constructor, and both
 * then stay fixed. addSmileySpansByHeight finds every phrase with that regex, looks up its bean,
 * decodes and scales the picture to the wanted height, and covers the phrase with a
 * VerticalImageSpan. That span widens the line metrics and draws the picture centred on the text
 * instead of on the baseline.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.pritelor.dialoguelibrary.R;
import com.pritelor.dialoguelibrary.bean.ExpressionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析: the expressions and their phrases; replaces phrases in a text by their pictures.
 */
public enum ExpressionParser {
    Instance;

    /**
     * PHRASES and IMAGES are parallel arrays: the i-th phrase shows the i-th drawable. Both must
     * keep the same order and length, because the constructor indexes IMAGES by each PHRASES
     * position.
     */
    private static final class Data {
        static final String[] PHRASES = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
                "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]",
                "[抓狂]", "[吐]", "[偷笑]"};
        static final int[] IMAGES = {R.drawable.dialogue_ee_1, R.drawable.dialogue_ee_2, R.drawable.dialogue_ee_3,
                R.drawable.dialogue_ee_4, R.drawable.dialogue_ee_5, R.drawable.dialogue_ee_6, R.drawable.dialogue_ee_7,
                R.drawable.dialogue_ee_8, R.drawable.dialogue_ee_9, R.drawable.dialogue_ee_10, R.drawable.dialogue_ee_11,
                R.drawable.dialogue_ee_12, R.drawable.dialogue_ee_13, R.drawable.dialogue_ee_14, R.drawable.dialogue_ee_15,
                R.drawable.dialogue_ee_16, R.drawable.dialogue_ee_17, R.drawable.dialogue_ee_18, R.drawable.dialogue_ee_19,
                R.drawable.dialogue_ee_20, R.drawable.dialogue_ee_21};
    }

    private final List<ExpressionBean> expressions = new ArrayList<>();
    private final Pattern pattern;

    ExpressionParser() {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < Data.PHRASES.length; i++) {
            // The bean name counts from 1, so index 0 gives "dialogue_ee_1".
            expressions.add(new ExpressionBean(Data.PHRASES[i], "dialogue_ee_" + (i + 1), Data.IMAGES[i]));
            // Pattern.quote is needed because every phrase is wrapped in square brackets, which a
            // regex would otherwise read as a character class matching one character.
            regex.append(i == 0 ? "" : "|").append(Pattern.quote(Data.PHRASES[i]));
        }
        pattern = Pattern.compile(regex.toString());
    }

    public List<ExpressionBean> getExpressions() {
        // A read-only view, so callers cannot add beans that the compiled pattern would never
        // match.
        return Collections.unmodifiableList(expressions);
    }

    /**
     * The text with each phrase shown as its picture, scaled to height px. Null gives "".
     */
    public CharSequence addSmileySpansByHeight(Context context, float height, String text) {
        // Null and empty text both give a plain empty string, not a spannable.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = pattern.matcher(text);
        // find walks left to right and never returns overlapping matches, so each phrase
        // occurrence gets at most one span.
        while (matcher.find()) {
            for (ExpressionBean bean : expressions) {
                if (bean.getPhrase().equals(matcher.group())) {
                    // The picture is decoded again for each occurrence, with no caching between
                    // matches.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bean.getResId());
                    // A picture that fails to decode leaves its phrase as plain text.
                    if (bitmap != null && bitmap.getHeight() > 0) {
                        // The width keeps the picture's aspect ratio, e.g. a 60x60 picture at
                        // height 42.5 gives round(42.5) = 43 by 43. Math.max keeps both sides at
                        // least 1, which createScaledBitmap requires.
                        int width = Math.max(1, Math.round(bitmap.getWidth() * height / bitmap.getHeight()));
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, Math.round(height)), true);
                        spannable.setSpan(new VerticalImageSpan(context, scaled), matcher.start(), matcher.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Stops at the first bean whose phrase equals the match.
                    break;
                }
            }
        }
        return spannable;
    }

    /**
     * An image span centred on the text line instead of sitting on the baseline.
     */
    public static class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Context context, Bitmap bitmap) {
            super(context, bitmap);
        }

        /**
         * Grows the line so a picture centred on the font's middle fits. With ascent -30, descent
         * 10 and a 50px picture, the centre is -10, ascent becomes -35 and descent 15. Because the
         * bounds start at 0, rect.right is the picture's width.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            android.graphics.Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.descent - pfm.ascent;
                int centre = pfm.ascent + fontHeight / 2;
                fm.ascent = Math.min(pfm.ascent, centre - rect.height() / 2);
                fm.descent = Math.max(pfm.descent, centre + rect.height() / 2);
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        /**
         * y is the baseline, and y + (descent + ascent) / 2 is the middle of the font box. With y
         * 100, ascent -30, descent 10 and a 50px picture, the top is 90 - 25 = 65. save and
         * restore keep the translation from moving later drawing.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
