/*
 * Wraps an Android MediaPlayer and relays its events to native code, passing each the handler
 * value given to OnSetHandler. Expected order: OnSetHandler and OnSetDataSource, optionally
 * OnSetWindow, then OnStart, which creates the player and calls prepareAsync; after onPrepared,
 * OnResume, OnPause and OnSeekTo drive playback, and OnStop or OnRelease frees the player.
 * system_player_status_ tracks this lifecycle; commands check it before touching the MediaPlayer,
 * and callbacks forward only while handler is nonzero and the status is not STOPPED (most also
 * exclude ERROR).
 */
package com.iqiyi.player.nativemediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

public class SystemPlayer implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	private MediaPlayer system_player = null;
	/**
	 * Surface kept only while no MediaPlayer exists; OnStart applies it, and OnStop and OnRelease
	 * clear it.
	 */
	private SurfaceHolder system_media_player_surface_holder_;

	/**
	 * Passed back on every native call; 0 means none is set, and every callback forwards only when
	 * it is nonzero.
	 */
	private long handler = 0;
	private String uri;

	private String TAG = "SystemPlayer JAVA";
	
	private int volume_left_ = 100;
	private int volume_right_ = 100;
    public static final int MEDIA_INFO_BUFFERING_START = MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END =  MediaPlayer.MEDIA_INFO_BUFFERING_END;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;//3
    
    /**
     * Starts at 0, which is MEDIA_PLAYER_STATUS_IDLE, so OnPause, OnResume, OnSeekTo and
     * OnCurrentPosition called before OnStart fail their status checks and leave the null player
     * alone.
     */
    private int system_player_status_;
    private static final int MEDIA_PLAYER_STATUS_IDLE  = 0x00;
    private static final int MEDIA_PLAYER_STATUS_INITIAL  = 0x01;
    private static final int MEDIA_PLAYER_STATUS_PREPARING = 0x02;
    private static final int MEDIA_PLAYER_STATUS_PREPARED  = 0x03;
    private static final int MEDIA_PLAYER_STATUS_PLAYING  = 0x04;
    private static final int MEDIA_PLAYER_STATUS_PAUSE  = 0x05;
    private static final int MEDIA_PLAYER_STATUS_STOPPED  = 0x06;
    private static final int MEDIA_PLAYER_STATUS_ERROR  = 0x07;


	/**
	 * Clears the surface and URI, but not the player, handler or status.
	 */
	public void OnInitialize() {

		system_media_player_surface_holder_ = null;
		uri = null;
	}

	public void OnSetHandler(long handler) {
		
		Log.d(TAG,"OnSetHandler " + handler + " " + this);
		this.handler = handler;
	}
	
	public void OnStart(){
        
        // A MediaPlayer is created only on the first call or after OnStop or OnRelease dropped it;
        // an existing one is reused with its status unchanged.
        if(system_player == null) {
    		Log.d(TAG,"OnStart new systemplayer  ");
            system_player_status_ = MEDIA_PLAYER_STATUS_IDLE;

        	system_player = new MediaPlayer();
        	
        	system_player.setOnPreparedListener(this);
        	system_player.setOnBufferingUpdateListener(this);
        	system_player.setOnCompletionListener(this);
        	system_player.setOnErrorListener(this);
        	system_player.setOnInfoListener(this);
        	system_player.setOnSeekCompleteListener(this);
        	system_player.setOnVideoSizeChangedListener(this);
        }
    
        // Without a URI the new player stays IDLE and nothing is prepared; a later OnStart after
        // OnSetDataSource prepares it.
        if (system_player != null&&uri!=null) {
            try {
        
        		Log.d(TAG,"OnStart : " + uri + "  " + this);
            	// Applies a surface stored by an earlier OnSetWindow, which could not reach the
            	// player before it existed.
            	if(system_media_player_surface_holder_ != null)
        			system_player.setDisplay(system_media_player_surface_holder_);
            	
        		Log.d(TAG,"OnStart::setwindow : " + system_media_player_surface_holder_ );
        			
            	system_player.setLooping(false);
		        system_player.setAudioStreamType(AudioManager.STREAM_MUSIC); 
            	system_player.setDataSource(uri);
            	
                // INITIAL is set only after setDataSource succeeds. If it throws, the failure is
                // reported to native code through onError.
                system_player_status_ = MEDIA_PLAYER_STATUS_INITIAL;
                
                // Preparation finishes in onPrepared, so a normal start goes IDLE, INITIAL,
                // PREPARING here, then PREPARED there.
                system_player.prepareAsync();
                
                system_player_status_ = MEDIA_PLAYER_STATUS_PREPARING;
            } catch (Exception e) {
                e.printStackTrace();
                // onError forwards only if handler is set and the status is not already STOPPED or
                // ERROR, and then marks the player ERROR.
                onError(system_player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }  

	public void OnSetDataSource(String uri) {

        Log.d(TAG,"OnSetDataSource : " + uri + " "+ this);
		this.uri = uri;
	}  

	public void OnPause() {
        try {
            // Only a playing player is paused; in any other state the call is just logged.
            if(system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING){
        		Log.d(TAG,"OnPause ...............");
                system_player.pause();
                system_player_status_ = MEDIA_PLAYER_STATUS_PAUSE;
            }else{
        		Log.d(TAG,"OnPause invalid: " + system_player_status_);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void OnResume(){
        try {
            // Starts playback from PREPARED or resumes from PAUSE; a second call while PLAYING is
            // logged and ignored.
            if(system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED || system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE){
        		Log.d(TAG,"OnResume ...............");
        		system_player.start();
                system_player_status_ = MEDIA_PLAYER_STATUS_PLAYING;
            }else{
        		Log.d(TAG,"OnResume invalid: " + system_player_status_);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }	
	}
	
	public void OnStop() {

		// Repeated calls are no-ops, because a null player or STOPPED status returns early.
		if(system_player == null)
			return;
		
		if(system_player_status_ == MEDIA_PLAYER_STATUS_STOPPED){
			return;
		}
		
		Log.d(TAG,"OnStop ...............");
		try{
			// stop throws IllegalStateException in some MediaPlayer states; catching it separately
			// lets release and the field resets still run.
			try{
				system_player.stop(); 
			}catch(IllegalStateException e){
				Log.d(TAG,"OnStop: " + e);
			}
			system_player.release();
			system_media_player_surface_holder_ = null;
			system_player = null;
			system_player_status_ = MEDIA_PLAYER_STATUS_STOPPED;
		}catch(Exception e){
			Log.d(TAG,"OnStop: " + e);
		}
	}  
	
	/**
	 * Only the MediaPlayer is reset; system_player_status_ and the stored URI keep their values.
	 */
	public void OnReset(){
		
		if(system_player != null)
			system_player.reset();
	}

	public void OnSeekTo(int msec){
		try{
			// Seeking is allowed only once the player is prepared and not stopped; completion
			// arrives through onSeekComplete.
			if(system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING || 
					system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE ||
					system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED ){
	    		Log.d(TAG,"OnSeekTo ( "+msec+")");
				system_player.seekTo(msec);
			}else{
	    		Log.d(TAG,"OnSeekTo invalid: " + system_player_status_);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}  

	public void OnSetMute(boolean mute) {
		// muting is not applied to the system player
	}
	
	/**
	 * The right volume comes first in the argument list, then the left.
	 */
	public void OnSetVolume(int volume_right, int volume_left) {
		// only remembered, not applied to the system player
		volume_right_ = volume_right;
		volume_left_ = volume_left;
	}
  
	public int OnCurrentPosition() {
        // Returns -1 unless the player is PREPARED, PLAYING or PAUSE, and 0 if getCurrentPosition
        // throws.
        if(system_player_status_ == MEDIA_PLAYER_STATUS_PAUSE ||
           system_player_status_ == MEDIA_PLAYER_STATUS_PLAYING ||
           system_player_status_ == MEDIA_PLAYER_STATUS_PREPARED)
        {
        	
        }else
            return -1;

		int ret = 0;
        try{
       	 	ret =  system_player.getCurrentPosition();
        }catch(Exception e){
        	
        }

    	return ret;
	}

	public void OnSetWindow(Object surface) {
		
		// With a live player the surface is applied at once and not stored; otherwise it waits for
		// OnStart. An argument that is not a SurfaceHolder fails the cast.
		if(system_player != null) {
			Log.d(TAG,"OnSetWindow : "+surface);
			SurfaceHolder holder = (SurfaceHolder)surface;
			system_player.setDisplay(holder); 
		} else {
			system_media_player_surface_holder_ = (SurfaceHolder)surface;
		}
	}
	
	public void OnRelease() {
		
		// If no MediaPlayer exists, the exception from release is caught and the status stays as
		// it was; handler is cleared either way, so every callback stops forwarding.
		if(system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED){
			try{
				system_player.release();
				system_media_player_surface_holder_ = null;
				system_player = null;
				system_player_status_ = MEDIA_PLAYER_STATUS_STOPPED;
			}catch(Exception e){
				
			}
		}
			
		handler = 0;
		Log.d(TAG,"this player has been released :"+this +"  "+system_player_status_);
	}
	
	/**
	 * Implemented in native code; each is called with the handler value from OnSetHandler.
	 */
	private native void native_NativeOnPrepared(long handler); 
	private native void native_NativeOnBufferingUpdate(long handler,int percent); 
	private native void native_NativeOnCompletion(long handler);
	private native void native_NativeOnInfo(long handler, int errorInfo,int extra);
	private native void native_NativeOnError(long handler, int errorType,int extra);
	private native void native_NativeOnSeekComplete(long handler);
	private native void native_NativeOnVideoSizeChanged(long handler, int width,int height);

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (handler != 0 && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED && system_player_status_ != MEDIA_PLAYER_STATUS_ERROR) {
			Log.d(TAG,"onVideoSizeChanged ... "+this);
			native_NativeOnVideoSizeChanged(handler, width, height);
		} 
	}

	public void onSeekComplete(MediaPlayer mp) {
		if (handler != 0 && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED && system_player_status_ != MEDIA_PLAYER_STATUS_ERROR) {
			native_NativeOnSeekComplete(handler);
		} else {
    		Log.d(TAG,"onSeekComplete invalid: " + system_player_status_);
		}
	}

	public boolean onError(MediaPlayer arg0, int what, int extra) {
		Log.d(TAG,"onError ... "+this +"system_player: "+system_player+" arg0 :"+arg0+" system_player_stopped "+system_player_status_+"handler "+handler);
    	// Setting ERROR before forwarding means only the first error reaches native code; after
    	// that, onInfo, onBufferingUpdate, onSeekComplete and onVideoSizeChanged are dropped too.
    	if(handler != 0 && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED && system_player_status_ != MEDIA_PLAYER_STATUS_ERROR){
    		Log.d(TAG,"onError ... "+this);
    		system_player_status_ = MEDIA_PLAYER_STATUS_ERROR;
    		native_NativeOnError(handler, what, extra);
    	}
    	// Returning true tells MediaPlayer the error was handled, so it does not call onCompletion
    	// for it.
    	return true;
	}

	public boolean onInfo(MediaPlayer arg0, int what, int extra) {
		
		// The three named info codes only get their own log line; every info code, known or not,
		// is forwarded once the guard passes.
		if (handler != 0 && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED && system_player_status_ != MEDIA_PLAYER_STATUS_ERROR){

			if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
				
				Log.d(TAG,"MEDIA_INFO_BUFFERING_START ......");
				
			}else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){

				Log.d(TAG,"MEDIA_INFO_BUFFERING_END ......");
				
			}
			else if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){

				Log.d(TAG,"MEDIA_INFO_VIDEO_RENDERING_START ......");
			}
            native_NativeOnInfo(handler, what, extra);

		}

		return true;
	}

	public void onCompletion(MediaPlayer arg0) {
		// Unlike most callbacks, this guard does not exclude ERROR.
		if (handler != 0 && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED){
			Log.d(TAG,"onCompletion ... "+this);	
            native_NativeOnCompletion(handler);
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// A null MediaPlayer is only logged; the update is still forwarded.
		if(mp == null) {
                Log.d(TAG,"onBufferingUpdate MediaPlayer is null");
		}
	
		if (handler != 0 && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED && system_player_status_ != MEDIA_PLAYER_STATUS_ERROR){
            native_NativeOnBufferingUpdate(handler, percent);
		}
	}

	public void onPrepared(MediaPlayer arg0) {
		// Checks only STOPPED and not ERROR, so a player marked ERROR that still finishes
		// preparing moves to PREPARED and is reported.
		if (handler != 0 && system_player_status_ != MEDIA_PLAYER_STATUS_STOPPED){
			system_player_status_ = MEDIA_PLAYER_STATUS_PREPARED;
			Log.d(TAG,"onPrepared ... "+this);
            native_NativeOnPrepared(handler);
		}else{
			
			Log.d(TAG,"onPrepared invalid: " + system_player_status_);
		}
	}

}
