package com.library.ad.statistics;

/**
 * Holds saved events and the file state that an upload works from. Members are package-private, so
 * only classes in this package implement or call them.
 */
abstract class AbstractStorage {
	
	abstract void saveEvent(EventBean... eventBeans);
	
	/**
	 * Get the file that needs to be uploaded.
	 * @return File path.
	 */
    abstract String getUploadFile();
    
    /**
     * Is the upload in progress
     */
    abstract boolean isUploading();
    
    /**
     * Set whether it is uploading.
     * @param uploading is the upload in progress.
     */
    abstract void setUploading(boolean uploading);

    /**
     * Check whether there is an effective upload file.
     */
    abstract boolean valid();

    /**
     * Is an upload needed
     */
    abstract boolean needUpload();

    /**
     * Set the last upload time
     */
    abstract void setLastUploadTime(long time);

    /**
     * Read the content of the file named fileName.
     * @param fileName file name.
     * @return File content in String format
     */
    abstract String readContent(String fileName);

    /**
     * Set the log time
     */
    abstract void setLogTime(long time);

    /**
     * Set the size of log file
     */
    abstract void setLogSize(long size);

    /**
     * Rename the file before upload.
     * @return File path.
     */
    abstract String renameFile();

    /**
     * Returns whether the named file was removed.
     */
    abstract boolean deleteFile(String fileName);
}
