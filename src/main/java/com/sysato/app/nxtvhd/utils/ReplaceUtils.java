/*
 * Rewrites image markup in chat text. replaceSendImgMsg replaces #[face/gif/...]# face codes in
 * outgoing text with the result of ImgToPng.getImg. replaceWsString replaces img tags in received
 * text with the result of ImgToPng.getPng, then turns paragraph, span, font and br tags into
 * spaces and decodes three HTML entities.
 */
package com.sysato.app.nxtvhd.utils;

import java.util.List;
import java.util.regex.Pattern;

public class ReplaceUtils {
    /**
     * 替换发送信息图片
     */
    public static String replaceSendImgMsg(String content) {
        // Null input is returned unchanged.
        if (content != null) {
            List<String> taskUrl = GetImgSrcUtils.getImgUrl(content);
            for (String url : taskUrl) {
                if (content.contains("#[" + "face/gif/")) {
                    // url is inserted without quoting, so any regex characters in it act as
                    // pattern syntax.
                    String regEx = "#\\[face/gif/" + url + "\\]#";
                    String png = ImgToPng.getImg(regEx, url);
                    content = content.replaceAll(regEx, png);
                }
            }
        }
        return content;
    }

    /**
     * 接收图片解析
     */
    public static String replaceWsString(String content) {

        // content must not be null. The branch is chosen by what the whole text contains, not by
        // the tag being replaced, so a single matching tag decides the pattern used for every URL.
        if (content.contains("<img")) {
            List<String> taskUrl = GetImgSrcUtils.getImgSrc(content);
            for (String url : taskUrl) {
                if (content.contains("<img contenteditable=\"false\" src=\"")) {
                    String regEx = "<img contenteditable=\"false\" src=\"" + Pattern.quote(url) + "[^>]*>";
                    String png = ImgToPng.getPng(regEx, url);
                    content = content.replaceAll(regEx, png);
                } else if (content.contains("<img rel=")) {
                    String regEx = "<img rel=\"^\\d*$\" src=\"" + url + "[^>]*>";
                    String png = ImgToPng.getPng(regEx, url);
                    String regExf = "<img[^>]*>";
                    // The regex built above only feeds getPng. The text itself changes by
                    // replacing the first remaining img tag of any form, so with URLs [a, b] and
                    // two tags, the first tag gets a's output and the second gets b's.
                    content = content.replaceFirst(regExf, png);
                } else if (content.contains("<img width=\"")) {
                    String regEx = "<img width=\"[^>]*src=\"" + Pattern.quote(url) + "[^>]*>";
                    String png = ImgToPng.getPng(regEx, url);
                    content = content.replaceAll(regEx, png);
                } else {
                    String regEx = "<img src=\"" + Pattern.quote(url) + "[^>]*>";
                    String png = ImgToPng.getPng(regEx, url);
                    content = content.replaceAll(regEx, png);
                }
            }
        }
        // Each stripped tag becomes a space, and the final trim removes the spaces left at either
        // end; the <sp prefix matches any tag that begins with those letters.
        if (content.contains("<p")) {
            String regE = "<p[^>]*>";
            content = content.replaceAll(regE, " ");
        }
        if (content.contains("</p")) {
            String regE = "</p[^>]*>";
            content = content.replaceAll(regE, " ");
        }
        if (content.contains("<sp")) {
            String regE = "<sp[^>]*>";
            content = content.replaceAll(regE, " ");
        }
        if (content.contains("</span")) {
            String regE = "</span>";
            content = content.replaceAll(regE, " ");
        }
        if (content.contains("<font")) {
            String regE = "<font[^>]*>";
            content = content.replaceAll(regE, " ");
        }
        if (content.contains("</font")) {
            String regE = "</font>";
            content = content.replaceAll(regE, " ");
        }
        if (content.contains("<br")) {
            String regE = "<br>";
            content = content.replaceAll(regE, " ");
        }
        if (content.contains("&lt;")) {
            String regE = "&lt;";
            content = content.replaceAll(regE, "<");
        }
        if (content.contains("&gt;")) {
            String regE = "&gt;";
            content = content.replaceAll(regE, ">");
        }
        // &amp; is decoded last, so "&amp;lt;" ends up as "&lt;" rather than "<".
        if (content.contains("&amp;")) {
            String regE = "&amp;";
            content = content.replaceAll(regE, "&");
        }
        content = content.trim();
        return content;
    }
}
