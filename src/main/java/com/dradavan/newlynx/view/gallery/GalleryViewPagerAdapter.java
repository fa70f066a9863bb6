/*
 * Feeds a ViewPager with one page per HideFileBean, building a video, GIF, ad or photo layout for
 * each item and giving every page a view id derived from the item so later work can find it again.
 * Photos and GIFs are loaded on a five-thread pool: an item already on disk is used directly, and
 * a missing one is fetched through DownloadPresenter. Photos are decoded through a cipher stream
 * into an LRU bitmap cache keyed by that same id. Worker threads and download callbacks never
 * touch views themselves; they post messages to mHandler, which shows a result only if its
 * position is still the fragment's current page. Videos play from a local file or are downloaded
 * behind a progress dialog. The playing view and its bean are remembered so pause, resume and
 * close act on the same page.
 */
package com.dradavan.newlynx.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.collection.LruCache;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.manager.PreviewAdManager;
import com.dradavan.newlynx.ad.manager.PreviewLastAdManager;
import com.dradavan.newlynx.ad.nq.NqFamilyAd;
import com.dradavan.newlynx.boostbilling.LogUtil;
import com.dradavan.newlynx.model.DownloadFileListener;
import com.dradavan.newlynx.model.DownloadPresenter;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.statistics.Statistics;
import android.animation.ObjectAnimator;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.util.circularprogressbar.CircularProgressbar;
import com.dradavan.newlynx.view.FileListActivity;
import com.dradavan.newlynx.view.GifStartListener;
import com.dradavan.newlynx.view.GifView;
import com.dradavan.newlynx.view.dialog.HorizontalProgressDialog;
import com.dradavan.newlynx.view.dialog.MaterialDialog;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.newlynx.view.gallery.photo.ImageInfo;
import com.dradavan.newlynx.view.gallery.photo.gestures.OnTouchCancelListener;
import com.dradavan.newlynx.view.gallery.video.UniversalMediaController;
import com.dradavan.newlynx.view.gallery.video.UniversalVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter to show photos and videos
 */
public class GalleryViewPagerAdapter  extends PagerAdapter {
    /**
     * Pager position indexes this list, and the arg1 of display messages indexes it too. setData
     * replaces it with the caller's list itself, so changes the caller makes to that list show up
     * here.
     */
    private ArrayList<HideFileBean> mFiles = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Position the viewer opened on. Once that page has run its entry steps, this is set to -1 so
     * that a rebuilt page does not run them again.
     */
    private int mStartPosition;
    private FileListActivity mActivity;
    public GalleryViewFragment mFragment;
    /**
     * Screen size in pixels, shared by all instances and read lazily by getPhotoBitmap on its
     * first decode; zero means it has not been read yet.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public OnTouchCancelListener mOnTouchCancelListener;
    /**
     * Runs every loadImage and loadGif task. At most five loads run at once, and the rest wait in
     * the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private boolean isMidShowed;
    private boolean isLastShowed;
    private MaterialDialog materialDialog;
    /**
     * Values for Message.what on mHandler; each one selects exactly one case in handleMessage.
     */
    private final int MESSAGE_LOADING_VIDEO = 1;
    private final int MESSAGE_DISPLAY_VIDEO = 2;
    private final int MESSAGE_DISPLAY_IMAGE = 3;
    private final int MESSAGE_LOAD_VIDEO_FAIL = 4;
    private final int MESSAGE_CHANGE_TO_CELLULAR_DATA = 5;
    /**
     * Set together with mCurrentPlayVideoBean whenever playback starts, and cleared together with
     * it in closeVideo.
     */
    private UniversalVideoView mCurrentPlayVideoView = null;
    private HideFileBean mCurrentPlayVideoBean = null;

    /**
     * Created anew by each loadVideo call, then updated and dismissed from mHandler as progress,
     * failure or success messages arrive.
     */
    private HorizontalProgressDialog horizontalProgressDialog;

