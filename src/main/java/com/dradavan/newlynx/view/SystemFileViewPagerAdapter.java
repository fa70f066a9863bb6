/*
 * Shows a list of SystemFile entries full screen in a ViewPager, building a video, GIF or
 * still-photo page for each and giving each page a view id derived from the file's path. Photo and
 * GIF checks run on a five-thread pool, which posts MESSAGE_DISPLAY_IMAGE to mHandler; on the
 * handler's thread the result is shown only if that page is still the fragment's current one.
 * Decoded photos go into an LRU cache keyed by the decimal form of the same id, so displayPhoto
 * can find both the bitmap and its page from one string. Video playback is tracked through
 * mCurrentPlayVideoView, which pauseVideo, startVideo, stopVideo and videoIsPlaying act on. The
 * back key on a photo updates the hosting activity, animates the photo back toward its source and
 * then pops the fragment.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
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
import android.widget.RelativeLayout;

import androidx.collection.LruCache;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFile;
import android.animation.ObjectAnimator;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.circularprogressbar.CircularProgressbar;
import com.dradavan.newlynx.util.imagecache.BitmapManager;
import com.dradavan.newlynx.util.imagecache.CommonImageLoader;
import com.dradavan.newlynx.util.imagecache.SystemFileImage;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;
import com.dradavan.newlynx.view.gallery.photo.ImageInfo;
import com.dradavan.newlynx.view.gallery.photo.gestures.OnTouchCancelListener;
import com.dradavan.newlynx.view.gallery.video.SystemFileUniversalMediaController;
import com.dradavan.newlynx.view.gallery.video.SystemFileUniversalVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * mFiles is the page model: getCount, every page build and every pool task read it by position, so
 * setData must replace it before pages for a new list are built.
 */
public class SystemFileViewPagerAdapter extends PagerAdapter {


    private SystemFileFragment mFragment;
    private ArrayList<SystemFile> mFiles = new ArrayList<SystemFile>();
    /**
     * Up to five loads run at once; loadImage and loadGif submit here.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * What-codes for mHandler; only the first three have a case in handleMessage, and any other
     * code reaches default and does nothing.
     */
    private final int MESSAGE_LOADING_VIDEO = 1;
    private final int MESSAGE_DISPLAY_VIDEO = 2;
    private final int MESSAGE_DISPLAY_IMAGE = 3;
    private final int MESSAGE_LOAD_VIDEO_FAIL = 4;
    private final int MESSAGE_CHANGE_TO_CELLULAR_DATA = 5;
    /**
     * The video view most recently started by displayVideo or a play click. While it is null,
     * startVideo does nothing, pauseVideo returns -1 and videoIsPlaying returns false.
     */
    private SystemFileUniversalVideoView mCurrentPlayVideoView = null;
    private Handler mHandler;

    /**
     * Bitmaps decoded by loadImage, keyed by the decimal string of getUuIdHashCode.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    private SystemAlbumDetailActivity mActivity;
    /**
     * Screen size in pixels, shared by every instance and read by getPhotoBitmap on its first
     * decode; zero means not yet read.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    private CommonImageLoader mImageLoader = new CommonImageLoader();

    public OnTouchCancelListener mOnTouchCancelListener;

    private ViewPager mViewPager;
    /**
     * The page opened first. The photo and GIF branches of instantiateItem set it to -1 after use,
     * so their entry steps run once and not when the page is rebuilt later.
     */
    private int mStartPosition;


