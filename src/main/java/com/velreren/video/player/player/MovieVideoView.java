/*
 * Provides a SurfaceView for video that sizes itself from the content dimensions and the global
 * display mode. It records whether a surface exists and its last reported size through a
 * SurfaceHolder callback. At construction it applies the surface format held by MovieManager, so
 * MovieManager.initialize must have run first. It can also withhold window visibility and detach
 * events from the SurfaceView base class.
 */
package com.velreren.video.player.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

final public class MovieVideoView 
extends SurfaceView
{
    private final String logTag;
    private int desiredWidth;
    private int desiredHeight;
    public MovieVideoView(Context context) {
        super(context);

        // The identity hash in hex keeps log lines from several views apart.
        logTag = "PlayerSdk/MovieVideoView[" + Integer.toHexString(super.hashCode()) + "]";
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "<init> 1");
        }

        // The callback is registered in the constructor, before the view is attached, so the first
        // surfaceCreated is not missed.
        getHolder().addCallback(surfaceCallback);

        int format = MovieManager.getInstance().getSurfaceFormat();
        if (format != PixelFormat.UNKNOWN) {
            getHolder().setFormat(format);
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "init() format=" + format);
        }
    }
    
    
    
    /**
     * Starts from View.getDefaultSize, which gives the spec size for EXACTLY or AT_MOST and the
     * desired size for UNSPECIFIED. The display mode then shrinks one side to match an aspect
     * ratio. Any other mode keeps the default size.
     */
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int width = getDefaultSize(desiredWidth, widthMeasureSpec);
        int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, 
                "onMeasure(" + widthMeasureSpec + ", " + heightMeasureSpec + ")" +
                " mDesiredWidth=" + desiredWidth + ", mDesiredHeight=" + desiredHeight +
                ", width=" + width + ", height=" + height
            );
        }

        switch (PlayerSdkUtils.getDisplayMode()) {
        case MODE_ORIGINAL:
        {
            // Until setDesiredDimension2 supplies positive values, the view keeps the spec size,
            // and division by zero is avoided.
            if (desiredWidth > 0 && desiredHeight > 0) {
                // Cross-multiplying compares aspect ratios without division. For example, desired
                // 1920x1080 in 1000x1000 gives 1920000 > 1080000, so height = 1000*1080/1920 = 562
                // by integer division.
                if (desiredWidth * height > width * desiredHeight) {
                    height = width * desiredHeight / desiredWidth;
                } else if (desiredWidth * height < width * desiredHeight) {
                    width = height * desiredWidth / desiredHeight;
                }
            }
            
            break;
        }
        // data <=> content
        // view <=> container
        case MODE_CUSTOM_RATIO:
        {
            // For example, with ratio 4/3 in 1000x1000: 1.333 > 1.0, so height = round(1000/1.333)
            // = 750 and width stays 1000.
            float dataRatio = PlayerSdkUtils.getAspectRatio();
            float viewRatio = (float)width / (float)height;
            if (dataRatio <= viewRatio) {
                width = Math.round(height * dataRatio);
            } else {
                height = Math.round(width / dataRatio);
            }
            break;
        }
        default:
            break;
        }
        
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "onMeasure() measured w/h=" + width + "/" + height);
        }
        setMeasuredDimension(width, height);
    }
    
    
    
    /**
     * False until the first surfaceCreated, and cleared again by surfaceDestroyed.
     */
    private boolean surfaceAvailable;
    
    public final boolean isSurfaceAvailable()
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "isSurfaceAvaliable() return " + surfaceAvailable);
        }
        return surfaceAvailable;
    }
    
    /**
     * Hold the size from the last surfaceChanged. They stay 0 before the first change and keep
     * their values after the surface is destroyed.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    
    public final int getSurfaceWidth() {
        return surfaceWidth;
    }
    
    public final int getSurfaceHeight() {
        return surfaceHeight;
    }
    
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() 
    {
        public final void surfaceCreated(SurfaceHolder holder) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "surfaceCreated(" + holder + ")");
            }
            surfaceAvailable = true;
        }

        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
        {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, 
                    "surfaceChanged(" + holder + ", " + format + ", " + width + ", " + height + ")"
                );
            }
            surfaceWidth = width;
            surfaceHeight = height;
        }

        public final void surfaceDestroyed(SurfaceHolder holder) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "surfaceDestroyed(" + holder + ")");
            }
            surfaceAvailable = false;
        }
    };
    
    /**
     * Only stores the values, so they take effect on the next measure pass.
     */
    public final void setDesiredDimension2(int width, int height) 
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setDesiredDimension(" + width + "/" + height +")");
        }
        desiredWidth = width;
        desiredHeight = height;
    }
    
    private boolean ignoreWindowEvents;

    public final void setIgnoreWindowEvents(boolean ignoreWindowEvents) {
        this.ignoreWindowEvents = ignoreWindowEvents;
    }

    public final 
    boolean isIgnoreWindowEvents() {
        return ignoreWindowEvents;
    }
    
    /**
     * When ignoreWindowEvents is set, the SurfaceView base class never receives this event, so its
     * own handling of it does not run.
     */
    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        if (!ignoreWindowEvents) {
            super.onWindowVisibilityChanged(visibility);
        }
    }
    
    @Override
    protected final void onDetachedFromWindow() {
        if (!ignoreWindowEvents) {
            super.onDetachedFromWindow();
        }
    }
}
