/*
 * Percent-encodes strings as UTF-8 with Uri.encode, whose second argument lists characters to
 * leave unencoded. Decoding uses URLDecoder, which also turns + into a space.
 */
package com.sysato.app.nxtvhd.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlEnCoderUtils {
    public static String ToUTF(String str) throws UnsupportedEncodingException {
        String result = Uri.encode(str, "utf-8");
        return result;
    }

    public static String ToChina(String str) throws UnsupportedEncodingException {
        String result = URLDecoder.decode(str, "utf-8");
        return result;
    }
}
