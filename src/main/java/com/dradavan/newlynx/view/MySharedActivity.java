/*
 * Screen that lists the user's shared albums and serves as the view half of a presenter pair:
 * MySharedPresenter fetches and changes shares and reports back through the IMySharedView
 * callbacks here. The screen switches between four panels (loading, empty, list, error) by
 * visibility alone. An update or cancel triggers a reload, after which the list scrolls either to
 * the changed share (position and isChanged) or back to the saved scroll spot (index and top). A
 * one-second CountDownTimer feeds elapsed milliseconds to the adapter so shown times move without
 * refetching. View changes from callbacks are posted through runOnUiThread or the UI handler.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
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

import com.google.android.material.snackbar.Snackbar;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.presenter.IMySharedView;
import com.dradavan.newlynx.presenter.MySharedPresenter;
import com.dradavan.newlynx.util.DialogUtil;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.view.dialog.ChangeShareTimeDialog;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class MySharedActivity extends BaseActivity
    implements IMySharedView, View.OnClickListener {

    private ImageView mySharedBack;
    private ImageView mySharedHelp;
    private CommonImageLoader mImageLoader;
    private MySharedPresenter mSharedPresenter;
    private ListView mySharedList;
    private RelativeLayout shareLoading;
    private RelativeLayout shareListEmpty;
    private RelativeLayout shareList;
    private RelativeLayout shareLoadingError;
    private Button retryGetShare;
    /**
     * Row to select after a reload when isChanged is true; it is set from the updated share's code
     * or by the presenter on cancel.
     */
    private int position;
    /**
     * Scroll state saved when scrolling stops: index is the first visible row and top is that
     * row's pixel offset.
     */
    private int index;
    private int top;
    /**
     * Milliseconds elapsed since the current list was loaded, growing by one thousand per timer
     * tick.
     */
    private long consume = 0;
    private CountDownTimer timer;
    /**
     * Code of the share just updated, used to find its row in the next list; cleared on cancel.
     */
    private String shareCode;
    private boolean isChanged;

    /**
     * Dismisses the dialog only on success, then stores the code and flag before reloading so the
     * new list can locate the share.
     */
    @Override
    public void setOnUpdateSharedSuccess(
        String shareCode, ChangeShareTimeDialog changeShareTimeDialog, boolean isSharedChanged) {
        this.shareCode = shareCode;
        isChanged = isSharedChanged;
        if (changeShareTimeDialog != null) {
            changeShareTimeDialog.dismiss();
        }
        mSharedPresenter.getSharedList();
    }

    /**
     * On failure the dialog stays open and only its waiting state ends, so the user can try again
     * from it.
     */
    @Override
    public void setOnUpdateSharedFailed(final ChangeShareTimeDialog changeShareTimeDialog) {
        ValueProvider.getUiHandler()
            .post(
                new Runnable() {
                    public void run() {
                        if (changeShareTimeDialog != null) {
                            changeShareTimeDialog.cancelWait();
                        }
                        LynxUtils.showText(
                            MySharedActivity.this, MySharedActivity.this.getString(R.string.lynx_net_error));
                    }
                });
    }

    @Override
    public void setOnGetSharedListFailed() {
        this.updateErrorUI();
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main), R.string.lynx_net_error, Snackbar.LENGTH_SHORT)
            .show();
    }

    /**
     * Shares the code and its link as text. The model hands over the code first, then the link.
     */
    @Override
    public void setOnShareExtractCodeSuccess(String extractCode, String shareCode) {
        // The null goes to shareMsg's second parameter; the text is the code, a newline, then the
        // link.
        LynxUtils.shareMsg(this, null, extractCode + "\n" + shareCode);
    }

    @Override
    public void setOnShareExtractCodeFailed() {
        // A duration of -1 is Snackbar.LENGTH_SHORT.
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.share_failed_error),
            -1)
            .show();
    }

    @Override
    public void setOnCopyExtractCodeSuccess(String extractCode) {
        LynxUtils.copy(extractCode, MySharedActivity.this);
    }

    @Override
    public void setOnCopyExtractCodeFailed() {
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.copy_failed_error),
            -1)
            .show();
    }

    @Override
    public void setOnGetSharedListSuccess(ArrayList<ShareInfo> shareAlbumList) {
        int i;
        // A null list counts as an error and an empty list shows the empty panel; only a non-empty
        // list reaches the adapter.
        if (shareAlbumList != null) {
            if (shareAlbumList.size() > 0) {
                for (i = 0; i < shareAlbumList.size(); i++) {
                    // The loop does not stop at a match, so the last matching entry wins. With a
                    // null or absent code, position keeps its earlier value.
                    if (this.shareCode != null && this.shareCode.equals(shareAlbumList.get(i).getShareCode())) {
                        this.position = i;
                    }
                }
                this.setSharedListAdapter(shareAlbumList);
            } else {
                updateListEmptyUI();
            }
        } else {
            updateErrorUI();
        }
    }

    @Override
    public void setOnCancelSharedSuccess(int position, boolean isChanged) {
        this.position = position;
        this.isChanged = isChanged;
        // Clearing the code stops the next list load from replacing the position the presenter
        // just passed in.
        this.shareCode = null;
        mSharedPresenter.getSharedList();
    }

    @Override
    public void setOnCancelSharedFailed() {
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main), R.string.lynx_net_error, Snackbar.LENGTH_SHORT)
            .show();
    }

    private void setSharedListAdapter(final ArrayList<ShareInfo> shareAlbumList) {
        MySharedActivity.this.runOnUiThread(
            new Runnable() {
                public void run() {
                    // A new adapter is built on every load, and the timer below restarts with it.
                    SharedListAdapter sharedListAdapter =
                        new SharedListAdapter(
                            MySharedActivity.this, mImageLoader, mSharedPresenter, shareAlbumList);
                    mySharedList.setAdapter(sharedListAdapter);
                    timeCount(sharedListAdapter);
                    // After a change the list jumps to that row, and an out-of-range index falls
                    // back to the top; for example, position 5 in a three-entry list selects row
                    // 0. Otherwise the saved scroll spot is restored.
                    if (isChanged) {
                        if (shareAlbumList.size() > position && position >= 0) {
                            mySharedList.setSelection(position);
                        } else {
                            mySharedList.setSelection(0);
                        }
                    } else {
                        mySharedList.setSelectionFromTop(index, top);
                    }
                    shareLoading.setVisibility(View.GONE);
                    shareListEmpty.setVisibility(View.GONE);
                    shareLoadingError.setVisibility(View.GONE);
                    shareList.setVisibility(View.VISIBLE);
                }
            });
    }

    private void timeCount(final SharedListAdapter sharedListAdapter) {
        // A reload brings fresh remaining times, so the count starts again and the former timer
        // stops.
        if (timer != null) {
            timer.cancel();
        }
        consume = 0;
        // 432000000 ms is five days, so ticks come every second for up to five days, and onFinish
        // does nothing.
        timer = new CountDownTimer(432000000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // After three ticks consume is 3000; the adapter gets the running total and
                // redraws every row.
                consume = consume + 1000L;
                sharedListAdapter.setConsume(consume);
                sharedListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {}
        }.start();
    }

    /**
     * Shows only the error panel; the other three are hidden.
     */
    private void updateErrorUI() {
        MySharedActivity.this.runOnUiThread(
            new Runnable() {
                public void run() {
                    shareLoading.setVisibility(View.GONE);
                    shareListEmpty.setVisibility(View.GONE);
                    shareList.setVisibility(View.GONE);
                    shareLoadingError.setVisibility(View.VISIBLE);
                }
            });
    }

    private void updateListEmptyUI() {
        MySharedActivity.this.runOnUiThread(
            new Runnable() {
                public void run() {
                    shareLoading.setVisibility(View.GONE);
                    shareList.setVisibility(View.GONE);
                    shareLoadingError.setVisibility(View.GONE);
                    shareListEmpty.setVisibility(View.VISIBLE);
                }
            });
    }

    /**
     * This and the outcome callbacks below first switch to the error panel, then show a message.
     * Remind bars keep the default colours and warning bars use the alert colours.
     */
    @Override
    public void setOnSharedCodeCancel() {
        this.updateErrorUI();
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.extract_code_expired_error),
            -1)
            .show();
    }

    @Override
    public void setOnExtractOwnAlbum() {
        this.updateErrorUI();
        LynxSnackBar.remind(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.extract_own_album_error),
            -1)
            .show();
    }

    @Override
    public void setOnRepeatShareAlbum() {
        this.updateErrorUI();
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.repeat_share_error),
            -1)
            .show();
    }

    @Override
    public void setOnQuerySharedAlbumSpaceInsufficient() {
        this.updateErrorUI();
        LynxSnackBar.remind(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.query_shared_space_insufficient_error),
            -1)
            .show();
    }

    @Override
    public void setOnExtractCodeNoExistent() {
        this.updateErrorUI();
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.extract_code_no_existent_error),
            -1)
            .show();
    }

    @Override
    public void setOnExtractCodeExpired() {
        this.updateErrorUI();
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main),
            this.getString(R.string.extract_code_expired_error),
            -1)
            .show();
    }

    @Override
    public void setOnNetworkError() {
        this.updateErrorUI();
        LynxSnackBar.warning(
            MySharedActivity.this.findViewById(R.id.my_shared_main), R.string.network_error, Snackbar.LENGTH_SHORT)
            .show();
    }

    /**
     * Shows the account dialog from DialogUtil instead of a snackbar.
     */
    @Override
    public void setOnTokenExpired() {
        this.updateErrorUI();
        DialogUtil.showAccountExceptionDialog(MySharedActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shared);
        mySharedBack = findViewById(R.id.action_back);
        RelativeLayout actionLayout = findViewById(R.id.action_layout);
        actionLayout.setBackgroundResource(R.color.colorPrimary);
        TextView actionTitle = findViewById(R.id.action_title);
        actionTitle.setText(R.string.set_menu_my_share);
        mySharedHelp = findViewById(R.id.action_help);
        mySharedHelp.setVisibility(View.VISIBLE);
        shareLoading = findViewById(R.id.share_loading);
        shareListEmpty = findViewById(R.id.share_list_empty);
        shareList = findViewById(R.id.share_list);
        shareLoadingError = findViewById(R.id.share_loading_error);
        retryGetShare = findViewById(R.id.retry_get_share);
        mySharedList = findViewById(R.id.my_shared_list);
        mySharedBack.setOnClickListener(this);
        mySharedHelp.setOnClickListener(this);
        retryGetShare.setOnClickListener(this);
        mImageLoader = new CommonImageLoader();
        // The presenter gets this activity as its view before the first fetch, so the callbacks
        // above have a target.
        mSharedPresenter = new MySharedPresenter(MySharedActivity.this);
        // 获取所有分享文件夹列表
        mSharedPresenter.getSharedList();
        mySharedList.setOnScrollListener(
            new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // Saves the first visible row and its top offset only when scrolling stops.
                    // With no child view, such as an empty list, the offset is 0.
                    if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        index = mySharedList.getFirstVisiblePosition();
                        View v = mySharedList.getChildAt(0);
                        top = (v == null) ? 0 : v.getTop();
                    }
                }

                @Override
                public void onScroll(
                    AbsListView absListView, int i, int i1, int i2) {}
            });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from redrawing an adapter after the screen is gone.
        mImageLoader.stopAndClearCache();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen. Every key returns false, and super is not called, so
        // Activity's own key handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_back) {
            finish();
        } else if (id == R.id.action_help) {
            MySharedActivity.startActivitySafely(MySharedActivity.this, new Intent(this, HelpActivity.class));
        } else if (id == R.id.retry_get_share) {
            shareListEmpty.setVisibility(View.GONE);
            shareList.setVisibility(View.GONE);
            shareLoadingError.setVisibility(View.GONE);
            shareLoading.setVisibility(View.VISIBLE);
            mSharedPresenter.getSharedList();
        }
    }

    /**
     * Writes a fixed debug line through Logger, then starts the intent; a null intent returns
     * without starting anything.
     */
    public static void startActivitySafely(Context activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
