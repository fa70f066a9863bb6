/*
 * Lets the current user turn intrusion detection on or off and lists recorded intrusion events.
 * The singleton IntrusionDetector is fetched once and given a new preview view inside the surface
 * container. The switch starts from the per-user setting in SettingsStore. Flipping it updates the
 * visible panel, the detector and the stored setting, in that order. Records are read again from
 * the detector when its listener fires and on every onStart. Detector state is synced on start and
 * stop, and on destroy the listener is cleared and the session closed.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.detection.IntrusionDetector;
import com.dradavan.lynx.detection.IntrusionListener;
import com.dradavan.lynx.detection.IntrusionPreview;
import com.dradavan.lynx.detection.IntrusionRecord;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.util.SlideSwitch;
import com.dradavan.lynx.util.session.DetectorSession;
import com.dradavan.newlynx.R;

import java.util.List;

public class IntrusionDetectionActivity extends BaseActivity {

    private ImageView backButton;
    private TextView actionTitle;
    private View actionLayout;

    private SlideSwitch detectSwitch;
    private TextView switchText;
    private View onLayout;
    private View emptyView;

    private RecyclerView recordList;
    private RecordAdapter adapter;
    private List<IntrusionRecord> records;

    /**
     * Read once from settings in onCreate; the switch listeners do not update it.
     */
    private boolean detectEnabled;
    private View offLayout;

    private IntrusionDetector detector;
    private DetectorSession detectorSession;
    private IntrusionPreview previewView;
    private LinearLayout previewContainer;

    private SettingsStore settings;


    /**
     * Does nothing if the user id is null or blank, or if the detector is not ready.
     */
    private void requestDetection(String userId) {
        if(userId != null && !(userId.trim().equals("")) && detector.isReady()) {
            detector.startDetection(userId, true);
        }
    }

    /**
     * Only the list position is passed to the detail screen.
     */
    private void openRecordDetail(int position) {
        Intent intent = new Intent(this, LoginRecordDetailActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Turning on shows the on panel, reloads records and, if settings say a sync is needed for
     * this user, requests detection. Turning off only swaps the panels.
     */
    private void updateSwitchState(boolean on) {
        if(on) {
            switchText.setText(R.string.lynx_on);
            offLayout.setVisibility(View.GONE);
            onLayout.setVisibility(View.VISIBLE);

            refreshRecords();
            if(settings.isSyncNeeded(settings.getUserId())) {
                requestDetection(settings.getUserId());
            }
        }
        else {
            switchText.setText(R.string.lynx_off);
            offLayout.setVisibility(View.VISIBLE);
            onLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list hides the title and the list and shows the empty view; otherwise the adapter
     * gets the detector's records.
     */
    private void refreshRecords() {
        records = detector.getRecords();
        if(records.size() == 0) {
            findViewById(R.id.record_title).setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.record_title).setVisibility(View.VISIBLE);
            recordList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setRecords(detector.getRecords());
        }
    }

    private void registerDetectionListener() {
        // The detector is reset before the listener is set, so each change it reports afterwards
        // reloads the list.
        detector.reset();
        detector.setListener(new IntrusionListener() {
            @Override
            public void onDetectionChanged() {
                refreshRecords();
            }
        });
    }

    /**
     * Lazy: the first call creates the preview, clears the container and attaches the preview to
     * the detector; later calls return the same detector. It must run after setContentView because
     * it looks up the container.
     */
    public IntrusionDetector getDetector() {
        if(detector == null) {
            detector = IntrusionDetector.getInstance();
            previewView = new IntrusionPreview(this);
            previewView.setVisibility(View.VISIBLE);
            previewContainer = findViewById(R.id.surface_view_container);
            previewContainer.removeAllViews();
            previewContainer.addView(previewView);
            detector.attachPreview(previewView);
        }

        return detector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instrusion_detection);

        settings = SettingsStore.getInstance();

        // Initialize detector.
        getDetector();

        actionLayout = findViewById(R.id.action_layout);
        actionLayout.setBackgroundResource(R.color.colorPrimary);
        backButton = findViewById(R.id.action_back);
        actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.intrusion_detection_title);

        this.emptyView = findViewById(R.id.detect_list_empty);

        switchText = findViewById(R.id.switch_text);
        detectSwitch = findViewById(R.id.detect_switch);
        offLayout = findViewById(R.id.detect_off_layout);
        onLayout = findViewById(R.id.detect_on_layout);

        detectEnabled = settings.isIntrusionEnabled(settings.getUserId());

        // The session is given to the adapter and closed in onDestroy.
        detectorSession = new DetectorSession();
        adapter = new RecordAdapter(this, detectorSession);
        recordList = findViewById(R.id.record_list);
        recordList.setAdapter(adapter);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openRecordDetail(position);
            }
        });

        // This must come after the adapter and list are set up, because turning on calls
        // refreshRecords.
        updateSwitchState(this.detectEnabled);
        detectSwitch.setState(this.detectEnabled);
        detectSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onSwitchedOn() {
                ActionTracker.trackDetectionOn();
                updateSwitchState(true);
                // The detector is enabled after updateSwitchState(true), so any sync requested
                // there runs before enabling.
                detector.setEnabled(true);
                settings.setIntrusionEnabled(settings.getUserId(), true);
            }

            @Override
            public void onSwitchedOff() {
                ActionTracker.trackDetectionOff();
                updateSwitchState(false);
                detector.setEnabled(false);
                settings.setIntrusionEnabled(settings.getUserId(), false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.trackDetectionBack();
                finish();
            }
        });

        // Registered last, after the initial list load, since reset clears the detector's state
        // first.
        registerDetectionListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is tracked and closes the screen; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionTracker.trackDetectionBack();
            finish();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        detector.syncState();
        refreshRecords();
    }

    @Override
    protected void onStop() {
        // The detector state is synced before the activity stops.
        detector.syncState();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops the singleton detector from calling refreshRecords on this
        // destroyed activity.
        detector.setListener(null);
        detectorSession.close();

        super.onDestroy();
    }
}
