/*
 * Drops users whose chat id appeared earlier in the list, keeping the first of each and the
 * original order.
 */
package com.sysato.app.nxtvhd.utils;

import com.sysato.app.nxtvhd.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoveListRepeatUtils {
    /**
     * 去掉chatId重复的用户，保留第一个，顺序不变
     */
    public static List<UserInfo> removeDuplicate(List<UserInfo> list) {
        Set<String> chatIds = new HashSet<>();
        List<UserInfo> result = new ArrayList<>();
        for (UserInfo userInfo : list) {
            // add returns false for an id already seen, and null counts as one id. For example,
            // ids a, b, a, null, null keep a, b, null.
            if (chatIds.add(userInfo.getChatId())) {
                result.add(userInfo);
            }
        }
        return result;
    }
}
