/*
 * Builds one ViewPager page per login record, inflated from detect_detail and filled with the
 * record's formatted date, a label for the code that was entered, and its photo or a placeholder.
 * The adapter keeps the caller's list itself, so the caller changes that list and calls
 * notifyDataSetChanged. instantiateItem adds each page to the container and returns the page view
 * as its key. destroyItem removes that same view, and isViewFromObject matches a view to its key
 * by identity.
 */
package com.dradavan.newlynx.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.detector.LoginRecord;
import com.dradavan.newlynx.detector.LoginRecordManager;

import java.text.DateFormat;
import java.util.List;

/**
 * One page per login record: its photo, time and the code entered, labelled as
 * IntrusionDetectionAdapter labels them.
 */
public class RecordsPagerAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied; getCount and instantiateItem read it live, so edits show
     * after notifyDataSetChanged.
     */
    private List<LoginRecord> records;
    /**
     * Default locale's date-time style, created once per adapter and reused for every page.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance();

    public RecordsPagerAdapter(List<LoginRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /** Pages are rebuilt on notifyDataSetChanged, so a deleted record's page goes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Without this, ViewPager would keep pages at their old positions after a deletion and
        // show stale records.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LoginRecord record = records.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.detect_detail, container, false);
        ImageView photo = page.findViewById(R.id.record_photo);
        TextView time = page.findViewById(R.id.record_time);
        TextView code = page.findViewById(R.id.record_pin_code);
        time.setText(dateFormat.format(record.getDate()));
        String password = record.getPassword();
        // The two sentinel codes from IntrusionDetectionActivity get fixed strings instead of
        // being echoed; getPassword must return non-null here, since equals is called on it.
        if (password.equals(IntrusionDetectionActivity.SIMPLE_ERROR_PIN_CODE)) {
            code.setText(R.string.intrusion_sample_fake_code);
        } else if (password.equals(IntrusionDetectionActivity.FINGERPRINT_PIN_CODE)) {
            code.setText(R.string.finger_print_error);
        } else {
            // Any other code is passed as the argument of the intrusion_fake_code format string.
            code.setText(container.getContext().getString(R.string.intrusion_fake_code, password));
        }
        // An empty or null path skips the file read; an image that getImageFromFile can't load
        // also yields null, so both fall back to no_camera_big.
        Bitmap bitmap = TextUtils.isEmpty(record.getPath()) ? null
                : LoginRecordManager.getInstance().getImageFromFile(record.getPath());
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        } else {
            photo.setImageResource(R.drawable.no_camera_big);
        }
        // The layout was inflated with attachToRoot false, so it is attached exactly once here.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
