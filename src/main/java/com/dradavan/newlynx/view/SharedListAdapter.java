/*
 * Binds a list of ShareInfo entries to list rows that show the album name, fetch count, share
 * code, the remaining time or an expiry date, and a thumbnail. Each row's "more" icon opens a
 * popup menu placed over the icon. The menu's items hand the share code to MySharedPresenter to
 * copy, share, cancel, change the share time or delete, and cancel and change-time first open a
 * dialog. At most one popup is kept in popupWindow, and any open popup is closed before a new one
 * is built. Remaining times are offset by consume and are recomputed only when a row is bound.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.presenter.MySharedPresenter;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.imagecache.CloudFileImage;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.view.dialog.ChangeShareTimeDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;

import java.util.ArrayList;

public class SharedListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShareInfo> shareAlbumList;
    private CommonImageLoader mImageLoader;
    private MySharedPresenter mSharedPresenter;
    /**
     * The popup menu that is open now, or null. dismissPopupWindow and the popup's own touch
     * handler both close it and set this field back to null.
     */
    private PopupWindow popupWindow;
    /**
     * A new dialog is stored here on each change-time request. The positive button's delayed task
     * reads this field when it runs, not when the button is clicked.
     */
    private ChangeShareTimeDialog changeShareTimeDialog;
    /**
     * Subtracted from every remaining time before it is checked and formatted. For example,
     * remainTime 3600 and consume 600 shows 3000. It starts at 0 and changes only through
     * setConsume.
     */
    private long consume;

    /**
     * The given list is kept by reference, so later changes to it show up in rows once the list
     * view binds them again.
     */
    public SharedListAdapter(Context context, CommonImageLoader imageLoader, MySharedPresenter presenter, ArrayList<ShareInfo> albums) {
        this.context = context;
        this.shareAlbumList = albums;
        this.mSharedPresenter = presenter;
        this.mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return shareAlbumList.size();
    }

    @Override
    public Object getItem(int position) {
        return shareAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // Rows are recycled. A row is inflated and its views are cached in a viewHolder tag only
        // when convertView is null; otherwise the cached holder is reused. For that reason every
        // view below must be set on every bind, or it keeps the previous item's value.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.my_shared_list_item, null);
            holder.sharedAlbumName =  convertView.findViewById(R.id.shared_album_name);
            holder.sharedCount = convertView.findViewById(R.id.shared_count);
            holder.sharedCode = convertView.findViewById(R.id.shared_code);
            holder.sharedRemainTimeIcon = convertView.findViewById(R.id.shared_remain_time_icon);
            holder.sharedRemainTime = convertView.findViewById(R.id.shared_remain_time);
            holder.sharedMore = convertView.findViewById(R.id.shared_list_more);
            holder.sharedAlbumThumbnail = convertView.findViewById(R.id.my_shared_album_thumbnail);
            holder.expireAtTime = convertView.findViewById(R.id.expire_at_time);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final ShareInfo album = shareAlbumList.get(position);
        holder.sharedAlbumName.setText(album.getAlbumName());
        holder.sharedCount.setText(String.valueOf(album.getFetchTimes()));
        holder.sharedCode.setText(album.getShareCode());

        // Example: remainTime 100 with consume 100 gives 0. That value is not above zero, so the
        // row shows as expired.
        final long remainTime = album.getRemainTime() - consume;
        if (remainTime > 0) {
            holder.sharedRemainTimeIcon.setVisibility(View.VISIBLE);
            holder.sharedRemainTime.setText(LynxUtils.RemainTimeFormat(context, remainTime));
            holder.expireAtTime.setVisibility(View.GONE);
        } else {
            // At zero or below, the icon is hidden but keeps its space, and the text shows the
            // expired label. The expiry date appears only when LynxUtils.formatDate returns a
            // non-empty string.
            if (position < shareAlbumList.size()) {
                holder.sharedRemainTime.setText(LynxUtils.RemainTimeFormat(context, 0));
                holder.sharedRemainTimeIcon.setVisibility(View.INVISIBLE);
                holder.sharedRemainTime.setText(context.getString(R.string.share_code_expire_text));
                long expireTime = album.getExpireAtTime();
                String expireDate = LynxUtils.formatDate(expireTime);
                if (TextUtils.isEmpty(expireDate)){
                    holder.expireAtTime.setVisibility(View.GONE);
                }else{
                    holder.expireAtTime.setText(expireDate);
                    holder.expireAtTime.setVisibility(View.VISIBLE);
                }
            }
        }

        String thumbnailFileId = album.getThumbnailFileId();
        // With no thumbnail file id, the default album picture is set directly. This also replaces
        // any image left over from a recycled row.
        if (thumbnailFileId != null) {
            mImageLoader.loadBitmap(new CloudFileImage(holder.sharedAlbumThumbnail, thumbnailFileId));
        } else {
            holder.sharedAlbumThumbnail.setImageBitmap(LynxUtils.readBitMap(context, R.drawable.album_default_pic));
        }

        // A new listener is set on each bind. It captures remainTime, album and position from this
        // bind, so the menu reflects the row as it was last bound.
        holder.sharedMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any menu that is already open, so popupWindow holds only the new one.
                dismissPopupWindow();
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                initPopup(remainTime, album.getShareCode(), position, album.getUrl());
                // TOP|LEFT gravity with the icon's window coordinates puts the menu's top-left
                // corner on the icon's top-left corner.
                popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
            }
        });

        return convertView;
    }

    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void initPopup(final long remainTime, final String shareCode, final int position, final String url) {
        View popupWindow_view = View.inflate(this.context, R.layout.my_shared_pop, null);
        // The final true makes the popup focusable, so it takes input while it is shown.
        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A touch that reaches the menu's root view closes the menu and clears the field.
        // Returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow_view != null && popupWindow_view.isShown()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        TextView copy_extract_code = popupWindow_view.findViewById(R.id.copy_extract_code);
        TextView share_extract_code = popupWindow_view.findViewById(R.id.share_extract_code);
        TextView cancel_shared = popupWindow_view.findViewById(R.id.cancel_shared);
        TextView update_shared = popupWindow_view.findViewById(R.id.update_shared);
        TextView delete_shared = popupWindow_view.findViewById(R.id.delete_shared);

        // For an expired share, copy, share, cancel and change-time are hidden and only delete is
        // set visible. Otherwise the items' visibility comes from the layout.
        if (remainTime <= 0) {//已过期
            copy_extract_code.setVisibility(View.GONE);
            share_extract_code.setVisibility(View.GONE);
            cancel_shared.setVisibility(View.GONE);
            update_shared.setVisibility(View.GONE);
            delete_shared.setVisibility(View.VISIBLE);
        }

        //复制分享码
        copy_extract_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                // Each menu item first closes the menu, then passes the share code, plus the url
                // or position where needed, to the presenter or to a dialog.
                mSharedPresenter.copyExtractCode(shareCode);
            }
        });
        //分享提取码
        share_extract_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                mSharedPresenter.shareExtractCode(shareCode, url);
            }
        });
        //取消分享
        cancel_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                // Cancel asks for confirmation before calling the presenter. Delete below makes
                // the same presenter call without asking.
                showCancelSharingDialog(shareCode, position);
            }
        });
        //修改分享时长
        update_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                showUpdateSharingDialog(shareCode);
            }
        });
        delete_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                // This is the same presenter call as a confirmed cancel, with the same row
                // position and false.
                mSharedPresenter.cancelShared(shareCode, position, false);
            }
        });
    }

    /**
     * Holds a row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class viewHolder {
        TextView sharedAlbumName;
        TextView sharedCount;
        TextView sharedCode;
        ImageView sharedRemainTimeIcon;
        TextView sharedRemainTime;
        ImageView sharedMore;
        ImageView sharedAlbumThumbnail;
        TextView expireAtTime;
    }


    /**
     * The positive button cancels the share through the presenter, using the row position captured
     * when the menu was built, and then closes the dialog. The negative button only closes it.
     */
    private void showCancelSharingDialog(final String shareCode, final int position) {
        final MaterialDialog builder = new MaterialDialog(this.context);
        builder.setTitle(this.context.getResources().getString(R.string.cancel_sharing_dialog_title))
                .setMessage(this.context.getResources().getString(R.string.cancel_sharing_dialog_message))
                .setPositiveButton(this.context.getResources().getString(R.string.cancel_sharing_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSharedPresenter.cancelShared(shareCode, position, false);
                        builder.dismiss();
                    }
                }).setNegativeButton(this.context.getResources().getString(R.string.cancel_sharing_dialog_not_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Builds a fresh change-time dialog on each call and stores it in changeShareTimeDialog, where
     * both button handlers read it.
     */
    private void showUpdateSharingDialog(final String shareCode) {
        changeShareTimeDialog = new ChangeShareTimeDialog(this.context, this.context.getString(R.string.change_share_time_dialog_loading));
        changeShareTimeDialog.setTitle(this.context.getString(R.string.change_share_time_dialog_title));
        changeShareTimeDialog.setNegativeButton(this.context.getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeShareTimeDialog != null) {
                    changeShareTimeDialog.dismiss();
                }
            }
        });
        changeShareTimeDialog.setPositiveButton(this.context.getString(R.string.lynx_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the dialog's wait state. After 1000 ms, the presenter receives the chosen
                // time, the dialog itself and true, and the dialog is not dismissed here.
                changeShareTimeDialog.startWait();
                //延迟执行
                int DELAY = 1000;
                // Handler() with no argument uses the current thread's Looper. Click handlers run
                // on the UI thread, so the delayed task runs there as well.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSharedPresenter.updateShared(shareCode, changeShareTimeDialog.getCheckedTime(), changeShareTimeDialog, true);
                    }
                }, DELAY);
            }
        });
        changeShareTimeDialog.show();
    }

    public long getConsume() {
        return consume;
    }

    /**
     * Setting consume does not redraw anything; rows use the new value only when they are next
     * bound.
     */
    public void setConsume(long consume) {
        this.consume = consume;
    }
}
