/*
 * Keeps one process-wide manager that owns the current player and preloader, a lock for
 * coordinating playback work, and the pixel format new video surfaces should use. initialize must
 * run before getInstance, because getInstance asserts that the instance exists. getPlayer2 and
 * getPreloader3 cache one object each. When a different player type is requested, they release the
 * cached object and build a new one through the PlayerFactory given at start-up. MovieVideoView
 * reads the surface format from this singleton when it is constructed.
 */
package com.velreren.video.player.player;

import android.graphics.PixelFormat;

import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.support.PlayerUtils;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

final public class MovieManager
{    
    private static MovieManager instance;
    /**
     * Only the first call creates the instance. Later calls, even with a different strategy, are
     * logged and ignored. It is synchronized together with getInstance, so a reader never sees a
     * half-built instance.
     */
    public static synchronized void initialize(PlayerFactory strategy) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "initialize: strategy=" + strategy);
        }
        if (MovieManager.instance == null) {
            MovieManager.instance = new MovieManager(strategy);
        }
    }



    public static synchronized MovieManager getInstance() {
        PlayerUtils.assertTrue2(instance != null, "should initliaze MovieManager first!!");
        return MovieManager.instance;
    }



    /**
     * A null strategy is tolerated here. The surface format then falls back to
     * PixelFormat.UNKNOWN, which MovieVideoView treats as "leave the holder format alone".
     */
    private MovieManager(PlayerFactory strategy) {
        this.strategy = strategy;

        IHybridProfile profile = strategy != null ? strategy.getProfile() : null;
        surfaceFormat = profile != null ? profile.getSurfaceFormat() : PixelFormat.UNKNOWN;
    }



    private PreloaderStub preloader;

    /**
     * Returns the cached preloader when its type matches. Otherwise it releases the old one before
     * replacing it, so at most one preloader is held. If the factory returns null, a PreloaderStub
     * of the same type is used instead. Callbacks are attached only on this creation path, so a
     * reused preloader keeps the ones it already has.
     */
    public final PreloaderStub getPreloader3(int playerType) 
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "getPreloader(" + playerType + ")");
        }
        if (preloader != null && preloader.getPlayerType() == playerType) {
            return preloader;
        }

        if (preloader != null) {
            preloader.release();
        }
        preloader = strategy.getPreloader2(playerType);
        if (preloader == null) {
            preloader = new PreloaderStub(playerType);
        }
        preloader.setPreprocessCallback(strategy.getPreprocessCallback());
        preloader.setOnPreprocessListener(strategy.getPreprocessListener());
        return preloader;
    }

    

    private PlayerFactory strategy;
    private IHybridPlayer player;

    /**
     * Follows the same cache-or-replace rule as getPreloader3. For example, a cached player of
     * type 2 is released when type 3 is asked for. Ad fetcher, preprocess callback and profile are
     * wired only into a newly created player.
     */
    public final IHybridPlayer getPlayer2(int playerType)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", ">> getPlayer(" + playerType + ")");
        }
        // reuse existing player
        if (player != null && player.getType() == playerType) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("MovieManager", "<< getPlayer: use existing player {" + player + "}");
            }
            return player;
        }

        // create new player
        if (player != null) {
            player.release();
        }
        player = strategy.createPlayer(playerType);
        player.setAdFetcher(strategy.getAdFetcher());
        player.setPreprocessCallback(strategy.getPreprocessCallback());
        player.setProfile(strategy.getProfile());

        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "<< getPlayer: use new player {" + player + "}");
        }
        return player;
    }

    public final int getPlayerType(PlaybackInfo info) {
        return strategy.getPlayerType2(info);
    }

    /**
     * Returns 1 while no player has been created yet.
     */
    public final int getCurrentPlayerType() {
        if (player != null) {
            return player.getType();
        } else {
            return 1;
        }
    }



    /**
     * The lock is reentrant, so the same thread may acquire it again. Each successful acquire
     * needs its own release before other threads can get in.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Waits at most 30 s (30 * 1000 ms). It returns false on timeout or on interruption. Callers
     * should pair releaseLock2 only with a true result.
     */
    public final boolean acquireLock2()
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "acquireLock() start!");
        }

        boolean hasAcquired = false;
        try {
            hasAcquired = lock.tryLock(30 * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "acquireLock() stop! acquired=" + hasAcquired);
        }
        return hasAcquired;
    }

    /**
     * Unlocking from a thread that does not hold the lock throws IllegalMonitorStateException.
     * That exception is caught and printed, so such a call only logs.
     */
    public final void releaseLock2()
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "releaseLock() start!");
        }

        try {
            lock.unlock();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "releaseLock() stop!");
        }
    }





    /**
     * Set from the factory profile at construction and changeable via the setter. Views read it
     * only in their constructor, so a change affects views created afterwards.
     */
    private int surfaceFormat;

    public final int getSurfaceFormat()
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "getSurfaceFormat: format=" + surfaceFormat);
        }
        return surfaceFormat;
    }

    public final void setSurfaceFormat(int surfaceFormat)
    {
        if (LogUtils.mIsDebug) {
            LogUtils.d("MovieManager", "setSurfaceFormat: format=" + surfaceFormat);
        }
        this.surfaceFormat = surfaceFormat;
    }
}
