/*
 * Gives out notification IDs from a process-wide list of URLs. A new URL is appended and gets its
 * 1-based position; a repeated URL gets its 0-based index plus 1000.
 */
package com.gartelor.health.service.download;

import java.util.ArrayList;

/**
 * 通知ID
 */
public class GenerateNotifyId {
    // 使用ArrayList 用于存放已登记的下载URL
    private static ArrayList<String> notifyIds = new ArrayList<>();

    /**
     * 根据增加任务的URL地址确定通知的ID
     * 如果URL地址已存在，那么说明该新增任务重复，返回该URL的位置加1000作为通知ID
     * @param url  增加下载任务时指定的URL地址
     * @return 通知ID
     */
    public static int generateNotifyId(String url) {
        int notifyId;
        int index = notifyIds.indexOf(url);
        if (index == -1) {
            notifyIds.add(url);
            // Example: the first URL gets 1 and a second gets 2; asking again for the first URL
            // gives 0 + 1000 = 1000.
            notifyId = notifyIds.size();
        } else {
            notifyId = index + 1000;
        }
        return notifyId;
    }
}