    public GalleryViewPagerAdapter(ViewPager vp, OnTouchCancelListener listener, int startPosition, GalleryViewFragment fragment,FileListActivity activity) {
        mViewPager = vp;
        mOnTouchCancelListener = listener;
        mStartPosition = startPosition;
        mFragment = fragment;
        mActivity = activity;
        // The cache budget is in bytes because sizeOf below also returns bytes. For example, a
        // 268435456-byte heap gives a budget of 89478485 bytes.
        long maxMemory = Runtime.getRuntime().maxMemory();
        int mCacheSize = (int) (maxMemory / 3);
        LynxLog.d("jdoe", "maxMemory = " + maxMemory + " mCacheSize = " + mCacheSize);
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize){
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes of the pixel buffer. For example, a 1080-pixel-wide ARGB_8888 row is 4320
                // bytes, and 4320 × 1920 rows gives 8294400 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * A null list is ignored and the previous data is kept.
     */
    public void setData(ArrayList<HideFileBean> files){
        if(files != null){
            mFiles = files;
            // Because getItemPosition returns POSITION_NONE, this destroys and recreates every
            // page, not only the ones that changed.
            notifyDataSetChanged();
        }
    }

    public ArrayList<HideFileBean> getData(){
        return mFiles;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LynxLog.d("jdoe", "instantiateItem position = " + position +"mCurrentPosition = " + GalleryViewFragment.mCurrentPosition );
        final HideFileBean hideFileBean = mFiles.get(position);
        if(hideFileBean.isVideo()){

            final View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.video_layout, null);
            // displayVideo and closeVideo find this page through this id.
            layout.setId(getUuIdHashCode(hideFileBean));
            final UniversalVideoView videoView = layout.findViewById(R.id.video_view);
            final UniversalMediaController mediaController = layout.findViewById(R.id.video_controller);
            // Playback starts by itself only when this page is both the start page and the
            // fragment's current page. showFirstVideo then acts only if the file is already on
            // disk.
            if(position == mStartPosition && position == GalleryViewFragment.mCurrentPosition){
                showFirstVideo(hideFileBean);
                mFragment.setViewPagerBackground();
            }
            final ImageView thumbView = layout.findViewById(R.id.thumb_view);
            Bitmap thumbBitmap = hideFileBean.getBitmap();
            if(thumbBitmap != null){
                thumbView.setImageBitmap(thumbBitmap);
            }
            videoView.setMediaController(mediaController);
            mediaController.setOnTouchCancelListener(mOnTouchCancelListener);


            final View playView = layout.findViewById(R.id.play);
            final View noWifiPlay = layout.findViewById(R.id.no_wifi_play);

            File videoFile = hideFileBean.getFile();

            // On a mobile network, with no local copy, a separate no-Wi-Fi play button replaces
            // the normal one. Both buttons share the listener below, so the difference is only in
            // what the user sees before a download starts.
            if(LynxUtils.isUseMobileNetwork() && (videoFile == null || !videoFile.exists())) {
                noWifiPlay.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
            } else {
                noWifiPlay.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
            }

            // The video surface stays hidden until playback begins, so only the thumbnail and a
            // play button show.
            layout.findViewById(R.id.video_layout).setVisibility(View.GONE);
            // With a local copy, the listener plays it at once. Without one, loadVideo downloads
            // it behind a progress dialog, and displayVideo later starts playback from a handler
            // message.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LynxLog.d("jdoe","play onClick = ");
                    File videoFile = hideFileBean.getFile();
                    if(videoFile != null && videoFile.exists()){
                        LynxLog.d("jdoe", "videoFile has local cache path " + videoFile.getPath());
                        layout.findViewById(R.id.video_layout).setVisibility(View.VISIBLE);
                        playView.setVisibility(View.GONE);
                        noWifiPlay.setVisibility(View.GONE);
                        // The player is given the path returned by openFile, not the stored path.
                        // closeVideo later calls close on the same bean.
                        videoView.setVideoPath(hideFileBean.openFile().getPath());
                        videoView.requestFocus();
                        videoView.start();
                        // Recording the view and bean here lets pauseVideo, startVideo and
                        // closeVideo reach this playback.
                        mCurrentPlayVideoView = videoView;
                        mCurrentPlayVideoBean = hideFileBean;
                        LynxLog.d("jdoe","play click videoView.start()");
                    } else {
                        LynxLog.d("jdoe", "videoFile has no local cache path loadVideo");
                        loadVideo(hideFileBean);
                    }
                }
            };
            // Tapping the still thumbnail only forwards the tap to the touch-cancel listener;
            // playing needs one of the play buttons.
            thumbView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    mOnTouchCancelListener.onTouchCancel();
                }
            });
            playView.setOnClickListener(onClickListener);
            noWifiPlay.setOnClickListener(onClickListener);
            videoView.setTag("video");
            container.addView(layout);
            return layout;
        } else if(isGif(hideFileBean)){
            View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.gif_layout, null);
            final GifView imageView = layout.findViewById(R.id.photo_view);
            final CircularProgressbar isLoading = layout.findViewById(R.id.loading_view);
            ImageView mThumbView = layout.findViewById(R.id.thumb_view);
            mThumbView.setBackgroundResource(R.color.black);
            Bitmap bitmap = hideFileBean.getBitmap();
            if (bitmap != null) {
                mThumbView.setImageBitmap(bitmap);
            }
            layout.setId(getUuIdHashCode(hideFileBean));
            // The two -1 arguments are MATCH_PARENT width and height, so the GIF page fills the
            // pager.
            container.addView(layout, -1, -1);
            imageView.setTag("image");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTouchCancelListener.onTouchCancel();
                }
            });
            // The spinner stays up until the GifStartListener set in displayGif hides it, once
            // decoding actually starts.
            isLoading.setVisibility(View.VISIBLE);
            loadGif(position);
            // Clearing the start position keeps the background setup from running again when the
            // page is rebuilt.
            if (position == mStartPosition) {
                mStartPosition = -1;
                mFragment.setViewPagerBackground();
            }
            return layout;
        } else if (isAds(hideFileBean) ) {
            View adView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.preview_ad_layout, null);
            // Ad pages take their id from the file id, not the uuid. displayAds looks the page up
            // using this same formula.
            adView.setId(Math.abs(hideFileBean.getFileId().hashCode()));
            ImageView img = adView.findViewById(R.id.ad_close);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page's close button asks the fragment to close the ad at this position.
                    mFragment.closeAd(position, true);
                }
            });
            container.addView(adView);
            return adView;
        } else {
            View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_layout, null);
            final AnimatorPhotoView imageView = layout.findViewById(R.id.photo_view);
            // A rotation is written to FileDB and to the bean, and the activity is told, only when
            // the degree differs from the stored one. Repeated reports of the same angle therefore
            // cost nothing.
            imageView.setDegreeChangeListener(new AnimatorPhotoView.DegreeChangeListener() {
                @Override
                public void onDegreeChange(int degree) {
                    if(degree != hideFileBean.getRotate()) {
                        FileDB.getInstance().updateFileRotate(hideFileBean.getUuid(), degree);
                        hideFileBean.setRotate(degree);
                        mActivity.updateItemChange(position);
                    }
                }
            });
            imageView.setRotatable(hideFileBean);
            final CircularProgressbar isLoading = layout.findViewById(R.id.loading_view);
            layout.setId(getUuIdHashCode(hideFileBean));
            imageView.setTag("image");
            layout.setTag("animatorimage");
            // A thumbnail already on the bean is shown at once, and key and click handling are
            // attached only in that case. displayPhoto attaches the same listeners again once the
            // full bitmap arrives.
            Bitmap bitmap = hideFileBean.getBitmap();
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
                imageView.setEnabled(true);
                imageView.setFocusableInTouchMode(true);
                imageView.requestFocus();
                imageView.setOnKeyListener(pressKeyListener);
                imageView.setOnClickListener(onClickListener);
                imageView.enable();
            }
            // The start page animates in from the rectangle the activity reports for it, and its
            // full-size load is queued 600 ms later. Every other photo page starts loading
            // immediately.
            if(position == mStartPosition){
                imageView.animateFrom(mActivity.getImageInfo(mStartPosition));
                mStartPosition = -1;
                mFragment.setViewPagerBackground();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(position, isLoading);
                    }
                }, 600);
            } else {
                loadImage(position, isLoading);
            }

            imageView.setEnabled(true);
            container.addView(layout, -1, -1);
            return layout;
        }
    }

    public Handler getHandler(){
        return mHandler;
    }

    /**
     * The item's own type flag decides this; the file contents are not examined.
     */
    public static boolean isGif(HideFileBean hideFileBean){
        return hideFileBean.isGif();
    }

    /**
     * No bitmap is decoded or cached for a GIF. The task only makes sure the file is on disk and
     * then sends MESSAGE_DISPLAY_IMAGE; the handler sees a GIF bean at that position and hands the
     * file to GifView. If a download for the bean is already running, this call sends nothing.
     */
    public void loadGif(final int position) {
        executorService.submit(new Runnable() {  // add photo to loadQueue to download
            @Override
            public void run() {
                // The list is read when the task runs, so position refers to whatever list is
                // current at that moment.
                final HideFileBean hideFileBean = mFiles.get(position);
                if (!hideFileBean.getFile().exists()) {
                    DownloadPresenter downloadPresenter = DownloadPresenter.instance;

                    if(!downloadPresenter.isDownload(hideFileBean)){
                        downloadPresenter.download(hideFileBean, new DownloadFileListener() {
                            @Override
                            public void onCancel() {
                                logMessage("network cancel");
                            }

                            @Override
                            public void onNetworkError() {
                                logMessage("network error");
                            }

                            @Override
                            public void onCopyError() {
                                logMessage("copy error");
                            }

                            @Override
                            public void onProgress(long progress, long max) {

                            }

                            @Override
                            public void onSuccess() {
                                hideFileBean.close();
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISPLAY_IMAGE;
                                // The page id travels as an Integer here, while a cache hit in
                                // loadImage sends a String. The handler calls toString on either,
                                // so both reach displayPhoto as the same decimal text.
                                message.obj = getUuIdHashCode(hideFileBean);
                                message.arg1 = position;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void changeToCellularDataError() {

                            }
                        });
                    }

                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_DISPLAY_IMAGE;
                    message.obj = getUuIdHashCode(hideFileBean);
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    private void logMessage(String message){
        LynxLog.d("lynxTest", message);
    }

    /**
     * The absolute value of the uuid's hash serves two roles: it is the pages' view id, and as
     * decimal text it is the cache key. For example, a hash of -12345 becomes id 12345 and key
     * "12345".
     */
    public static int getUuIdHashCode(HideFileBean hideFileBean){
        return Math.abs(hideFileBean.getUuid().hashCode());
    }

    public static boolean isAds(HideFileBean hideFileBean){
        return hideFileBean.isAds();
    }

    /**
     * Looks in three places in turn. A bitmap already in the memory cache is shown straight away.
     * A file on disk is decoded into the cache first. Otherwise the file is downloaded, then
     * decoded. Every successful path ends with MESSAGE_DISPLAY_IMAGE carrying the position, so the
     * handler can drop the result if the user has moved on, while the bitmap stays cached for a
     * later visit.
     */
    public void loadImage(final int position, final View loadView){
        executorService.submit(new Runnable() {  //add photo to loadQueue to download
            @Override
            public void run() {
                final HideFileBean hideFileBean = mFiles.get(position);
                String id = ""+getUuIdHashCode(hideFileBean);
                if(mMemoryCache.get(id) != null){
                    LynxLog.d("jdoe", "loadImage() position " + position + " has Lru cache! id = "+id);
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_DISPLAY_IMAGE;
                    message.arg1 = position;
                    message.obj = id;
                    mHandler.sendMessage(message);
                } else if(hideFileBean.getFile().exists()){
                    LynxLog.d("jdoe", "loadImage() position " + position + " has sdcard cache! id = "+id);
                    File file = hideFileBean.openFile();
                    // getPhotoBitmap returns null on any failure. addBitmapToMemoryCache ignores
                    // null, so displayPhoto then finds no bitmap and leaves the page as it was.
                    addBitmapToMemoryCache(id, getPhotoBitmap(file.getPath()));
                    hideFileBean.close();
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_DISPLAY_IMAGE;
                    message.obj = getUuIdHashCode(hideFileBean);
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }else{
                    DownloadPresenter downloadPresenter = DownloadPresenter.instance;

                    // If a download for this bean is already running, nothing new is started and
                    // no message is sent from this call.
                    if(!downloadPresenter.isDownload(hideFileBean)){
                        // This code runs on a pool thread, so the spinner change is posted to the
                        // UI handler.
                        ValueProvider.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadView.setVisibility(View.VISIBLE);
                            }
                        });
                        downloadPresenter.download(hideFileBean, new DownloadFileListener() {
                            @Override
                            public void onCancel() {
                                logMessage("network cancel");
                                // Cancel, network error and copy error all lead to the same retry
                                // view.
                                showLoadError(position, hideFileBean, loadView);
                            }

                            @Override
                            public void onNetworkError() {
                                logMessage("network error");
                                showLoadError(position, hideFileBean, loadView);
                            }

                            @Override
                            public void onCopyError() {
                                logMessage("copy error");
                                showLoadError(position, hideFileBean, loadView);
                            }

                            @Override
                            public void onProgress(long progress, long max) {

                            }

                            @Override
                            public void onSuccess() {
                                File file = hideFileBean.openFile();
                                addBitmapToMemoryCache(""+ getUuIdHashCode(hideFileBean), getPhotoBitmap(file.getPath()));
                                hideFileBean.close();
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISPLAY_IMAGE;
                                message.obj = getUuIdHashCode(hideFileBean);
                                message.arg1 = position;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void changeToCellularDataError() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread. It hides the spinner, then looks for the page by its id and checks
     * for null, since the page may have been destroyed in the meantime. Tapping the error view
     * hides it again and restarts loadImage with the same position and spinner.
     */
    private void showLoadError(final int position, final HideFileBean hideFileBean, final View loadView) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                loadView.setVisibility(View.INVISIBLE);
                View childView = mViewPager.findViewById(getUuIdHashCode(hideFileBean));
                final View errorView = childView == null ? null : childView.findViewById(R.id.load_error);
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorView.setVisibility(View.INVISIBLE);
                            loadImage(position, loadView);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager treat every existing page as stale whenever the data changes.
        return POSITION_NONE;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter. Pool
     * threads, the video download thread and download callbacks all hand their results to it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_DISPLAY_VIDEO:
                    // The progress dialog is dismissed whether or not obj is a bean.
                    if(msg.obj instanceof HideFileBean)
                        displayVideo((HideFileBean) msg.obj);
                    if(horizontalProgressDialog != null) {
                        horizontalProgressDialog.dismiss();
                    }
                    break;

                case MESSAGE_LOAD_VIDEO_FAIL:

                    if(horizontalProgressDialog != null) {
                        horizontalProgressDialog.dismiss();
                    }
                    if(msg.obj instanceof HideFileBean)
                        showReLoadVideoDialg((HideFileBean) msg.obj);
                    break;

                case MESSAGE_CHANGE_TO_CELLULAR_DATA:
                    if(horizontalProgressDialog != null) {
                        horizontalProgressDialog.dismiss();
                    }
                    if(msg.obj instanceof HideFileBean)
                        showWifiRemind((HideFileBean) msg.obj);
                    break;

                case MESSAGE_LOADING_VIDEO:
                    LynxLog.d("jdoe", " handleMessage() displayPhoto progress = " + msg.arg1 + "max " +msg.arg2);
                    // After the user cancels, late progress messages are dropped, so the dismissed
                    // dialog is not updated.
                    if(isCancelDownLoadVideo) {
                        return;
                    }

                    int progress = msg.arg1;
                    int max = msg.arg2;
                    updateDownLoadVideo(progress, max);
                    // The dialog closes when progress reaches the total, for example 1000 of 1000
                    // bytes.
                    if (progress == max) {
                        horizontalProgressDialog.dismiss();
                    }
                    break;
                case MESSAGE_DISPLAY_IMAGE:
                    // Only the page the fragment is currently showing is updated. Results for
                    // neighbouring pages are logged and dropped.
                    if(msg.arg1 == GalleryViewFragment.mCurrentPosition){
                        LynxLog.d("jdoe", " handleMessage() displayPhoto position = " + msg.arg1 + "id " + msg.obj.toString());
                        // The bean at that position decides between the GIF path and the
                        // cached-photo path.
                        HideFileBean fileBean = mFiles.get(msg.arg1);
                        if (isGif(fileBean)) {
                            displayGif(fileBean);
                        } else {
                            displayPhoto(msg.obj.toString());
                        }
                        break;

                    } else {
                        LynxLog.d("jdoe", " handleMessage() not displayPhoto because  position = " + msg.arg1 + " But mCurrentPosition = " + GalleryViewFragment.mCurrentPosition);
                        break;
                    }
            }
        }
    };

    /**
     * Reads the file twice through the decrypting stream. The first pass only reads the image
     * bounds. The second decodes with a sample size equal to the larger of the height and width
     * ratios to the screen, capped at 15. Any exception returns null.
     */
    public static Bitmap getPhotoBitmap(String url){
        File file = new File(url);
        Bitmap bitmap = null;
        InputStream inputStream = null;
        LynxLog.d("jdoe", "getPhotoBitmap file size() = " + file.length());
        try {
            // The bounds pass consumes the stream, which is why a fresh stream is opened below for
            // the real decode.
            inputStream = getImageStream(new File(url));
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Set inJustDecodeBounds to true so we don't actually decode the
            // image, we just want the bounds.
            op.inSampleSize = 1;
            op.inJustDecodeBounds = true;//使用这个属性，在输出的bitmap不占内存
            BitmapFactory.decodeStream(inputStream, null, op);
            inputStream.close();
            // The screen size is read once and then reused for the life of the process.
            if(SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0){
                WindowManager windowManager = (WindowManager) LynxApplication.getApp().getSystemService(Context.WINDOW_SERVICE);
                SCREEN_WIDTH = windowManager.getDefaultDisplay().getWidth();
                SCREEN_HEIGHT = windowManager.getDefaultDisplay().getHeight();
            }
            if (op.outHeight == -1 || op.outHeight == -1) {
                LynxLog.d("jdoe", "getPhotoBitmap fail because op.outHeight == -1  + url = " + url + "file size() = " + file.length());
                return null;
            }
            //初始化文件输入流
            inputStream = getImageStream(new File(url));
            //获得bitmap
            long hscale = op.outHeight/SCREEN_HEIGHT;
            long wscale = op.outWidth/SCREEN_WIDTH;
            // Integer division truncates. For a 3000×4000 image on a 1920×1080 screen, the ratios
            // are 3000/1920 = 1 and 4000/1080 = 3, so sampleSize is 3. An image smaller than the
            // screen gives 0 for both.
            int sampleSize = (int) (hscale > wscale ? hscale : wscale);
            LynxLog.d("jdoe", "getImageFromFile hscale =" + hscale + " wscale =" + wscale);
            if(sampleSize > 15)
                sampleSize = 15;
            op.inJustDecodeBounds = false;
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            op.inDither = false;//不进行图片抖动处理
            // A sample size of 0 decodes at full size, using the inSampleSize of 1 set before the
            // bounds pass.
            if(sampleSize == 0){
                bitmap = BitmapFactory.decodeStream(inputStream, null, op);
            } else {
                op.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeStream(inputStream, null, op);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    /**
     * Every photo decode reads the file through the cipher stream that FileOperation wraps around
     * it.
     */
    public static InputStream getImageStream(File file) throws FileNotFoundException {
        return FileOperation.getCipherInputStream(new FileInputStream(file));
    }

    /**
     * The back key is consumed when pressed and acted on only when released, so one press runs
     * exitFragment once. Any other key is left to other handlers.
     */
    private View.OnKeyListener pressKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                exitFragment(view);
            } else {
                return false;
            }
            return true;
        }
    };

    /**
     * Shared click handler for photo pages; it only forwards to the touch-cancel listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mOnTouchCancelListener.onTouchCancel();
        }
    };


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; its bitmap stays in the LRU cache until evicted.
        container.removeView((View) object);
    }

    /**
     * First hides a visible spinner in the page's RelativeLayout parent, then scrolls the
     * activity's list to the current item. It then animates the photo back toward that item's
     * rectangle and pops the fragment when the animation ends. The cast requires view to be an
     * AnimatorPhotoView.
     */
    public void exitFragment(final View view) {
        if(view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof RelativeLayout) {
                View loadingPro = ((RelativeLayout) parent).findViewById(R.id.loading_view);
                if (loadingPro != null && loadingPro.getVisibility() == View.VISIBLE) {
                    loadingPro.setVisibility(View.GONE);
                }
            }
        }
        mActivity.scrollToBackPosition(GalleryViewFragment.mCurrentPosition);
        runExitAnimation(view);
        AnimatorPhotoView imageView = (AnimatorPhotoView)view;
                    ImageInfo mInfo = mActivity.getImageInfo(GalleryViewFragment.mCurrentPosition);
        imageView.animateTo(mInfo, new Runnable() {
            @Override
            public void run() {
                popFragment();
            }
        });
    }

    /**
     * Builds a 300 ms fade from opaque to clear that hides the view when it finishes.
     */
    public void runExitAnimation(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing unless the fragment is resumed, so an animation ending after the fragment
     * paused pops nothing. The FragmentManager can also be null once the fragment is detached.
     */
    public void popFragment(){
        if(!mFragment.isResumed())
            return;
        mActivity.scrollToBackPosition(GalleryViewFragment.mCurrentPosition);
        FragmentManager fragmentManager = mFragment.getFragmentManager();
        if(fragmentManager != null)
            fragmentManager.popBackStack();
    }

    /**
     * Does nothing if the page has not been created or is not a rotatable photo page.
     */
    public void lynxRotate(int position) {
        HideFileBean hideFileBean = mFiles.get(position);
        View view = mViewPager.findViewById(getUuIdHashCode(hideFileBean));
        if(view == null)
            return;
        View imView = view.findViewById(R.id.photo_view);
        if(imView != null && imView instanceof AnimatorPhotoView)
            ((AnimatorPhotoView)imView).lynxRotate();
    }

    /**
     * A positive value resumes the media controller at that position. Zero or less, such as the -1
     * pauseVideo returns when nothing is playing, only shows the controls after 2 seconds.
     */
    public void startVideo(int position){
        LynxLog.d("jdoe"," startVideo() = " + position);
        if (null != mCurrentPlayVideoView){
            if(position>0) {
                mCurrentPlayVideoView.getMediaController().doResume(position);
            } else {
                LynxLog.d("jdoe"," reset() ");
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // The check is repeated because closeVideo may clear the current view
                        // during the delay.
                        if (null != mCurrentPlayVideoView) {
                            mCurrentPlayVideoView.getMediaController().show();
                        }
                    }}, 2000);
            }
        }
    }

    /**
     * Once the played video's page is not the shown one (null when the viewer closes), stops the
     * video, encrypts its file again and gives its page back the play button.
     */
    public void closeVideo(HideFileBean shown) {
        if (null == mCurrentPlayVideoBean || mCurrentPlayVideoBean == shown) {
            return;
        }
        mCurrentPlayVideoView.stopPlayback();
        mCurrentPlayVideoBean.close();
        View page = mViewPager.findViewById(getUuIdHashCode(mCurrentPlayVideoBean));
        if (page != null) {
            page.findViewById(R.id.video_layout).setVisibility(View.GONE);
            page.findViewById(R.id.play).setVisibility(View.VISIBLE);
        }
        mCurrentPlayVideoView = null;
        mCurrentPlayVideoBean = null;
    }

    /**
     * Returns the controller's pause result, or -1 when no video is playing.
     */
    public int pauseVideo(){
        if (null != mCurrentPlayVideoView && mCurrentPlayVideoView.isPlaying()){
            return mCurrentPlayVideoView.getMediaController().doPause();
        }
        return -1;
    }
    /**
     * Returns the cached bitmap for the given key, or null.
     * @param ref cache key
     */
    public Bitmap getBitmapFromMemCache(String ref) {
        return mMemoryCache.get(ref);
    }

    /**
     * The first bitmap stored under a key wins, so a second decode for the same key is discarded.
     * A null bitmap is never stored.
     */
    public void addBitmapToMemoryCache(String ref, Bitmap bitmap) {
        LynxLog.d("jdoe", "addBitmapToMemoryCache key = " + ref + " bitmap size = " + bitmap);
        if (getBitmapFromMemCache(ref) == null && bitmap != null) {
            mMemoryCache.put(ref, bitmap);
        }
    }

    /**
     * Built in the constructor with a budget of one third of the maximum heap.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Display is queued instead of called directly because, at this point, instantiateItem has not
     * yet added the page to the container, and displayVideo finds pages through the pager. Without
     * a local file nothing is queued, and the user has to press play.
     */
    public void showFirstVideo( HideFileBean hideFileBean){
        File file = hideFileBean.getFile();
        if(file != null && file.exists()) {
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_DISPLAY_VIDEO;
            message.obj = hideFileBean;
            mHandler.sendMessage(message);
            // The start position is cleared only when automatic playback was queued.
            mStartPosition = -1;
        }
    }


    /**
     * Uses the same decimal key that loadImage uses.
     */
    public boolean isBitmapCached(int position) {
        HideFileBean hideFileBean = mFiles.get(position);
        int idCode = getUuIdHashCode(hideFileBean);
        String id = idCode + "";
        return getBitmapFromMemCache(id) != null;
    }

    /**
     * The cache key text is parsed back into the page's view id. If the page has been destroyed,
     * or its bitmap evicted, this returns without changing anything.
     */
    public void displayPhoto(String id){
        Bitmap bitmap = getBitmapFromMemCache(id);
        View childView = mViewPager.findViewById(Integer.parseInt(id));
        if (childView == null) {
            LynxLog.d("jdoe", "childView is null when displayPicture id = "+id);
            return;
        }
        if(bitmap == null){
            LynxLog.d("jdoe", "bitmap is null when displayPicture id" + id);
            return;
        }
        AnimatorPhotoView imageView = childView.findViewById(R.id.photo_view);
        imageView.setImageBitmap(bitmap);
        imageView.setOnKeyListener(pressKeyListener);
        imageView.setOnClickListener(onClickListener);

        // Both the spinner and the error view are hidden, including when a retry succeeds.
        childView.findViewById(R.id.loading_view).setVisibility(View.INVISIBLE);
        childView.findViewById(R.id.load_error).setVisibility(View.INVISIBLE);
    }

    /**
     * GifView reads the file from the path openFile returns. When it starts playing, the thumbnail
     * fades out over 200 ms and the spinner and error views are hidden.
     */
    public void displayGif(final HideFileBean hideFileBean) {
        final View childView = mViewPager.findViewById(getUuIdHashCode(hideFileBean));
        if(childView == null){
            LynxLog.d("jdoe", "childView is null when displayPicture id = "+getUuIdHashCode(hideFileBean));
            return;
        }
        GifView gifView = childView.findViewById(R.id.photo_view);
        gifView.setStartListener(new GifStartListener() {
            @Override
            public void onStart() {
                new ObjectAnimator();
                ObjectAnimator.ofFloat(childView.findViewById(R.id.thumb_view), "alpha",
                        1, 0).setDuration(200).start();
                childView.findViewById(R.id.loading_view).setVisibility(View.INVISIBLE);
                childView.findViewById(R.id.load_error).setVisibility(View.INVISIBLE);

            }
        });

        gifView.setCryptSource(hideFileBean.openFile().getAbsolutePath());
    }

    public void displayAds(final HideFileBean hideFileBean) {
        // Uses the file-id formula that instantiateItem gives ad pages.
        View childView = mViewPager.findViewById(Math.abs(hideFileBean.getFileId().hashCode()));
        if (childView == null) {
            return;
        }
        LinearLayout adLayout = childView.findViewById(R.id.native_ad_container);
        // The placement id chooses which ad manager fills the container. When that manager has no
        // ad, NqFamilyAd fills it instead, with argument 1 or 2. Any other placement id leaves the
        // container empty.
        if (hideFileBean.getPlacementId().equals("3")){
            if (!PreviewAdManager.hasAd()){
                NqFamilyAd.showNqFamily(adLayout, 1);
            }else {
                PreviewAdManager.showNativeAd(adLayout, new OnAdEventListener() {
                    @Override
                    public void onShow(AdInfo info, int index) {

                    }

                    @Override
                    public void onClick(AdInfo info, int index) {
                        // Marks the click on the fragment and records a statistics event.
                        mFragment.isClickMidClose = true;

                        Statistics.googleTrackNoException("Ad Clicks","Click Insert Photo Ad", "Facebook", 0);

                    }

                    @Override
                    public void onClose(AdInfo info, int index) {

                    }
                });


            }


        } else if (hideFileBean.getPlacementId().equals("4")){
           if (!PreviewLastAdManager.hasAd()){
               NqFamilyAd.showNqFamily(adLayout, 2);
           }else {
               PreviewLastAdManager.showNativeAd(adLayout, new OnAdEventListener() {
                   @Override
                   public void onShow(AdInfo info, int index) {

                   }

                   @Override
                   public void onClick(AdInfo info, int index) {
                       // Same handling as the other placement, using the fragment's other flag and
                       // event label.
                       mFragment.isClickLastClose = true;

                       Statistics.googleTrackNoException("Ad Clicks","Click Last Photo Ad", "Facebook", 0);

                   }

                   @Override
                   public void onClose(AdInfo info, int index) {
                       LogUtil.d("onClosed");
                   }
               });


           }

        }




    }
    /**
     * Plays a video whose file is on disk, on its page if that page still exists. The play buttons
     * are hidden, the surface shown and the controls hidden, and the view and bean are recorded as
     * current.
     */
    public void displayVideo(HideFileBean hideFileBean){
        View childView = mViewPager.findViewById(getUuIdHashCode(hideFileBean));
        if(childView == null){
            LynxLog.d("jdoe", "childView is null when displayVideo id = "+getUuIdHashCode(hideFileBean));
            return;
        }
        final UniversalVideoView videoView = childView.findViewById(R.id.video_view);
        final UniversalMediaController mediaController = childView.findViewById(R.id.video_controller);

        childView.findViewById(R.id.play).setVisibility(View.GONE);
        childView.findViewById(R.id.no_wifi_play).setVisibility(View.GONE);
        // openFile is called for its effect on the file; the path played is then read from
        // getFile.
        hideFileBean.openFile();
        LynxLog.d("jdoe","displayVideo path = "+ hideFileBean.getFile().getPath());
        childView.findViewById(R.id.video_layout).setVisibility(View.VISIBLE);
        videoView.setVideoPath(hideFileBean.getFile().getPath());
        videoView.requestFocus();
        LynxLog.d("jdoe","displayVideo videoView.start()");
        videoView.start();
        mediaController.hide();
        mCurrentPlayVideoView = videoView;
        mCurrentPlayVideoBean = hideFileBean;

    }
    /**
     * Set by the dialog's cancel button and cleared at the start of every loadVideo call. It is
     * read both on the download thread and in the handler.
     */
    private boolean isCancelDownLoadVideo = false;

    /**
     * Shows the progress dialog, then runs the download on a new thread. Each callback becomes a
     * handler message: progress, display, failure or a cellular-data warning. Copy errors and
     * cancels are only logged.
     */
    public void loadVideo(final HideFileBean hideFileBean){
        isCancelDownLoadVideo = false;
        showDownLoadVideo(hideFileBean);
        new Thread(new Runnable() {

            @Override
            public void run() {
                DownloadPresenter.instance.download(hideFileBean,new DownloadFileListener() {

                    // The total size is taken from the bean once, when the listener is created.
                    final int size = (int) hideFileBean.getSize();
                    @Override
                    public void onCancel() {
                        logMessage("network cancel");
                    }

                    @Override
                    public void onNetworkError() {
                        logMessage("network error");
                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_LOAD_VIDEO_FAIL;
                        message.obj = hideFileBean;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onCopyError() {
                        logMessage("copy error");
                    }

                    @Override
                    public void onProgress(long progress, long max) {
                        LynxLog.d("jdoe", "onProgressUpdate progress = " + progress +" max = " + max + "isCancelDownLoadVideo = " + isCancelDownLoadVideo);
                        if(!isCancelDownLoadVideo) {
                            Message message = mHandler.obtainMessage();
                            message.what = MESSAGE_LOADING_VIDEO;
                            // Progress is shifted by size minus max. For example, with size 1000,
                            // max 400 and progress 100, this gives 700 of 1000; when max equals
                            // size, progress passes through unchanged.
                            message.arg1 = (int) (size - max + progress);
                            message.arg2 = size;
                            mHandler.sendMessage(message);

                        }
                    }

                    @Override
                    public void onSuccess() {
                        logMessage("copy result success path = " + hideFileBean.getPath());
                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_DISPLAY_VIDEO;
                        message.obj = hideFileBean;
                        mHandler.sendMessage(message);
                    }


                    @Override
                    public void changeToCellularDataError() {
                        logMessage("change to cellular data error");

                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_CHANGE_TO_CELLULAR_DATA;
                        message.obj = hideFileBean;
                        mHandler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces any previous dialog in the field. Its cancel button dismisses the dialog, sets the
     * cancel flag so later progress is ignored, and cancels the bean's download.
     */
    private void showDownLoadVideo(final HideFileBean hideFileBean){
        long size = hideFileBean.getSize();
        horizontalProgressDialog = new HorizontalProgressDialog(mActivity);
        horizontalProgressDialog.setMessage(mActivity.getString(R.string.video_download, LynxUtils.FormatSize(0), LynxUtils.FormatSize(size)));
        horizontalProgressDialog.setMax((int) size);
        horizontalProgressDialog.setProgress(0);
        horizontalProgressDialog.setCanceledOnTouchOutside(false);
        horizontalProgressDialog.setPositiveButton(mActivity.getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalProgressDialog.dismiss();
                isCancelDownLoadVideo = true;
                DownloadPresenter.instance.cancelDownload(hideFileBean);
            }
        });

        horizontalProgressDialog.show();
    }

    /**
     * Shown after a network error. Confirming starts a fresh loadVideo, which resets the cancel
     * flag and opens a new progress dialog.
     */
    private void showReLoadVideoDialg(final HideFileBean hideFileBean){
        materialDialog = new MaterialDialog(mActivity).setMessage(R.string.video_retry_message)
                .setPositiveButton(mActivity.getString(R.string.video_retry_sure_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        loadVideo(hideFileBean);
                    }
                }).setNegativeButton(R.string.video_retry_cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }

    /**
     * Shown when the download reports a switch to cellular data. Confirming restarts the same
     * download through loadVideo.
     */
    private void showWifiRemind(final HideFileBean hideFileBean){
        materialDialog = new MaterialDialog(mActivity).setMessage(R.string.download_no_wifi_remind)
                .setPositiveButton(mActivity.getString(R.string.download_no_wifi_positive), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        loadVideo(hideFileBean);
                    }
                }).setNegativeButton(R.string.video_retry_cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();
    }


    /**
     * The maximum is set again on every update, and the message shows both byte counts through
     * FormatSize.
     */
    private void updateDownLoadVideo(int progress, int max) {
        if (horizontalProgressDialog != null) {
            horizontalProgressDialog.setMax(max);
            horizontalProgressDialog.setProgress(progress);
            horizontalProgressDialog.setMessage(mActivity.getString(R.string.video_download,LynxUtils.FormatSize(progress), LynxUtils.FormatSize(max)));
        }
    }
}
