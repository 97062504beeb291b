/*
 * Maps vip grade code strings from user records to badge images, bracketed labels and plain
 * labels, and looks up a chat sender's grade in the online user list. In both text methods, codes
 * 17 and 21 and any code not listed produce the guest label.
 */
package com.sysato.app.nxtvhd.utils;

import android.widget.ImageView;

import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.entity.UserInfo;

import java.util.List;

public class VipGrandUtils {
    /**
     * 获取VIP图片
     */
    public static void getVipGrand(String vip, ImageView iv) {
        // A null or unlisted code leaves the ImageView unchanged; codes 0, 17 and 21 all show
        // vip_img_17.
        if (vip != null) {
            if (vip.equals("1")) {
                iv.setImageResource(R.mipmap.vip_img_1);
            } else if (vip.equals("2")) {
                iv.setImageResource(R.mipmap.vip_img_2);
            } else if (vip.equals("3")) {
                iv.setImageResource(R.mipmap.vip_img_3);
            } else if (vip.equals("4")) {
                iv.setImageResource(R.mipmap.vip_img_4);
            } else if (vip.equals("11")) {
                iv.setImageResource(R.mipmap.vip_img_11);
            } else if (vip.equals("12")) {
                iv.setImageResource(R.mipmap.vip_img_12);
            } else if (vip.equals("13")) {
                iv.setImageResource(R.mipmap.vip_img_13);
            } else if (vip.equals("14")) {
                iv.setImageResource(R.mipmap.vip_img_14);
            } else if (vip.equals("15")) {
                iv.setImageResource(R.mipmap.vip_img_15);
            } else if (vip.equals("17")) {
                iv.setImageResource(R.mipmap.vip_img_17);
            } else if (vip.equals("21")) {
                iv.setImageResource(R.mipmap.vip_img_17);
            } else if (vip.equals("22")) {
                iv.setImageResource(R.mipmap.vip_img_22);
            } else if (vip.equals("23")) {
                iv.setImageResource(R.mipmap.vip_img_23);
            } else if (vip.equals("24")) {
                iv.setImageResource(R.mipmap.vip_img_24);
            } else if (vip.equals("0")) {
                iv.setImageResource(R.mipmap.vip_img_17);
            }
        }
    }

    /**
     * 获取VIP文本
     */
    public static String getVipString(String vip) {
        // vip must be non-null. The nested ternary ends at the guest label both for 17 and 21 and
        // for any code not listed, so for example "5" yields 【游客】.
        return vip.equals("1") ? "【会员】" : vip.equals("2") ? "【管理】" : vip.equals("3") ? "【客服】" : vip.equals("4") ? "【讲师】" : vip.equals("11") ? "【黄金会员】" : vip.equals("12") ? "【铂金会员】" : vip.equals("13") ? "【钻石会员】" : vip.equals("14") ? "【至尊会员】" : vip.equals("15") ? "【白银会员】" : (!vip.equals("17") && !vip.equals("21")) ? vip.equals("22") ? "【财主会员】" : vip.equals("23") ? "【土豪会员】" : vip.equals("24") ? "【皇冠会员】" : "【游客】" : "【游客】";

    }

    /**
     * 获取VIP
     */
    public static String getVip(String vip) {
        // Same mapping as getVipString, without the brackets.
        return vip.equals("1") ? "会员" : vip.equals("2") ? "管理" : vip.equals("3") ? "客服" : vip.equals("4") ? "讲师" : vip.equals("11") ? "黄金" : vip.equals("12") ? "铂金" : vip.equals("13") ? "钻石" : vip.equals("14") ? "至尊" : vip.equals("15") ? "白银" : (!vip.equals("17") && !vip.equals("21")) ? vip.equals("22") ? "财主" : vip.equals("23") ? "土豪" : vip.equals("24") ? "皇冠" : "游客" : "游客";

    }

    /**
     * 比较消息发送者大于在用户列表VIP
     */
    public static String vipThan(List<UserInfo> userInfos, String chatId, String userName) {
        // The default is "17", which the text methods treat as a guest; an empty list returns it
        // unchanged.
        String vip = "17";
        for (UserInfo userInfo : userInfos) {
            // A later match overwrites an earlier one, so the last entry with this chatId wins.
            // When userName contains 游客, the first entry with a different chatId stops the scan,
            // so that sender's grade is found only if its entry comes before any entry with a
            // different chatId.
            if (userInfo.getChatId().equals(chatId)){
                vip = userInfo.getVipGrand();
            }else {
                if (userName.contains("游客")){
                    break;
                }
            }
        }
        return vip;
    }

}
