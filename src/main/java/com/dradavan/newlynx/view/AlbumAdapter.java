/*
 * Binds a list of albums to a RecyclerView grid and supports multi-select, drag reordering and
 * swipe removal. Selection lives in mSelectItems as AlbumBean objects matched by equals; setData
 * and selectAll prune any selected album that is no longer in mAlbumLists. A drag swaps items step
 * by step in memory, then computes a new sort number for the moved album and stores it through
 * FileDB under the current user's name. Each cover is loaded through the shared CommonImageLoader,
 * from the hidden-file bean first, then the cloud thumbnail id, else the default picture. The view
 * holder toggles selection on click and adds to it on long click, then forwards the event to the
 * listener.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.imagecache.AlbumFileHideImage;
import com.dradavan.newlynx.util.imagecache.CloudFileImage;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.newlynx.view.recyclerview.MyItemTouchCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MyItemTouchCallback.ItemTouchAdapter {
    private Context mContext;

    private OnItemClickListener mItemClickListener;


    /**
     * Selected albums in the order they were picked; index 0 is the one getSingleSelectItemIndex
     * reports.
     */
    private ArrayList<AlbumBean> mSelectItems = new ArrayList<>();


    private boolean mIsMulti;
    private CommonImageLoader mImageLoader;
    /**
     * Holds the list passed to setData as-is, so it can become null.
     */
    private List<AlbumBean> mAlbumLists = new ArrayList<>();


    public AlbumAdapter(Context context, CommonImageLoader commonImageLoader) {
        mContext = context;
        mImageLoader = commonImageLoader;
    }

    /**
     * Whether two list are equal
     *
     * @param lists1 list 1
     * @param lists2 list 2
     * @return true on equal, or false
     */
    public boolean equalLists(List<AlbumBean> lists1, List<AlbumBean> lists2) {
        // Order-sensitive, element-by-element equals; two nulls count as equal, and one null does
        // not.
        if (lists1 == null && lists2 == null) {
            return true;
        }

        if (lists1 == null || lists2 == null) {
            return false;
        }

        if (lists1.size() != lists2.size()) {
            return false;
        }

        for (int i = 0; i < lists1.size(); i++) {
            if (!lists1.get(i).equals(lists2.get(i))) {
                return false;
            }
        }

        return true;
    }

    public CommonImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public int getItemCount() {
        return mAlbumLists == null ? 0 : mAlbumLists.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than albums, so an album's id changes when it is moved.
        return position;
    }

    public int getSelectCount() {
        return mSelectItems.size();
    }

    /**
     * Get selected items
     */
    public ArrayList<AlbumBean> getSelectedItems() {
        // Returns the adapter's own list, so the caller's edits change the selection directly.
        return mSelectItems;
    }

    /**
     * The ids of the selected albums, joined with AlbumBean.ID_SEPARATOR (AlbumBean.fromIds).
     */
    public String getSelectItemIdString() {
        ArrayList<String> ids = new ArrayList<>();
        for (AlbumBean album : mSelectItems) {
            ids.add(album.getAlbumId());
        }
        return TextUtils.join(AlbumBean.ID_SEPARATOR, ids);
    }

    /**
     * The list position of the first selected album (the one a rename takes).
     */
    public int getSingleSelectItemIndex() {
        // Needs at least one selected album, or get(0) throws; returns -1 if that album is no
        // longer in the list.
        return mAlbumLists.indexOf(mSelectItems.get(0));
    }

    /**
     * Clears the selection when every album is selected, else selects all.
     */
    public void reverseSelectAll() {
        // With an empty list both counts are 0, so this takes the unselect branch, which is then a
        // no-op.
        if (getSelectCount() == getItemCount()) {
            unSelectAll();
        } else {
            selectAll();
        }
    }

    /**
     * Synchronized together with setIsMulti so reads and writes of the mode flag go through the
     * same lock.
     */
    public synchronized boolean isMulti() {
        return mIsMulti;
    }

    /**
     * The album is selected or not
     * <p>
     * return true if it is selected
     * else return false
     */
    protected boolean isSelected(AlbumBean file) {
        return mSelectItems.contains(file);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumBean album = mAlbumLists.get(position);
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;

            albumViewHolder.mAlbumName.setText(album.getAlbumName());

            albumViewHolder.mAlbumFileCount.setText(mContext.getString(R.string.fl_detail_title,
                    album.getImageCount(), album.getVideoCount()));

            if (isMulti()) {
                boolean isSelected = isSelected(album);

                // The check mark shows only in multi-select mode and only for a selected album;
                // otherwise it is hidden, so a recycled holder never keeps an old mark.
                albumViewHolder.mAlbumMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            } else {
                albumViewHolder.mAlbumMark.setVisibility(View.INVISIBLE);
            }

            if (albumViewHolder.mAlbumCover instanceof AnimatorPhotoView) {
                ((AnimatorPhotoView) albumViewHolder.mAlbumCover).setRotatable(null);
            }

            // Cover source priority: a hidden-file bean wins over a cloud thumbnail id, and an
            // empty id falls back to the bundled default picture.
            if (album.getFileHideBean() != null) {
                AlbumFileHideImage image = new AlbumFileHideImage(
                        albumViewHolder.mAlbumCover, album.getFileHideBean());
                mImageLoader.loadBitmap(image);
            } else if (!TextUtils.isEmpty(album.getThumbnailFileId())) {
                CloudFileImage image = new CloudFileImage(albumViewHolder.mAlbumCover, album.getThumbnailFileId());
                mImageLoader.loadBitmap(image);
            } else {
                albumViewHolder.mAlbumCover.setImageResource(R.drawable.album_default_pic);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.album_item_view, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the in-between items by one, e.g. moving 1 to 3 in [A,B,C,D] swaps
        // (1,2) then (2,3), giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mAlbumLists, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mAlbumLists, i, i - 1);
            }
        }


        long sortBefore = 0;
        long sortAfter = 0;

        if (toPosition != 0) {
            sortBefore = mAlbumLists.get(toPosition - 1).getSortNumber();
        }

        if (toPosition < mAlbumLists.size() - 1) {
            sortAfter = mAlbumLists.get(toPosition + 1).getSortNumber();
        }

        // At the first/last place step 60000 past the neighbour, otherwise take the middle of both neighbours
        long priority = 0;
        // Needs at least two albums, since the first or last slot reads its one neighbour.
        // Example: neighbours 120000 and 180000 give 150000; at slot 0 with the next at 120000 the
        // value is 60000. Integer division truncates, so neighbours 5 and 6 give 5.
        if (toPosition == 0) {
            priority = mAlbumLists.get(toPosition + 1).getSortNumber() - 60000;
        } else if (toPosition >= mAlbumLists.size() - 1) {
            priority = mAlbumLists.get(toPosition - 1).getSortNumber() + 60000;
        } else {
            priority = (sortBefore + sortAfter) / 2;
        }


        String adminAccount = LynxPreferences.getInstance().getUserNamePreferences();
        // Only the moved album's sort number is written, keyed by account and album name; the
        // other albums keep their stored values.
        FileDB.getInstance().updateSortNumber(adminAccount, mAlbumLists.get(toPosition).getAlbumName(), priority);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        // Removes the album from the list only; a selected copy stays in mSelectItems until the
        // next prune.
        mAlbumLists.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Remove the selected items which are not in the given items
     */
    protected boolean removeIllegalSelect(Collection<?> items) {
        boolean removed = false;
        // An explicit iterator lets items be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<AlbumBean> iterator = mSelectItems.iterator();
        while (iterator.hasNext()) {
            if (!items.contains(iterator.next())) {
                iterator.remove();
                removed = true;
            }
        }

        return removed;
    }

    /**
     * Select all data
     */
    public void selectAll() {
        if (mAlbumLists != null) {
            // Pruning first makes the size check below compare only albums still present. For
            // example, 3 albums with all 3 still selected skip the reset and the redraw.
            removeIllegalSelect(mAlbumLists);

            if (mSelectItems.size() != mAlbumLists.size()) {
                mSelectItems.clear();
                mSelectItems.addAll(mAlbumLists);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Select data item
     */
    public void selectItem(int position) {
        // No duplicate check, so selecting the same position twice adds the album twice and raises
        // getSelectCount.
        mSelectItems.add(mAlbumLists.get(position));
        notifyDataSetChanged();
    }

    /**
     * Set data items
     */
    public void setData(List<AlbumBean> datas) {
        // The equal check runs before the null handling; passing the same list instance always
        // compares equal, so no refresh happens.
        if (equalLists(datas, this.mAlbumLists)) {
            return;
        }

        this.mAlbumLists = datas;

        if (this.mAlbumLists == null) {
            unSelectAll();
        } else {
            removeIllegalSelect(this.mAlbumLists);
        }

        notifyDataSetChanged();
    }

    /**
     * Set if is multi-select model or not
     */
    public synchronized void setIsMulti(boolean isMulti) {
        mIsMulti = isMulti;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Unselect all items
     */
    public void unSelectAll() {
        // The redraw is skipped when nothing was selected.
        if (mSelectItems.size() != 0) {
            mSelectItems.clear();
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView mAlbumCover;
        TextView mAlbumName;
        TextView mAlbumFileCount;
        View mAlbumMark;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            mAlbumCover = itemView.findViewById(R.id.cover);
            mAlbumName = itemView.findViewById(R.id.name);
            mAlbumFileCount = itemView.findViewById(R.id.file_count);
            mAlbumMark = itemView.findViewById(R.id.mark);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the position as currently drawn, which matches mAlbumLists
            // right after a drag.
            AlbumBean albumFile = mAlbumLists.get(getLayoutPosition());

            if (isMulti()) {
                boolean isSelected = isSelected(albumFile);

                // The mark is updated on this holder only, with no notify call, so other rows are
                // not redrawn.
                if (isSelected) {
                    mSelectItems.remove(albumFile);

                    mAlbumMark.setVisibility(View.INVISIBLE);
                } else {
                    mSelectItems.add(albumFile);

                    mAlbumMark.setVisibility(View.VISIBLE);
                }
            }

            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                // The listener runs first, so the isMulti check below sees any mode change it
                // makes. Returning true consumes the long press, so no click follows it.
                mItemClickListener.onItemLongClick(view, getLayoutPosition());
            }
            if (!isMulti()) {
                AlbumBean albumFile = mAlbumLists.get(getLayoutPosition());
                mSelectItems.add(albumFile);

                mAlbumMark.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }
}
