/*
 * Runs a background upload loop that takes the next pending file from the local database, uploads
 * it to the cloud, and reports start and finish to registered listeners on the UI handler. A
 * singleton made by init() keeps a small state machine: start() moves startable to running and
 * starts a thread running run(), and stop() moves running to cancelling and cancels any upload
 * protocol in flight. run() checks network and battery, fills in the MD5, then chains a quota
 * query, a resume-offset query and the upload through protocol callbacks. Any failure calls
 * onError(), which holds the presenter in the error state for 30 minutes until a timer re-checks
 * phone state. After each pass, run()'s finally block clears the per-upload fields and calls
 * onErrorStateChange(), which starts another pass while a file is still waiting.
 */
package com.dradavan.newlynx.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.GetUserInfoProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.QueryFileInfoProtocol;
import com.dradavan.newlynx.net.UploadProtocol;
import com.dradavan.newlynx.net.bean.GetUserInfoResponse;
import com.dradavan.newlynx.net.bean.QueryFileInfoResponse;
import com.dradavan.newlynx.net.core.AbsProtocol;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.receiver.PhoneStateReceiver;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.HashUtils;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UploadFilePresenter implements Runnable {

    /**
     * Stays null until init() runs, so getInstance() returns null before that.
     */
    private static UploadFilePresenter sInstance;

    /**
     * The file of the current pass. It is set before the start event and cleared in run()'s
     * finally, and addListener() reads it to replay that event.
     */
    private volatile HideFileBean tempUploadItem;

    private volatile State mState = State.startable;

    /**
     * Kept so stop() can cancel the upload. It is cleared both in the upload callback and in
     * run()'s finally.
     */
    private UploadProtocol tempUploadProtocol;

    /**
     * The elapsedRealtime of the last onError(). isError() measures the 30-minute window from it.
     */
    private long errorTime;

    private Timer errorTimer;

    // 30 minutes
    private static final long errorWaitTime = 1800000L;

    /**
     * While true, run() returns at once, but its finally still schedules the next check.
     */
    private boolean isImporting;

    /**
     * Guarded by locking the list itself, both when it changes and when the UI-thread posts
     * iterate it.
     */
    private final ArrayList<UploadListener> listeners = new ArrayList<>();

    /**
     * An empty album id receives events for every item. Any other id receives events only for
     * items in that album.
     */
    public interface UploadListener {
        String getAlbumId();

        void onUploadStart(HideFileBean uploadItem);

        void onUploadFinish(HideFileBean uploadItem);
    }

    private enum State {
        startable,
        running,
        cancelling,
        error,
    }

    public static UploadFilePresenter getInstance() {
        return sInstance;
    }

    public static void init() {
        if (sInstance == null) {
            sInstance = new UploadFilePresenter();
        }
    }

    /**
     * Checks for pending work right away, so init() itself may start the upload thread.
     */
    private UploadFilePresenter() {
        onPhoneStateChange();
    }

    /**
     * Network is acceptable when WiFi is connected or the WiFi-only setting is off. Battery is
     * acceptable when activityPass() or batteryOK() holds. Example: no WiFi with WiFi-only on
     * returns null without querying the database.
     */
    private HideFileBean checkUploadItem() {
        final Context context = ValueProvider.getAppContext();
        boolean isWifiConnected = PhoneStateReceiver.isWiFiConnected(context);
        boolean isWifiOk = isWifiConnected;
        if (!isWifiOk) {
            //如果网络没有wifi
            if (ValueProvider.isWifiOnly()) {
                //只能在wifi下
                isWifiOk = false;
            } else {
                //移动网络下
                isWifiOk = true;
            }
        }
        boolean isBatteryOk = PhoneStateReceiver.activityPass() || PhoneStateReceiver.batteryOK(context);
        if (isWifiOk && isBatteryOk) {
            boolean isOnlyImage = false;
            // On WiFi, false is passed, so the image-only setting never narrows the query there.
            if (!isWifiConnected) {
                isOnlyImage = ValueProvider.onlyUploadImageWhenGPRS();
            }

            HideFileBean item = FileDB.getInstance()
                    .queryFirstUploadLog(ValueProvider.getAccount(), isOnlyImage);

            if (item == null) {
                //数据库没有需要上传的文件Lynx, 接收器待命
                PhoneStateReceiver.disable();
            }
            return item;
        }
        return null;
    }

    /**
     * Delivers the event on the UI handler. A null item is ignored.
     */
    private void postUploadFinish(final HideFileBean uploadItem) {
        if (uploadItem == null) {
            return;
        }
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (UploadListener listener : listeners) {
                        String albumId = listener.getAlbumId();
                        // Example: a listener for album "A" skips an item in album "B", while a
                        // listener with an empty id is notified.
                        if (!TextUtils.isEmpty(albumId) && !albumId.equals(uploadItem.getAlbumId())) {
                            continue;
                        }
                        listener.onUploadFinish(uploadItem);
                    }
                }
            }
        });
    }

    private void postUploadStart(final HideFileBean uploadItem) {
        if (uploadItem == null) {
            return;
        }
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (UploadListener listener : listeners) {
                        String albumId = listener.getAlbumId();
                        if (!TextUtils.isEmpty(albumId) && !albumId.equals(uploadItem.getAlbumId())) {
                            continue;
                        }
                        listener.onUploadStart(uploadItem);
                    }
                }
            }
        });
    }

    /**
     * The replay runs on the caller's thread, outside the lock. Reading the volatile field once
     * into a local keeps the check and the call on the same item.
     */
    public void addListener(UploadListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }

        // Replays the start event for an upload already in progress, but only to a listener whose
        // album id is empty or matches.
        HideFileBean item = tempUploadItem;
        String albumId = listener.getAlbumId();
        if (item != null && (TextUtils.isEmpty(albumId) || albumId.equals(item.getAlbumId()))) {
            listener.onUploadStart(item);
        }
    }

    public HideFileBean getUploadItem() {
        return tempUploadItem;
    }

    /**
     * Hashes a file only once. The result is stored in both the database and the bean, so later
     * passes skip the work. It must run before queryUploadLength(), which sends this MD5.
     */
    private void calculateMd5(HideFileBean item) {
        if (!TextUtils.isEmpty(item.getMd5())) {
            //MD5 is ready;
            return;
        }
        String md5 = HashUtils.md5hash(item);
        FileDB.getInstance().updateFileMd5(item.getUuid(), md5);
        item.setMd5(md5);
    }

    /**
     * Asks the server how many bytes it already holds for this MD5 and size, and uploads from that
     * offset.
     */
    private void queryUploadLength(final HideFileBean item) {
        if (mState != State.running) {
            return;
        }

        QueryFileInfoProtocol protocol = new QueryFileInfoProtocol(item.getMd5(),
                item.getSize(), new ProtocolObserver<QueryFileInfoResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable p, QueryFileInfoResponse entity,
                                      ResultInfo result) {
                if (result.getCode() != ResultCode.SUCCESS
                        || entity.getStatusInfo().getStatusCode() != 0) {
                    onError();
                    return;
                }

                // Conditions are checked again because the network may have changed during the
                // queries. A false result ends the pass without an error, and run()'s finally
                // re-evaluates afterwards.
                if (!isNeedToUpload(item)) {
                    return;
                }

                long uploadSize = entity.getUploadSize();
                // Example: a reported upload size of 4096 resumes the upload at byte 4096.
                upload(item, uploadSize);
            }
        });

        ProtocolManager.invokeSync(protocol);

    }

    /**
     * Reads the quota first: with less free cloud space than the file needs, the presenter goes
     * into the error wait; otherwise the resume offset is asked for.
     */
    private void queryCloudSpace(final HideFileBean item) {
        if (mState != State.running) {
            return;
        }
        ProtocolManager.invokeSync(new GetUserInfoProtocol(new ProtocolObserver<GetUserInfoResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable p, GetUserInfoResponse entity, ResultInfo result) {
                if (result.getCode() != ResultCode.SUCCESS || entity.getStatusInfo().getStatusCode() != 0) {
                    onError();
                    return;
                }
                // The cache is refreshed before the comparison, so the remaining capacity reflects
                // this response. Example: with 10 MB remaining and a 12 MB file, onError() starts
                // the wait.
                ValueProvider.updateCloudState(entity);
                if (ValueProvider.getCloudRemainingCapacity() < item.getSize()) {
                    onError();
                    return;
                }
                queryUploadLength(item);
            }
        }));
    }

    /**
     * Applies the same network and battery rule as checkUploadItem(), plus a per-item rule.
     * Example: on mobile data, with WiFi-only off and image-only on, a video returns false.
     */
    private boolean isNeedToUpload(HideFileBean uploadItem) {
        Context context = ValueProvider.getAppContext();
        boolean isWifiConnected = PhoneStateReceiver.isWiFiConnected(context);
        boolean isWifiOk = isWifiConnected;

        if (!isWifiOk) {
            //如果网络没有wifi
            if (ValueProvider.isWifiOnly()) {
                //只能在wifi下
                isWifiOk = false;
            } else {
                //移动网络下
                isWifiOk = true;
            }
        }
        boolean isBatteryOk = PhoneStateReceiver.activityPass() || PhoneStateReceiver.batteryOK(context);
        boolean isImageOk = true;
        if (!isWifiConnected) {
            //在GPRS网络下
            if (ValueProvider.onlyUploadImageWhenGPRS() && uploadItem.isVideo()) {
                //设定了在GPRS网络下只上传照片, 不上传视频
                isImageOk = false;
            }
        }
        return isWifiOk && isBatteryOk && isImageOk;
    }

    private void upload(final HideFileBean item, long index) {
        if (mState != State.running) {
            return;
        }

        // Stored in the field so stop() can cancel it while it runs.
        tempUploadProtocol = new UploadProtocol(item, index, new ProtocolObserver<String>() {
            @Override
            public void onPostExecute(ProtocolObservable p, String entity, ResultInfo result) {
                // Success needs a non-empty entity, which becomes the file id. The info file is
                // written first, then the database is marked, then used capacity grows, and only
                // then does the finish event fire.
                if (result.getCode() == ResultCode.SUCCESS && !TextUtils.isEmpty(entity)) {
                    //上传成功
                    item.setFileId(entity);
                    try {
                        File file = new File(item.getPath());
                        FileOperation.createInfoFile(file, item.getUuid(), item.getOriginalName(),
                                item.getChangeTime(), item.isVideo(),
                                true, item.getAlbumId(), entity);
                    } catch (IOException e) {
                    }

                    FileDB.getInstance().uploadToCloud(item.getAccountName(), item.getUuid(), entity);

                    ValueProvider.addCloudUsedCapacity(item.getAccountName(), item.getSize());

                    postUploadFinish(item);
                } else if (result.getCode() != ResultCode.CANCEL) {
                    onError();
                }

                tempUploadProtocol = null;
            }
        });

        ProtocolManager.invokeSync(tempUploadProtocol);
    }

    /**
     * Cancels any pending timer first, so only one wake-up exists. When the timer fires, it calls
     * onPhoneStateChange(), which clears the error state.
     */
    public void onError() {
        cancelErrorTimer();
        mState = State.error;
        errorTime = SystemClock.elapsedRealtime();
        errorTimer = new Timer();
        errorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                errorTimer = null;
                onPhoneStateChange();
            }
        }, errorWaitTime);
    }

    private void cancelErrorTimer() {
        Timer timer = errorTimer;
        // The field is cleared before cancel(), so later callers see no timer.
        errorTimer = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * A side effect: once the window has passed, the state returns to startable. Example: an error
     * at 1000 ms checked at 1801000 ms gives a difference equal to the wait, which is not less, so
     * this returns false.
     */
    private boolean isError() {
        if (mState == State.error) {
            long elapsedTime = SystemClock.elapsedRealtime();
            if (elapsedTime - errorTime < errorWaitTime) {
                return true;
            } else {
                mState = State.startable;
            }
        }
        return false;
    }

    /**
     * Unlike onPhoneStateChange(), this respects the error window and does nothing until it ends.
     */
    public void onErrorStateChange() {
        if (isError()) {
            return;
        }
        onPhoneStateChange();
    }

    /**
     * Leaves the error state without checking the window, so any phone state change ends the wait
     * early. It then starts or stops depending on whether a file is ready.
     */
    public void onPhoneStateChange() {
        if (mState == State.error) {
            cancelErrorTimer();
            errorTime = 0;
            mState = State.startable;
        }
        HideFileBean item = checkUploadItem();
        if (item != null) {
            start();
        } else {
            stop();
        }
    }

    public void removeListener(UploadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void run() {
        try {
            if (isImporting){
                return;
            }
            if (mState != State.running) {
                return;
            }
            HideFileBean item = checkUploadItem();
            if (item == null) {
                return;
            }

            // When the original file is gone, its row and the files at its path are deleted. The
            // finally block then moves on to the next pending item.
            if (!item.hasOrgFile()) {
                //本地原文件被删除, 删除数据库记录
                ArrayList<HideFileBean> arrayList = new ArrayList<>();
                arrayList.add(item);
                FileDB.getInstance().deleteFiles(arrayList);
                FileOperation.deleteFiles(new File(item.getPath()));
                return;
            }
            // Set before the start event so that listeners added mid-upload get the replay.
            tempUploadItem = item;
            postUploadStart(item);
            calculateMd5(item);
            queryCloudSpace(item);
        } catch (Exception e) {
            // Any exception starts the 30-minute error wait.
            onError();
        } finally {
            tempUploadItem = null;
            tempUploadProtocol = null;
            // Keeping the error state makes onErrorStateChange() return without a restart. Running
            // or cancelling becomes startable again.
            if (mState != State.error) {
                mState = State.startable;
            }
            onErrorStateChange();
        }
    }

    public void setImporting(boolean state) {
        isImporting = state;
    }

    /**
     * Synchronized, so only one caller can move startable to running. Each pass runs on a new
     * thread.
     */
    public synchronized void start() {
        if (mState != State.startable) {
            return;
        }
        mState = State.running;
        new Thread(this).start();
    }

    /**
     * The state stays cancelling until run()'s finally resets it. If no upload is in flight, the
     * running checks in the query methods stop the chain.
     */
    public void stop() {
        if (mState != State.running) {
            return;
        }
        mState = State.cancelling;
        AbsProtocol protocol = tempUploadProtocol;
        if (protocol != null) {
            protocol.cancel();
        }
    }
}
