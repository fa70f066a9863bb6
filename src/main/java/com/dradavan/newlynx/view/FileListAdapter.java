/*
 * Binds a list of hidden files to RecyclerView rows, with a video overlay, a selection mark and,
 * in the real space, an upload status on each row. The adapter keeps its own copy of the files and
 * a separate list of selected beans, and clicks are forwarded to the ClickListener together with
 * the row's adapter position. setUpLoadingPositon and onBindViewHolder share two position fields:
 * a row shows a pulsing uploading mark while its position is current, and a one-time burst once
 * the upload ends. Thumbnails are loaded asynchronously through the shared CommonImageLoader.
 */
package com.dradavan.newlynx.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.util.imagecache.FileHideImage;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Owned by the adapter: setData copies the caller's beans into it instead of keeping the
     * caller's list.
     */
    private final ArrayList<HideFileBean> list = new ArrayList<>();

    /**
     * Holds bean references, matched through contains and remove; setData does not clear it, so
     * selections carry over a reload.
     */
    private final ArrayList<HideFileBean> selectedItems = new ArrayList<>();

    private Context mContext;

    private final ClickListener listener;

    private CommonImageLoader mImageLoader;

    /**
     * The row being uploaded, or -1 for none. lastUpLoadingPosition is the row that just finished,
     * which one bind reads once and then resets.
     */
    private int upLoadingPositon = -1;
    private int lastUpLoadingPosition = -1;
    /**
     * Read once in the constructor, so a change of PIN type needs a new adapter before the upload
     * marks show or hide.
     */
    private boolean isRealSpace = true;

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever rows are inserted or removed.
        return position;
    }

    public interface ClickListener {
        void onRecyclerViewClick(View v, int position);

        void onRecyclerViewLongClick(int position);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        private View parent;

        private ImageView image;

        private View videoTag;

        private TextView videoTime;

        private View select;

        private View foreground;

        private View uploading;

        private View unUpload;

        private View upLoadEnd;

        public FileViewHolder(View parent, final ClickListener listener) {
            super(parent);
            this.parent = parent;

            // The cast needs the layout's image view to be an AnimatorPhotoView; any other type
            // throws here.
            image = (AnimatorPhotoView) parent.findViewById(R.id.image);
            videoTag = parent.findViewById(R.id.video_tag);
            videoTime = parent.findViewById(R.id.video_time);
            select = parent.findViewById(R.id.mark);
            foreground = parent.findViewById(R.id.foreground);
            uploading = parent.findViewById(R.id.uploading);
            unUpload = parent.findViewById(R.id.un_upload);
            upLoadEnd = parent.findViewById(R.id.upload_end);

            this.parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the image view inside the clicked row rather than the row itself.
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row that is
                    // being removed.
                    listener.onRecyclerViewClick(v.findViewById(R.id.image), getAdapterPosition());
                }
            });
            this.parent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    listener.onRecyclerViewLongClick(getAdapterPosition());
                    // Returning true consumes the long press, so a normal click does not fire as
                    // well.
                    return true;
                }
            });
        }

    }

    public FileListAdapter(ClickListener listener, CommonImageLoader imageLoader) {
        this.listener = listener;
        this.mImageLoader = imageLoader;
        isRealSpace = LynxPreferences.getInstance().getIsRealPin(LynxPreferences.getInstance().getUserNamePreferences());
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it need a notify call from the
     * caller.
     */
    public ArrayList<HideFileBean> getData() {
        return this.list;
    }

    public CommonImageLoader getImageLoader() {
        return mImageLoader;
    }

    public HideFileBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public ArrayList<HideFileBean> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelected(HideFileBean bean) {
        // Membership test for a bean; the upload marks don't depend on it.
        return selectedItems.contains(bean);
    }

    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<HideFileBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Example: with row 3 uploading, a call with -1 moves 3 into lastUpLoadingPosition, clears the
     * current row and refreshes row 3, which then plays the end burst. Passing a new position n
     * refreshes only row n.
     */
    public synchronized void setUpLoadingPositon(int position) {
        if (position == -1) {
            lastUpLoadingPosition = upLoadingPositon;
        }
        upLoadingPositon = position;
        notifyItemChanged(position == -1 ? lastUpLoadingPosition : upLoadingPositon);
    }

    private void playUploadingEnd(final View view) {
        // Grows the view to 1.8 times its size while fading it to 0 over 400 ms, then hides it
        // when the set ends.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{
                1f, 1.8f
        });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{
                1f, 1.8f
        });
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", new float[]{
                1f, 0f
        });
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        set.play(animator1).with(animator2).with(animator3);
        set.setDuration(400);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
    }

    private void playUploading(final View view) {
        // Cancels any earlier pulse first, so a rebound view never runs two animators at once.
        view.clearAnimation();
        stopUploading(view);
        // Pulses the alpha between 1 and 0.5 every 400 ms, reversing without end. The animator is
        // kept in the view's tag so stopUploading can find it again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{
                1f, 0.5f
        }).setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
        view.setTag(R.id.uploading, animator);
    }

    private void stopUploading(View view) {
        Object old = view.getTag(R.id.uploading);
        if (old instanceof Animator) {
            ((Animator) old).cancel();
        }
        // Clears the tag and restores full alpha, because a cancelled pulse leaves the view
        // part-faded.
        view.setTag(R.id.uploading, null);
        view.setAlpha(1f);
    }

    @Override
    public void onViewRecycled(FileViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops the pulse when a row is recycled, so a reused view doesn't keep blinking on
        // another file.
        stopUploading(holder.uploading);
    }

    public void toggleSelection(int pos) {
        HideFileBean bean = getItem(pos);
        if (selectedItems.contains(bean)) {
            selectedItems.remove(bean);
        } else {
            selectedItems.add(bean);
        }
        // Refreshes only this row, which redraws its mark and foreground.
        notifyItemChanged(pos);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // Order matters: the video tint is set first, the selection tint overrides it, and in the
        // real space an uploading row overrides both with fifty_black.
        HideFileBean bean = list.get(position);

        if (bean.isVideo()) {
            holder.videoTag.setVisibility(View.VISIBLE);
            holder.videoTime.setVisibility(View.VISIBLE);
            // The duration text is shown but always left empty here.
            holder.videoTime.setText("");
            holder.foreground.setBackgroundResource(R.color.thirty_black);
        } else {
            holder.foreground.setBackgroundResource(R.color.transparent_black);
            holder.videoTag.setVisibility(View.GONE);
            holder.videoTime.setVisibility(View.GONE);
        }
        if (isSelected(bean)) {
            holder.foreground.setBackgroundResource(R.color.seventy_black);
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        if (isRealSpace) {
            LynxLog.d("onBindViewHolder() position = " + position + " bean.getFileId()" + bean.getFileId());
            // A non-null file id counts as uploaded; such a row shows no status mark, except the
            // end burst right after its upload.
            if (bean.getFileId() != null) {
                if (position == lastUpLoadingPosition) {
                    holder.unUpload.setVisibility(View.GONE);
                    holder.uploading.setVisibility(View.GONE);
                    holder.upLoadEnd.setVisibility(View.VISIBLE);
                    playUploadingEnd(holder.upLoadEnd);
                    // Reset after one use, so the burst plays only on the first bind after the
                    // upload ends.
                    lastUpLoadingPosition = -1;
                } else {
                    holder.unUpload.setVisibility(View.GONE);
                    holder.uploading.setVisibility(View.GONE);
                    holder.upLoadEnd.setVisibility(View.GONE);
                }
            } else {
                if (position == upLoadingPositon) {
                    holder.unUpload.setVisibility(View.GONE);
                    holder.upLoadEnd.setVisibility(View.GONE);
                    holder.foreground.setBackgroundResource(R.color.fifty_black);
                    LynxLog.d("playUploading position = " + position);
                    holder.uploading.setVisibility(View.VISIBLE);
                    playUploading(holder.uploading);
                } else {
                    holder.upLoadEnd.setVisibility(View.GONE);
                    holder.uploading.setVisibility(View.GONE);
                    holder.unUpload.setVisibility(View.VISIBLE);
                }
            }
        }

        // Clears the old bitmap before the async load, so a recycled row doesn't show the previous
        // file's image meanwhile.
        holder.image.setImageBitmap(null);
        mImageLoader.loadBitmap(new FileHideImage(holder.image, bean));
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent and is used for inflation.
        this.mContext = parent.getContext();
        View item = LayoutInflater.from(mContext).inflate(R.layout.file_list_item, parent, false);

        FileViewHolder holder = new FileViewHolder(item, listener);

        return holder;
    }
}
