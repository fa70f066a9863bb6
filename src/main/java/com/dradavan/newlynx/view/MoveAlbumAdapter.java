/*
 * RecyclerView adapter that shows one row per folder name in a fixed array, using the
 * move_album_item layout. Each row's holder registers itself as the row's click listener. On a
 * click it forwards the row's layout position to the OnItemClickListener set through
 * setOnItemClickListener. That position indexes the same folders array, so a listener can look up
 * the chosen name there.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.R;

public class MoveAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Must be non-null; its length is the row count and each index is one row.
     */
    private final String[] folders;
    private OnItemClickListener mItemClickListener;

    public MoveAlbumAdapter(Context context, String[] folders) {
        this.mContext = context;
        this.folders = folders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderRecyclerView(
            LayoutInflater.from(mContext).inflate(R.layout.move_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All holders come from onCreateViewHolder, so this check only guards the cast.
        if (holder instanceof FolderRecyclerView) {
            FolderRecyclerView folderHolder = (FolderRecyclerView) holder;
            String folderName = folders[position];
            folderHolder.folderName.setText(folderName);
        }
    }

    @Override
    public int getItemCount() {
        return folders.length;
    }

    class FolderRecyclerView extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView folderName;

        public FolderRecyclerView(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.album_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener is set.
            if (mItemClickListener != null) {
                // getLayoutPosition gives the row's place in the current layout, which matches the
                // folders index because the array never changes.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public void setOnItemClickListener(MoveAlbumAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
