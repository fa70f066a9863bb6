/*
 * Shows each SystemFolder as a row with a cover image, the bucket name and the count of images and
 * videos. On Android 10 (Q) and later, Glide loads the cover from the system file's Uri. Earlier
 * versions use the adapter's own CommonImageLoader with a SystemFileImage. Clicks on rows go to
 * the one listener set through setOnItemClickListener.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFolder;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.util.imagecache.SystemFileImage;

import java.util.ArrayList;

public class SystemAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private ArrayList<SystemFolder> folders = new ArrayList<>();
    private CommonImageLoader mImageLoader = new CommonImageLoader();

    private OnItemClickListener mItemClickListener;

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(ArrayList<SystemFolder> folder) {
        this.folders = folder;
        notifyDataSetChanged();
    }


    public SystemAlbumAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SystemFolder folder = folders.get(position);
        // onCreateViewHolder creates only FolderRecyclerView, and this check guards the cast.
        if( holder instanceof FolderRecyclerView){
            FolderRecyclerView folderHolder = (FolderRecyclerView)holder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Glide.with(mContext).load(folder.getSystemFile().getUri()).into(folderHolder.showImage);
            }else {
                mImageLoader.loadBitmap(new SystemFileImage(folderHolder.showImage, folder.getSystemFile()));
            }
            folderHolder.folderName.setText(folder.getBucketName());
            // Appending "" turns the count into a String, because an int passed to setText would
            // be read as a resource id.
            folderHolder.fileCount.setText(folder.getImageVideoCount() + "");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.system_ablum_list_item, parent, false);
        return new FolderRecyclerView(root);
    }
    class FolderRecyclerView extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView showImage;
        TextView folderName;
        TextView fileCount;

        public FolderRecyclerView(View view) {
            super(view);
            showImage = view.findViewById(R.id.image);
            folderName = view.findViewById(R.id.folder);
            fileCount = view.findViewById(R.id.count);
            // The whole row is the click target, and the holder itself handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Passes the position from the last layout pass. If no listener is set, the click
                // is ignored.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Callback for a row tap, with the clicked view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
