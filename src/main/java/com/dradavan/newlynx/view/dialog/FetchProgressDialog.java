/*
 * Shows the details of a shared album: name, formatted size, image and video counts, and up to
 * three thumbnails loaded through CommonImageLoader from the first file ids. startWait covers the
 * details with a waiting view and disables both buttons, and cancelWait restores them. Dismissing
 * the dialog stops the loader and clears its cache, so loading ends with the dialog. Outside
 * touches never cancel it.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.net.bean.ShareDetailInfo;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.imagecache.CloudFileImage;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;

import java.util.ArrayList;

public class FetchProgressDialog extends AccessSharedAlbumGuideDialog {
    private View mContentView;
    private TextView albumName;
    private TextView albumStorage;
    private TextView albumDetail;
    private View waitingLayout;
    private View detailLayout;
    private ImageView mFirstImage;
    private ImageView mSecondImage;
    private ImageView mThirdImage;
    private CommonImageLoader mImageLoader;

    public FetchProgressDialog(Context context, ShareDetailInfo shareDetailInfo) {
        super(context);

        mContentView = LayoutInflater.from(context).inflate(R.layout.shared_alubm_detail_dialog, null);
        albumName = mContentView.findViewById(R.id.album_name);
        albumStorage = mContentView.findViewById(R.id.album_storage);
        albumDetail = mContentView.findViewById(R.id.album_detail);
        waitingLayout = mContentView.findViewById(R.id.waiting_layout);
        detailLayout = mContentView.findViewById(R.id.content_detail);
        albumName.setText(shareDetailInfo.getAlbumName());
        albumStorage.setText(LynxUtils.FormatSize(shareDetailInfo.getAlbumSize()));
        // The format string receives the image count first and the video count second.
        albumDetail.setText(context.getString(R.string.fl_detail_title, shareDetailInfo.getImageCount(), shareDetailInfo.getVideoCount()));

       mFirstImage = mContentView.findViewById(R.id.first_image);
        mSecondImage = mContentView.findViewById(R.id.second_image);
        mThirdImage = mContentView.findViewById(R.id.third_image);

        // Each image slot loads only if the list reaches that index: with two ids, the third image
        // keeps its layout default.
        ArrayList<String> fileidlist = shareDetailInfo.getFileIdList();
        mImageLoader = new CommonImageLoader();
        if(fileidlist.size() > 0) {
            mImageLoader.loadBitmap(new CloudFileImage(mFirstImage,fileidlist.get(0)));
        }

        if(fileidlist.size() > 1) {
            mImageLoader.loadBitmap(new CloudFileImage(mSecondImage,fileidlist.get(1)));

        }

        if(fileidlist.size() > 2) {
            mImageLoader.loadBitmap(new CloudFileImage(mThirdImage,fileidlist.get(2)));

        }
        setContentView(mContentView);
        setContentView(mContentView);

        // Stops and clears the loader on every dismissal, so pending thumbnail loads do not
        // outlive the dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mImageLoader.stopAndClearCache();
            }
        });
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    public void cancelWait() {
        waitingLayout.setVisibility(View.GONE);
        // Unlike startWait, which leaves the details INVISIBLE, this makes them VISIBLE again and
        // re-enables both buttons.
        detailLayout.setVisibility(View.VISIBLE);

        getPositiveButton().setEnabled(true);
        getNegativeButton().setEnabled(true);
    }

    public void startWait() {
        waitingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the details' space in the layout, so the dialog keeps
        // its size while waiting.
        detailLayout.setVisibility(View.INVISIBLE);

        getPositiveButton().setEnabled(false);
        getNegativeButton().setEnabled(false);
    }
}
