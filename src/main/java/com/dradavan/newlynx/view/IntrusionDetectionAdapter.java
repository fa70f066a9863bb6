/*
 * Turns a list of LoginRecords into rows showing each record's time, a label for its PIN and its
 * photo. The activity supplies the rows through setData and a click handler through
 * setOnItemClickListener. Each row forwards its click with its layout position. Records with a
 * photo path load it through the shared image loader; the rest get a placeholder.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.detector.LoginRecord;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.util.imagecache.CommonLocalImage;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class IntrusionDetectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Display dp;
    private DateFormat dateFormat;
    private Context mContext;
    private CommonImageLoader mImageLoader;
    private OnItemClickListener mItemClickListener;
    /**
     * Starts empty so getItemCount works before setData is called; setData then replaces the
     * reference with the caller's list.
     */
    private List<LoginRecord> records = new ArrayList<>();

    public IntrusionDetectionAdapter(Context context, CommonImageLoader imageLoader) {
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dp = wm.getDefaultDisplay();
        // Formats the time column with the default locale's date-time format.
        dateFormat = DateFormat.getDateTimeInstance();
        mImageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LoginRecord lr = records.get(position);
        if (viewHolder instanceof DetectorViewHolder) {
            DetectorViewHolder vh = (DetectorViewHolder) viewHolder;
            vh.recordTime.setText(dateFormat.format(lr.getDate()));
            String password = lr.getPassword();
            if (password.equals(IntrusionDetectionActivity.SIMPLE_ERROR_PIN_CODE)) {
                vh.recordPinCode.setText(mContext.getString(R.string.intrusion_sample_fake_code));
            } else if (password.equals(IntrusionDetectionActivity.FINGERPRINT_PIN_CODE)) {
                vh.recordPinCode.setText(mContext.getString(R.string.finger_print_error));
            } else
                vh.recordPinCode.setText(mContext.getString(R.string.intrusion_fake_code, lr.getPassword()));
            LynxLog.d("loginRecord", "record.getPath() = " + lr.getPath());
            if (!TextUtils.isEmpty(lr.getPath())) {
                mImageLoader.loadBitmap(new CommonLocalImage(vh.recordPhoto, lr.getPath()));
            } else {
                Bitmap bitmap = LynxUtils.readBitMap(mContext, R.drawable.no_camera_small);
                vh.recordPhoto.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new DetectorViewHolder(inflater.inflate(R.layout.instrusion_record_item, parent, false));
    }

    /**
     * Keeps the given list without copying and redraws every row, so later changes to that list
     * appear on the next bind.
     */
    public void setData(List<LoginRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * onCreateViewHolder creates only this type, so the instanceof check in onBindViewHolder
     * always passes.
     */
    class DetectorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView recordPhoto;
        TextView recordTime, recordPinCode;

        public DetectorViewHolder(View view) {
            super(view);
            recordPhoto = view.findViewById(R.id.record_photo);
            recordTime = view.findViewById(R.id.record_time);
            recordPinCode = view.findViewById(R.id.record_pin_code);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Does nothing until a listener is set; getLayoutPosition gives the row's position as
            // currently laid out.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
