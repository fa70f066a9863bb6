/*
 * Shows the detector's intrusion records in a swipeable pager and lets the user delete the one on
 * screen. The pager opens at the index passed in the intent extra "position", and the page-change
 * listener keeps the static position field in step with the visible page. The delete dialog's
 * confirm action reads that field, deletes the record through the detector by id, removes it from
 * the local list and refreshes the adapter. The activity finishes when no valid index was passed
 * or when the last record is deleted.
 */
package com.dradavan.lynx.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradavan.lynx.record.IntrusionRecord;
import com.dradavan.lynx.record.IntrusionDetector;
import com.dradavan.lynx.view.dialog.AlertDialogBuilder;
import com.dradavan.newlynx.R;

import java.util.List;

public class LoginRecordDetailActivity extends BaseActivity{

    private ViewPager viewPager;
    /**
     * Built on the same list object as records, so removing an item from records and notifying the
     * adapter drops that page.
     */
    private LoginRecordAdapter pagerAdapter;
    private List<IntrusionRecord> records;

    /**
     * -1 is the default read when the intent has no "position" extra, and it sends onCreate
     * straight to finish().
     */
    private int initialPosition = -1;
    // Index of the page currently shown; the delete action removes this record.
    public static int position = 0;

    private View backButton;
    private View deleteButton;

    private AlertDialogBuilder deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_detail);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        initialPosition = getIntent().getIntExtra("position", -1);
        // Set by hand because the page listener is registered after setCurrentItem, so a delete
        // before any swipe still targets the page that was opened.
        position = initialPosition;
        backButton = findViewById(R.id.back_btn);
        deleteButton = findViewById(R.id.delete_btn);
        // A negative index skips all view wiring, including the missing-extra default of -1.
        if (initialPosition >= 0) {
            records = IntrusionDetector.getInstance().getRecords();
            pagerAdapter = new LoginRecordAdapter(records);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(initialPosition);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    LoginRecordDetailActivity.position = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float
                        positionOffset, int positionOffsetPixels) {

                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            deleteButton.setOnClickListener(deleteClickListener);
        } else {
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built on the first tap and reused after that; the confirm handler
            // reads position when it is clicked, not when the dialog was built.
            if(deleteDialog == null) {
                deleteDialog = new AlertDialogBuilder(LoginRecordDetailActivity.this)
                        .setTitle(R.string.delete_login_record_title)
                        .setMessage(R.string.delete_login_record_message)
                        .setActionButton(3, R.string.lynx_delete_confirm_delete_btn, new
                                View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteDialog.dismiss();
                                        IntrusionRecord record = records.get(position);
                                        IntrusionDetector.getInstance().
                                                deleteRecord(record.getId());
                                        // position is an int, so this is List.remove(int) and
                                        // removes by index; it must follow the get above, which
                                        // fetched the id from that same index.
                                        records.remove(position);
                                        pagerAdapter.notifyDataSetChanged();
                                        // Once the list is empty the pager has no pages left, so
                                        // the activity closes.
                                        if (records.size() == 0) {
                                            finish();
                                        }
                                    }
                                })
                        .setCancelButton(R.string.lynx_delete_confirm_cancel_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
            }
            deleteDialog.setCancelable(true);
            deleteDialog.show();

        }
    };
}
