/*
 * Binds each SystemFile into a grid cell showing a thumbnail, a video badge and a selected or
 * unselected icon, and owns the selection list. A tap on a cell's mark toggles that file in
 * mSelectItems and swaps its icons in place before the listener is told. A tap elsewhere in the
 * cell goes straight to the listener. setData swaps the whole file list, and selectAll first drops
 * selected files no longer in it. Every selection check uses List.contains and so depends on
 * SystemFile.equals.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.util.imagecache.SystemFileImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SystemAlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<SystemFile> files = new ArrayList<>();
    /**
     * Selected files, in the order they were added. This list may hold files missing from files
     * until removeIllegalSelect prunes them.
     */
    private ArrayList<SystemFile> mSelectItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private CommonImageLoader mImageLoader = new CommonImageLoader();

    public SystemAlbumDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new FileRecyclerView(LayoutInflater.from(mContext).inflate(R.layout.system_file_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SystemFile systemFile = files.get(position);
        
		// onCreateViewHolder only creates FileRecyclerView holders, so for holders made here this
		// check always passes.
		if (viewHolder instanceof SystemAlbumDetailAdapter.FileRecyclerView)
		{
            FileRecyclerView fileRecyclerView = (FileRecyclerView)viewHolder; 
            if (isSelected(systemFile)){
                fileRecyclerView.selectedIcon.setVisibility(View.VISIBLE);
                fileRecyclerView.unSelectedIcon.setVisibility(View.GONE);
            } else {
                fileRecyclerView.selectedIcon.setVisibility(View.GONE);
                fileRecyclerView.unSelectedIcon.setVisibility(View.VISIBLE);
            }
			if(systemFile.isVideo()) {
                fileRecyclerView.playVideo.setVisibility(View.VISIBLE);
            } else {
                fileRecyclerView.playVideo.setVisibility(View.GONE);
            }
            
            // On API 29 (Q) and later, thumbnails load with Glide from the file's Uri. Earlier
            // versions go through CommonImageLoader with a SystemFileImage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(mContext)
                .load(systemFile.getUri())
                .into(fileRecyclerView.showImage);
            } else {
                mImageLoader.loadBitmap(new SystemFileImage(fileRecyclerView.showImage,systemFile));
            }
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setData(ArrayList<SystemFile> systemFiles) {
        // Keeps the caller's list reference and leaves the selection unchanged.
        files = systemFiles;
        notifyDataSetChanged();
    }

    class FileRecyclerView extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView showImage;
        ImageView selectedIcon;
        ImageView unSelectedIcon;
        View markImage;
        View playVideo;

        public FileRecyclerView(View view) {
            super(view);
            showImage = view.findViewById(R.id.file);
            markImage = view.findViewById(R.id.mark);
            playVideo = view.findViewById(R.id.video_play);
            selectedIcon = view.findViewById(R.id.selected_icon);
            unSelectedIcon = view.findViewById(R.id.unselected_icon);

            markImage.setOnClickListener(this);
            // The mark and the whole cell share this listener; onClick tells them apart by view
            // id.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mark){
                // getLayoutPosition maps this holder to the file as it is currently drawn.
                SystemFile file = files.get(getLayoutPosition());
                if(isSelected(file)){
                    mSelectItems.remove(file);
                    selectedIcon.setVisibility(View.GONE);
                    unSelectedIcon.setVisibility(View.VISIBLE);
                }else{
                    mSelectItems.add(file);
                    selectedIcon.setVisibility(View.VISIBLE);
                    unSelectedIcon.setVisibility(View.GONE);
                }
            }

            // The listener is called for both kinds of click, after any toggle, so it already sees
            // the new selection count.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getLayoutPosition());
        }

    }

    protected boolean isSelected(SystemFile file) {
        return mSelectItems.contains(file);
    }

    public ArrayList<SystemFile> getSeletFiles() {
        return mSelectItems;
    }

    public int getSelectCount() {
        return mSelectItems.size();
    }

    /**
     * Removes every selected file not found in list and returns true if anything was removed.
     */
    protected boolean removeIllegalSelect(Collection<?> list) {
        boolean removed = false;
        for(Iterator<SystemFile> it = mSelectItems.iterator(); it.hasNext();) {
            if(!list.contains(it.next())){
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Worked example: files holds 5 entries and the selection holds 2 of them plus 1 stale entry.
     * Pruning leaves 2, which differs from 5, so the selection becomes all 5 in list order. If all
     * 5 were already selected, nothing is redrawn.
     */
    public void selectAll() {
        if(files != null){
            removeIllegalSelect(files);
            if(mSelectItems.size() != files.size()) {
                mSelectItems.clear();
                mSelectItems.addAll(files);
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Redraws only when something was actually selected.
     */
    public void unSelectAll() {
        if(mSelectItems.size() != 0) {
            mSelectItems.clear();
            notifyDataSetChanged();
        }
    }
}
