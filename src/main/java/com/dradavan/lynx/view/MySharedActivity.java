/*
 * Lists the user's shares: SharedPresenter runs the query and reports back through the SharedView
 * callbacks implemented here. A loaded list builds a fresh adapter, an empty list shows the empty
 * panel, and a null list shows the error panel. Most failure callbacks also switch to the error
 * panel, and each panel switch is posted with runOnUiThread. Between loads, three pieces of state
 * decide where the rebuilt list scrolls to. shareCode picks out a newly created share,
 * useSelectedIndex chooses between jumping to selectedIndex and restoring the scroll offset saved
 * on idle, and a one-second timer feeds elapsed time to the newest adapter.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavan.lynx.data.model.SharedItem;
import com.dradavan.lynx.presenter.SharedPresenter;
import com.dradavan.lynx.presenter.SharedView;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.lynx.util.session.DetectorSession;
import com.dradavan.lynx.view.dialog.DialogCallback;
import com.dradavan.newlynx.R;

import java.util.ArrayList;

public class MySharedActivity extends BaseActivity implements View.OnClickListener, SharedView {
    private ImageView backIcon;
    private RelativeLayout loadingView;
    private RelativeLayout emptyView;
    private RelativeLayout listView;
    private RelativeLayout errorView;
    private ListView sharedListView;
    private Button retryButton;
    private ImageView helpIcon;

    private SharedPresenter presenter;
    private DetectorSession dialogHelper;

    /**
     * Set when a share code is created; on the next load, the index of the item carrying this code
     * becomes selectedIndex.
     */
    private String shareCode;
    /**
     * Milliseconds counted by the current timer; it is reset to 0 on every load.
     */
    private long elapsedMillis = 0;
    private CountDownTimer shareTimer;
    private int selectedIndex;
    /**
     * When true, showSharedList jumps to selectedIndex; when false, it restores savedFirstPosition
     * and savedTopOffset.
     */
    private boolean useSelectedIndex;
    /**
     * These two values are only updated when scrolling comes to rest (see the scroll listener
     * below).
     */
    private int savedFirstPosition;
    private int savedTopOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shared);
        backIcon = (ImageView) findViewById(R.id.action_back);
        RelativeLayout actionLayout = (RelativeLayout) findViewById(R.id.action_layout);
        actionLayout.setBackgroundResource(R.color.colorPrimary);
        TextView topTitle = (TextView) findViewById(R.id.action_title);
        topTitle.setText(R.string.set_menu_my_share);
        helpIcon = (ImageView) findViewById(R.id.action_help);
        helpIcon.setVisibility(View.VISIBLE);
        loadingView = (RelativeLayout) findViewById(R.id.share_loading);
        emptyView = (RelativeLayout) findViewById(R.id.share_list_empty);
        listView = (RelativeLayout) findViewById(R.id.share_list);
        errorView = (RelativeLayout) findViewById(R.id.share_loading_error);
        retryButton = (Button) findViewById(R.id.retry_get_share);
        sharedListView = (ListView) findViewById(R.id.my_shared_list);

        backIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // Passed into every adapter and released in onDestroy.
        dialogHelper = new DetectorSession();
        presenter = new SharedPresenter(this);
        presenter.querySharedList();

        sharedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Remember the scroll position so a reload can restore it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    savedFirstPosition = sharedListView.getFirstVisiblePosition();
                    View v = sharedListView.getChildAt(0);
                    // getTop of the first visible row is its pixel offset, which is negative when
                    // the row is partly scrolled off the top; with no rows, 0 is stored.
                    savedTopOffset = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick from updating the adapter after the activity is gone.
        dialogHelper.release();
        if (shareTimer != null) {
            shareTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.action_help:
                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.retry_get_share:
                // Hides the other panels and shows the loading panel before querying again.
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                presenter.querySharedList();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, so none is reported as handled, including a back press that
        // has already called finish().
        return false;
    }

    @Override
    public void onShareStateChanged(int index, boolean isRemove) {
        // shareCode is cleared so the next load cannot overwrite selectedIndex with the index of
        // an earlier share.
        this.selectedIndex = index;
        this.useSelectedIndex = isRemove;
        this.shareCode = null;
        presenter.querySharedList();
    }

    @Override
    public void onSharedListLoaded(ArrayList<SharedItem> list) {
        // A null list means the query failed, while an empty list is a valid result and gets its
        // own panel.
        if (list != null) {
            if (list.size() > 0) {
                // Every item is checked, so with duplicate codes the last match wins; if nothing
                // matches, selectedIndex keeps its earlier value. Example: a new code on the third
                // of three items gives selectedIndex 2.
                for (int i = 0; i < list.size(); i++) {
                    if (shareCode != null && shareCode.equals(list.get(i).getShareCode())) {
                        selectedIndex = i;
                    }
                }
                showSharedList(list);
            } else {
                showEmptyState();
            }
        } else {
            showErrorState();
        }
    }

    @Override
    public void onExtractOwnAlbum() {
        showErrorState();
        MessageBar.makeNotice(findViewById(R.id.my_shared_main), getString(R.string
                .extract_own_album_error), -1).show();
    }

    @Override
    public void onExtractCodeNotExist() {
        showErrorState();
        MessageBar.makeWarning(findViewById(R.id.my_shared_main), getString(R.string
                .extract_code_no_existent_error), -1).show();
    }

    @Override
    public void onRepeatShare() {
        showErrorState();
        MessageBar.makeWarning(findViewById(R.id.my_shared_main), getString(R.string
                .repeat_share_error), -1).show();
    }

    @Override
    public void onExtractCodeExpired() {
        showErrorState();
        MessageBar.makeWarning(findViewById(R.id.my_shared_main), getString(R.string
                .extract_code_expired_error), -1).show();
    }

    @Override
    public void onShareCodeExpired() {
        showErrorState();
        MessageBar.makeWarning(findViewById(R.id.my_shared_main), getString(R.string
                .extract_code_expired_error), -1).show();
    }

    @Override
    public void onSharedSpaceInsufficient() {
        showErrorState();
        MessageBar.makeNotice(findViewById(R.id.my_shared_main), getString(R.string
                .query_shared_space_insufficient_error), -1).show();
    }

    /**
     * This callback, like onRequestNetError and onCopyFailed, only shows a message and leaves the
     * current panel on screen.
     */
    @Override
    public void onShareFailed() {
        MessageBar.makeWarning(findViewById(R.id.my_shared_main), getString(R.string
                .share_failed_error), -1).show();
    }

    @Override
    public void onLoadNetError() {
        showErrorState();
        MessageBar.makeWarningFromRes(findViewById(R.id.my_shared_main), R.string.lynx_net_error,
                -1).show();
    }

    @Override
    public void onRequestNetError() {
        MessageBar.makeWarningFromRes(findViewById(R.id.my_shared_main), R.string.lynx_net_error,
                -1).show();
    }

    @Override
    public void onNetworkError() {
        showErrorState();
        MessageBar.makeWarningFromRes(findViewById(R.id.my_shared_main), R.string.network_error,
                -1).show();
    }

    @Override
    public void onCopyFailed() {
        MessageBar.makeWarning(findViewById(R.id.my_shared_main), getString(R.string
                .copy_failed_error), -1).show();
    }

    @Override
    public void onAccountInvalid() {
        showErrorState();
        AccountHelper.handleAccountInvalid(this);
    }

    @Override
    public void onCopyCode(String code) {
        ToastUtil.copyToClipboard(code, MySharedActivity.this);
        MessageBar.makeNoticeFromRes(findViewById(R.id.my_shared_main), R.string
                .gsc_code_copy_remind, -1).show();
    }

    @Override
    public void onShareMessage(String url, String code) {
        ToastUtil.shareText(MySharedActivity.this, getString(R.string
                .gsc_share_title), getString(R.string
                .gsc_share_message, url, code));
    }

    @Override
    public void onShareCodeCreated(String code, DialogCallback callback, boolean isCancel) {
        // isCancel decides whether the reload jumps to the new share's index or restores the saved
        // scroll position.
        shareCode = code;
        useSelectedIndex = isCancel;
        if (callback != null) {
            callback.dismiss();
        }
        presenter.querySharedList();
    }

    @Override
    public void onDialogRequestFailed(final DialogCallback callback) {
        // Posted to the main handler so the dialog reset and the toast run on the main thread,
        // whatever thread calls this.
        AppUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.resetState();
                }
                ToastUtil.showToast(MySharedActivity.this, getString(R.string
                        .lynx_net_error));
            }
        });
    }

    private void showSharedList(final ArrayList<SharedItem> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedListAdapter adapter = new SharedListAdapter(MySharedActivity.this,
                        dialogHelper, presenter, list);
                // Setting a new adapter resets the list's scroll, which is why the selection is
                // restored just below.
                sharedListView.setAdapter(adapter);
                // Every load replaces the timer with one for the fresh adapter.
                startElapsedTimer(adapter);
                if (useSelectedIndex) {
                    // The index must fall in [0, size). Example: with 3 items left, selectedIndex
                    // 3 is out of range and the list goes to the top.
                    if (list.size() > selectedIndex && selectedIndex >= 0) {
                        sharedListView.setSelection(selectedIndex);
                    } else {
                        sharedListView.setSelection(0);
                    }
                } else {
                    sharedListView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
                }
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showEmptyState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showErrorState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    // Advances the elapsed time shown by the adapter once per second, for up to five days.
    private void startElapsedTimer(final SharedListAdapter adapter) {
        // Only one timer runs at a time, and only the newest adapter receives ticks.
        if (shareTimer != null) {
            shareTimer.cancel();
        }
        elapsedMillis = 0;
        shareTimer = new CountDownTimer(1000 * 60 * 60 * 24 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The value is built from tick count, not millisUntilFinished: three ticks after a
                // load it is 3000.
                elapsedMillis = elapsedMillis + 1000;
                adapter.setElapsedTime(elapsedMillis);
                // Redraws the visible rows every second so they show the new elapsed time.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }
        };
        shareTimer.start();
    }
}
