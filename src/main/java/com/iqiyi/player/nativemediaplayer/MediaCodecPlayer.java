/*
 * Wraps one static hardware video decoder for native callers. It picks a decoder by MIME type,
 * configures it with codec-specific data and the current surface, and starts it. Each addSample
 * call then feeds it one compressed sample and renders at most one decoded frame, returning that
 * frame's timestamp. All state is static and every public method synchronizes on the class, so
 * there is one shared decoder per process. The expected order is createByCodecName,
 * ConfigureMediaCodec, start, then addSample repeatedly; flush may come between samples, and Close
 * or setSurface(null) tears everything down.
 */
package com.iqiyi.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi") public class MediaCodecPlayer
{
	public native void Start();
	private static final String TAG = "MediaCodecPlayer";
	
	private static final String SAMPLE = Environment.getExternalStorageDirectory()+"/2.f4v";
	
	/**
	 * Error codes returned by addSample; DEFAULT_VALUE equals the -1 that addSample also returns
	 * when no input buffer was free.
	 */
	private static final int DEFAULT_VALUE = -1;
	private static final int ILLEGAL_STATE = -2;
	
	
	/**
	 * Surface handed to configure, so it must be set before ConfigureMediaCodec to be used for
	 * rendering.
	 */
	static private Surface mSurface;
	static private MediaCodec decoder;
 
	/**
	 * Bytes skipped at the front of each sample: 4 when bit 0x02 of ConfigureMediaCodec's flag is
	 * set, otherwise 0.
	 */
	static int mSampleOff = 0;
	/**
	 * Last real output timestamp returned by addSample; configure and flush reset it to 0, and 0
	 * disables the jump correction.
	 */
	static int mLastPtsMs = 0;
	static String mMime = null;
     /**
      * True for only one device model and manufacturer; it enables capping of forward timestamp
      * jumps in addSample.
      */
     static boolean mNeedCorrectPts = false;

	/**
	 * Filled by start and indexed by the buffer indexes the decoder returns; outputBuffers is
	 * refetched when the decoder reports a change, and Close nulls both.
	 */
	static ByteBuffer[] inputBuffers;
	static ByteBuffer[] outputBuffers;

	/**
	 * Clearing the surface while one is set closes the decoder first, since it was configured to
	 * render there; a new non-null surface only affects the next ConfigureMediaCodec.
	 */
	public static synchronized void setSurface(Surface s) {
		if((s==null) && (mSurface!=null)){
			Log.d(TAG, "setSurface Close s="+s);
			Close();
		}
		mSurface = s;
	}
  
	/**
	 * Always reports success without touching the decoder; mode is ignored.
	 */
	public static synchronized boolean Jni_Open( int mode) {
		Log.d( TAG, "Jni_Open");
		return true;
	}

	/**
	 * Creates the first decoder, in MediaCodecList order, that passes the name filter and lists
	 * exactly this MIME type. Returns false if nothing matches or creation throws. It also turns
	 * on verbose logging when the debug marker file exists, and stores the MIME for later
	 * configure and addSample checks.
	 */
	@SuppressLint("DefaultLocale") 
	public static synchronized boolean createByCodecName(String mime) {
		try{
			File in = new File( Environment.getExternalStorageDirectory() + "/puma/puma_debug" );
			if( in.exists())
			{
				Log.v("CLog", "puma_debug on sdcard detected");

				log_flag = true;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		Log.d( TAG, "mime=" + mime );
		mMime = mime;
		
		MediaCodecInfo hwCodecInfo = null;
		try {
		    for (int i = 0; i < MediaCodecList.getCodecCount(); i++){
		        MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
		        if (curInfo.isEncoder())
		        {
		        	continue;
		        }
		
				String[] types = curInfo.getSupportedTypes();
				Log.d( TAG, "types.length=" + types.length );
				Log.d( TAG, "curInfo.getName()=" + curInfo.getName() );
				// skip software decoders
				if( !curInfo.getName().contains("OMX.google") &&
					!(curInfo.getName().contains("OMX.SEC") && curInfo.getName().toLowerCase().contains("sw"))
				   )
				{
					for (int j = 0; j < types.length; j++) {
						Log.d( TAG, "types[j]=" + types[j] );
						// Plain string equality, so the MIME must match in case and spelling.
						if(types[j].equals(mime))
						{
							hwCodecInfo = curInfo;
							break;
						}
					}
					// Stop scanning codecs as soon as the inner loop found a match.
					if( null != hwCodecInfo )
						break;
				}
		    }
			MediaCodecInfo info = hwCodecInfo;
		    if (info == null) {
		        return false;
		    }
		    Log.d( TAG, "info.getName()=" + info.getName() );
		    decoder = MediaCodec.createByCodecName(info.getName());
		} catch (Exception e) {
			Log.e(TAG, "exception catched at createDecoderByType: " + e.getMessage());
			return false;
		}
	 	return true;
	}
	/**
	 * Builds a video format from the stored MIME and the given size, attaches codec data, and
	 * configures the decoder to render to mSurface; createByCodecName must have succeeded first.
	 */
	public static synchronized boolean ConfigureMediaCodec(int width, int height,byte[] data ,int data_len, int sps_len, int flag)
	{
		// Flag 3 gives (3 & 2) >> 1 = 1, so a 4-byte offset; flag 1 gives 0.
		int  four_byte_nal = ((flag & 0x02) >> 1);

		Log.d(TAG, "ConfigureMediaCodec 2 width=" + width
				+ ",height=" + height + ",data=" + data + ",length="
				+ data_len + ",spslength=" + sps_len + ",flag=" + flag + ",mime=" + mMime);
		try {
			MediaFormat    mFormat = MediaFormat.createVideoFormat(mMime, width, height);

			// With sps_len 12 and data_len 30, csd-0 gets bytes 0..11 and csd-1 gets bytes 12..29;
			// with sps_len 0, all of data goes into csd-0; with data_len 0, no codec data is set.
			if( sps_len > 0 && data_len > 0 )
			{
				mFormat.setByteBuffer("csd-0", ByteBuffer.wrap(data,0,sps_len));
				mFormat.setByteBuffer("csd-1", ByteBuffer.wrap(data,sps_len,data_len-sps_len));
			}
			else if( sps_len == 0 && data_len > 0 )
			{
				mFormat.setByteBuffer("csd-0", ByteBuffer.wrap(data,0,data_len));
			}
			decoder.configure(mFormat, mSurface, null, 0);
		} catch (Exception e) {
			Log.e(TAG, "exception catched at configure: " + e.getMessage());
			return false;
		}
		if(four_byte_nal==1)
		     mSampleOff = 4;
		else 
		 	mSampleOff = 0;
          if( android.os.Build.MODEL.equals("HUAWEI P6-T00") && android.os.Build.MANUFACTURER.equals("HUAWEI"))
                 mNeedCorrectPts = true;
          else
                 mNeedCorrectPts = false;
		// Reset so the first frame after configure is never capped against an old timestamp.
		mLastPtsMs = 0;
		return true;
	}
	
	/**
	 * Starts the decoder and caches its buffer arrays, which addSample, flush and Close use.
	 */
	public static synchronized boolean start() 
	{
		Log.d( TAG, "Start");
		if ( decoder == null )
		{
			Log.d( TAG, "Start error");
			return false;
		}	
		try {

			decoder.start();
			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();
		} catch (Exception  e) {
			Log.e(TAG, "exception catched at start: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Drops queued input and pending output, clears the cached buffers, and resets mLastPtsMs so
	 * later timestamps are not compared with ones from before the flush.
	 */
	public static synchronized boolean flush() 
	{
		Log.d( TAG, "flush");
		if ( decoder == null )
		{
			Log.d( TAG, "flush error");
			return false;
		}	
		try {
			decoder.flush();

			// Requires start to have filled the arrays; a null array throws here and the method
			// returns false.
			for( int i = 0; i < inputBuffers.length; i++ )
			{
				if( inputBuffers[i] != null )
					inputBuffers[i].clear();
			}
			for( int i = 0; i < outputBuffers.length; i++ )
			{
				if( outputBuffers[i] != null )
					outputBuffers[i].clear();
			}
		} catch (Exception  e) {
			Log.e(TAG, "exception catched at flush: " + e.getMessage());
			return false;
		}
		mLastPtsMs = 0;
		return true;
	}
	
	/**
	 * Stops and releases the decoder; with no decoder it counts as already closed. On failure it
	 * still tries release, drops the reference and returns false, but leaves mMime set.
	 */
	public static synchronized boolean Close() {
		
		Log.d( TAG, "Close");
		if ( decoder == null )
		{
			Log.d( TAG, "Close error");
			return true;
		}	
		try {
			for( int i = 0; inputBuffers != null && i < inputBuffers.length; i++ )
			{
				if( inputBuffers[i] != null )
					inputBuffers[i].clear();
			}
			for( int i = 0; outputBuffers != null && i < outputBuffers.length; i++ )
			{
				if( outputBuffers[i] != null )
					outputBuffers[i].clear();
			}
			inputBuffers = null;
			outputBuffers = null;
			decoder.stop();
			decoder.release();
		} catch (Exception  e) {
			Log.e(TAG, "exception catched at close: " + e.getMessage());
			try { decoder.release(); } catch (Exception re) { Log.e(TAG, "exception catched at release: " + re.getMessage()); }
			decoder = null;
			return false;
		}
		mMime = null;
		decoder = null;
		return true;
	}
	
	/**
	 * Set by createByCodecName when the debug marker file exists; it gates log.
	 */
	static boolean log_flag = false;
	
	private static void log( String msg )
	{
		if (log_flag)
		{
			Log.d("MediaCodecPlayer", msg);
		}
	}
	
	/**
	 * Writes data into a fixed file, replacing its contents and creating the directory and file if
	 * absent; does nothing unless external storage is mounted.
	 */
	private static void writeFileToSD(byte[] data) 
	{
		String sdStatus = Environment.getExternalStorageState();

		
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) 
		{
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		try 
		{
			String pathName = "/mnt/sdcard/updatestream/";
			String fileName = "file.data";
			File path = new File(pathName);
			File file = new File(pathName + fileName);
			if (!path.exists()) 
			{
				Log.d("TestFile", "Create the path:" + pathName);
				path.mkdir();
			}
			if (!file.exists()) 
			{
				Log.d("TestFile", "Create the file:" + fileName);
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file);
			stream.write(data);
			stream.close();
		} 
		catch (Exception e) 
		{
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}

	/**
	 * Queues one sample, then polls once for output, waiting up to 10 ms for each step. Returns
	 * the timestamp of a rendered frame. Returns 0 at end of stream or when no frame was dequeued,
	 * because a fresh BufferInfo holds time 0. Returns -1 when no input buffer was free, -2 on
	 * IllegalStateException and -1 on any other exception.
	 */
	public static synchronized int addSample(byte[] data,int len,int pts)
	{

		log("addSample length=" + len + ",pts=" + pts + ",data.length="
				+ data.length);
			for( int i = 0; i < Math.min(data.length,5); i++ )
		{
			log("addSample data[" + i + "] = " + data[i]);
		}
		try {
			boolean flushAll = false;
			int inIndex = decoder.dequeueInputBuffer(10 * 1000);

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			
			if (inIndex >= 0) 
			{
				ByteBuffer buf = inputBuffers[inIndex];
				buf.clear();
				// With mSampleOff 4 and len 20, bytes 4..19 (16 bytes) are copied.
				int sampleSize = len - mSampleOff;
				// A three-byte start code is widened to four bytes: for len 20 this writes 4 + 17
				// = 21 bytes; data needs at least three bytes here.
				if(mMime.equals("video/avc") && mSampleOff <= 0 && (data[0] == 0) &&  (data[1] == 0) &&  (data[2] == 1))
				{
					byte[] emulation_prevent_three_byte = {0 ,0 ,0 ,1 };
					
					buf.put(emulation_prevent_three_byte, 0, emulation_prevent_three_byte.length);
					buf.put(data, 3, len-3);
				}	
				else	
				{
					buf.put(data, mSampleOff, sampleSize);
				}
				
				// A sample whose byte at index 4 equals 24 is queued as an empty end-of-stream
				// buffer instead of its content.
				if(mMime.equals("video/avc") && (data[4]==24))
				{
					Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
		            decoder.queueInputBuffer(inIndex, 0, 0, 0,
		            		MediaCodec.BUFFER_FLAG_END_OF_STREAM);          
				}
				else
				{
		            // buf.position() is the byte count just written, because buf was cleared
		            // before the puts.
		            decoder.queueInputBuffer(inIndex, 0, buf.position(), pts, 0);
		            
				}
			}
			else
			{
				// No input slot means the sample is not queued and the result becomes -1.
				flushAll = true;
			}
					

			int outIndex = decoder.dequeueOutputBuffer(info, 10 * 1000);
			
			switch (outIndex) 
			{
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
        	
					outputBuffers = decoder.getOutputBuffers();
					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
	
					break;
				
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					
					break;
				default:
				{
					// Every real output index is rendered to the surface at once, with no timing
					// applied here.
					decoder.releaseOutputBuffer(outIndex, true);
					break;
				}
			}

			// info is filled only when an output buffer was dequeued, so end of stream is seen
			// only once the decoder emits it.
			if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
			{
				return 0;
			}

			int outpts;
			if (flushAll)
			{
				outpts = -1;
                     }
			else
             {
				outpts = (int) info.presentationTimeUs;
			}
                     // On the flagged device, a forward jump of more than 500 is replaced by the
                     // last value: last 1000 and new 1600 gives 1000.
                     if(mNeedCorrectPts && mLastPtsMs!=0 && (outpts-mLastPtsMs) >500)
                             outpts = mLastPtsMs;

			// 0 and -1 never become the reference, so correction continues from the last real
			// timestamp.
			if ( outpts != 0 && outpts != -1)
			{
				mLastPtsMs = outpts;
			}
			return outpts;

		} 
		catch (IllegalStateException ie)
		{
			Log.e(TAG, "exception catched at addSample: " + ie);
			return ILLEGAL_STATE;
		}
		catch (Exception e) 
		{
			Log.e(TAG, "exception catched at addSample: " + e);
			return DEFAULT_VALUE;
		}
	}

	

}
