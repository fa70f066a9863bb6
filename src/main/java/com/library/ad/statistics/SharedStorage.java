/*
 * Fulfils the storage contract without keeping anything: saving and every setter do nothing, all
 * checks return false and every path or content lookup returns null.
 */
package com.library.ad.statistics;

public class SharedStorage extends AbstractStorage {
	
	@Override
	void saveEvent(EventBean... eventBeans) {
	}

	@Override
	String getUploadFile() {
		// No upload file exists here, so callers receive null rather than a path.
		return null;
	}

	@Override
	boolean isUploading() {
		return false;
	}
	
	@Override
	void setUploading(boolean uploading) {
	}

	@Override
	boolean valid() {
		return false;
	}

	@Override
	boolean needUpload() {
		return false;
	}

	@Override
	void setLastUploadTime(long time) {
	}

	@Override
	void setLogTime(long time) {
	}
	
	@Override
	void setLogSize(long size) {
	}

	@Override
	String renameFile() {
		return null;
	}

	@Override
	boolean deleteFile(String fileName) {
		return false;
	}

	@Override
	String readContent(String fileName) {
		return null;
	}
}
