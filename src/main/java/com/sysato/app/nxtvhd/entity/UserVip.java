/*
 * Declares a static helper that takes an ImageView and a VIP string.
 */
package com.sysato.app.nxtvhd.entity;

import android.widget.ImageView;

public class UserVip {

    public static void setImageView(ImageView imageView, String vip){
    }
}
