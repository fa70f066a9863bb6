/*
 * Runs the main album screen of one account. It shows the albums in a two-column grid, handles
 * multi-select actions on them, and lets the user create an album or redeem a share code from a
 * floating-button menu. Each presenter is built in onCreate around an anonymous view callback
 * declared as a field. Those callbacks write the shared state (mAlbums, the adapter's selection,
 * the reused editProgressDialog, mActionMode, moveToNewCreate), and every success that changes
 * albums ends by calling queryAlbum again. isRealSpace, read once in onCreate, enables the drawer,
 * drag reordering and the floating-button menu. For non-members the screen also loads banner and
 * exit ads, and a back press may end in an exit ad or dialog before the activity finishes.
 */
package com.dradavan.newlynx.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.library.ad.AdLibraryContext;
import com.library.ad.AdManager;
import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.manager.ExitAdManager;
import com.dradavan.newlynx.ad.manager.MainAdManager;
import com.dradavan.newlynx.boostbilling.BillingManager;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.detector.LoginRecordManager;
import com.dradavan.newlynx.fingerprint.FingerPrintUtil;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.bean.FetchShareInfo;
import com.dradavan.newlynx.net.bean.ShareDetailInfo;
import com.dradavan.newlynx.net.bean.TipInfo;
import com.dradavan.newlynx.presenter.CreateAlbumPresenter;
import com.dradavan.newlynx.presenter.DeepLinkHelper;
import com.dradavan.newlynx.presenter.DeleteAlbumPresenter;
import com.dradavan.newlynx.presenter.EditAlbumPresenter;
import com.dradavan.newlynx.presenter.ExportFilePresenter;
import com.dradavan.newlynx.presenter.FetchShareAlbumPresenter;
import com.dradavan.newlynx.presenter.ICreateAlbumView;
import com.dradavan.newlynx.presenter.IDeleteAlbumView;
import com.dradavan.newlynx.presenter.IEditAlbumView;
import com.dradavan.newlynx.presenter.IExportFileView;
import com.dradavan.newlynx.presenter.IFetchShareAlbumView;
import com.dradavan.newlynx.presenter.IGoogleOAuthView;
import com.dradavan.newlynx.presenter.IQueryAlbumView;
import com.dradavan.newlynx.presenter.IQueryShareAlbumDetailView;
import com.dradavan.newlynx.presenter.IQueryTipsView;
import com.dradavan.newlynx.presenter.QueryAlbumPresenter;
import com.dradavan.newlynx.presenter.QueryShareAlbumDetailPresenter;
import com.dradavan.newlynx.presenter.QueryTipsPresenter;
import com.dradavan.newlynx.shop.util.ShopUtil;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.DialogUtil;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.PermissionConstant;
import com.dradavan.newlynx.util.RippleBackground;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.util.broadcastmonitor.DataChangeReceiver;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.view.dialog.CircleProgressDialog;
import com.dradavan.newlynx.view.dialog.EditProgressDialog;
import com.dradavan.newlynx.view.dialog.ExitNativeDialog;
import com.dradavan.newlynx.view.dialog.FetchProgressDialog;
import com.dradavan.newlynx.view.dialog.HorizontalProgressDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;
import com.dradavan.newlynx.view.recyclerview.MyItemTouchCallback;
import com.dradavan.newlynx.view.recyclerview.OnRecyclerItemClickListener;
import com.dradavan.newlynx.view.theme.KeyboardThemeActivity;
import com.dradavan.newlynx.view.vip.MemberActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumMainActivity extends BaseActivity implements IGoogleOAuthView, MyItemTouchCallback.OnDragListener {
    private static final float MIN_SCALE = 0.8F;
    private static String TAG = AlbumMainActivity.class.getSimpleName();
    /**
     * Pull-to-refresh container. Every album query callback turns its spinner off. It is disabled
     * while an album is dragged, and onFinishDrag enables it again.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Built in onCreate with BatteryBillingLisenter, which receives setup and purchase updates.
     */
    private BillingManager mBillingManager;
    private AlbumAdapter mAlbumListAdapter;
    private CreateAlbumPresenter mCreateAlbumPresenter;
    private QueryAlbumPresenter mQueryAlbumPresenter;
    private DeleteAlbumPresenter mDeleteAlbumPresenter;
    private EditAlbumPresenter mEditAlbumPresenter;
    private ExportFilePresenter mExportFilePresenter;
    private QueryShareAlbumDetailPresenter mQueryShareAlbumDetailPresenter;
    private FetchShareAlbumPresenter mFetchShareAlbumPresenter;
    private QueryTipsPresenter mQueryTipsPresenter;
    /**
     * mFabView is the overlay shown while the floating-button menu is open; tapping it closes the
     * menu.
     */
    private View mRootLayout, mFabView, mFakeAlbum/*伪装相册*/;
    private FloatingActionButton mFabBtn;
    private RecyclerView mAlbumLists;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private View mAccountMenu, mSettingMenu;
    /**
     * Read by changeMenuMode: true shows the account menu in the drawer and false shows the
     * settings menu. Callers flip it before calling.
     */
    private boolean isAccountMenu = false;
    private View mChangeMenuView, mChangeMenuLayout, mAccountSignOut, mAccountChangePassword;
    private View mSetting, mShared, mInviteFriend, mFaq, mAbout, mPretendMode;
    /**
     * Non-null only while the multi-select ActionMode is active. It is assigned in onLongClick and
     * onCreateActionMode and cleared in onDestroyActionMode, so callbacks that run outside
     * selection mode must null-check it.
     */
    private ActionMode mActionMode;
    private TextView mAccountNameView;
    private ImageView mAccountTypeView;
    /**
     * Besides the icon, only type 1 keeps the change-password entry visible in the drawer.
     */
    private int userType;//1表示email,2表示fb,3表示Google；

    /**
     * Replaced by a new list on every query callback rather than updated in place. Click positions
     * and getSingleSelectItemIndex index into it, so it must always be the same list the adapter
     * was last given.
     */
    private ArrayList<AlbumBean> mAlbums = new ArrayList<AlbumBean>();
    /**
     * True between openMenu and closeMenu. onBackPressed reads it to close the menu before doing
     * anything else.
     */
    private boolean fabOpened = false;

    private boolean mIsMultiMode = false;// 是否为多选模式

    /**
     * Drawer entry for intrusion detection, plus the red dots on it and on settings that
     * updateleftBar shows or hides.
     */
    private View mDetection, mDetecionRedPoint, mSettingRedPoint, mSpace;
    private AlertDialog mStopDialog;
    /**
     * Two tip ripples, one around the main button and one around the import entry.
     * startRippleAnimation starts them only when the shared-tips preference is on.
     */
    private RippleBackground mainRippleBackground;
    private RippleBackground importRippleBackground;
    /**
     * Read once in onCreate from the per-user preference. It gates the drawer toggle, drag
     * reordering, the floating-button menu and the edit and generate-code action items.
     */
    private boolean isRealSpace = true;
    private TextView mSelectedAlbumCount;
    private View mMultiSelectActionBarView;
    /**
     * Built when the delete is confirmed, using the selection count at that moment, because
     * onDeleteAlbumSuccess clears the selection before the text is shown.
     */
    private String deleteSuccessText = "";
    private CircleProgressDialog circleProgressDialog;
    private boolean isStop = false;

    /**
     * True until the first onStart shows the refresh spinner. It is set true again after a trip to
     * the keyboard screen, so the next normal onStart redoes the first-entry setup.
     */
    private boolean isFirstIn = true;

    private DataChangeReceiver receiver;

    /**
     * Set by onGotoKeyboard and consumed by the next onStart, which then skips the album query.
     */
    private boolean isGotoKeyBoard = false;

    /**
     * Set just before a re-query that follows creating or importing an album, so onQueryNetwork
     * scrolls to the last item. Error callbacks clear it so a later unrelated refresh does not
     * scroll.
     */
    private boolean moveToNewCreate = false;

    /**
     * Filled by querySkuDetail only on an OK billing response.
     */
    private List<ProductDetails> mSkuDetailList;

    private AnimationDrawable mDiamondAnimationDrawable; //钻动画

    /**
     * Runnable posted from onResume that starts the diamond animation.
     */
    private Runnable mDiamondShiningRunnable;

    private ImageView adRemove;

    private ImageView warningIcon;//提醒用户助记密码图标

    /**
     * Created only in real space, where long-pressing an item starts a drag through it.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Container for the native banner ad. It is hidden in onStart and onStop when the user is a
     * member.
     */
    private FrameLayout mAdView;

    public AlbumMainActivity() {
        LynxLog.d(TAG, "init albumMainActivity");
    }

    /**
     * Animates the toggle arrow to match isAccountMenu: 0 to 180 degrees when the account menu
     * appears, and 180 back to 0 when the settings menu returns.
     */
    private void changeMenuMode(View view) {
        if (isAccountMenu) {
            mAccountMenu.setVisibility(View.VISIBLE);
            mSettingMenu.setVisibility(View.GONE);
            ObjectAnimator.ofFloat(view, "rotation", 0f, 180f).setDuration(300).start();
        } else {
            mAccountMenu.setVisibility(View.GONE);
            mSettingMenu.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(view, "rotation", 180f, 0f).setDuration(300).start();
        }
    }

    // 关闭fab按钮弹出的menu菜单
    private void closeMenu(View view) {
        // The floating-button click stops the main ripple before opening the menu. If the import
        // ripple is still running (the tips are on), closing restarts the main one to match.
        if (importRippleBackground.isRippleAnimationRunning()) {
            mainRippleBackground.startRippleAnimation();
        }
        // Mirrors openMenu's -135 degree rest angle: it overshoots to 20 degrees and settles at 0,
        // so the button returns upright.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", -135f, 20f, 0f);
        animator.setDuration(500);
        animator.start();
        final Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        mFabView.startAnimation(animation);
        mFabView.setVisibility(View.GONE);
        fabOpened = false;
        // Unlocks the drawer that openMenu locked closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
    }

    // 打开fab按钮弹出的menu菜单
    private void openMenu(View view) {
        // Turns the button to -135 degrees with an overshoot to -155. It stays there while the
        // menu is open, and closeMenu starts from that angle.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -155f, -135f);
        animator.setDuration(500);
        animator.start();
        mFabView.setVisibility(View.VISIBLE);
        // Taps on the overlay outside the two menu items close the menu.
        mFabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(mFabBtn);
            }
        });
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        // Keeps the overlay at full opacity once the fade-in ends.
        animation.setFillAfter(true);
        mFabView.startAnimation(animation);
        fabOpened = true;

        // Listeners are attached again on every open, and each new one replaces the last, so no
        // click is handled twice.
        View createAlbyum = findViewById(R.id.create_album);
        View importAlbum = findViewById(R.id.import_album);

        createAlbyum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.plusCreateAlbum();

                // 打开创建私密相册
                createAlbum();
            }
        });

        importAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.plusAccessAlbum();
                // With an empty code the dialog waits for typed input instead of submitting at
                // once.
                accessShareAlbum("");
            }
        });
        // Locks the drawer closed so an edge swipe cannot open it over the menu.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Asks BillingManager for product details asynchronously. On an OK response with a list, the
     * list is kept in mSkuDetailList and the first product's subscription offers are read on the
     * UI thread. Any other response only logs its code and debug message.
     */
    private void querySkuDetail() {
        mBillingManager.querySkuDetailsAsync(new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> skuDetailsList) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null) {
                    mSkuDetailList = skuDetailsList;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<ProductDetails.SubscriptionOfferDetails> subsList = skuDetailsList.get(0).getSubscriptionOfferDetails();
                            if (null != subsList) {
                                int ss = subsList.size();
                            }
                        }
                    });
                } else {
                    Log.d(TAG, result.getResponseCode() + "__" + result.getDebugMessage());
                }
            }
        });
    }

    /**
     * Callbacks of CreateAlbumPresenter. Failures call cancelWait and show a toast, so the dialog
     * stays open with the typed name for another try. Success dismisses the dialog and re-queries.
     */
    private ICreateAlbumView mCreateAlbumV = new ICreateAlbumView() {

        // Handler bound to the thread that built the activity, the main thread.
        // onCreateAlbumDuplicateAlbum uses it to post its cancelWait there.
        Handler handler = new Handler();

        @Override
        public void onCreateAlbumNetworkError() {
            editProgressDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.album_create_fail_net_error));
        }

        @Override
        public void onCreateAlbumServerError(String code, String msg) {
            // A server error shows the same text as a network error.
            editProgressDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.album_create_fail_net_error));
        }

        @Override
        public void onCreateAlbumDuplicateAlbum() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    editProgressDialog.cancelWait();
                }
            });
            LynxUtils.showText(AlbumMainActivity.this, getString(R.string.album_create_fail_duplicate));
        }

        @Override
        public void onCreateAlbumNameMalformed() {
            editProgressDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.album_create_fail_malformed));
        }

        @Override
        public void onCreateAlbumSuccess() {
            LynxLog.d("likun", "onCreateAlbumSuccess");
            editProgressDialog.dismiss();
            // The floating-button menu exists only in real space; outside it, the button calls
            // createAlbum directly, so there is no menu to close.
            if (isRealSpace) {
                closeMenu(mFabBtn);
            }
            // Makes the query's onQueryNetwork scroll to the last item, where the new album is
            // expected.
            moveToNewCreate = true;
            mQueryAlbumPresenter.queryAlbum();
        }

        @Override
        public void onTokenError() {
            // Only the account-exception dialog is shown; the create dialog keeps its waiting
            // state.
            DialogUtil.showAccountExceptionDialog(AlbumMainActivity.this);
        }
    };

    /**
     * One dialog slot shared by album creation, rename and share-code entry. Each flow replaces
     * it, and the create, edit and share-detail callbacks act on whichever dialog is current at
     * the time.
     */
    private EditProgressDialog editProgressDialog;

    /**
     * realSpace is captured when the dialog is built and is used only to decide whether analytics
     * events are sent from its buttons.
     */
    private void createAlbum() {
        final boolean realSpace = ValueProvider.isRealSpace();
        editProgressDialog = new EditProgressDialog(this, getString(R.string.album_creating), "", "");

        editProgressDialog.setTitle(R.string.album_create);

        editProgressDialog.setPositiveButton(1, R.string.album_create_dialog_create,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (realSpace) {
                            FirebaseStatistics.createAlbumCreate();
                        }

                        editProgressDialog.startWait();
                        // The request is sent one second after the waiting state appears. The name
                        // is read from the dialog at that moment, not at the click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCreateAlbumPresenter.createAlbum(
                                        editProgressDialog.getEditText());
                            }
                        }, 1000);
                    }
                });

        editProgressDialog.setNegativeButton(R.string.album_create_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (realSpace) {
                    FirebaseStatistics.createAlbumCancel();
                }

                editProgressDialog.dismiss();
            }
        });
        editProgressDialog.show();
    }

    /**
     * Takes a share code (filled in and looked up at once when it came from a deep link); OK looks
     * it up, and the shared album's preview (showShareAlbumDetail) offers to save it.
     */
    private void accessShareAlbum(String code) {
        editProgressDialog = new EditProgressDialog(this, getString(R.string.change_share_time_dialog_loading),
                getString(R.string.access_code_guide_dialog_code), code);
        editProgressDialog.setTitle(R.string.access_code_guide_dialog_title);
        editProgressDialog.setPositiveButton(1, R.string.lynx_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.accessAlbumOk();
                editProgressDialog.startWait();
                // The trimmed code is kept in a field because the preview dialog's OK button later
                // fetches the album with it.
                mCurrentShareCode = editProgressDialog.getEditText().trim();
                mQueryShareAlbumDetailPresenter.queryShareDetailAlbum(mCurrentShareCode);
            }
        });
        editProgressDialog.setNegativeButton(R.string.lynx_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseStatistics.accessAlbumCancel();
                editProgressDialog.dismiss();
            }
        });
        editProgressDialog.show();
        // Submits at once for a non-empty code, such as one from a deep link, after the dialog is
        // on screen so its button exists.
        if (!TextUtils.isEmpty(code)) {
            editProgressDialog.getPositiveButton().performClick();
        }
    }

    /**
     * Multi-select ActionMode. It inflates the album action menu, shows the selected count in a
     * custom view, dispatches the chosen action, and resets selection state when the mode ends.
     */
    private ActionMode.Callback mCallBack = new ActionMode.Callback() {
        // 当ActionMode被创建的时候被调用,只会被调用一次
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            LynxLog.d(TAG, "onCreateActionMode menu is " + menu);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_action_bar_album, menu);
            LynxLog.d(TAG,
                    "onCreateActionMode isrealspace" + LynxPreferences.getInstance().getIsRealPin(
                            LynxPreferences.getInstance().getUserNamePreferences()));
            // The edit and generate-code items are made visible only here and only in real space.
            // Otherwise they keep the visibility given by the menu resource.
            if (isRealSpace) {
                menu.findItem(R.id.action_edit).setVisible(true);
                menu.findItem(R.id.action_generate_code).setVisible(true);
            }
            // Stored so updateActionbarButton and the presenter callbacks can finish the mode
            // later.
            mActionMode = mode;
            mMultiSelectActionBarView = View.inflate(AlbumMainActivity.this, R.layout.album_list_multi_select_actionbar, null);
            // mSelectedAlbumCount exists only from this point, which is why updatetitle writes to
            // it only in multi mode.
            mSelectedAlbumCount = mMultiSelectActionBarView.findViewById(R.id.selected_album_count);
            mode.setCustomView(mMultiSelectActionBarView);
            updatetitle();

            // Stops both tip ripples while selection is active. onDestroyActionMode starts them
            // again.
            mRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    stopRippleAnimation();
                }
            });

            return true;
        }

        // 声明周期被创建，和onCreateActionMode(ActionMode, Menu)
        // 相反的是，每次给出的Menu都会被调用,所以每次调用前，删掉Menu项，再填充menu项，默认一个菜单mode，使用后返回false即可
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was left unchanged; item state is
            // changed directly by updateActionbarButton.
            return false;
        }

        // 当用户选择菜单项时，被调用。如果你的处理完成，返回true;否则继续，可能会有多个人听
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Read again from preferences instead of using isRealSpace. It controls only which
            // analytics events are sent.
            final boolean realSpace = LynxPreferences.getInstance().getIsRealPin(
                    LynxPreferences.getInstance().getUserNamePreferences());

            switch (item.getItemId()) {
                case R.id.action_generate_code:
                    // getShareCode
                    if (realSpace) {
                        FirebaseStatistics.accessAlbumGeneratecode();
                    }
                    Statistics.accessAlbumClickShare();
                    // Sends the selected ids. The presenter answers through onGetShareCode or
                    // onShareAlbumWarning, and both end the mode. The item is enabled only when
                    // exactly one album is selected.
                    mFetchShareAlbumPresenter.getShareCode(
                            mAlbumListAdapter.getSelectItemIdString());
                    break;
                case R.id.action_save_to_local_album:
                    Statistics.clickDecrypt(mAlbumListAdapter.getSelectedItems().size());

                    FirebaseStatistics.albumDecrypt(mAlbumListAdapter.getSelectedItems().size());
                    // Progress and the result come back through mExportFileView: onStart,
                    // onProgress, then onFinish or onCancel.
                    mExportFilePresenter.exportFiles(
                            mAlbumListAdapter.getSelectItemIdString());
                    break;
                // The edit item is visible only when one album is selected
                // (updateActionbarButton), so getSingleSelectItemIndex points to that album. Its
                // current name is passed as both hint and starting text.
                case R.id.action_edit:
                    if (realSpace) {
                        FirebaseStatistics.accessAlbumEdit();
                    }

                    // 编辑相册名称
                    editProgressDialog =
                            new EditProgressDialog(AlbumMainActivity.this,
                                    getString(R.string.album_create_dialog_title),
                                    mAlbums.get(mAlbumListAdapter.getSingleSelectItemIndex()).getAlbumName(),
                                    mAlbums.get(mAlbumListAdapter.getSingleSelectItemIndex()).getAlbumName()
                            );
                    editProgressDialog.setTitle(R.string.album_rename);
                    editProgressDialog.setPositiveButton(1,
                            R.string.album_create_dialog_create, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (realSpace) {
                                        FirebaseStatistics.accessAlbumEditOk();
                                    }

                                    editProgressDialog.startWait();
                                    // After the one-second delay the selected index is looked up
                                    // again. The new name is read from whichever dialog
                                    // editProgressDialog holds at that time.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mEditAlbumPresenter.editAlbum(
                                                    mAlbums.get(
                                                            mAlbumListAdapter.getSingleSelectItemIndex()).getAlbumId(),

                                                    editProgressDialog.getEditText());
                                        }
                                    }, 1000);
                                }
                            });
                    editProgressDialog.setNegativeButton(R.string.album_create_dialog_cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (realSpace) {
                                        FirebaseStatistics.accessAlbumEditCancel();
                                    }
                                    editProgressDialog.dismiss();
                                }
                            });
                    editProgressDialog.show();
                    break;
                case R.id.action_select_all:
                    // 全选
                    mAlbumListAdapter.reverseSelectAll();
                    updateActionbarButton(mode.getMenu());
                    updatetitle();
                    break;
                case R.id.action_delete:
                    if (realSpace) {
                        FirebaseStatistics.accessAlbumDelete();
                    }

                    // 删除相册
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AlbumMainActivity.this);
                    builder.setMessage(R.string.album_delete);
                    builder.setPositiveButton(R.string.lynx_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // onRequest is a helper declared inside the listener, which
                                    // keeps the confirm work in one place.
                                    onRequest();
                                }

                                void onRequest() {

                                    if (realSpace) {
                                        FirebaseStatistics.accessAlbumDeleteOk();
                                    }
                                    Statistics.clickDeleteAlbum(
                                            mAlbumListAdapter.getSelectedItems().size());
                                    circleProgressDialog =
                                            new CircleProgressDialog(AlbumMainActivity.this);
                                    circleProgressDialog.show();
                                    // The count is taken now because onDeleteAlbumSuccess clears
                                    // the selection before the snackbar uses the text.
                                    deleteSuccessText = getString(R.string.album_delete_success_text,
                                            mAlbumListAdapter.getSelectedItems().size());
                                    // The delete request is sent half a second after the progress
                                    // dialog is shown, through the root view's message queue.
                                    mRootLayout.postDelayed(new Runnable() {
                                        public void run() {
                                            mDeleteAlbumPresenter.deletAlbum(
                                                    mAlbumListAdapter.getSelectItemIdString());
                                        }
                                    }, 500);
                                }
                            });
                    // A null listener means Cancel only dismisses the dialog.
                    builder.setNegativeButton(R.string.lynx_cancel, null);
                    builder.show();
                    break;
            }
            // Returning false for every item leaves the mode open. Callbacks and
            // updateActionbarButton close it when they decide to.
            return false;
        }

        // 当点击返回按钮时，退出多选，并清空多选项
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs for the back arrow and for every finish() call. It leaves multi mode, clears
            // the adapter's selection, forgets the mode and restarts the tips.
            mIsMultiMode = false;
            mAlbumListAdapter.setIsMulti(mIsMultiMode);
            mAlbumListAdapter.unSelectAll();
            mActionMode = null;
            startRippleAnimation();
        }
    };

    // 更新actionbar的按钮 编辑，全选 的状态
    private void updateActionbarButton(Menu menu) {
        final int count = mAlbumListAdapter.getSelectCount();
        final MenuItem generateMenuItem = menu.findItem(R.id.action_generate_code);
        final MenuItem selectAllMenuItem = menu.findItem(R.id.action_select_all);
        final MenuItem editMenuItem = menu.findItem(R.id.action_edit);
        if (count == 0) {
            mActionMode.finish();
            startRippleAnimation();
        } else if (count == 1) {
            generateMenuItem.setEnabled(true);
            editMenuItem.setVisible(true);
        } else {
            generateMenuItem.setEnabled(false);
            editMenuItem.setVisible(false);
        }
        // Compares with the adapter's total items, so the toggle reads "unselect all" only when
        // every album is selected.
        if (count == mAlbumListAdapter.getItemCount()) {
            selectAllMenuItem.setTitle(R.string.lynx_unselect_all);
        } else {
            selectAllMenuItem.setTitle(R.string.lynx_select_all);
        }
    }

    /**
     * Callbacks of DeleteAlbumPresenter. circleProgressDialog is created only when the delete is
     * confirmed, hence the null checks.
     */
    private IDeleteAlbumView deleteAlbumView = new IDeleteAlbumView() {
        @Override
        public void onDeleteAlbumNetworkError() {
            if (circleProgressDialog != null) {
                circleProgressDialog.dismiss();
            }
            // Server and network failures show the same warning, and the selection is kept so the
            // user can try again.
            LynxSnackBar.warning(mRootLayout, R.string.album_delete_net_error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onDeleteAlbumServerError(String code, String msg) {
            if (circleProgressDialog != null) {
                circleProgressDialog.dismiss();
            }
            LynxSnackBar.warning(mRootLayout, R.string.album_delete_net_error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onDeleteAlbumSuccess() {
            LynxSnackBar.remind(mRootLayout, deleteSuccessText, Snackbar.LENGTH_SHORT).show();
            if (circleProgressDialog != null) {
                circleProgressDialog.dismiss();
            }
            // Success leaves multi mode and clears the selection before re-querying. Finishing the
            // ActionMode afterwards repeats the same reset through onDestroyActionMode.
            mIsMultiMode = false;
            mAlbumListAdapter.setIsMulti(mIsMultiMode);
            mAlbumListAdapter.unSelectAll();
            // 刷新相册列表
            mQueryAlbumPresenter.queryAlbum();
            if (mActionMode != null) {
                mActionMode.finish();
            }
            startRippleAnimation();
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(AlbumMainActivity.this);
        }
    };

    /**
     * Callbacks of EditAlbumPresenter. Success mirrors the delete success; failures call
     * cancelWait so the rename dialog stays editable.
     */
    private IEditAlbumView mEditAlbumView = new IEditAlbumView() {
        @Override
        public void onEditAlbumSuccess() {
            mIsMultiMode = false;
            mAlbumListAdapter.setIsMulti(mIsMultiMode);
            mAlbumListAdapter.unSelectAll();
            // 刷新相册列表
            mQueryAlbumPresenter.queryAlbum();
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if (editProgressDialog != null) {
                editProgressDialog.dismiss();
            }
            startRippleAnimation();
        }

        // A malformed name only ends the waiting state, with no message.
        @Override
        public void onEditAlbumNameMalformed() {
            if (editProgressDialog != null) {
                editProgressDialog.cancelWait();
            }
        }

        @Override
        public void onEditAlbumNetworkError() {
            if (editProgressDialog != null) {
                editProgressDialog.cancelWait();
            }
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.album_rename_net_error));
        }

        @Override
        public void onEditAlbumServerError(String code, String msg) {
            if (editProgressDialog != null) {
                editProgressDialog.cancelWait();
            }
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.album_rename_net_error));
        }

        @Override
        public void onEditAlbumDuplicateAlbum() {
            if (editProgressDialog != null) {
                editProgressDialog.cancelWait();
            }
            LynxUtils.showText(AlbumMainActivity.this, getString(R.string.album_rename_duplicate));
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(AlbumMainActivity.this);
        }
    };

    /**
     * Polled by the export presenter through isCancel(). The dialog's cancel button and onStop set
     * it; onStart clears it.
     */
    private boolean isExportCancel = false;
    /**
     * True from onStart until onFinish or onCancel. onStop reads it to decide whether to cancel.
     */
    private boolean isExporting = false;

    /**
     * Callbacks of ExportFilePresenter that drive horizontalProgressDialog and report the result
     * once the export ends.
     */
    private IExportFileView mExportFileView = new IExportFileView() {

        @Override
        public boolean isCancel() {
            return isExportCancel;
        }

        @Override
        public void onCancel() {
            isExporting = false;
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.dismiss();
            }
            LynxSnackBar.remind(mRootLayout, getString(R.string.fl_save_to_phone_cancel),
                    Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(ArrayList<HideFileBean> successList, int code) {
            isExporting = false;
            // Shows the final progress as the number of files that succeeded before the result
            // appears.
            horizontalProgressDialog.setProgress(successList.size());
            // 停顿片刻显示结果
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalProgressDialog.dismiss();
                    // Code 0 reports success for exportCount files. Codes 1 and 2 report failures
                    // as exportCount minus successes; for example 5 exported with 3 saved gives 2.
                    // Any other code shows nothing.
                    switch (code) {
                        case 0:
                            LynxSnackBar.remind(mRootLayout, getString(R.string.fl_save_to_phone_success, exportCount),
                                    Snackbar.LENGTH_SHORT).show();
                            break;
                        case 1:
                            int netErrorCount = exportCount - successList.size();
                            String netErrorText =
                                    getString(R.string.fl_save_to_phone_net_error, netErrorCount);
                            showErrorInfoDialog(netErrorText);
                            break;
                        case 2:
                            int errorCount = successList != null ? exportCount - successList.size() : exportCount;
                            String errorText =
                                    getString(R.string.fl_save_to_phone_local_error,
                                            errorCount);
                            showErrorInfoDialog(errorText);
                            break;
                    }

                    // Whatever the code, selection mode is left and the tips restart.
                    mIsMultiMode = false;
                    mAlbumListAdapter.setIsMulti(mIsMultiMode);
                    mAlbumListAdapter.unSelectAll();
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                    startRippleAnimation();
                }
            }, 1000);

        }

        @Override
        public void onProgress(int progress, int count) {
            LynxLog.d("likun", " save onProgress() progress =  " + progress + " total = " + count);
            // The presenter may report a total different from the one given to onStart.
            // exportCount and the dialog maximum follow it, so failure counts in onFinish use the
            // latest total.
            if (count != exportCount) {
                exportCount = count;
                if (horizontalProgressDialog != null) {
                    horizontalProgressDialog.setMax(exportCount);
                }

            }
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.setProgress(progress);
                horizontalProgressDialog.setMessage(getResources().getString(R.string.album_saving, progress, count));
            }
        }

        @Override
        public void onStart(int totalCount) {

            isExportCancel = false;
            isExporting = true;
            exportCount = totalCount;
            // A new dialog is built for each export.
            horizontalProgressDialog = new HorizontalProgressDialog(AlbumMainActivity.this);
            horizontalProgressDialog.setMessage(
                    getResources().getString(R.string.album_saving, 0, totalCount));
            horizontalProgressDialog.setProgress(0);
            horizontalProgressDialog.setMax(totalCount);
            horizontalProgressDialog.setCanceledOnTouchOutside(false);
            horizontalProgressDialog.setPositiveButton(getString(R.string.lynx_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only raises the flag and closes the dialog. The presenter
                            // sees it through isCancel and then calls onCancel or onFinish.
                            isExportCancel = true;
                            horizontalProgressDialog.dismiss();
                        }
                    });
            horizontalProgressDialog.show();
        }

        // Reuses one error dialog across exports: if it already exists only its message is
        // replaced, so repeated failures never stack dialogs.
        public void showErrorInfoDialog(String text) {
            if (errorDialog != null) {
                errorDialog.setMessage(text);
            } else {
                errorDialog = new MaterialDialog(AlbumMainActivity.this).setMessage(
                                text)
                        .setCanceledOnTouchOutside(true)
                        .setPositiveButton(1,
                                R.string.lynx_know,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        errorDialog.dismiss();
                                    }
                                });
            }
            errorDialog.show();
        }
    };

    private MaterialDialog errorDialog;
    private HorizontalProgressDialog horizontalProgressDialog;

    /**
     * Total files of the current export, set in onStart and updated in onProgress. onFinish uses
     * it to derive the failure counts.
     */
    private int exportCount = 0;

    /**
     * Callbacks of QueryAlbumPresenter. Both the local and the network result replace mAlbums,
     * refresh the adapter and stop the spinner. Only the network result performs the pending
     * scroll to a new album.
     */
    private IQueryAlbumView mQueryAlbumView = new IQueryAlbumView() {
        @Override
        public void onQueryLocal(ArrayList<AlbumBean> albums) {
            mAlbums = albums;
            mAlbumListAdapter.setIsMulti(mIsMultiMode);
            mAlbumListAdapter.setData(mAlbums);
            updatetitle();
            // The null check allows a local result to arrive before refreshLayout is assigned in
            // onCreate.
            if (refreshLayout != null) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

            }

            // After each successful query the native banner is loaded again for non-members.
            if (!IabPreference.isMember()) {
                loadBannerGoogleAds();
            }
        }

        @Override
        public void onQueryNetwork(ArrayList<AlbumBean> albums) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            mAlbums = albums;
            mAlbumListAdapter.setIsMulti(mIsMultiMode);
            mAlbumListAdapter.setData(mAlbums);
            updatetitle();

            if (moveToNewCreate) {
                // Scrolls to the last index, where a newly created or imported album is expected,
                // then clears the flag so it happens once.
                mAlbumLists.smoothScrollToPosition(mAlbums.size() - 1);
                moveToNewCreate = false;
            }

            if (!IabPreference.isMember()) {
                loadBannerGoogleAds();
            }

        }

        @Override
        public void onQueryNetworkError() {
            // Failures clear the pending scroll so a later unrelated refresh does not jump.
            moveToNewCreate = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            // The warning is attached to the menu overlay view.
            LynxSnackBar.warning(mFabView, R.string.lynx_net_error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onQueryServerError(String code, String msg) {
            moveToNewCreate = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            LynxSnackBar.warning(mFabView, R.string.lynx_net_error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onTokenError() {
            moveToNewCreate = false;
            DialogUtil.showAccountExceptionDialog(AlbumMainActivity.this);
        }
    };

    /**
     * Callbacks of QueryShareAlbumDetailPresenter. Success closes the code-entry dialog and opens
     * the preview. Failures call cancelWait so the code can be corrected, and most also show a
     * toast.
     */
    private IQueryShareAlbumDetailView mQueryShareAlbumDetailView = new IQueryShareAlbumDetailView() {
        @Override
        public void onSuccess(ShareDetailInfo info) {
            if (editProgressDialog != null) {
                editProgressDialog.dismiss();
            }
            showShareAlbumDetail(info);
        }

        @Override
        public void onCloudSpaceNotEnough() {
            editProgressDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.query_shared_space_insufficient_error));
        }

        @Override
        public void onCodeCancelError() {
            editProgressDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.extract_code_expired_error));
        }

        @Override
        public void onCodeNotExistError() {
            editProgressDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.extract_code_no_existent_error));
        }

        @Override
        public void onExtractCodeExpired() {
            editProgressDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.extract_code_expired_error));
        }

        @Override
        public void onNetworkError() {
            if (editProgressDialog != null) {
                editProgressDialog.cancelWait();
            }
            LynxUtils.showText(AlbumMainActivity.this, getString(R.string.lynx_net_error));
        }

        // A rejected code only ends the waiting state, with no message.
        @Override
        public void onRejectError() {
            editProgressDialog.cancelWait();
        }

        @Override
        public void onServerError(String code, String msg) {
            if (editProgressDialog != null) {
                editProgressDialog.cancelWait();
            }
            LynxUtils.showText(AlbumMainActivity.this, getString(R.string.lynx_net_error));
        }

        @Override
        public void onTokenError() {
            DialogUtil.showAccountExceptionDialog(AlbumMainActivity.this);
        }
    };

    /**
     * Preview of a shared album, built in showShareAlbumDetail. The fetch callbacks end its
     * waiting state or dismiss it.
     */
    private FetchProgressDialog mShareAlbumDialog;

    /**
     * Code last submitted from the entry dialog. The preview's OK button fetches the album with
     * it.
     */
    private String mCurrentShareCode;

    /**
     * Callbacks of FetchShareAlbumPresenter, both for importing a shared album and for getting a
     * share code for one of the user's own albums.
     */
    private IFetchShareAlbumView fetchShareAlbumView = new IFetchShareAlbumView() {
        @Override
        public void onFetchShareAlbumSuccess(FetchShareInfo fetchShareInfo) {
            Statistics.accessAlbumSuccess();
            if (mShareAlbumDialog != null) {
                mShareAlbumDialog.dismiss();
            }
            // After an import the floating-button menu is closed and the list re-queried.
            // moveToNewCreate makes the list scroll to the imported album.
            closeMenu(mFabBtn);
            moveToNewCreate = true;
            mQueryAlbumPresenter.queryAlbum();
        }

        @Override
        public void onCloudSpaceNotEnough() {
            mShareAlbumDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.share_album_insufficient_error));
        }

        @Override
        public void onFetchShareAlbumNetworkError() {
            mShareAlbumDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.lynx_net_error));
        }

        @Override
        public void onFetchShareAlbumServerError(String code, String msg) {
            mShareAlbumDialog.cancelWait();
            LynxUtils.showText(AlbumMainActivity.this,
                    getString(R.string.lynx_net_error));
        }

        @Override
        public void onTokenError() {
            moveToNewCreate = false;
            DialogUtil.showAccountExceptionDialog(AlbumMainActivity.this);
        }

        // Opens the share-code screen with the album's id and name, then ends selection mode.
        @Override
        public void onGetShareCode(AlbumBean album) {
            Intent intent = new Intent(AlbumMainActivity.this, GenerateShareCodeActivity.class);
            intent.putExtra(GenerateShareCodeActivity.SHARE_ALBUM_ID_KEY, album.getAlbumId());
            intent.putExtra(GenerateShareCodeActivity.SHARE_ALBUM_NAME_KEY, album.getAlbumName());
            startActivity(intent);
            mActionMode.finish();
        }

        @Override
        public void onShareAlbumWarning(boolean empty) {
            // The flag picks between the empty-album message and the not-uploaded message.
            // Selection mode ends either way.
            showShareWarningDialog(getString(empty ? R.string.share_empty_album_warning_dialog_message
                    : R.string.share_not_uploaded_album_warning_dialog_message));
            mActionMode.finish();
        }
    };

    /**
     * Callbacks of QueryTipsPresenter. A returned tip is only logged; a null tip checks several
     * per-user preferences and logs. Network and server errors are ignored.
     */
    private IQueryTipsView mQueryTipsView = new IQueryTipsView() {
        @Override
        public void onQueryTipsSuccess(TipInfo tipsInfo) {
            if (tipsInfo != null) {
                LynxLog.d("likun", "onQueryTipsSuccess () info = " + tipsInfo.getTitle()
                        + " content = " + tipsInfo.getContent() + "Url" + tipsInfo.getImageUrl()
                        + "button  =" + tipsInfo.getButtons().size());
            } else {
                LynxLog.d(TAG, "is request banner ad : " + LynxPreferences.getInstance()
                        .isRequestBannerAd(LynxPreferences.getInstance()
                                .getUserNamePreferences()));
                if (UserDataHelper.getInstance().getStorageUsed() <= 0
                        || !LynxPreferences.getInstance()
                        .isRemindShare(
                                LynxPreferences.getInstance().getUserNamePreferences())) {
                    if (!LynxPreferences.getInstance().isRemindRandomPinSettingTip(
                            LynxPreferences.getInstance()
                                    .getUserNamePreferences())) {
                        if (!IabPreference.isMember()) {
                            LynxPreferences.getInstance().isRequestBannerAd(
                                    LynxPreferences.getInstance()
                                            .getUserNamePreferences());
                        }
                    }
                }
                LynxLog.d("likun", "onQueryTipsSuccess no message");
            }
        }

        @Override
        public void onQueryTipsNetworkError() {

        }

        @Override
        public void onQueryTipsServerError(String code, String msg) {

        }

        @Override
        public void onTokenError() {
            moveToNewCreate = false;
            DialogUtil.showAccountExceptionDialog(AlbumMainActivity.this);
        }
    };

    /**
     * Ignores positions outside mAlbums, which can happen if a click arrives for an item after the
     * list was replaced. It opens FileListActivity for that album with request code 11.
     */
    private void showAlbumDetial(int position) {
        if (position < 0 || position >= mAlbums.size()) {
            return;
        }
        AlbumBean albumBean = mAlbums.get(position);
        LynxLog.d("likun", "imageCount = " + albumBean.getImageCount() + "videoCount = "
                + albumBean.getVideoCount());

        Intent intent = new Intent(this, FileListActivity.class);
        intent.putExtra(FileListActivity.INTENT_KEY_ALBUM_ID, albumBean.getAlbumId());
        intent.putExtra(FileListActivity.INTENT_KEY_ALBUM_NAME, albumBean.getAlbumName());
        intent.putExtra(FileListActivity.INTENT_KEY_ALBUM_IMAGE_COUNT, albumBean.getImageCount());
        intent.putExtra(FileListActivity.INTENT_KEY_ALBUM_VIDEO_COUNT, albumBean.getVideoCount());
        startActivityForResult(intent, 11);
    }

    /**
     * 开始钻石闪动动画
     */
    public void startDiamondsAnim(boolean isShining) {
        // A fresh AnimationDrawable is loaded on every call, so the checks below look at that new
        // drawable. Passing false stops it and shows the static first frame.
        adRemove.setImageDrawable(getResources().getDrawable(R.drawable.privacy_space_diamond));
        mDiamondAnimationDrawable = (AnimationDrawable) adRemove.getDrawable();
        if (isShining) {
            if (mDiamondAnimationDrawable != null && !mDiamondAnimationDrawable.isRunning()) {
                mDiamondAnimationDrawable.start();
            }
        } else {
            if (mDiamondAnimationDrawable != null && mDiamondAnimationDrawable.isRunning()) {
                mDiamondAnimationDrawable.stop();
                mDiamondAnimationDrawable = null;
                adRemove.setImageDrawable(getResources().getDrawable(R.drawable.ani_diamond_001));
            }

        }
    }

    /**
     * Posts the start of the diamond animation to a handler on the current thread, so it runs
     * after the work that called it, which is onResume.
     */
    private void showGetMemeberAnim() {
        mDiamondShiningRunnable = new Runnable() {
            @Override
            public void run() {
                startDiamondsAnim(true);
            }
        };
        new Handler().post(mDiamondShiningRunnable);
    }


    /**
     * Shows nothing for a null info; the entry dialog is already dismissed by then. OK fetches the
     * album with mCurrentShareCode.
     */
    private void showShareAlbumDetail(ShareDetailInfo info) {
        if (info != null) {
            mShareAlbumDialog = new FetchProgressDialog(AlbumMainActivity.this, info);
            mShareAlbumDialog.setPositiveButton(1, R.string.lynx_ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FirebaseStatistics.accessAlbumPreviewOk();
                            mShareAlbumDialog.startWait();

                            mFetchShareAlbumPresenter.fetchShareAlbum(mCurrentShareCode);
                        }
                    });
            mShareAlbumDialog.setNegativeButton(R.string.lynx_cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Statistics.accessAlbumClickCancel();
                            FirebaseStatistics.accessAlbumPreviewCancel();
                            mShareAlbumDialog.dismiss();
                        }
                    });
            mShareAlbumDialog.show();
        }
    }

    private MaterialDialog shareWarningDialog;

    /**
     * A new dialog is built each time with the given message and a single dismiss button.
     */
    private void showShareWarningDialog(String msg) {
        shareWarningDialog = new MaterialDialog(this);
        shareWarningDialog.setMessage(msg)
                .setPositiveButton(getString(R.string.share_album_warning_dialog_btn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareWarningDialog.dismiss();
                            }
                        });
        shareWarningDialog.show();
    }

    private MaterialDialog warningDialog;

    /**
     * 展示提示设置助记密码的Dialog
     */
    private void showWarningDialog() {
        warningDialog = new MaterialDialog(this);
        View customView = View.inflate(this, R.layout.warning_dialog, null);
        warningDialog.setContentView(customView);
        warningDialog.setPositiveButton(getString(R.string.warning_dialog_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing hides the icon, adds one to this account's shown-count and
                        // stores the time. onStart then keeps the icon hidden for 24 hours, and
                        // hides it for good once the count reaches 2.
                        warningIcon.setVisibility(View.GONE);
                        int count = LynxPreferences.getInstance().getShowWarningIconCount(
                                ValueProvider.getAccount());
                        LynxPreferences.getInstance().setShowWarningIconCount(
                                ValueProvider.getAccount(), count + 1);
                        LynxPreferences.getInstance().setShowWarningIconTime(
                                ValueProvider.getAccount(), System.currentTimeMillis());
                        warningDialog.dismiss();
                    }
                });
        warningDialog.setCanceledOnTouchOutside(false);
        warningDialog.show();
    }

    /**
     * The ad library is given this activity before the native ad is preloaded and shown in
     * mAdView.
     */
    public void loadBannerGoogleAds() {
        AdLibraryContext.initActivity(this);
        MainAdManager.preloadAndShowNativeAd(mAdView);
    }

    /**
     * Preloads the exit ad so onBackPressed can show it. A successful load records the request in
     * this user's preferences; failures are ignored.
     */
    public void loadQuitGoogleAds() {
        LynxLog.d(TAG, "quit lynx google UnifiedNativeAd ad load start!");
        ExitAdManager.preloadExitAd(new OnRequestListener() {
            @Override
            public void onStart() {
                
            }

            @Override
            public void onSuccess(AdInfo info) {
                LynxLog.d(TAG, "quit lynx google UnifiedNativeAd ad load success!");
                LynxPreferences.getInstance().setQuitGoogleRequestTime(
                        LynxPreferences.getInstance().getUserNamePreferences());
            }

            @Override
            public void onFailure(AdInfo info) {

            }
        });
    }

    /**
     * Back is handled in priority order: first the open floating-button menu, then an open drawer,
     * then membership, which exits normally. Non-members may see an exit dialog or exit ad. The
     * dialog's dismiss and the ad's close both call showLeavingProgress, which finishes the
     * activity after its animation.
     */
    @Override
    public void onBackPressed() {

        if (fabOpened) {
            closeMenu(mFabBtn);
        } else {
            DrawerLayout drawLayout = mDrawerLayout;
            // The drawer panel is taken as the layout's second child.
            if (mDrawerLayout.isDrawerOpen(drawLayout.getChildAt(1))) {
                mDrawerLayout.closeDrawers();
            } else {

                if (IabPreference.isMember()) {
                    super.onBackPressed();
                    return;
                }
                // ExitNativeDialog is used when LynxUtils.isShowInt is set and the ad cache has
                // key "16". It is also used when that cache entry exists but key "9" does not.
                // Otherwise the preloaded exit ad is tried, then a plain back.
                if (LynxUtils.isShowInt && AdManager.hasCache("16")) {
                    Dialog dialog = new ExitNativeDialog(AlbumMainActivity.this);
                    dialog.setOnDismissListener(dialog1 -> showLeavingProgress());
                    dialog.show();
                } else if (!AdManager.hasCache("9") && AdManager.hasCache("16")) {
                    Dialog dialog = new ExitNativeDialog(AlbumMainActivity.this);
                    dialog.setOnDismissListener(dialog1 -> showLeavingProgress());
                    dialog.show();
                } else if (ExitAdManager.hasExitAd()) {
                    ExitAdManager.showExitAd(AlbumMainActivity.this, new OnAdEventListener() {
                        @Override
                        public void onClick(AdInfo info, int type) {

                        }

                        @Override
                        public void onShow(AdInfo info, int type) {
                            // Flags that the quit ad appeared, both here and in
                            // LynxUtils.isShowInt. The next back press then takes the
                            // ExitNativeDialog branch when its ad cache entry exists.
                            isShowQuitAd = true;
                            LynxUtils.isShowInt = true;
                        }

                        @Override
                        public void onClose(AdInfo info, int type) {
                            showLeavingProgress();
                        }
                    });
                    Statistics.googleTrackNoException("Ad Shows", "Show Leave Lynx Ad", "Admob", 1);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * State from the last storage-permission result: a grant, a denial with "don't ask again", or
     * a denial for which the rationale dialog should be shown.
     */
    private boolean alreadyHasPermission = false;
    private boolean invokePemissonDialog = false;
    private boolean donnotreminder = false;
    private PermissonCommonDialog dialog;

    /**
     * Logs the status of every storage permission. It requests the whole list only when the first
     * entry is not granted, then dismisses the permission dialog if it is showing.
     */
    private void requestPermissions() {
        List<String> permissionsToRequest = new ArrayList();
        for (String permission : PermissionConstant.storagePermissionList) {
            int r = ContextCompat.checkSelfPermission(
                    getApplicationContext(), permission);

            LynxLog.d(TAG, permission + " check result " + r);
        }
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                PermissionConstant.storagePermissionList.get(0)) != PackageManager.PERMISSION_GRANTED) {
            LynxLog.d(TAG, "存储卡权限没有");
            permissionsToRequest.addAll(PermissionConstant.storagePermissionList);
        } else {
            LynxLog.d(TAG, "存储卡权限已经有");
        }
        if (permissionsToRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(
                    new String[permissionsToRequest.size()]), permissionsRequestCode);
        }
        if (dialog != null && dialog.isShowing()) {
            LynxLog.d(getClass().getSimpleName(), "dialog.dismiss");
            dialog.dismiss();
        }
    }

    private int permissionsRequestCode = 12345;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LynxLog.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // Results are read only for this screen's request code and only when both arrays line up.
        if (requestCode == permissionsRequestCode && permissions.length == grantResults.length) {
            int index = 0;
            // Walks the results in order. A denial with the rationale suppressed sets
            // donnotreminder and stops. A grant sets alreadyHasPermission. Any other denial clears
            // it and stops. Example: granted then denied-with-rationale leaves
            // alreadyHasPermission false, so invokePemissonDialog is set.
            for (String s : permissions) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                    LynxLog.d(TAG, "用户选择了不再提示");
                    donnotreminder = true;
                    break;
                } else if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    alreadyHasPermission = true;
                    LynxLog.d(TAG, "permission" + index + ":" + grantResults[index]);
                } else {
                    alreadyHasPermission = false;
                    break;
                }
                index++;
            }
            if (!donnotreminder && !alreadyHasPermission) {
                LynxLog.d(TAG, "拒绝提示弹出");
                invokePemissonDialog = true;
            }
        }
    }

    /**
     * Billing listener. Setup completion shows in-app messages. Any purchase in the PURCHASED
     * state marks the user a member. An empty list, or no purchased item, leaves the stored
     * membership unchanged.
     */
    class BatteryBillingLisenter implements BillingManager.BillingUpdatesListener {


        @Override
        public void onBillingClientSetupFinished() {
            mBillingManager.showInAppMessages2(AlbumMainActivity.this);
        }

        @Override
        public void onConsumeFinished(String purchaseToken, int result) {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        IabPreference.setMember(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenters are built before any query can run, since onStart's posted query and the
        // refresh listener use mQueryAlbumPresenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_main);
        AdLibraryContext.initActivity(this);
        LynxUtils.setApplovinView();
        LynxPreferences.getInstance().setIsFirstOpen(false);
        LynxLog.d(TAG, "oncreate" + hashCode());
        isRealSpace =
                LynxPreferences.getInstance().getIsRealPin(LynxPreferences.getInstance().getUserNamePreferences());
        mCreateAlbumPresenter = new CreateAlbumPresenter(mCreateAlbumV);
        mQueryAlbumPresenter = new QueryAlbumPresenter(mQueryAlbumView);
        mDeleteAlbumPresenter = new DeleteAlbumPresenter(deleteAlbumView);
        mEditAlbumPresenter = new EditAlbumPresenter(mEditAlbumView);
        mExportFilePresenter = new ExportFilePresenter(mExportFileView);
        mQueryShareAlbumDetailPresenter =
                new QueryShareAlbumDetailPresenter(mQueryShareAlbumDetailView);
        mFetchShareAlbumPresenter = new FetchShareAlbumPresenter(fetchShareAlbumView);
        mQueryTipsPresenter = new QueryTipsPresenter(mQueryTipsView);
        mainRippleBackground = findViewById(R.id.main_ripple_background);
        importRippleBackground = findViewById(R.id.import_ripple_background);

        // The tips start only in real space, and startRippleAnimation adds the shared-tips
        // preference check.
        if (LynxPreferences.getInstance().getIsRealPin(LynxPreferences.getInstance().getUserNamePreferences())) {
            startRippleAnimation();
        }

        mAdView = findViewById(R.id.adView);

        mRootLayout = findViewById(R.id.main);
        toolbar = findViewById(R.id.title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mBillingManager = new BillingManager(this, new BatteryBillingLisenter());

        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                // The drawer's red-dot state is refreshed on both close and open, so the toolbar
                // icon matches the latest counts.
                updateleftBar();
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                LynxLog.d("likun", "onDrawerOpened");
                FirebaseStatistics.mainSidebar();
                updateleftBar();
                // Opening the drawer always returns it to the settings menu, flipping the arrow
                // back if the account menu was left showing.
                if (isAccountMenu) {
                    isAccountMenu = false;
                    changeMenuMode(mChangeMenuView);
                }
            }
        };
        // Outside real space the drawer gets no toggle listener and stays locked closed.
        if (isRealSpace) {
            mDrawerToggle.syncState();
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.loading_date_progress_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LynxLog.d("likun", "onRefresh!!!!");
                mQueryAlbumPresenter.queryAlbum();
            }
        });

        mAlbumLists = findViewById(R.id.albums);

        mAlbumLists.setHasFixedSize(true);
        mAlbumLists.setLayoutManager(new GridLayoutManager(this, 2));
        CommonImageLoader imageLoader = new CommonImageLoader();
        mAlbumListAdapter = new AlbumAdapter(this, imageLoader);

        mAlbumListAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 点击事件发生时，如果不是多选状态，则打开相册，否则，选择/取消该相册
                if (mAlbumListAdapter.isMulti()) {
                    updateActionbarButton(mActionMode.getMenu());
                    updatetitle();
                } else {
                    if (isRealSpace) {
                        FirebaseStatistics.mainAlbum();
                    }
                    showAlbumDetial(position);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // 长按事件，选中该项，同时显示多选状态
                if (!mAlbumListAdapter.isMulti()) {
                    // Long press enters multi mode with the pressed item selected.
                    // startSupportActionMode runs onCreateActionMode, which also stores the mode.
                    mIsMultiMode = true;
                    mAlbumListAdapter.setIsMulti(mIsMultiMode);
                    mAlbumListAdapter.selectItem(position);
                    mActionMode = startSupportActionMode(mCallBack);
                    if (LynxPreferences.getInstance().isShowSharedTips(
                            LynxPreferences.getInstance()
                                    .getUserNamePreferences())) {
                        // The ripples are stopped only when the shared-tips preference is on and
                        // both are running.
                        if (mainRippleBackground.isRippleAnimationRunning() && importRippleBackground
                                .isRippleAnimationRunning()) {
                            mainRippleBackground.stopRippleAnimation();
                            importRippleBackground.stopRippleAnimation();
                        }
                    }
                }
            }
        });

        // Listens for time ticks. On Android 13 and above the receiver must be registered as not
        // exported. onDestroy unregisters it.
        receiver = new DataChangeReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK), RECEIVER_NOT_EXPORTED);
        } else registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        mAlbumLists.addItemDecoration(new DividerItemDecoration(this));
        mAlbumLists.setAdapter(mAlbumListAdapter);
        mAlbumLists.setItemAnimator(new DefaultItemAnimator());
        // Drag reordering is set up only in real space, with this activity as drag listener so
        // onFinishDrag runs when a drag ends.
        if (isRealSpace) {
            MyItemTouchCallback myItemTouchCallback = new MyItemTouchCallback(mAlbumListAdapter);

            myItemTouchCallback.setOnDragListener(this);// 设置拖拽监听
            itemTouchHelper = new ItemTouchHelper(myItemTouchCallback);

            itemTouchHelper.attachToRecyclerView(mAlbumLists);

            mAlbumLists.addOnItemTouchListener(
                    new OnRecyclerItemClickListener(mAlbumLists) {
                        @Override
                        public void onLongClick(RecyclerView.ViewHolder vh) {
                            // Pull-to-refresh is disabled during the drag so vertical movement
                            // does not start a refresh. onFinishDrag enables it again after one
                            // second.
                            itemTouchHelper.startDrag(vh);
                            refreshLayout.setEnabled(false);
                            // 开始拖动item之后手机震动
                            LynxUtils.Vibrate(AlbumMainActivity.this, 70);
                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder vh) {
                        }
                    });
        }
        // 创建相册fab
        mFabBtn = findViewById(R.id.fab);
        mFabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In real space the button opens or closes the menu and stops the main ripple on
                // open. Otherwise it goes straight to album creation.
                if (isRealSpace) {
                    FirebaseStatistics.mainPlus();
                    if (!fabOpened) {
                        if (mainRippleBackground.isRippleAnimationRunning()) {
                            mainRippleBackground.stopRippleAnimation();
                        }
                        openMenu(view);
                    } else {
                        closeMenu(view);
                    }

                } else {
                    createAlbum();
                }
            }
        });

        mFabView = findViewById(R.id.album_menu_view);

        mAccountNameView = findViewById(R.id.user_name);
        mAccountTypeView = findViewById(R.id.type_icon);
        mAccountNameView.setText(UserDataHelper.getInstance().getDisplayName());
        userType = UserDataHelper.getInstance().getUserType(
                LynxPreferences.getInstance().getUserNamePreferences());
        // Type 2 and type 3 get their own icons; any other value falls back to the app icon.
        if (userType == 2) {
            mAccountTypeView.setImageResource(R.drawable.facebook_icon);
        } else if (userType == 3) {
            mAccountTypeView.setImageResource(R.drawable.google_icon);
        } else {
            mAccountTypeView.setImageResource(R.drawable.lynx_icon);
        }

        mChangeMenuView = findViewById(R.id.change_menu);
        mChangeMenuLayout = findViewById(R.id.change_menu_layout);
        mSettingMenu = findViewById(R.id.menu_set_view);
        mAccountMenu = findViewById(R.id.menu_account_view);

        mChangeMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAccountMenu = !isAccountMenu;
                changeMenuMode(mChangeMenuView);
            }
        });
        mAccountSignOut = findViewById(R.id.action_sign_out);
        mAccountChangePassword = findViewById(R.id.action_change_password);
        if (userType != 1) {
            mAccountChangePassword.setVisibility(View.GONE);
        }

        // Fills the storage text once here; updateleftBar refreshes it later.
        updateSpace();
        mShared = findViewById(R.id.action_my_share);
        mShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickMySharing();
                FirebaseStatistics.sidebarMysharings();
                Intent intent = new Intent(AlbumMainActivity.this, MySharedActivity.class);
                startActivity(intent);
                mDrawerLayout.closeDrawers();
            }
        });
        mInviteFriend = findViewById(R.id.action_invite);
        mInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickInviteFriend();
                FirebaseStatistics.sidebarInvite();
                LynxUtils.shareMsg(AlbumMainActivity.this, getString(R.string.lynx_share_title),
                        getString(R.string.lynx_share_message));
                mDrawerLayout.closeDrawers();
            }
        });
        mSetting = findViewById(R.id.action_setting);
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickSetting();
                FirebaseStatistics.sidebarSettings();
                startActivity(new Intent(AlbumMainActivity.this, SettingActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });
        mSettingRedPoint = findViewById(R.id.set_red_point);

        mFaq = findViewById(R.id.action_FAQ);
        mFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickFAQ();
                FirebaseStatistics.sidebarFAQ();
                startActivity(new Intent(AlbumMainActivity.this, FAQActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });

        mAbout = findViewById(R.id.action_about);
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickAbout();
                FirebaseStatistics.sidebarAbout();
                startActivity(new Intent(AlbumMainActivity.this, AboutActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });
        // 伪装相册
        mFakeAlbum = findViewById(R.id.action_fake_album);
        mFakeAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickFakeLynx();
                FirebaseStatistics.sidebarFake();
                startActivity(new Intent(AlbumMainActivity.this, FakePrivacyAlbumActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });
        mDetection = findViewById(R.id.action_intrusion_detection);
        mDetecionRedPoint = findViewById(R.id.detect_red_point);

        // The intrusion-detection dot starts from the per-user flag. updateleftBar updates it
        // again whenever the drawer moves.
        if (LynxPreferences.getInstance().isNeedShotSample(
                LynxPreferences.getInstance().getUserNamePreferences())) {
            mDetecionRedPoint.setVisibility(View.VISIBLE);
        } else {
            mDetecionRedPoint.setVisibility(View.GONE);
        }
        mDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickBreakInAlert();
                FirebaseStatistics.sidebarBreakin();
                startActivity(new Intent(AlbumMainActivity.this,
                        IntrusionDetectionActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });
        mPretendMode = findViewById(R.id.action_pretend_mode);
        mPretendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.clickCamouflageMode();
                FirebaseStatistics.sidebarCamouflage();
                startActivity(new Intent(AlbumMainActivity.this, KeyboardThemeActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });

        // Checks past purchases in the background when the screen is created.
        ShopUtil shopUtil = new ShopUtil();
        shopUtil.checkPurchaseBackGround(this);

        findViewById(R.id.is_printLog).setVisibility(View.GONE);

        // The exit ad is preloaded for non-members only, so onBackPressed can show it right away.
        if (!IabPreference.isMember()) {
            loadQuitGoogleAds();
        }

        warningIcon = findViewById(R.id.warning_icon);
        warningIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDialog();
            }
        });
        adRemove = findViewById(R.id.ad_remove);
        adRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlbumMainActivity.this, MemberActivity.class));
            }
        });

        /*此处创建main相册*/
        String account = ValueProvider.getAccount();
        // Makes sure this account has an album named "main" in the local FileDB, creating it when
        // the name is not yet taken.
        if (FileDB.getInstance().isDuplicateAlbumName(account, "main")) {
            LynxLog.d("likun", "main album has already exist! ");
        } else {
            FileDB.getInstance().createAlbum(account, "main", "main");
            LynxLog.d("likun", "main album has not exist! ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset ensure the receiver is unregistered only once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Stops the adapter's image loader and clears its cache when the screen is destroyed.
        mAlbumListAdapter.getImageLoader().stopAndClearCache();
    }

    /**
     * 拖动完成
     */
    @Override
    public void onFinishDrag() {
        // Re-queries after a drag so the list reflects the stored order.
        mQueryAlbumPresenter.queryAlbum();
        // 拖动完成1000毫秒后允许下拉刷新
        ValueProvider.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    protected void onGotoKeyboard() {
        super.onGotoKeyboard();
        // Makes the next onStart skip its album query.
        isGotoKeyBoard = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ValueProvider.onStartSession(this);
        if (IabPreference.isMember()) {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        }
        // Returning from the keyboard screen skips the reload but sets isFirstIn, so the next
        // normal onStart redoes the first-entry setup.
        if (isGotoKeyBoard) {
            isGotoKeyBoard = false;
            isFirstIn = true;
        } else {
            if (isFirstIn) {
                String account = LynxPreferences.getInstance().getUserNamePreferences();
                LynxPreferences.getInstance().setLastShowBannerAdType(account, "");
                LynxLog.d(TAG,
                        "load banner parameters:isAdJumpOut:" + LynxPreferences.getInstance()
                                .isAdJumpOut(account));
                LynxLog.d(TAG, "load banner parameters:IsRequestBannerAd:"
                        + LynxPreferences.getInstance().isRequestBannerAd(account));
                // On first entry a non-member who did not jump out through an ad gets banner
                // requests enabled. Otherwise requests are disabled and the jump-out flag is
                // cleared.
                if (!IabPreference.isMember() && !LynxPreferences.getInstance()
                        .isAdJumpOut(account)) {
                    LynxPreferences.getInstance().setIsRequestBannerAd(account, true);
                } else {
                    LynxPreferences.getInstance().setIsRequestBannerAd(account, false);
                    LynxPreferences.getInstance().setAdJumpOut(account, false);
                }
                LynxLog.d(TAG,
                        "load banner parameters:isAdJumpOut:" + LynxPreferences.getInstance()
                                .isAdJumpOut(account));
                LynxLog.d(TAG, "load banner parameters:IsRequestBannerAd:"
                        + LynxPreferences.getInstance().isRequestBannerAd(account));
            }
            // Posted so it runs after the layout pass. Only the first entry shows the spinner;
            // every normal onStart queries the albums.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isFirstIn) {
                        refreshLayout.setRefreshing(true);
                        isFirstIn = false;
                    }
                    mQueryAlbumPresenter.queryAlbum();
                }
            });
        }

        if (isRealSpace) {
            updateleftBar();
        }
        Statistics.showMainPage();

        String deepLinkShareCode;
        // The deep-link code is read and cleared in one call, so it is handled once, and only in
        // real space. The tips stop before the code dialog opens.
        if (ValueProvider.isRealSpace() && !TextUtils.isEmpty(
                deepLinkShareCode = DeepLinkHelper.getAndClearShareCodeFromDeepLink())) {
            stopRippleAnimation();
            accessShareAlbum(deepLinkShareCode);
        }

        /*提示用户是否丢失助记密码*/
        String account = ValueProvider.getAccount();
        long imgTime = LynxPreferences.getInstance().getShowWarningIconTime(account);
        // The warning icon is hidden when the feature is off for the account or was already
        // dismissed twice, or within 24 hours (86,400,000 ms) of the last dismissal. It is also
        // hidden when nothing has been uploaded. Example: dismissed 10 hours ago gives hidden;
        // dismissed once 2 days ago with uploads gives visible.
        if (!LynxPreferences.getInstance().getIsShowWarningIcon(account) ||
                LynxPreferences.getInstance().getShowWarningIconCount(account) >= 2) {
            warningIcon.setVisibility(View.GONE);
        } else if (System.currentTimeMillis() - imgTime <= 24 * 60 * 60 * 1000) {
            warningIcon.setVisibility(View.GONE);
        } else if (FileDB.getInstance().queryUploadFileSize(account) <= 0) {
            warningIcon.setVisibility(View.GONE);
        } else {
            warningIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the storage text and the red dots. If any of four reminders is pending, the
     * hamburger is replaced by a dotted icon that opens the drawer. Otherwise the normal toggle
     * indicator comes back.
     */
    private void updateleftBar() {
        updateSpace();
        LynxLog.d("likun",
                "updateleftBar() " + "isNeedShotSample : " + LynxPreferences.getInstance()
                        .isNeedShotSample(LynxPreferences.getInstance().getUserNamePreferences())
                        + "   unreadCount = " + LoginRecordManager.getInstance().getUnreadCount()
                        + " isRemindOpenFinger = " + FingerPrintUtil.isShowRemindOpenFinger());

        // 检查弱校验指纹设置 和 入侵检测设置是否需要显示小红点 如果需要则不用关闭小红点 反之则关闭小红点

        if (LynxPreferences.getInstance().isNeedShotSample(
                LynxPreferences.getInstance().getUserNamePreferences())
                || LoginRecordManager.getInstance().getUnreadCount() > 0
                || FingerPrintUtil.isShowRemindOpenFinger()
                || LynxPreferences.getInstance().isShowRemindRandomPinSetting(
                LynxPreferences.getInstance().getUserNamePreferences())) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(R.drawable.navi_messagepoint);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        } else {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }

        // Only the intrusion conditions, a pending sample or unread login records, show the
        // detection dot.
        if (LynxPreferences.getInstance().isNeedShotSample(
                LynxPreferences.getInstance().getUserNamePreferences())
                || LoginRecordManager.getInstance().getUnreadCount() > 0) {
            mDetecionRedPoint.setVisibility(View.VISIBLE);
        } else {
            mDetecionRedPoint.setVisibility(View.GONE);
        }
        // 弱校验设置指纹小红点关闭
        mSettingRedPoint.setVisibility(View.GONE);
    }

    /**
     * Shows used over total storage from UserDataHelper, each formatted by LynxUtils.FormatSize.
     */
    private void updateSpace() {
        long quota = UserDataHelper.getInstance().getStorageTotal();
        long usage = UserDataHelper.getInstance().getStorageUsed();
        TextView myStorage = findViewById(R.id.my_space);
        myStorage.setText(LynxUtils.FormatSize(usage) + "/" + LynxUtils.FormatSize(quota));
    }

    /**
     * Writes "selected/total", e.g. "2/5". The view exists only after onCreateActionMode, so the
     * text is written only in multi mode.
     */
    private void updatetitle() {
        if (mIsMultiMode) {
            mSelectedAlbumCount.setText(mAlbumListAdapter.getSelectCount() + "/" + mAlbumListAdapter
                    .getItemCount());
        }
    }

    @Override
    protected void onStop() {
        refreshLayout.setRefreshing(false);
        isStop = true;
        super.onStop();
        ValueProvider.onEndSession(this);
        // Leaving the screen while exporting raises the cancel flag, so the presenter stops at its
        // next isCancel check, and a toast tells the user.
        if (isExporting) {
            isExportCancel = true;
            LynxUtils.showText(AlbumMainActivity.this, getString(R.string.fl_save_file_cancel));
        } else {
            LynxLog.d(TAG, "on stop");
            if (IabPreference.isMember()) {
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds a leaving overlay on top of the window's decor view and spins its image 720 degrees
     * over 3000 ms. The activity finishes when the spin ends.
     */
    public void showLeavingProgress() {
        View leavingView = View.inflate(this, R.layout.leaving_layout, null);

        View decorView = getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).addView(leavingView);
        }
        leavingView.findViewById(R.id.leaving_img).animate().rotation(720).setDuration(
                3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }

    private void stopRippleAnimation() {
        mainRippleBackground.stopRippleAnimation();
        importRippleBackground.stopRippleAnimation();
    }

    /**
     * Both tip ripples start only while the shared-tips preference is on for this user.
     */
    private void startRippleAnimation() {
        if (LynxPreferences.getInstance()
                .isShowSharedTips(LynxPreferences.getInstance().getUserNamePreferences())) {
            mainRippleBackground.startRippleAnimation();
            importRippleBackground.startRippleAnimation();
        }
    }

    /**
     * The sign-in callbacks of the view interface are implemented as no-ops on this screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(GoogleSignInAccount acct) {

    }

    @Override
    public void onSignOut(Status status) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isStop is cleared here and set again in onStop.
        isStop = false;
        // The remove-ads diamond is shown and animated only for non-members; members have it
        // hidden each time the screen resumes.
        if (IabPreference.isMember()) {
            adRemove.setVisibility(View.GONE);
        } else {
            adRemove.setVisibility(View.VISIBLE);
            showGetMemeberAnim();
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        // Gives the view interface this activity as its FragmentActivity.
        return this;
    }

    @Override
    public int getRequestCode() {
        // The fixed request code this screen reports through getRequestCode.
        return 10;
    }
}
