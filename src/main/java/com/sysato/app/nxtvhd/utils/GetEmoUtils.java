/*
 * Turns face markers in chat text into inline images. Each match of the pattern is replaced, for
 * display, by an ImageSpan drawn from the asset the marker names. The TextView is used only for
 * its text size.
 */
package com.sysato.app.nxtvhd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetEmoUtils {
    /**
     * Group 1 is the asset path: "#[face/gif/f012.gif]#" yields face/gif/f012.gif.
     */
    private static final Pattern FACE = Pattern.compile("#\\[(face/gif/f\\d{3}\\.gif)\\]#");

    /**
     * 把文本中的 #[face/gif/fNNN.gif]# 显示为assets中的表情图片
     */
    public static SpannableStringBuilder handler(TextView textView, String content, Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        // Square icons as tall as the text: a text size of 42 px gives 42×42 images.
        int size = (int) textView.getTextSize();
        Matcher m = FACE.matcher(content);
        while (m.find()) {
            // A missing asset throws IOException, so that marker stays plain text while the other
            // markers still get their images.
            try (InputStream in = context.getAssets().open(m.group(1))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                // The span covers the whole marker, #[ and ]# included. The text itself is
                // unchanged; only its drawing is replaced.
                sb.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }
}
