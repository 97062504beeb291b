/*
 * Pulls lists of face-file names and img src values out of text with two regular expressions,
 * returned in match order.
 */
package com.sysato.app.nxtvhd.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetImgSrcUtils {
    /**
     * Unlike GetEmoUtils, the group holds only the file name: "#[face/gif/f012.gif]#" gives
     * f012.gif.
     */
    private static final Pattern FACE_CODE = Pattern.compile("#\\[face/gif/(f\\d{3}\\.gif)\\]#");
    /**
     * Only double-quoted src values match, taking the first src in each tag. For example, <img
     * class="a" src="x.png"> gives x.png, while src='x.png' gives nothing.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src=\"([^\"]*)\"");

    /**
     * 文本中 #[face/gif/fNNN.gif]# 表情的文件名，如 f001.gif
     */
    public static List<String> getImgUrl(String content) {
        List<String> list = new ArrayList<>();
        Matcher m = FACE_CODE.matcher(content);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    /**
     * 文本中每个 img 标签的 src 值
     */
    public static List<String> getImgSrc(String content) {
        List<String> list = new ArrayList<>();
        Matcher m = IMG_SRC.matcher(content);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }
}
