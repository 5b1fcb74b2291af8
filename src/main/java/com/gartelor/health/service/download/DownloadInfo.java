/*
 * Holds the data for one download task: its URL, the notification ID and Notification shown for
 * it, a file name that defaults to "*.APK", an event string and a progress listener.
 */
package com.gartelor.health.service.download;

import android.app.Notification;

import java.util.HashSet;

public class DownloadInfo {
    public HashSet<String> serviceTask;
    //存放文件的名称
    public String name = "*.APK";
    //存放该文件的下载地址
    public String url;
    //存放此次下载时该任务对应的NotifyID
    public int notifyId;
    //下载事件
    public String event;
    public Notification notification;

    public DownloadService.OnDownloadListener listener;

    public DownloadInfo(String url, int notifyId, Notification notification) {
        this.url = url;
        this.notifyId = notifyId;
        this.notification = notification;
    }
}