    public SystemFileViewPagerAdapter(ViewPager viewPager, OnTouchCancelListener onTouchCancelListener, int position, SystemFileFragment fragment, SystemAlbumDetailActivity activity) {
        // A Handler built with no Looper argument uses the looper of the thread running this
        // constructor, so messages sent from pool threads are handled there, where views may be
        // changed.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_LOADING_VIDEO:
                        LynxLog.d("likun", " handleMessage() displayPhoto progress = " + msg.arg1 + "max " + msg.arg2);
                        break;
                    case MESSAGE_DISPLAY_VIDEO:
                        // Only a SystemFile payload is passed on; play clicks put the file itself
                        // in msg.obj.
                        if(msg.obj instanceof SystemFile){
                            displayVideo((SystemFile) msg.obj);
                        }
                        break;
                    case MESSAGE_DISPLAY_IMAGE:
                        // Loads for pages other than the current one are logged and dropped here.
                        // loadImage has already cached the bitmap, so isBitmapCached can still
                        // report it.
                        if(msg.arg1 == SystemFileFragment.mCurrentPosition){
                            LynxLog.d("likun", " handleMessage() displayPhoto position = " + msg.arg1
                                    + "id " + msg.obj.toString());
                            SystemFile image = mFiles.get(msg.arg1);
                            if(isGif(image)){
                                displayGif(image);
                            } else {
                                // msg.obj is a String in loadImage's cache branch and an Integer
                                // in its file branch; toString yields the same decimal key from
                                // both.
                                displayPhoto(msg.obj.toString());
                            }
                        } else {
                            LynxLog.d("likun", " handleMessage() not displayPhoto because  position = " + msg.arg1 + " But mCurrentPosition = " + SystemFileFragment.mCurrentPosition);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        this.mViewPager = viewPager;
        this.mOnTouchCancelListener = onTouchCancelListener;
        mStartPosition = position;
        mFragment = fragment;
        mActivity = activity;
        // Max available VM memory in bytes.
        long maxMemory = Runtime.getRuntime().maxMemory();

        // Use a third of the available memory for this memory cache.
        final int mCacheSize  = (int) (maxMemory / 3);
        LynxLog.d("likun", "maxMemory = " + maxMemory +  " mCacheSize = " + mCacheSize);
        // Because sizeOf returns each bitmap's byte count, the limit is in bytes. With a 256 MB
        // heap the cap is about 89 million bytes, room for about ten 1080x1920 ARGB_8888 bitmaps
        // of 8,294,400 bytes each (1080*4*1920).
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                 return bitmap.getRowBytes() * bitmap.getHeight();
            }

        };
    }

    public static boolean isGif(SystemFile file){
        return file.isGif();
    }


    /**
     * Keeps the first bitmap stored under a key. A null bitmap, which getPhotoBitmap returns on
     * failure, is not stored, so displayPhoto later finds nothing and leaves the loading view as
     * it is.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        LynxLog.d("likun", "addBitmapToMemoryCache key = "+key + " bitmap size = " + bitmap);
        if (getBitmapFromMemCache(key) == null) {
            if(bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    public ArrayList<SystemFile> getData() {
        return mFiles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only removed; a bitmap cached for it stays in mMemoryCache.
        View item = (View) object;
        container.removeView(item);
    }

    public void displayGif(SystemFile image){
        // Finds the page by the path-derived id set in instantiateItem. If that page has been
        // destroyed or is not attached, nothing is shown.
        View childView = mViewPager.findViewById(getUuIdHashCode(image));
        if(childView == null){
            LynxLog.d("likun", "childView is null when displayPicture id = "+getUuIdHashCode(image));
            return;
        }
        final GifView photoView = childView.findViewById( R.id.photo_view );
        // The listener is set before the source so that, once GifView reports it has started, the
        // thumbnail fades out over 200 ms and the progress and error views are hidden.
        photoView.setStartListener(new GifStartListener() {
            @Override
            public void onStart() {
                new ObjectAnimator();
                ObjectAnimator imageOa = ObjectAnimator.ofFloat(childView.findViewById(R.id.thumb_view), "alpha" , new float[]{1.0f, 0.0f});
                imageOa.setDuration(200);
                imageOa.start();
                View progress = childView.findViewById( R.id.loading_view );
                progress.setVisibility(View.INVISIBLE);
                View text = childView.findViewById( R.id.load_error );
                text.setVisibility(View.INVISIBLE);
            }
        });
        photoView.setCryptSource(image.getPath(), true);
    }




    /**
     * uuid is the decimal cache key; the same string is parsed back into the page's view id.
     */
    public void displayPhoto(String uuid){
        Bitmap bitmap = getBitmapFromMemCache(uuid);
        View childView = mViewPager.findViewById(Integer.parseInt(uuid));
        if(childView == null){
            LynxLog.d("likun", "childView is null when displayPicture id = "+uuid);
            return;
        }
        if(bitmap == null){
            LynxLog.d("likun", "bitmap is null when displayPicture id"+uuid);
        } else {
            // The bitmap goes on the page's AnimatorPhotoView, and the loading and error views are
            // hidden only after a cache hit.
            AnimatorPhotoView photoView = childView.findViewById(R.id.photo_view);
            photoView.setImageBitmap(bitmap);
            photoView.setOnKeyListener(this.pressKeyListener);
            childView.findViewById(R.id.loading_view).setVisibility(View.INVISIBLE);
            childView.findViewById(R.id.load_error).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays from the local file path. Play clicks route here through MESSAGE_DISPLAY_VIDEO when
     * they find no URI or file; if getFile is still null, this only logs.
     */
    public void displayVideo(SystemFile videoFile){
        View childView = mViewPager.findViewById(getUuIdHashCode(videoFile));
        if(childView == null){
            LynxLog.d("likun", "childView is null when displayVideo id = "+getUuIdHashCode(videoFile));
            return;
        }
        if(videoFile.getFile() == null){
            LynxLog.d("likun", "file is null when displayVideo id = "+getUuIdHashCode(videoFile));
            return;
        }
        final SystemFileUniversalVideoView mVideoView = childView.findViewById(R.id.system_video_view);
        SystemFileUniversalMediaController mMediaController = childView.findViewById(R.id.system_video_controller );
        View playButton = childView.findViewById( R.id.system_video_play );
        // The play button is hidden and the video layout, which instantiateItem left GONE, is
        // shown before playback starts.
        playButton.setVisibility(View.GONE);

        String path = videoFile.getFile().getPath();

        LynxLog.d("likun", "displayVideo path = "+ path);

        childView.findViewById(R.id.system_video_layout).setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(path);
        mVideoView.requestFocus();
        LynxLog.d("likun", "displayVideo videoView.start()");
        mVideoView.start();
        mMediaController.hide();
        // Recorded so that pauseVideo, startVideo and videoIsPlaying act on this view.
        mCurrentPlayVideoView = mVideoView;
    }


    private View.OnKeyListener pressKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Both the down and up events of back are consumed, but only the up event exits,
                // so one press exits once.
                if (event.getAction() != KeyEvent.ACTION_UP) return true;
                exitFragment(v);
                return true;
            }
            return false;
        }
    };

    /**
     * The loading view is hidden first, then the activity's button, title and scroll position are
     * updated. The photo then animates toward the current page's ImageInfo, and the fragment is
     * popped in that animation's callback.
     */
    public  void exitFragment(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // Only a RelativeLayout parent is searched for a sibling loading view; any other
            // parent skips this step.
            if (parent != null && parent instanceof RelativeLayout) {
                View loadingview = ((RelativeLayout) parent).findViewById(R.id.loading_view);
                if (loadingview != null && loadingview.getVisibility() == View.VISIBLE) {
                    loadingview.setVisibility(View.GONE);
                }
            }
        }
        mActivity.updateButton();
        mActivity.updateTitle();
        mActivity.scrollToBackPosition(SystemFileFragment.mCurrentPosition);

        runExitAnimation(view);
        ImageInfo info = mActivity.getImageInfo(SystemFileFragment.mCurrentPosition);
        // This cast holds for the view pressKeyListener reports, because this adapter attaches
        // that listener only to AnimatorPhotoView instances.
        final AnimatorPhotoView photoView = (AnimatorPhotoView)view;
        // popFragment is passed as the completion callback, so the back stack is popped only after
        // animateTo runs it.
        photoView.animateTo(info, new Runnable() {
            @Override
            public void run() {
                popFragment();
            }
        });

    }
    /**
     * A tap on a photo calls onTouchCancel(true) on the listener given to the constructor.
     */
    private ImageView.OnClickListener onClickListener = new ImageView.OnClickListener() {

        @Override
        public void onClick(View view) {

            mOnTouchCancelListener.onTouchCancel(true);
        }

    };

    /**
     * Builds a 300 ms accelerating fade from opaque to transparent whose end listener sets the
     * view to GONE.
     */
    public void runExitAnimation(final View view){
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);

        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * A null list is ignored. The given list object is kept as the model and is not copied, so
     * later changes to it reach the adapter.
     */
    public void setData(ArrayList<SystemFile> image_list) {
      if(image_list != null){
          mFiles = image_list;
          this.notifyDataSetChanged();
      }
    }


    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and rebuild every live page on each
        // notifyDataSetChanged, so setData refreshes all of them.
        return POSITION_NONE;
    }

    /**
     * The same path always gives the same id, so a page, its cache key and its messages agree. For
     * example, a path hashing to -12345 gets view id 12345 and cache key "12345".
     */
    public static int getUuIdHashCode(SystemFile file){
        return Math.abs(file.getPath().hashCode());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Chooses a layout by file type: video, then GIF, then still photo. Each branch sets the
        // page id from getUuIdHashCode, adds the page to the container and returns it.
        LynxLog.d("likun", "instantiateItem position = " + position + "mCurrentPosition = "+SystemFileFragment.mCurrentPosition);
        // The view to show.
        // init view and set click/keyLister event handle
        SystemFile systemFile = mFiles.get(position);
        if(systemFile.isVideo()) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.system_video_layout, null);

            view.setId(getUuIdHashCode(systemFile));
            final SystemFileUniversalVideoView videoview = view.findViewById(R.id.system_video_view);
            final SystemFileUniversalMediaController controller = view.findViewById(R.id.system_video_controller );
            // The video branch changes the background only when the start page is also the
            // fragment's current page, and it does not reset mStartPosition.
            if(position == mStartPosition && position == SystemFileFragment.mCurrentPosition) {
                mFragment.setViewPagerBackground();
            }
            ImageView thumbView = view.findViewById( R.id.system_video_thumb_view );
            // On Android 10 and later the thumbnail comes from the content URI through Glide;
            // earlier versions build it from the file path, and a null result leaves the thumbnail
            // empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Glide.with(mActivity).load(systemFile.getUri()).into(thumbView);
            } else {
                Bitmap thumbBitmap = BitmapManager.createVideoThumbnail(systemFile.getPath());
                if(thumbBitmap != null){
                    thumbView.setImageBitmap(thumbBitmap);
                }
            }


            videoview.setMediaController(controller);
            controller.setOnTouchCancelListener(mOnTouchCancelListener);
            final ImageView play =view.findViewById( R.id.system_video_play );
            final RelativeLayout video =view.findViewById( R.id.system_video_layout );
            // The player stays hidden until the play button is pressed.
            video.setVisibility(View.GONE);
            View.OnClickListener playClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LynxLog.d("likun", "play onClick = ");
                    // On Android 10 and later playback uses the file's URI; earlier versions need
                    // an existing file. In either case, when the source is missing, the request
                    // goes to the handler, which calls displayVideo.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri videoUri = systemFile.getUri();
                        if(videoUri != null) {
                            video.setVisibility(View.VISIBLE);
                            play.setVisibility(View.GONE);
                            videoview.setVideoURI(systemFile.getUri());
                            videoview.requestFocus();
                            videoview.start();
                            mCurrentPlayVideoView = videoview;
                            LynxLog.d("likun", "play click videoView.start()");
                        } else {
                            LynxLog.d("likun", "videoFile has no local cache path loadVideo");
                            Message msg = mHandler.obtainMessage();
                            msg.what = MESSAGE_DISPLAY_VIDEO;
                            msg.obj = systemFile;
                            mHandler.sendMessage(msg);
                        }

                    } else {
                        File videoFile = systemFile.getFile();

                        if (videoFile != null && videoFile.exists()) {
                            LynxLog.d("likun", "videoFile has local cache path " + videoFile.getPath());

                            video.setVisibility(View.VISIBLE);
                            play.setVisibility(View.GONE);
                            videoview.setVideoPath(videoFile.getPath());
                            videoview.requestFocus();
                            videoview.start();
                            mCurrentPlayVideoView = videoview;
                            LynxLog.d("likun", "play click videoView.start()");
                        } else {
                            LynxLog.d("likun", "videoFile has no local cache path loadVideo");
                            Message msg = mHandler.obtainMessage();
                            msg.what = MESSAGE_DISPLAY_VIDEO;
                            msg.obj = systemFile;
                            mHandler.sendMessage(msg);
                        }
                    }
                    // Called after either path, whether playback started here or was handed to the
                    // handler.
                    mOnTouchCancelListener.onTouchCancel();
                }
            };

            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A thumbnail tap only notifies the listener while some video is playing.
                    if (videoIsPlaying()){
                        mOnTouchCancelListener.onTouchCancel();
                    }
                }
            });
            play.setOnClickListener(playClickListener);
            videoview.setTag("video");
            container.addView(view);
            return view;
        } else if (isGif(systemFile)){
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.gif_layout, null);
            final GifView imageView = (GifView) view
                    .findViewById(R.id.photo_view);
            // Progress create bitmap, then progress delete, then displayPhoto bitmap
            final CircularProgressbar loadView = view.findViewById(R.id.loading_view);
            ImageView thumbView = (ImageView) view
                    .findViewById(R.id.thumb_view);
            thumbView.setBackgroundResource(R.color.black);
            mImageLoader.loadBitmap(new SystemFileImage(thumbView, systemFile));


            view.setId(getUuIdHashCode(systemFile));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            imageView.setTag("image");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mOnTouchCancelListener.onTouchCancel(true);

                }

            });
            // The progress view stays visible until GifStartListener hides it in displayGif.
            loadView.setVisibility(View.VISIBLE);
            loadGif( position );
            // Only the background change is done for a GIF start page; it gets no enter animation.
            if(position == mStartPosition) {
                mStartPosition = -1;
                mFragment.setViewPagerBackground();
            }
            return view;
        } else {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.photo_layout, null);
            final AnimatorPhotoView imageView = (AnimatorPhotoView) view
                    .findViewById(R.id.photo_view);
            // Progress create bitmap, then progress delete, then displayPhoto bitmap
            final CircularProgressbar loadView = view.findViewById(R.id.loading_view);

            view.setId(getUuIdHashCode(systemFile));
            imageView.setTag("image");
            view.setTag("animatorimage");
            // On Android 10 and later Glide draws directly from the URI; loadImage still runs
            // below and, if the file exists, replaces it with the cached decode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Glide.with(mActivity).load(systemFile.getUri()).into(imageView);
            } else {
                mImageLoader.loadBitmap(new SystemFileImage(imageView, systemFile));
            }
            imageView.setEnabled(true);
            // The photo view must be focusable and focused to receive key events, which lets
            // pressKeyListener see the back key.
            imageView.setFocusableInTouchMode(true);
            imageView.requestFocus();
            imageView.setOnKeyListener(pressKeyListener);
            imageView.setOnClickListener(onClickListener);
            imageView.enable();
            // For the start page, the photo first animates from the activity's ImageInfo, and its
            // decode is posted 600 ms later on mHandler. shutdown removes that pending post.
            if(position == mStartPosition) {
                imageView.animateFrom(mActivity.getImageInfo(mStartPosition));
                mStartPosition = -1;
                mFragment.setViewPagerBackground();
                this.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadImage( position, loadView );
                    }
                }, 600);
            } else {
                loadImage( position, loadView );
            }
            imageView.setEnabled(true);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    }


    private void logTest(String str){
        LynxLog.d("lynxTest", str);
    }

    /**
     * Checks only the memory cache, using the same key that loadImage writes.
     */
    public boolean isBitmapCached(int position) {
        String uuid = ""+getUuIdHashCode(mFiles.get(position));
        return getBitmapFromMemCache(uuid) != null;
    }

    /**
     * On a pool thread, a cache hit posts MESSAGE_DISPLAY_IMAGE at once. Otherwise an existing
     * file is decoded, cached and then posted. When there is no cached bitmap and no file, no
     * message is sent.
     */
    public void loadImage(final int position, final View progressView){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                SystemFile systemFile = mFiles.get(position);
                String id =  "" + getUuIdHashCode(systemFile);
                if(mMemoryCache.get(id) != null){
                    LynxLog.d("likun", "loadImage() position "+position + " has Lru cache! id = "+id);
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_DISPLAY_IMAGE;
                    msg.arg1 = position;
                    msg.obj = id;
                    mHandler.sendMessage(msg);
                    return;
                }
                File photoFile = systemFile.getFile();
                if(photoFile.exists()){
                    LynxLog.d("likun", "loadImage() position "+position + " has sdcard cache! id = "+id);
                    // The message is sent even when the decode fails, in which case displayPhoto
                    // finds no bitmap and only logs.
                    addBitmapToMemoryCache(id, getPhotoBitmap(photoFile.getPath()));
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_DISPLAY_IMAGE;
                    msg.arg1 = position;
                    msg.obj = getUuIdHashCode(systemFile);
                    mHandler.sendMessage(msg);
                    return;
                }
            }}
        );
    }

    public void loadGif(final int position){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                SystemFile systemFile = mFiles.get(position);
                // Posts MESSAGE_DISPLAY_IMAGE only when the file exists; the handler sees isGif
                // and calls displayGif. No decoding happens here.
                if(systemFile.getFile().exists()){
                    Message msg = mHandler.obtainMessage();
                    msg.what = MESSAGE_DISPLAY_IMAGE;
                    msg.obj = getUuIdHashCode(systemFile);
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                    return;
                }
            }}
        );
    }


    /**
     * Throws FileNotFoundException when the file cannot be opened; getPhotoBitmap's catch then
     * returns null.
     */
    public static InputStream getImageStream(File path)
            throws FileNotFoundException {
        return new FileInputStream(path);
    }

    /**
     * Decodes in two passes: first the bounds only, then the pixels with a sample size chosen from
     * the screen. A second stream is opened because the first one is used up by the bounds pass.
     */
    public static Bitmap getPhotoBitmap(String url){
        File photoFile = new File(url);
        LynxLog.d("likun", "getPhotoBitmap file size() = "+photoFile.length());
        Bitmap picture = null;
        try {

            InputStream in = getImageStream(new File(url));
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = 1;
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, op);
            in.close();
            // The screen size is read once, on the first decode, and then shared through the
            // static fields.
            if(SCREEN_WIDTH == 0) {
                WindowManager windowManager = (WindowManager) LynxApplication.getApp().getSystemService(Context.WINDOW_SERVICE);
                SCREEN_WIDTH = windowManager.getDefaultDisplay().getWidth();
                SCREEN_HEIGHT = windowManager.getDefaultDisplay().getHeight();
            }
            if (op.outHeight != -1 && op.outHeight != -1) {
                in = getImageStream(new File(url));
                // Integer division: a 4000x3000 image on a 1080x1920 screen gives wValue 3 and
                // hValue 1, so scale is 3. An image no larger than the screen on either axis gives
                // 0 for both values.
                long wValue = op.outWidth
                        / SCREEN_WIDTH;
                long hValue = op.outHeight
                        / SCREEN_HEIGHT;
                long scale = wValue > hValue ? wValue : hValue;
                LynxLog.d("likun", "getImageFromFile hscale =" + hValue + " wscale ="
                        + wValue);
                // The cap keeps the subsample factor at 15 or less for very large images.
                if (scale > 15) {
                    scale = 15;
                }
                op.inJustDecodeBounds = false;
                op.inPreferredConfig = Bitmap.Config.ARGB_8888;
                op.inDither = false;
                // With scale 0, inSampleSize is still 1 from the bounds pass, so the image decodes
                // at full size.
                if (scale == 0) {
                    picture = BitmapFactory.decodeStream(in, null, op);
                } else {
                    op.inSampleSize = (int) scale;
                    picture = BitmapFactory.decodeStream(in, null, op);
                }
                in.close();
            } else {
                LynxLog.d("likun", "getPhotoBitmap fail because op.outHeight == -1  + url = "+url +"file size() = "+photoFile.length() );
            }
            return picture;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * Here position is a playback position, not a page index. A value above zero, such as the
     * progress pauseVideo returned, resumes playback there; otherwise the controller is shown
     * after 2 s.
     */
    public void startVideo(final int position) {
        LynxLog.d("likun"," startVideo() = " + position);
        if(mCurrentPlayVideoView != null) {
            if(position > 0) {
                mCurrentPlayVideoView.getMediaController().doResume(position);
            } else {
                LynxLog.d("likun"," reset() ");
                // This Handler is built on the calling thread's looper and is separate from
                // mHandler, so shutdown does not cancel this post.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentPlayVideoView.getMediaController().show();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Here position is a page index into mFiles. The current video pauses even when that page's
     * view is no longer attached; only hiding the controller needs the page.
     */
    public void stopVideo(int position) {
        if(mCurrentPlayVideoView!=null){
            mCurrentPlayVideoView.pause();
        }
        SystemFile videoFile = mFiles.get(position);
        View childView = mViewPager.findViewById(getUuIdHashCode(videoFile));
        if(childView == null){
            LynxLog.d("likun", "childView is null when displayVideo id = "+getUuIdHashCode(videoFile));
            return;
        }
        SystemFileUniversalMediaController mMediaController = childView.findViewById(R.id.system_video_controller );
        mMediaController.hide();
    }

    /**
     * Returns doPause's progress when a video is playing, otherwise -1, which startVideo treats as
     * no position to resume.
     */
    public int pauseVideo() {
        int progress = -1;
        if(mCurrentPlayVideoView != null && mCurrentPlayVideoView.isPlaying()){
            progress = mCurrentPlayVideoView.getMediaController().doPause();
        }
        return progress;
    }

    /**
     * Ends the load pool when the preview is destroyed. The delayed start-page load is dropped
     * first, since the pool takes no more work.
     */
    public void shutdown() {
        mHandler.removeCallbacksAndMessages(null);
        executorService.shutdown();
    }

    /**
     * Reports on the most recently started video view only.
     */
    public boolean videoIsPlaying(){
        if(mCurrentPlayVideoView != null){
            return mCurrentPlayVideoView.isPlaying();
        }
        return false;
    }

    /**
     * Does nothing unless the fragment is resumed, so popBackStack is not called after the
     * fragment has saved its state. The activity is scrolled to the current page before the pop.
     */
    public void popFragment(){
        if(!mFragment.isResumed()){
            return;
        }
        mActivity.scrollToBackPosition(SystemFileFragment.mCurrentPosition);
        FragmentManager manager = mFragment.getFragmentManager();
        if(manager != null){
            manager.popBackStack();
        }
    }

}
