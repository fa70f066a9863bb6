/*
 * Builds a folder list from the device's files. querySystemFolder asks QuerySystemFileImpl for
 * files with a null bucket id. onSuccess then groups the returned files by bucket id into
 * SystemFolder entries and hands them to the view in one call.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.model.IQuerySystemFileModel;
import com.dradavan.newlynx.model.QuerySystemFileImpl;
import com.dradavan.newlynx.model.QuerySystemFileListener;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.model.bean.SystemFolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class QuerySystemFolderPresenter implements QuerySystemFileListener {

    private IQuerySystemFolderView mView;

    private IQuerySystemFileModel mModel;

    public QuerySystemFolderPresenter(IQuerySystemFolderView fileView) {
        mView = fileView;
        mModel = new QuerySystemFileImpl();
    }

    public void querySystemFolder() {
        // Passes null where QuerySystemFilePresenter passes a specific bucket id.
        mModel.querySystemFiles(null,this);
    }

    @Override
    public void onSuccess(ArrayList<SystemFile> list) {
        // The map is keyed by bucket id. HashMap accepts a null key, so files without a bucket id
        // would be grouped into one folder.
        Map<String, SystemFolder> map = new HashMap<>();
        for (SystemFile file : list) {
            String bucketId = file.getBucketId();
            // The first file of a bucket creates the folder, becomes its representative file and
            // starts the count at 1. Each later file only raises the count. Example: files in
            // buckets A, B, A give A a count of 2 with its first file kept, and B a count of 1.
            if (map.containsKey(bucketId)) {
                SystemFolder folder = map.get(bucketId);

                int count = folder.getImageVideoCount();
                folder.setImageVideoCount(count + 1);
            } else {
                SystemFolder folder = new SystemFolder();
                folder.setSystemFile(file);
                folder.setBucketId(file.getBucketId());
                folder.setBucketName(file.getBucketName());
                folder.setImageVideoCount(1);
                map.put(bucketId, folder);
            }
        }


        // The order comes from HashMap values, so the folders are not sorted by name or count. An
        // empty input list gives an empty folder list.
        ArrayList<SystemFolder> folders = new ArrayList<>();

        Collection<SystemFolder> collection = map.values();
        folders.addAll(collection);
        mView.onQuerySystemFolderSuccess(folders);
    }
}
