/*
 * Receives images or videos shared from other apps and imports them into an album. onCreate turns
 * an ACTION_SEND or ACTION_SEND_MULTIPLE intent into PhotoItem entries with file paths, skipping
 * anything inside this app's own data directory. It then shows a loading dialog and starts
 * AlbumSaver2 on the list. The rest of the class is listener callbacks: ready callbacks hand items
 * to ImportTask for the From Share album, progress callbacks drive a cancelable progress dialog,
 * and failure callbacks replace the dialogs with a message whose button closes the screen.
 * onSuccess shows a success message a second later, while onImportFinished closes the screen
 * without one.
 */
package com.dradavan.lynx.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.dradavan.lynx.data.model.Album;
import com.dradavan.lynx.data.model.PhotoItem;
import com.dradavan.lynx.task.AlbumCreateListener;
import com.dradavan.lynx.task.AlbumCreator;
import com.dradavan.lynx.task.AlbumSaver2;
import com.dradavan.lynx.task.ImportListener;
import com.dradavan.lynx.task.ImportTask;
import com.dradavan.lynx.task.ShareListener;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.AppUtils;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.view.dialog.AlertDialogBuilder;
import com.dradavan.lynx.view.dialog.LoadingDialog;
import com.dradavan.lynx.view.dialog.MessageDialog;
import com.dradavan.lynx.view.dialog.ProgressDialog;
import com.dradavan.newlynx.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FromShareActivity extends BaseActivity implements AlbumCreateListener, ImportListener, ShareListener
{
    /**
     * Stripped from file scheme URIs to leave a plain path.
     */
    private final String            filePrefix                  = "file://";
    /**
     * Stays null if the intent action is neither send action; onImportReady then shows the import
     * failed warning.
     */
    private ArrayList<PhotoItem>    sharedItems;
    private AlbumSaver2             importer;
    private ImportTask              importTask;
    private ProgressDialog          progressDialog;
    /**
     * Set by the progress dialog's cancel button and reported through isCancelled; onTotalCount
     * resets it for each new run.
     */
    private boolean                 cancelled                   = false;
    /**
     * Held so the warning button can dismiss whichever message dialog showWarning opened last.
     */
    private AlertDialogBuilder      warningDialog;
    private LoadingDialog           loadingDialog;

    private ArrayList<PhotoItem> parseSingleStream(Bundle bundle)
    {
        ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
        // A missing bundle or a missing stream yields an empty list, never null.
        if (bundle == null || bundle.getParcelable(Intent.EXTRA_STREAM) == null) {
            return items;
        }
        String stream = bundle.getParcelable(Intent.EXTRA_STREAM).toString();
        String itemPath = "";

        // Content URIs are turned into a file path through the MediaStore DATA column of the first
        // row; a null cursor, no rows or a query exception leaves the path empty, so the list
        // stays empty.
        if (stream.startsWith("content")) {
            Uri uri = (Uri)bundle.getParcelable(Intent.EXTRA_STREAM);
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver resolver = getContentResolver();
                Cursor cursor = null;
                try {
                    cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            itemPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        } else {
                            itemPath = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        else if (stream.startsWith(filePrefix)) {
            itemPath = Uri.decode(new StringBuffer(stream).substring(filePrefix.length(), stream.length()));
        }

        // Only a non-empty path outside the app's data directory becomes an item.
        if(!TextUtils.isEmpty(itemPath) && !isInPrivateDataDir(itemPath))
        {
            boolean isVideo = isVideoFile(itemPath);
            PhotoItem item = new PhotoItem();
            item.setPath(itemPath);
            item.setVideo(isVideo);
            items.add(item);
        }

        return items;
    }

    private boolean isInPrivateDataDir(String path)
    {
        try {
            // Canonical paths resolve .. segments and symbolic links first; with a data dir of
            // /d/app, the path /d/app/x/../y becomes /d/app/y and counts as inside.
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // The appended separator stops a sibling such as /d/app2/y from matching the /d/app
            // prefix.
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            // If either path cannot be resolved, the item is treated as private and dropped.
            return true;
        }
    }

    // Asks the hidden android.media.MediaFile API whether the path has a video file type.
    private boolean isVideoFile(String path)
    {
        boolean isVideo = false;
        try {
            Class<?> mediaFileClas = Class.forName("android.media.MediaFile");
            Class<?> mediaFileType = Class.forName("android.media.MediaFile$MediaFileType");
            Field fileType = mediaFileType.getField("fileType");
            Method getMethod = mediaFileClas.getMethod("getFileType", String.class);
            Method isVideoMethod = mediaFileClas.getMethod("isVideoFileType", int.class);
            Object obj = getMethod.invoke(mediaFileClas, path);
            // -1 is passed on when getFileType returns null; any reflection failure is logged and
            // leaves the result false, so the item is imported as a photo.
            int type = -1;
            if (obj != null) {
                type = fileType.getInt(obj);
            }
            isVideo = ((Boolean) isVideoMethod.invoke(mediaFileClas, type)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isVideo;
    }

    private ArrayList<PhotoItem> parseMultipleStreams(Bundle bundle)
    {
        // Expects a non-null bundle that carries an EXTRA_STREAM list.
        ArrayList<Parcelable> streams = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
        ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
        for (Parcelable stream : streams) {
            // Each URI is handled in its own try, so one that throws, for instance through a null
            // scheme, is logged and skipped while the rest are still parsed.
            try {
                Uri uri = ((Uri)stream);
                String itemPath = "";
                if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                    // The cursor is closed on both the row and the no-row path.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        itemPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        cursor.close();
                    } else if (cursor != null) {
                        cursor.close();
                    }
                } else if (uri.toString().startsWith(filePrefix)) {
                    itemPath = Uri.decode(new StringBuffer(uri.toString()).substring(filePrefix.length(), uri.toString().length()));
                }

                if(!TextUtils.isEmpty(itemPath) && !isInPrivateDataDir(itemPath))
                {
                    boolean isVideo = isVideoFile(itemPath);
                    PhotoItem item = new PhotoItem();
                    item.setPath(itemPath);
                    item.setVideo(isVideo);
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_share);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        // Any other action leaves sharedItems null.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            sharedItems = parseSingleStream(bundle);
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            sharedItems = parseMultipleStreams(bundle);
        }

        // Both helpers must exist before showLoading, which calls importer.saveToAlbum right away.
        importTask = new ImportTask(this, true);
        importer = new AlbumSaver2(this);

        showLoading();
    }

    private void showLoading()
    {
        // Skipped when the activity is already finishing, in which case no save starts.
        if(!isFinishing())
        {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.from_share_loading_text));
            // Cancel during loading closes the screen; the dialog is not cancelable, so this
            // button is the only way out of it.
            loadingDialog.setButton(getString(R.string.lynx_cancel), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loadingDialog.dismiss();
                    finish();
                }
            });
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // The save begins only after the dialog is showing; its outcome arrives through the
            // callbacks below.
            importer.saveToAlbum(sharedItems, getString(R.string.from_share_album_name));
        }
    }

    @Override
    public void onNoLogin()
    {
        if(!isFinishing())
        {
            showWarning(false, getString(R.string.from_share_no_login_dialog_title));
        }
    }

    /**
     * finish is true only from onSuccess and only marks the dialog as a success; the button closes
     * the activity in every case.
     */
    private void showWarning(final boolean finish, String warningStr)
    {
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(warningStr);
        if(finish)
        {
            dialog.markSuccess();
        }
        dialog.setButton(getString(R.string.from_share_warning_dialog_btn_text), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(warningDialog != null)
                {
                    warningDialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setCancelable(false);
        // Assigned before show so the button handler finds it non-null.
        warningDialog = dialog;
        warningDialog.show();
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void onImportFinished()
    {
        // Closes the progress dialog and the screen with no success message.
        dismissProgress();
        finish();
    }

    @Override
    public void onImportFailed()
    {
        if(!isFinishing())
        {
            showWarning(false, getString(R.string.from_share_failed_message));
        }
    }

    @Override
    public void onImportReady()
    {
        if(!isFinishing())
        {
            // A null or empty list, including an intent with no usable stream, ends in the import
            // failed warning rather than an empty import.
            if(sharedItems != null && sharedItems.size() > 0)
            {
                // The album is looked up by the fixed name From Share for the current user, and
                // ImportTask imports into its id.
                Album album = AppUtils.getInstance().getAlbum(SettingsStore.getInstance().getCurrentUserId(), "From Share");
                importTask.importItems(sharedItems, album.getId());
            }
            else
            {
                showWarning(false, getResources().getString(R.string.import_failed));
            }
        }
    }

    @Override
    public void onProgress(int progress, int total)
    {
        if(!isFinishing())
        {
            // Fills the resource's placeholders with progress and total, so 3 and 10 give the
            // message for 3 of 10.
            updateProgress(progress, getString(R.string.form_share_progress_dialog_message, progress, total));
        }
    }

    public void updateProgress(int progress, String message) {
        // Any remaining loading dialog is dismissed on each update.
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        ProgressDialog dialog = progressDialog;
        // Nothing visible changes until onTotalCount has created the progress dialog.
        if (dialog != null) {
            dialog.setProgress(progress);
            dialog.setMessage(message);
        }
    }

    public void showProgress(String title, int max) {
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(title);
        dialog.setMax(max);
        dialog.setProgress(0);
        dialog.setCancelable(false);
        // Cancel closes the dialog and raises the flag that isCancelled reports; the activity
        // itself stays open.
        dialog.setButton(getString(R.string.lynx_cancel), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                cancelled = true;
            }
        });
        dialog.show();
        progressDialog = dialog;
    }

    @Override
    public void onError(String albumPath, String albumName)
    {
        if(!isFinishing())
        {
            showWarning(false, getString(R.string.from_share_failed_message));
        }
    }

    @Override
    public void onItemsReady(ArrayList<PhotoItem> items)
    {
        if(!isFinishing())
        {
            if(items != null && items.size() > 0)
            {
                Album album = AppUtils.getInstance().getAlbum(SettingsStore.getInstance().getCurrentUserId(), "From Share");
                importTask.importItems(items, album.getId());
            }
            else
            {
                showWarning(false, getResources().getString(R.string.import_failed));
            }
        }
    }

    @Override
    public void onStorageError(int reason)
    {
        if(!isFinishing())
        {
            // The progress dialog is closed first. Reason 1 opens the cloud storage dialog, 2 the
            // device storage dialog and 3 the generic failure warning; any other value shows
            // nothing more.
            dismissProgress();
            switch (reason)
            {
                case 1:
                    AccountHelper.showStorageDialog(this,
                            false,
                            reason,
                            getString(R.string.cloud_storage_not_enough_title),
                            getString(R.string.cloud_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_cloud_space));
                    break;
                case 2:
                    AccountHelper.showStorageDialog(this,
                            false,
                            reason,
                            getString(R.string.device_storage_not_enough_title),
                            getString(R.string.device_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_device_space));
                    break;
                case 3:
                    showWarning(false, getString(R.string.from_share_failed_message));
                    break;
            }
        }
    }

    /**
     * Only closes the dialog; the progressDialog field keeps its reference.
     */
    public void dismissProgress() {
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onImportDone(ArrayList<PhotoItem> items)
    {
        // Creates the album named by from_share_album_name, the same name passed to saveToAlbum in
        // showLoading.
        new AlbumCreator(this, true).createAlbum(getString(R.string.from_share_album_name));
    }

    @Override
    public void onFailed()
    {
        if(!isFinishing())
        {
            showWarning(false, getString(R.string.from_share_failed_message));
        }
    }

    @Override
    public void onTotalCount(int count)
    {
        // Reset before each new count so a cancel from an earlier run does not stop this one.
        cancelled = false;
        if(!isFinishing())
        {
            // The dialog starts at 0 of count with count as its maximum, so 5 items give a bar
            // running from 0 to 5.
            showProgress(getString(R.string.form_share_progress_dialog_message, 0, count), count);
        }
    }

    @Override
    public void onLowStorage()
    {
        if(!isFinishing())
        {
            AccountHelper.showLowStorageDialog(this);
        }
    }

    @Override
    public void onSuccess()
    {
        // The success message appears after a 1000 ms delay on the main handler; isFinishing is
        // checked again when it runs, because the screen may have closed in the meantime.
        AppUtil.getMainHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(!isFinishing())
                {
                    dismissProgress();
                    showWarning(true, getString(R.string.from_share_success));
                }
            }
        }, 1000);
    }
}
