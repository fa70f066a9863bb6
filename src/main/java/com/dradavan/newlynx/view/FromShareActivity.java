/*
 * Takes files shared into the app through ACTION_SEND or ACTION_SEND_MULTIPLE and turns each
 * stream URI into a SystemFile with a path, a video flag and, on Android Q and later, the URI. It
 * then asks FromSharePresenter about the share album. If the album exists, the files go straight
 * to ImportFilePresenter; if not, CreateAlbumPresenter creates it and onCreateAlbumSuccess looks
 * it up before importing. The import callbacks first replace the circular loading dialog with a
 * horizontal progress dialog, then end in a warning dialog whose button normally finishes the
 * activity. importCancel reaches the importer through isCancel, and a RecoverableSecurityException
 * during a delete leads to a system consent request that comes back through onActivityResult.
 */
package com.dradavan.newlynx.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.presenter.CreateAlbumPresenter;
import com.dradavan.newlynx.presenter.FromSharePresenter;
import com.dradavan.newlynx.presenter.ICreateAlbumView;
import com.dradavan.newlynx.presenter.IFromShareView;
import com.dradavan.newlynx.presenter.IImportFileView;
import com.dradavan.newlynx.presenter.ImportFilePresenter;
import com.dradavan.newlynx.util.AndroidQUtil;
import com.dradavan.newlynx.util.DialogUtil;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.dialog.CircleProgressDialog;
import com.dradavan.newlynx.view.dialog.HorizontalProgressDialog;
import com.dradavan.newlynx.view.dialog.IconDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FromShareActivity extends BaseActivity implements
        IFromShareView, IImportFileView, ICreateAlbumView {

    /**
     * Built once in onCreate from the intent; it stays null when the action is neither SEND nor
     * SEND_MULTIPLE, which onCreateAlbumSuccess treats as an import failure.
     */
    private ArrayList<SystemFile> sharePaths;

    private ImportFilePresenter importP;
    private FromSharePresenter mFromSharePresenter;
    private CircleProgressDialog loadingDialog;
    private HorizontalProgressDialog progressDialog;
    private MaterialDialog warningDialog;
    private final String FILE_PATH = "file://";
    /**
     * importCancel is set by the progress dialog's cancel button and cleared in onStart. hideError
     * makes the next warning-button press only clear the flag, so the activity stays open.
     */
    private boolean importCancel = false, hideError;

    /**
     * Shows a cancellable loading dialog, then passes the list and album name to the presenter,
     * which answers through setOnFromShareAlbumExists, setOnFromShareAlbumNoExists or
     * setOnNoLoginError. Cancelling here finishes the activity.
     */
    private void fromShare() {
        if (!isFinishing()) {
            loadingDialog = new CircleProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.from_share_loading_text));
            loadingDialog.setPositiveButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    finish();
                }
            });
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            mFromSharePresenter.fromShare(sharePaths, getString(R.string.from_share_album_name));
        }
    }

    // Uses the hidden android.media.MediaFile API via reflection to check the file type
    private boolean isVideoFile(String sharePath) {
        boolean isVideo = false;
        try {
            Class<?> clazz = Class.forName("android.media.MediaFile");
            Class<?> mediaFile = Class.forName("android.media.MediaFile$MediaFileType");
            Field mediaFileField = mediaFile.getField("fileType");
            Method getFileType = clazz.getMethod("getFileType", String.class);
            Method isVideoFileType = clazz.getMethod("isVideoFileType", int.class);
            // A null result leaves fileType at -1 for the isVideoFileType check. Any reflection
            // failure, such as a missing hidden member, is caught and the method returns false.
            Object field = getFileType.invoke(clazz, sharePath);
            int fileType = -1;
            if (field != null) {
                fileType = mediaFileField.getInt(field);
            }
            isVideo = (boolean) isVideoFileType.invoke(clazz, fileType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVideo;
    }

    /**
     * Canonical paths resolve ".." and symlinks before the compare. The separator is appended so a
     * sibling such as "/data/user/0/com.xyz" does not match a data dir of "/data/user/0/com.x". An
     * IOException counts as inside, so that path is dropped.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Handles a single EXTRA_STREAM. A null bundle or URI gives an empty list, and the list never
     * holds more than one entry, because the exception path leaves filePath empty and skips the
     * block below.
     */
    private ArrayList<SystemFile> shareSend(Bundle bundle) {
        boolean isVideo;
        String filePath = "";
        ArrayList<SystemFile> shareMediaList = new ArrayList<>();
        Uri fileUri = bundle == null ? null : (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
        if (fileUri == null) {
            return shareMediaList;
        }
        String shareUri = fileUri.toString();
        // The prefix test and the exact scheme test must both pass before the content resolver is
        // queried.
        if (shareUri.startsWith("content")) {
            String scheme = fileUri.getScheme();
            if (scheme != null && scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                try {
                    filePath = queryDataPath(fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On Q and later, a failed query whose message mentions "Invalid column" still
                    // adds an entry. It has an empty path, is marked as video and carries the URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (e.getMessage() != null && e.getMessage().contains("Invalid column")) {
                            SystemFile systemFile = new SystemFile();
                            systemFile.setPath(filePath);
                            systemFile.setVideo(true);
                            systemFile.setUri(fileUri);
                            shareMediaList.add(systemFile);
                        }
                    }
                }
            }
        } else if (shareUri.startsWith(FILE_PATH)) {
            filePath = Uri.decode(new StringBuffer(shareUri).substring(
                    FILE_PATH.length(), shareUri.length()));
        }
        // Files whose path is empty (no row, no DATA value, or an unknown scheme) are skipped, and
        // so are files inside the app's own data directory.
        if (!TextUtils.isEmpty(filePath) && !isInAppDataDir(filePath)) {
            isVideo = isVideoFile(filePath);
            SystemFile systemFile = new SystemFile();
            systemFile.setPath(filePath);
            systemFile.setVideo(isVideo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                systemFile.setUri(fileUri);
            }
            shareMediaList.add(systemFile);
        }
        return shareMediaList;
    }

    /** The DATA column of the content URI's first row, or "" when the query gives no row. */
    private String queryDataPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        String path = "";
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // getColumnIndexOrThrow throws when the provider lacks the DATA column. The
                    // finally block still closes the cursor, and the exception reaches the
                    // caller's catch block, which inspects its message.
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Each URI is handled in its own try block, so one failing URI is logged or turned into a
     * URI-only entry while the loop goes on. URIs that are neither content nor file scheme leave
     * sharePath empty and are skipped.
     */
    private ArrayList<SystemFile> shareSendMultiple(Bundle bundle) {
        boolean isVideo;
        ArrayList<Uri> sharedUrlList = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
        ArrayList<SystemFile> shareMediaList = new ArrayList<>();
        for (Uri uri : sharedUrlList) {
            String sharePath = "";
            try {
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    sharePath = queryDataPath(uri);
                } else if (uri.toString().startsWith(FILE_PATH)) {
                    sharePath = Uri.decode(new StringBuffer(uri.toString()).substring(
                            FILE_PATH.length(), uri.toString().length()));
                }
                if (!TextUtils.isEmpty(sharePath) && !isInAppDataDir(sharePath)) {
                    isVideo = isVideoFile(sharePath);
                    SystemFile systemFile = new SystemFile();
                    systemFile.setPath(sharePath);
                    systemFile.setVideo(isVideo);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        systemFile.setUri(uri);
                    }
                    shareMediaList.add(systemFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (e.getMessage() != null && e.getMessage().contains("Invalid column")) {
                        SystemFile systemFile = new SystemFile();
                        systemFile.setPath(sharePath);
                        systemFile.setVideo(true);
                        systemFile.setUri(uri);
                        shareMediaList.add(systemFile);
                    }
                }
            }
        }
        return shareMediaList;
    }

    private PermissonCommonDialog mDialog;
    /**
     * Request code for the system delete-consent screen, matched in onActivityResult.
     */
    private static final int CODE_Q_DELETE = 1352;
    /**
     * The URI from the latest security error; both the consent result and the permission-dialog
     * retry delete this URI.
     */
    private Uri mDeleteUri;

    /**
     * Shown after the user refuses system consent. Its allow button retries the delete with
     * importP as the second argument, while the consent-granted path passes null.
     */
    private void showPermissionDialog() {
        mDialog = new PermissonCommonDialog.Builder(this)
                .view(R.layout.permisson_dialog_allow_layout)
                .style(R.style.custom_dialog2)
                .setDesText(R.string.permisson_dialog_tip3)
                .addViewOnClick(R.id.permisson_common_dialog_allow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        AndroidQUtil.deleteFile(mDeleteUri, importP);
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Closes the loading dialog and shows an IconDialog. Its button acts only while warningDialog
     * is set; it then either clears hideError and keeps the activity, or finishes it.
     */
    private void showWarningDialog(boolean showIcon, String failedMessage) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        IconDialog dialog = new IconDialog(this);
        dialog.setMessage(failedMessage);
        if (showIcon) {
            dialog.showIcon();
        }
        dialog.setPositiveButton(getString(R.string.from_share_warning_dialog_btn_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warningDialog != null) {
                    warningDialog.dismiss();
                    if (hideError) {
                        hideError = false;
                    } else {
                        finish();
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        warningDialog = dialog;
        warningDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isCancel() {
        return importCancel;
    }

    /**
     * RESULT_OK retries the delete of mDeleteUri; any other result, including a back press, shows
     * the in-app permission dialog instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_Q_DELETE) {
            if (resultCode == Activity.RESULT_OK) {
                AndroidQUtil.deleteFile(mDeleteUri, null);
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onCancel() {
        dismissProgress();
        finish();
    }

    /**
     * Order matters: sharePaths and both presenters must exist before fromShare, because the
     * presenter callbacks read sharePaths and importP.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_share);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            sharePaths = shareSend(bundle);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            sharePaths = shareSendMultiple(bundle);
        }
        importP = new ImportFilePresenter(this, true);
        mFromSharePresenter = new FromSharePresenter(this);
        fromShare();
    }

    /**
     * All four album-creation failure callbacks show the same generic failure message.
     */
    @Override
    public void onCreateAlbumDuplicateAlbum() {
        if (!isFinishing()) {
            showWarningDialog(false, getString(R.string.from_share_failed_message));
        }
    }

    @Override
    public void onCreateAlbumNameMalformed() {
        if (!isFinishing()) {
            showWarningDialog(false, getString(R.string.from_share_failed_message));
        }
    }

    @Override
    public void onCreateAlbumNetworkError() {
        if (!isFinishing()) {
            showWarningDialog(false, getString(R.string.from_share_failed_message));
        }
    }

    @Override
    public void onCreateAlbumServerError(String code, String message) {
        if (!isFinishing()) {
            showWarningDialog(false, getString(R.string.from_share_failed_message));
        }
    }

    @Override
    public void onCreateAlbumSuccess() {
        if (!isFinishing()) {
            // An empty or null list, a missing FileDB or a missing importer all end in the
            // import-failed warning.
            if (sharePaths != null && sharePaths.size() > 0 && FileDB.getInstance() != null && importP != null) {
                // The album is looked up by the literal name "From Share" for the current user. If
                // it is not found, the import-failed warning is shown instead.
                AlbumBean albumBean = FileDB.getInstance().queryAlbumByName(LynxPreferences.getInstance().getUserNamePreferences(), "From Share");
                if (albumBean == null) {
                    showWarningDialog(false, getResources().getString(R.string.import_failed));
                    return;
                }
                importP.importFile(sharePaths, albumBean.getAlbumId());
            }else {
                showWarningDialog(false, getResources().getString(R.string.import_failed));
            }
        }
    }

    /**
     * Code 3 shows the generic failure, 1 the cloud-storage dialog and 2 the device-storage
     * dialog; any other code only closes the progress dialog.
     */
    @Override
    public void onError(int errorCode) {
        if (!isFinishing()) {
            dismissProgress();
            switch (errorCode) {
                case 3:
                    showWarningDialog(false, getString(R.string.from_share_failed_message));
                    break;
                case 1:
                    DialogUtil.showNotEnoughSpaceWarningDialog(this, false, errorCode,
                            getString(R.string.cloud_storage_not_enough_title),
                            getString(R.string.cloud_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_cloud_space));
                    break;
                case 2:
                    DialogUtil.showNotEnoughSpaceWarningDialog(this, false, errorCode,
                            getString(R.string.device_storage_not_enough_title),
                            getString(R.string.device_storage_not_enough_message),
                            getString(R.string.from_share_warning_dialog_btn_device_space));
                    break;
            }
        }
    }

    /**
     * Waits 1000 ms on the UI handler before replacing the progress dialog with the success
     * dialog. isFinishing is checked again because the activity may close during the delay.
     */
    @Override
    public void onFinish() {
        ValueProvider.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    dismissProgress();
                    showWarningDialog(true, getString(R.string.from_share_success));
                }
            }
        }, 1000);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (!isFinishing()) {
            // updateProgress also dismisses the loading dialog if one is still showing.
            updateProgress(progress, getString(R.string.form_share_progress_dialog_message, progress, total));
        }
    }

    /**
     * Clearing importCancel first keeps an earlier cancel from stopping this import. The progress
     * bar's maximum is total, and it starts at 0.
     */
    @Override
    public void onStart(int total) {
        importCancel = false;
        if (!isFinishing()) {
            showHideProgress(getString(R.string.form_share_progress_dialog_message, 0, total), total);
        }
    }

    @Override
    public void onTokenError() {
        if (!isFinishing()) {
            DialogUtil.showAccountExceptionDialog(this);
        }
    }

    /**
     * Uses the list handed over by the presenter, which shadows the field. Unlike
     * onCreateAlbumSuccess, it also requires a non-empty album id before importing.
     */
    @Override
    public void setOnFromShareAlbumExists(ArrayList<SystemFile> sharePaths) {
        if (!isFinishing()) {
            if(sharePaths !=null && sharePaths.size()>0 && FileDB.getInstance() != null && importP != null){
                AlbumBean albumBean = FileDB.getInstance().queryAlbumByName(LynxPreferences.getInstance().getUserNamePreferences(), "From Share");
                if (albumBean != null && !TextUtils.isEmpty(albumBean.getAlbumId()))
                    importP.importFile(sharePaths, albumBean.getAlbumId());
                else
                    showWarningDialog(false, getResources().getString(R.string.import_failed));
            } else {
                showWarningDialog(false, getResources().getString(R.string.import_failed));
            }
        }
    }

    /**
     * The passed list is not used here. The outcome returns through the onCreateAlbum* callbacks,
     * and on success the field sharePaths is imported.
     */
    @Override
    public void setOnFromShareAlbumNoExists(ArrayList<SystemFile> sharePaths) {
        new CreateAlbumPresenter(this, true).createAlbum(getString(R.string.from_share_album_name));
    }

    @Override
    public void setOnNoLoginError() {
        if (!isFinishing()) {
            showWarningDialog(false, getString(R.string.from_share_no_login_dialog_title));
        }
    }

    /**
     * The cancel button only dismisses this dialog and sets importCancel; the activity itself is
     * not finished here.
     */
    public void showHideProgress(String message, int max) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(this);
        dialog.setMessage(message);
        dialog.setMax(max);
        dialog.setProgress(0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                importCancel = true;
            }
        });
        dialog.show();
        // Kept in the field so that updateProgress and dismissProgress act on this dialog.
        progressDialog = dialog;
    }

    public void updateProgress(int value, String text) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.setProgress(value);
            progressDialog.setMessage(text);
        }
    }


    /**
     * The titled hide-error variant. It is reached with hideError already true, so its first
     * button press clears the flag and leaves the activity open.
     */
    private void showWarningDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        IconDialog dialog = new IconDialog(this);
        dialog.setTitle(getString(R.string.hide_error_Title));
        dialog.setMessage(getString(R.string.hide_error));
        dialog.setPositiveButton(getString(R.string.from_share_warning_dialog_btn_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warningDialog != null) {
                    warningDialog.dismiss();
                    if (hideError) {
                        hideError = false;
                    } else {
                        finish();
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        warningDialog = dialog;
        warningDialog.show();
    }

    @Override
    @SuppressLint("NewApi")
    public void onError(int type, RecoverableSecurityException securityException, Uri uri) {
        // Stored first so that the consent result and the permission-dialog retry both refer to
        // this URI.
        mDeleteUri = uri;
        if (type == 100) {
            try {
                startIntentSenderForResult(securityException.getUserAction().getActionIntent().getIntentSender(), CODE_Q_DELETE,
                        null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e1) {

            }
        } else if (type == 200) {
            hideError = true;
            showWarningDialog();
        }
    }
}
