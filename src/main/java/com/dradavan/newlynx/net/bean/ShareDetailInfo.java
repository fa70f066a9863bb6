/*
 * Holds the details of one share: album name, total size, image and video counts, and a list of
 * file id strings. The list setter and getter pass the same ArrayList reference through without
 * copying, so later edits by a caller show up here.
 */
package com.dradavan.newlynx.net.bean;

import java.util.ArrayList;

public class ShareDetailInfo {
    private String albumName;
    private long albumSize;
    private long imageCount;
    private long videoCount;
    private ArrayList<String> fileIdList;

    public String getAlbumName() {
        return albumName;
    }

    public long getAlbumSize() {
        return albumSize;
    }

    public ArrayList<String> getFileIdList() {
        return fileIdList;
    }

    public long getImageCount() {
        return imageCount;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumSize(long albumSize) {
        this.albumSize = albumSize;
    }

    /**
     * Stores the given list reference as is; passing null leaves getFileIdList returning null.
     */
    public void setFileIdList(ArrayList<String> fileIds) {
        this.fileIdList = fileIds;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }
}
