/*
 * Lets the user pick one of three share durations through check boxes and returns the chosen
 * length in milliseconds. Each label from a string array is mapped to a duration. The rows act
 * like radio buttons: tapping a row checks its box and clears the other two. Every change in
 * checked state enables the positive button only while some box is checked. startWait and
 * cancelWait switch between the choice view and a waiting view that shows the given message,
 * toggling both buttons and outside-touch cancelling with it. getCheckedTime turns the checked
 * box's label back into a duration through the map.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.newlynx.R;

import java.util.HashMap;
import java.util.Map;

public class ChangeShareTimeDialog extends MaterialDialog implements View.OnClickListener {
    private Context mContext;
    private View mContentView;
    private View timeLayout;
    private View waitingLayout;
    private TextView progressText;
    private CheckBox cbOneDay, cbThreeDay, cbFiveDay;
    private TextView oneDay, threeDay, fiveDay;
    private LinearLayout oneDayView, threeDayView, fiveDayView;
    /**
     * Keys are the displayed labels and values are durations in milliseconds; getCheckedTime looks
     * up by the text shown in the TextViews.
     */
    private Map<String, Long> map = new HashMap<>();
    /**
     * Keeps the last result, so getCheckedTime returns the previous value, starting at 0, when no
     * box is checked.
     */
    private long shareTime;

    public ChangeShareTimeDialog(Context context, String message) {
        super(context);

        mContext = context;
        String[] datas = mContext.getResources().getStringArray(R.array.change_share_time_item);
        // These are 24, 72 and 120 hours in milliseconds, for example 24 * 3600 * 1000 =
        // 86,400,000. The loop pairs them with the labels by index, so the first label maps to 24
        // hours, and with duplicate labels the later duration wins.
        long[] times = new long[]{24 * 3600 * 1000, 72 * 3600 * 1000, 120 * 3600 * 1000};
        for (int i = 0; i < datas.length; i++) {
            map.put(datas[i], times[i]);
        }
        mContentView = LayoutInflater.from(context).inflate(R.layout.change_share_time_dialog, null);
        cbOneDay = mContentView.findViewById(R.id.cb_one_day);
        cbThreeDay = mContentView.findViewById(R.id.cb_three_day);
        cbFiveDay = mContentView.findViewById(R.id.cb_five_day);
        oneDay = mContentView.findViewById(R.id.one_day);
        threeDay = mContentView.findViewById(R.id.three_day);
        fiveDay = mContentView.findViewById(R.id.five_day);
        oneDayView = mContentView.findViewById(R.id.one_day_view);
        threeDayView = mContentView.findViewById(R.id.three_day_view);
        fiveDayView = mContentView.findViewById(R.id.five_day_view);

        oneDay.setText(datas[0]);
        threeDay.setText(datas[1]);
        fiveDay.setText(datas[2]);

        oneDayView.setOnClickListener(this);
        threeDayView.setOnClickListener(this);
        fiveDayView.setOnClickListener(this);
        // The null check skips the update when there is no positive button yet; show() repeats the
        // same computation afterwards.
        cbOneDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getPositiveButton() != null) {
                    getPositiveButton().setEnabled(cbOneDay.isChecked() || cbThreeDay.isChecked() || cbFiveDay.isChecked());
                }
            }
        });
        cbThreeDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getPositiveButton() != null) {
                    getPositiveButton().setEnabled(cbOneDay.isChecked() || cbThreeDay.isChecked() || cbFiveDay.isChecked());
                }
            }
        });
        cbFiveDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getPositiveButton() != null) {
                    getPositiveButton().setEnabled(cbOneDay.isChecked() || cbThreeDay.isChecked() || cbFiveDay.isChecked());
                }
            }
        });
        timeLayout = mContentView.findViewById(R.id.time_view);

        waitingLayout = mContentView.findViewById(R.id.waiting_layout);
        // The waiting view starts hidden and appears only through startWait.
        waitingLayout.setVisibility(View.GONE);

        progressText = mContentView.findViewById(R.id.waiting_remind);
        progressText.setText(message);

        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void show() {
        // The button state is recomputed after super.show(), so the positive button starts
        // disabled while no box is checked.
        super.show();
        if (getPositiveButton() != null) {
            getPositiveButton().setEnabled(cbOneDay.isChecked() || cbThreeDay.isChecked() || cbFiveDay.isChecked());
        }
    }

    /**
     * Restores the choice view and re-enables both buttons without regard to which boxes are
     * checked.
     */
    public void cancelWait() {
        timeLayout.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        getPositiveButton().setEnabled(true);
        getNegativeButton().setEnabled(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Hides the choices, blocks both buttons and turns off outside-touch cancelling, so the dialog
     * stays open during the operation.
     */
    public void startWait() {
        timeLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.VISIBLE);
        getPositiveButton().setEnabled(false);
        getNegativeButton().setEnabled(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The first checked box wins, in the order one, three, five. For example, if the first box is
     * checked, its label's text maps to 86,400,000.
     */
    public long getCheckedTime() {
        if (cbOneDay.isChecked()) {
            shareTime = map.get(oneDay.getText().toString());
        } else if (cbThreeDay.isChecked()) {
            shareTime = map.get(threeDay.getText().toString());
        } else if (cbFiveDay.isChecked()) {
            shareTime = map.get(fiveDay.getText().toString());
        }
        return shareTime;
    }

    @Override
    public void onClick(View v) {
        // Each setChecked call that changes a box also fires that box's listener, so the positive
        // button follows these changes.
        int id = v.getId();
        if (id == R.id.one_day_view) {
            cbOneDay.setChecked(true);
            cbThreeDay.setChecked(false);
            cbFiveDay.setChecked(false);
        } else if (id == R.id.three_day_view) {
            cbOneDay.setChecked(false);
            cbThreeDay.setChecked(true);
            cbFiveDay.setChecked(false);
        } else if (id == R.id.five_day_view) {
            cbOneDay.setChecked(false);
            cbThreeDay.setChecked(false);
            cbFiveDay.setChecked(true);
        }
    }
}
