/*
 * Runs a single background upload worker. It picks the next pending task from the upload database
 * and checks network and phone conditions. It then chains a quota request, an upload-token request
 * and the file upload through request callbacks. A volatile State field guards the flow:
 * startThread moves startable to running, cancel moves running to cancelling, and enterErrorState
 * parks everything in error with a retry timer set 1800000 ms (30 minutes) ahead. Each request
 * step first checks that state is still running, so a cancel stops the chain at the next step.
 * Listeners, filtered by album key, hear onStart and onFinish on the main thread.
 */
package com.dradavan.lynx.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dradavan.lynx.model.upload.UploadTask;
import com.dradavan.lynx.net.core.Request;
import com.dradavan.lynx.net.core.RequestCallback;
import com.dradavan.lynx.net.core.RequestHandle;
import com.dradavan.lynx.net.core.RequestResult;
import com.dradavan.lynx.net.core.ResultCode;
import com.dradavan.lynx.receiver.PhoneStateReceiver;
import com.dradavan.lynx.request.QuotaRequest;
import com.dradavan.lynx.request.RequestQueue;
import com.dradavan.lynx.request.UploadFileRequest;
import com.dradavan.lynx.request.UploadTokenRequest;
import com.dradavan.lynx.request.response.QuotaResponse;
import com.dradavan.lynx.request.response.UploadTokenResponse;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.FileUtil;
import com.dradavan.lynx.util.GuidUtil;
import com.dradavan.lynx.util.UploadDbHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UploadFilePresenter implements Runnable {
    private static UploadFilePresenter instance;
    /**
     * Set only while run() is working on a task and cleared in its finally block; addListener
     * reads it to replay onStart.
     */
    private volatile UploadTask currentTask;

    private volatile State state = State.startable;

    /**
     * Held so cancel() can abort an in-flight upload; cleared by the upload callback and by
     * run()'s finally block.
     */
    private UploadFileRequest uploadRequest;

    private Timer retryTimer;

    /**
     * elapsedRealtime of the last enterErrorState call, used for the 30-minute backoff; reset to
     * zero when tryStart leaves the error state.
     */
    private long errorTime;

    /**
     * Guarded by its own monitor; both notify methods iterate while holding it, so add and remove
     * from other threads wait for them.
     */
    private final ArrayList<UploadListener> listeners = new ArrayList<UploadListener>();

    /**
     * When true, run() returns at once, though its finally block still schedules the next attempt.
     */
    private boolean paused;

    /**
     * Tries to start at construction, so calling initInstance alone can begin uploading.
     */
    private UploadFilePresenter(){
        tryStart();
    }

    private enum State {
        startable, running, cancelling, error
    }

    public UploadTask getCurrentTask() {
        return currentTask;
    }

    /**
     * A listener added mid-upload gets onStart at once, on the caller's thread, if its key is
     * empty or equals the current album id.
     */
    public void addListener(UploadListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        UploadTask task = currentTask;
        if (task != null) {
            String key = listener.getKey();
            if (TextUtils.isEmpty(key) || key.equals(task.getAlbumId()))
                listener.onStart(task);
        }
    }

    public void removeListener(UploadListener listener){
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void tryStart() {
        // Calling tryStart directly leaves the error state at once with no time check;
        // scheduleNext is the path that honours the 30-minute backoff.
        if (state == State.error) {
            cancelRetryTimer();
            errorTime = 0;
            state = State.startable;
        }

        UploadTask newTask = pickTask();

        // With no task to pick, cancel only acts if a worker is running.
        if (newTask != null)
            startThread();
        else
            cancel();
    }

    /**
     * Synchronized so two callers can't both see startable and spawn two worker threads.
     */
    public synchronized void startThread() {
        if (state != State.startable) return;
        state = State.running;
        new Thread(this).start();
    }

    public void cancel() {
        if (state != State.running) return;
        state = State.cancelling;
        // Copied to a local because the upload callback or run() may null the field between the
        // check and the call.
        RequestHandle request = uploadRequest;
        if (request != null)
            request.cancel();
    }

    /**
     * Example: an error at elapsedRealtime 1000000 checked at 2000000 gives 1000000 < 1800000, so
     * backoff holds; checked at 2900000 the gap is 1900000 and state returns to startable.
     */
    private boolean isInErrorBackoff() {
        if (state == State.error) {
            //在两次error间隔小于半小时，不允许重新启动
            if (SystemClock.elapsedRealtime() - errorTime < 1800000) {
                return true;
            }
            state = State.startable;
        }
        return false;
    }

    @Override
    public void run() {
        try {
            if (paused) return;

            if (state != State.running)
                return;

            UploadTask task = pickTask();
            if (task == null) {
                return;
            }

            // An invalid task is deleted from the database and the file at its path removed;
            // finally then schedules the next pick.
            if(!task.isValid()){
                final ArrayList<UploadTask> list= new ArrayList<UploadTask>();
                list.add(task);
	            UploadDbHelper.getInstance().deleteTasks(list);
                File file= new File(task.getFilePath());
                FileUtil.delete(file);
                return;
            }

            // Published before notifying, so a listener added from now on also gets onStart
            // through addListener.
            currentTask = task;

            notifyStarted(task);

            prepare(task);

            checkQuota(task);
        } catch (Exception e) {
            // Any exception while picking, preparing or queuing puts the worker into the 30-minute
            // error backoff.
            enterErrorState();
        } finally {
            currentTask = null;
            uploadRequest = null;
            // An error state is kept so the scheduleNext below sees the backoff and returns; every
            // other state, cancelling included, goes back to startable.
            if (state != State.error)
                state = State.startable;
            scheduleNext();
        }
    }

    /**
     * 进入错误状态，半小时后重试
     */
    public void enterErrorState() {
        // Cancelling any earlier timer keeps at most one retry pending.
        cancelRetryTimer();
        state = State.error;
        errorTime = SystemClock.elapsedRealtime();
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cleared first so the cancelRetryTimer call inside tryStart finds no timer to
                // cancel.
                retryTimer = null;
                tryStart();
            }
        }, 1800000);
    }


    public void scheduleNext() {
        if (isInErrorBackoff()) return;
        tryStart();
    }

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	private void prepare(final UploadTask task) {
        // A guid is generated only when missing and is stored in the database as well as on the
        // task, so a task that already has one keeps it.
        if (TextUtils.isEmpty(task.getGuid())) {
            String guid = GuidUtil.createGuid(task);
            UploadDbHelper.getInstance().updateGuid(task.getId(), guid);
            task.setGuid(guid);
        }
    }

    private void startUpload(final UploadTask task, long offset) {
        if (state != State.running) return;
        // The offset comes from the upload-token response and is handed to the request with the
        // task.
        uploadRequest = new UploadFileRequest(task, offset,
                new RequestCallback<String>() {
            @Override
            public void onResult(Request dead, String object, RequestResult result) {
                // Success needs a non-empty server id; failing to write upload info into the file
                // is ignored and the upload still counts as done.
                if (result.getCode() == ResultCode.SUCCESS && !TextUtils.isEmpty(object)) {
                    task.setServerId(object);
                    try {
                        FileUtil.writeUploadInfo(new File(task.getFilePath()), task.getId(), task.getFileName(),
                                task.getDateTaken(), task.isVideo(), true, task.getAlbumId(), object);
                    } catch (IOException ignore) {
                    }
                    UploadDbHelper.getInstance().markUploaded(task.getOwnerId(), task.getId(), object);
                    AppUtil.addUsedSpace(task.getOwnerId(), task.getFileSize());
                    notifyFinished(task);
                } else if (result.getCode() != ResultCode.CANCEL) {
                    enterErrorState();
                }
                uploadRequest = null;
            }
        });
        RequestQueue.execute(uploadRequest);
    }

    /**
     * Same network and phone-state tests as pickTask, plus a per-task rule: when not on a mobile
     * network and isVideoRestricted is set, video tasks are refused.
     */
    private boolean isUploadAllowed(UploadTask task){
        Context ctx= AppUtil.getContext();
        final boolean inMobile = PhoneStateReceiver.isMobileNetwork(ctx);
        boolean allowModile = true;
        if((!inMobile) && AppUtil.isUploadRestricted()){
            allowModile= false;
        }

        boolean allowPhoneState = false;
        if(PhoneStateReceiver.isCharging() || PhoneStateReceiver.isScreenOff(ctx)){
            allowPhoneState= true;
        }

        boolean allowMisc = true;
        if((!inMobile) && AppUtil.isVideoRestricted() && task.isVideo()){
            allowMisc= false;
        }

        return allowModile && allowPhoneState && allowMisc;
    }

    private void notifyFinished(final UploadTask task) {
        if(task == null)
            return;
        // Posted to the main handler so listeners run on that thread; a listener with an empty key
        // hears every album.
        AppUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (final UploadListener listener : listeners) {
                        String key = listener.getKey();
                        if (TextUtils.isEmpty(key)
                                || key.equals(task.getAlbumId())) {
                            listener.onFinish(task);
                        }
                    }
                }
            }
        });
    }

    private void notifyStarted(final UploadTask task) {
        if(task == null)
            return;
        // Uses the same album-key filter as notifyFinished.
        AppUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (final UploadListener listener : listeners) {
                        String key = listener.getKey();
                        if (TextUtils.isEmpty(key)
                                || key.equals(task.getAlbumId())) {
                            listener.onStart(task);
                        }
                    }
                }
            }
        });
    }

    private void checkQuota(final UploadTask task) {
        // 防止cancel之后还继续
        if (state != State.running) return;
        RequestQueue.execute(new QuotaRequest(
                new RequestCallback<QuotaResponse>() {
            @Override
            public void onResult(Request dead, QuotaResponse object, RequestResult result) {
                if (result.getCode()== ResultCode.SUCCESS) {
                    // Status code 0 marks a usable quota response; any other code, or a failed
                    // request, enters the error backoff.
                    if (object.getStatus().getCode() == 0) {
                        AppUtil.updateQuota(object);

                        // Example: 100 bytes available for a 150-byte file enters the error state
                        // instead of uploading.
                        if (AppUtil.getAvailableSpace() < task.getFileSize()) {
                            enterErrorState();
                            return;
                        }

                        // If conditions no longer allow the upload, the chain stops here without
                        // entering the error state.
                        if (isUploadAllowed(task))
                            requestUploadToken(task);
                    } else {
                        enterErrorState();
                    }
                } else {
                    enterErrorState();
                }
            }
        }));
    }

    private void requestUploadToken(final UploadTask task) {
        if (state != State.running) return;
        // Sends the guid set by prepare together with the file size.
        RequestQueue.execute(new UploadTokenRequest(task.getGuid(), task.getFileSize(),
                new RequestCallback<UploadTokenResponse>() {
            @Override
            public void onResult(Request dead, UploadTokenResponse object, RequestResult result) {
                if (result.getCode()== ResultCode.SUCCESS) {
                    if (object.getStatus().getCode() == 0) {
                        if (isUploadAllowed(task))
                            startUpload(task, object.getOffset());
                    } else {
                        enterErrorState();
                    }
                } else {
                    enterErrorState();
                }
            }
        }));
    }

    private void cancelRetryTimer() {
        Timer timer = retryTimer;
        retryTimer = null;
        if (timer != null) timer.cancel();
    }

    private UploadTask pickTask() {
        Context ctx = AppUtil.getContext();
        boolean inMobile = PhoneStateReceiver.isMobileNetwork(ctx);
        boolean allowModile = true;
        if((!inMobile) && AppUtil.isUploadRestricted()){
            allowModile= false;
        }

        boolean allowPhoneState = false;
        if(PhoneStateReceiver.isCharging() || PhoneStateReceiver.isScreenOff(ctx)){
            allowPhoneState= true;
        }
        
        // Without an allowed network plus charging or screen-off, no task is picked and
        // onQueueEmpty is not signalled.
        boolean okay = allowModile && allowPhoneState;
        if(!okay) return null;
        
        boolean freeFlow = false;
        // freeFlow is set under the same condition that makes isUploadAllowed refuse video tasks,
        // and is passed to getNextTask.
        if((!inMobile) && AppUtil.isVideoRestricted()){
        	freeFlow= true;
        }

        UploadTask newTask= UploadDbHelper.getInstance().getNextTask(AppUtil.getUserId(),freeFlow);
        // onQueueEmpty fires only when conditions allow uploading and the database returns no task
        // for the current user.
        if (newTask == null) {
            PhoneStateReceiver.onQueueEmpty();
        }
        return newTask;
    }

    /**
     * Returns null until initInstance has run.
     */
    public static UploadFilePresenter getInstance() {
        return instance;
    }

    public static void initInstance() {
        // Creates the singleton once; later calls leave the existing instance alone.
        if (instance == null)
            instance = new UploadFilePresenter();
    }

    /**
     * getKey selects which album's events a listener receives; an empty key means all albums.
     */
    public interface UploadListener {
        public void onStart(UploadTask task);

        public void onFinish(UploadTask task);

        public String getKey();
    }
}
