package com.dradavan.newlynx.model.bean;

import java.util.ArrayList;

/**
 * Album record that merges server and local state. The image and video totals are the sums of the
 * local and net counts.
 */
public class AlbumBean {

    /**
     * Joins album ids into one string (AlbumAdapter.getSelectItemIdString). Names are typed on one
     * line and decoy album ids are folder paths, so no id holds it.
     */
    public static final String ID_SEPARATOR = "\n";

    /**
     * account
     */
    private String accountName;

    /**
     * album id
     */
    private String albumId;

    /**
     * album name
     */
    private String albumName;

    /**
     * created time
     */
    private long createTime;

    /**
     * image video file
     */
    private HideFileBean fileHideBean;

    /**
     * server version
     */
    private long serverVersion;

    /**
     * local version
     */
    private long localVersion;

    /**
     * video and image count of album
     */
    private int netImageCount;
    private int netVideoCount;
    private int localImageCount;
    private int localVideoCount;

    /**
     * 相册顺序
     */
    private long sortNumber;

    private String thumbnailFileId;

    /**
     * Two albums are equal when their id, name and summed image and video counts match, and their
     * covers match as well. With no cover file on either side, the thumbnail file ids are
     * compared. With a cover file on both sides, the cover's file id and rotation are compared.
     * albumId and albumName must be non-null on this side.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AlbumBean)) {
            return false;
        }

        AlbumBean item = (AlbumBean) obj;
        if (!albumId.equals(item.getAlbumId())//
                || !albumName.equals(item.getAlbumName())//
                || getImageCount() != item.getImageCount()//
                || getVideoCount() != item.getVideoCount()) {
            return false;
        }

        HideFileBean fileHideBean1 = item.getFileHideBean();
        HideFileBean fileHideBean0 = fileHideBean;
        if (fileHideBean0 == null && fileHideBean1 == null) {
            return (thumbnailFileId == null && item.getThumbnailFileId() == null)
                    || (thumbnailFileId != null && thumbnailFileId.equals(item.getThumbnailFileId()));
        } else if (fileHideBean0 != null && fileHideBean1 != null) {
            // A null cover file id on this side is never equal, not even to another null. A
            // different rotation of the same cover counts as a difference.
            return fileHideBean0.getFileId() != null
                    && fileHideBean0.getFileId().equals(fileHideBean1.getFileId())
                    && fileHideBean0.getRotate() == fileHideBean1.getRotate();
        }
        // Only one of the two albums has a cover file.
        return false;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public HideFileBean getFileHideBean() {
        return fileHideBean;
    }

    /**
     * For example, 3 local plus 5 net images gives 8.
     */
    public int getImageCount() {
        return localImageCount + netImageCount;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public long getServerVersion() {
        return serverVersion;
    }

    public long getSortNumber() {
        return sortNumber;
    }

    public String getThumbnailFileId() {
        return thumbnailFileId;
    }

    public int getVideoCount() {
        return localVideoCount + netVideoCount;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileHideBean(HideFileBean fileHideBean) {
        this.fileHideBean = fileHideBean;
    }

    public void setLocalImageCount(int imageCount) {
        this.localImageCount = imageCount;
    }

    public void setLocalVersion(long version) {
        this.localVersion = version;
    }

    public void setLocalVideoCount(int videoCount) {
        this.localVideoCount = videoCount;
    }

    public void setNetImageCount(int imageCount) {
        this.netImageCount = imageCount;
    }

    public void setNetVideoCount(int videoCount) {
        this.netVideoCount = videoCount;
    }

    public void setServerVersion(long version) {
        this.serverVersion = version;
    }

    public void setSortNumber(long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setThumbnailFileId(String thumbnailFileId) {
        this.thumbnailFileId = thumbnailFileId;
    }

    /**
     * The albums of ids joined with ID_SEPARATOR, each holding its id only: all the delete and
     * export models read of them.
     */
    public static ArrayList<AlbumBean> fromIds(String ids) {
        ArrayList<AlbumBean> albums = new ArrayList<>();
        for (String id : ids.split(ID_SEPARATOR)) {
            AlbumBean album = new AlbumBean();
            album.setAlbumId(id);
            albums.add(album);
        }
        return albums;
    }
}
