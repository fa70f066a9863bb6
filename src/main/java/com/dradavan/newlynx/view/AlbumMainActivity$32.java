/*
 * Drives the multi-select action mode of the album list: it inflates the menu and a custom
 * action-bar view, then runs delete, rename, export, select-all and share-code actions on the
 * adapter's selected albums. Delete and rename open dialogs whose listener classes reach back
 * through the albumActivity field and getMakeSureDialog, then post the presenter call one second
 * later. Each item that acts on a selection first checks for an empty selection and shows a
 * snackbar reminder instead. When the mode ends, onDestroyActionMode clears multi mode and the
 * selection and brings the floating button back.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.view.dialog.EditProgressDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;
import com.safedk.android.utils.Logger;

    class AlbumMainActivity$32 implements ActionMode.Callback {
        /**
         * Built on the first delete and reused after that, so its two listeners stay bound to this
         * callback instance.
         */
        private MaterialDialog makeSureDialog;
        final AlbumMainActivity albumActivity;

        AlbumMainActivity$32(AlbumMainActivity albumMainActivity) {
            this.albumActivity = albumMainActivity;
        }

        /**
         * Static accessor through which the listener classes reach the private dialog field.
         */
        static MaterialDialog getMakeSureDialog(AlbumMainActivity$32 callback) {
            return callback.makeSureDialog;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            this.albumActivity.getMenuInflater().inflate(R.menu.album_main_menu, menu);
            // The generate-code item is hidden unless the activity reports isRealSpace.
            if (!AlbumMainActivity.isRealSpace(this.albumActivity)) {
                menu.findItem(R.id.action_generate_code).setVisible(false);
            }
            // The custom action-bar view and its count TextView are inflated once and cached on
            // the activity, so later action modes reuse the same views.
            if (AlbumMainActivity.getMultiSelectActionBarView(this.albumActivity) == null) {
                AlbumMainActivity.setMultiSelectActionBarView(this.albumActivity, LayoutInflater.from(this.albumActivity).inflate(R.layout.album_list_multi_select_actionbar, null));
                AlbumMainActivity.setSelectedAlbumCount(this.albumActivity, (TextView) AlbumMainActivity.getMultiSelectActionBarView(this.albumActivity).findViewById(R.id.selected_album_count));
            }
            mode.setCustomView(AlbumMainActivity.getMultiSelectActionBarView(this.albumActivity));
            AlbumMainActivity.applyTitleUpdate(this.albumActivity);
            // The floating button stays hidden for the whole mode; onDestroyActionMode shows it
            // again.
            AlbumMainActivity.getFabBtn(this.albumActivity).hide();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Menu state is computed by the activity from the current selection; the same call is
            // repeated after select-all toggles.
            AlbumMainActivity.applyActionBarUpdate(this.albumActivity, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                if (AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectCount() == 0) {
                    LynxSnackBar.remind(AlbumMainActivity.getRootLayout(this.albumActivity), R.string.lynx_need_select_item_remind, -1).show();
                } else {
                    // The dialog is created only on the first delete; later deletes reshow the
                    // same instance.
                    if (this.makeSureDialog == null) {
                        this.makeSureDialog = new MaterialDialog(this.albumActivity).setTitle(R.string.album_delete_confirm_title).setMessage(R.string.album_delete_confirm_message).setPositiveButton(3, R.string.lynx_delete_confirm_delete_btn, new AlbumMainActivity$32$2(this)).setNegativeButton(R.string.lynx_delete_confirm_cancel_btn, new AlbumMainActivity$32$1(this));
                    }
                    this.makeSureDialog.setCanceledOnTouchOutside(true);
                    this.makeSureDialog.show();
                }
            } else if (item.getItemId() == R.id.action_edit) {
                if (AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectCount() == 0) {
                    LynxSnackBar.remind(AlbumMainActivity.getRootLayout(this.albumActivity), R.string.lynx_need_select_item_remind, -1).show();
                } else {
                    // Rename acts only on the first selected album, even when several are
                    // selected.
                    AlbumBean albumBean = (AlbumBean) AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectedItems().get(0);
                    // A new dialog is created on every rename, prefilled with the album's current
                    // name.
                    AlbumMainActivity.setEditProgressDialog(this.albumActivity, new EditProgressDialog(this.albumActivity, this.albumActivity.getString(R.string.album_renaming), "", albumBean.getAlbumName()));
                    AlbumMainActivity.getEditProgressDialog(this.albumActivity).setTitle(R.string.album_rename).setPositiveButton(1, R.string.lynx_ok, new AlbumMainActivity$32$4(this, albumBean)).setNegativeButton(R.string.album_create_dialog_cancel, new AlbumMainActivity$32$3(this));
                    AlbumMainActivity.getEditProgressDialog(this.albumActivity).show();
                }
            } else if (item.getItemId() == R.id.action_save) {
                if (AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectCount() == 0) {
                    LynxSnackBar.remind(AlbumMainActivity.getRootLayout(this.albumActivity), R.string.lynx_need_select_item_remind, -1).show();
                } else {
                    // Export receives the whole selected list, unlike rename and share, which use
                    // only the first item.
                    AlbumMainActivity.getExportFilePresenter(this.albumActivity).exportAlbum(AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectedItems());
                }
            } else if (item.getItemId() == R.id.action_select_all) {
                // Select-all works as a toggle: with 5 of 5 selected it clears the selection, with
                // 3 of 5 it selects all 5. Both paths refresh the menu and the title.
                if (AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectCount() == AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getItemCount()) {
                    AlbumMainActivity.getAlbumListAdapter(this.albumActivity).unSelectAll();
                    AlbumMainActivity.applyActionBarUpdate(this.albumActivity, AlbumMainActivity.getActionMode(this.albumActivity).getMenu());
                    AlbumMainActivity.applyTitleUpdate(this.albumActivity);
                } else {
                    AlbumMainActivity.getAlbumListAdapter(this.albumActivity).selectAll();
                    AlbumMainActivity.applyActionBarUpdate(this.albumActivity, AlbumMainActivity.getActionMode(this.albumActivity).getMenu());
                    AlbumMainActivity.applyTitleUpdate(this.albumActivity);
                }
            } else if (item.getItemId() == R.id.action_generate_code) {
                if (AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectCount() == 0) {
                    LynxSnackBar.remind(AlbumMainActivity.getRootLayout(this.albumActivity), R.string.lynx_need_select_item_remind, -1).show();
                } else {
                    // Share-code checks only the first selected album, counting its local files
                    // stored under the current user name.
                    String userNamePreferences = LynxPreferences.getInstance().getUserNamePreferences();
                    long count = FileDB.getInstance().queryLocalFileCount(userNamePreferences, ((AlbumBean) AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectedItems().get(0)).getAlbumId());
                    int imageCount = ((AlbumBean) AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectedItems().get(0)).getImageCount();
                    int videoCount = ((AlbumBean) AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectedItems().get(0)).getVideoCount();
                    // Checks run in order: an album with no images and no videos gets the empty
                    // warning first. A positive local count then gets the not-uploaded warning.
                    // Only otherwise is the share screen opened; for example, 0 images, 2 videos
                    // and count 0 proceeds to share.
                    if (imageCount <= 0 && videoCount <= 0) {
                        AlbumMainActivity.showShareWarning(this.albumActivity, this.albumActivity.getString(R.string.share_empty_album_warning_dialog_message));
                        AlbumMainActivity.getActionMode(this.albumActivity).finish();
                        AlbumMainActivity.triggerRippleAnimation(this.albumActivity);
                    } else if (count > 0) {
                        AlbumMainActivity.showShareWarning(this.albumActivity, this.albumActivity.getString(R.string.share_not_uploaded_album_warning_dialog_message));
                        AlbumMainActivity.getActionMode(this.albumActivity).finish();
                        AlbumMainActivity.triggerRippleAnimation(this.albumActivity);
                    } else {
                        // The id and name go to GenerateShareCodeActivity under the extra keys
                        // share_album_id and share_album_name.
                        FirebaseStatistics.albumShare();
                        Intent intent = new Intent(this.albumActivity, GenerateShareCodeActivity.class);
                        intent.putExtra("share_album_id", ((AlbumBean) AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectedItems().get(0)).getAlbumId());
                        intent.putExtra("share_album_name", ((AlbumBean) AlbumMainActivity.getAlbumListAdapter(this.albumActivity).getSelectedItems().get(0)).getAlbumName());
                        loggedStartActivity(this.albumActivity, intent);
                        // After launching, the action mode is finished if one exists, which leads
                        // to onDestroyActionMode clearing the selection.
                        if (AlbumMainActivity.getActionMode(this.albumActivity) != null) {
                            AlbumMainActivity.getActionMode(this.albumActivity).finish();
                            AlbumMainActivity.triggerRippleAnimation(this.albumActivity);
                        }
                    }
                }
            }
            // Returns true for every item, including ids that match no branch.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The multi flag is cleared first so that the adapter receives false from isMultiMode
            // before its selection is cleared.
            AlbumMainActivity.setMultiMode(this.albumActivity, false);
            AlbumMainActivity.getAlbumListAdapter(this.albumActivity).setIsMulti(AlbumMainActivity.isMultiMode(this.albumActivity));
            AlbumMainActivity.getAlbumListAdapter(this.albumActivity).unSelectAll();
            AlbumMainActivity.getFabBtn(this.albumActivity).show();
            AlbumMainActivity.triggerRippleAnimation(this.albumActivity);
        }

        // Logs the call and ignores a null intent.
        public static void loggedStartActivity(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
