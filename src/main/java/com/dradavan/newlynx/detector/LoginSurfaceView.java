/*
 * A SurfaceView that forwards its own holder callbacks as Handler messages, so the owner can react
 * to surface creation, size changes and destruction on the handler's thread. mIfCreated records
 * whether a surface currently exists. mIfDummy is a flag the owner sets and reads back.
 */
package com.dradavan.newlynx.detector;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LoginSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "LoginRecordManager";
    /**
     * Initialised before the constructor body runs, so addCallback in the constructor sees a
     * non-null holder.
     */
    private SurfaceHolder mHolder = this.getHolder();

    private boolean mIfCreated;
    private boolean mIfDummy;

    private Handler mHandler;

    /**
     * Message what codes. CREATE and DESTROY carry the SurfaceHolder as obj; CHANGE carries width
     * and height as arg1 and arg2.
     */
    protected static final int SVEVENT_CREATE = 1;
    protected static final int SVEVENT_CHANGE = 2;
    protected static final int SVEVENT_DESTROY = 3;

    public LoginSurfaceView(Context context) {
        super(context);
        mHolder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer platform versions, which
        // set the type automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public SurfaceHolder getSurfacrHolder() {
        return mHolder;
    }

    protected boolean ifCreated() {
        return mIfCreated;
    }

    protected boolean ifDummy() { return mIfDummy; }

    /**
     * Until a handler is set, surface events go nowhere; only mIfCreated keeps changing.
     */
    protected void setHandler(Handler handler) {
        mHandler = handler;
    }

    protected void setIfDummy(boolean isDummy){
        mIfDummy = isDummy;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Read into a local once so that setHandler can't swap it between the null check and the
        // send.
        Handler handler = mHandler;
        if(handler != null) {
            Message msg = handler.obtainMessage(SVEVENT_CHANGE, width, height);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the message is sent, so the handler sees ifCreated() as true when it
        // processes CREATE.
        mIfCreated = true;
        Handler handler = mHandler;
        if(handler != null) {
            Message msg = handler.obtainMessage(SVEVENT_CREATE, holder);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIfCreated = false;
        Handler handler = mHandler;
        if(handler != null) {
            Message msg = handler.obtainMessage(SVEVENT_DESTROY, holder);
            handler.sendMessage(msg);
        }
    }
}
