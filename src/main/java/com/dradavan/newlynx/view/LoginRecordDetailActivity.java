/*
 * Shows stored login records in a swipeable pager, starting at the page given by the "position"
 * intent extra, and deletes the shown record after the user confirms in a dialog. onCreate fetches
 * the list from LoginRecordManager and hands it to RecordsPagerAdapter. A page-change listener
 * keeps mCurrentPosition in step with the visible page. The confirm handler uses that index to
 * pick the record, deletes it through the manager, drops it from loginRecords and asks the adapter
 * to redraw. The activity closes when the list becomes empty or when no valid start position
 * arrives.
 */
package com.dradavan.newlynx.view;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.detector.LoginRecord;
import com.dradavan.newlynx.detector.LoginRecordManager;
import com.dradavan.newlynx.view.dialog.MaterialDialog;

import java.util.List;

public class LoginRecordDetailActivity extends BaseActivity {

    private View mBack;
    private View mDelete;
    private ViewPager mRecordPagers;
    private List<LoginRecord> loginRecords;
    private RecordsPagerAdapter mRecordsAdapter;
    /**
     * Stays -1 when the intent has no "position" extra, and any negative value makes onCreate
     * finish at once.
     */
    private int mStartPosition = -1;
    /**
     * Static, so one value is shared by every instance of this activity and can be read from other
     * classes; onCreate seeds it from the intent and each page selection overwrites it.
     */
    public static int mCurrentPosition;
    private MaterialDialog makeSureDialog;

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built on the first delete tap and reused afterwards, so its button
            // handlers are attached only once.
            if (null == makeSureDialog) {
                makeSureDialog =
                    new MaterialDialog(LoginRecordDetailActivity.this)
                        .setTitle(R.string.delete_login_record_title)
                        .setMessage(R.string.delete_login_record_message)
                        .setPositiveButton(
                            3,
                            R.string.lynx_delete_confirm_delete_btn,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    makeSureDialog.dismiss();
                                    // The index is read when the user confirms, not when the
                                    // dialog opened, so the record deleted is the page shown at
                                    // that moment.
                                    LoginRecord loginRecord = loginRecords.get(mCurrentPosition);
                                    LoginRecordManager.getInstance()
                                        .deleteRecord(loginRecord.getID());
                                    // Removal is by index, so mCurrentPosition and the list must
                                    // still agree here. For example, with three records and page 2
                                    // shown, the third record is removed and two remain.
                                    loginRecords.remove(mCurrentPosition);
                                    mRecordsAdapter.notifyDataSetChanged();
                                    // With the last record gone there is nothing left to page
                                    // through, so the screen closes instead of showing an empty
                                    // pager.
                                    if (loginRecords.size() == 0) {
                                        finish();
                                    }
                                }
                            })
                        .setNegativeButton(
                            R.string.lynx_delete_confirm_cancel_btn,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    makeSureDialog.dismiss();
                                }
                            });
            }

            makeSureDialog.setCanceledOnTouchOutside(true);
            makeSureDialog.show();
        }
    };

    /**
     * Returns the field itself, so callers see the same list that deletions shrink.
     */
    public List<LoginRecord> getData() {
        return loginRecords;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_detail);

        mRecordPagers = findViewById(R.id.view_pager);
        // Both fields get the extra, or -1 when it is absent.
        mCurrentPosition = mStartPosition = getIntent().getIntExtra("position", -1);
        mBack = findViewById(R.id.back_btn);
        mDelete = findViewById(R.id.delete_btn);

        if (mStartPosition >= 0) {
            loginRecords = LoginRecordManager.getInstance().getRecords();

            mRecordsAdapter = new RecordsPagerAdapter(loginRecords);
            mRecordPagers.setAdapter(mRecordsAdapter);
            // The page-change listener is added after this call, so it does not fire for the first
            // page; mCurrentPosition was already set from the intent.
            mRecordPagers.setCurrentItem(mStartPosition);
            mRecordPagers.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        mCurrentPosition = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });

            mBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            mDelete.setOnClickListener(mDeleteListener);
        } else {
            // Nothing is loaded and no buttons are wired when the start position is invalid.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
