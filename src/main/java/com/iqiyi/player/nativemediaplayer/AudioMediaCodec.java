/*
 * Drives one static Android MediaCodec audio decoder whose decoded output piles up in a shared PCM
 * stack. The calls must run in order: createByCodecName picks a decoder for a MIME type and
 * creates the stack, then ConfigureMediaCodec sets the format, and start caches the codec buffer
 * arrays. After that, each addSample call queues one compressed frame and takes at most one
 * decoded buffer, which it pushes onto the stack. getPCM pops from that stack, flush resets it,
 * and Close tears everything down. All state is static, so the whole process shares one decoder,
 * and stack access is guarded by the class monitor.
 */
package com.iqiyi.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AudioMediaCodec {
    private static final String SAMPLE = android.os.Environment.getExternalStorageDirectory() + "/updatestream/st_300k.flv";

    /**
     * Filled by start and indexed by the indexes that dequeueInputBuffer and dequeueOutputBuffer
     * return; null before start and after Close.
     */
    static ByteBuffer[] inputBuffers;
    static ByteBuffer[] outputBuffers;
    /**
     * Null until createByCodecName succeeds, and null again after Close.
     */
    private static MediaCodec decoder;

    public native void Start();

    /**
     * Timeout in microseconds for each dequeue call, so one addSample can block for about 10 ms on
     * input plus 10 ms on output.
     */
    final static long kTimeOutUs = 10000;
    private static final String TAG = "AudioMediaCodec";

    public static boolean Jni_Open(int sample_rate) {
        Log.d(TAG, "Jni_Open");
        return true;
    }

    /**
     * Scans every decoder (encoders are skipped) and compares str exactly, case-sensitively, with
     * each supported type. There is no break, so the last matching codec in list order wins.
     * Returns false when nothing matches or creation throws, and in both cases the PCM stack is
     * left as it was.
     */
    public static boolean createByCodecName(String str) {
        Log.d(TAG, "createByCodecName str=" + str);
        MediaCodecInfo info = null;

        try {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
                if (curInfo.isEncoder()) {
                    continue;
                }
                String[] types = curInfo.getSupportedTypes();
                Log.d(TAG, "types.length=" + types.length);
                Log.d(TAG, "curInfo.getName()=" + curInfo.getName());
                for (int j = 0; j < types.length; j++) {
                    Log.d(TAG, "types[j]=" + types[j]);

                    if (types[j].equals(str)) {
                        info = curInfo;
                    }
                }
            }

            if (info == null) {
                return false;
            }
            Log.d(TAG, "info.getName()=" + info.getName());
            decoder = MediaCodec.createByCodecName(info.getName());
        } catch (Exception e) {
            Log.e(TAG, "exception catched at createDecoderByType: " + e.getMessage());
            return false;
        }
        // Runs only on success and replaces any earlier stack, dropping whatever PCM data it still
        // held.
        MPcmData = new ArrayStack<PCMData>();
        return true;
    }

    /**
     * Must follow a successful createByCodecName, because decoder is used without a null check.
     * The first bufSize bytes of buffer become csd-0; if bufSize is zero or less, no
     * codec-specific data is set. It always returns true, and configure failures surface as
     * exceptions.
     */
    public static boolean ConfigureMediaCodec(int sample_rate, int channel_count, byte[] buffer, int bufSize, String str) {
        Log.d(TAG, "ConfigureMediaCodec sample_rate=" + sample_rate + ",channel_count=" + channel_count + ",length=" + bufSize + ",decoderByType=" + str);
        MediaFormat format = MediaFormat.createAudioFormat(str, sample_rate, channel_count);
        // 编解码器专用数据(csd-0)
        if (bufSize > 0)
            format.setByteBuffer("csd-0", ByteBuffer.wrap(buffer, 0, bufSize));
        // A null surface, null crypto and flags 0 configure the codec as a plain decoder that
        // writes into ByteBuffers.
        decoder.configure(format, null, null, 0);

        return true;
    }

    /**
     * Caches the buffer arrays only after decoder.start, since the codec hands them out only once
     * started. Returns false only when no decoder exists.
     */
    public static boolean start() {
        Log.d(TAG, "Start");
        if (decoder == null) {
            Log.d(TAG, "Start error");
            return false;
        }
        decoder.start();
        inputBuffers = decoder.getInputBuffers();
        outputBuffers = decoder.getOutputBuffers();
        return true;
    }

    /**
     * Needs start to have run, because both buffer arrays and MPcmData are dereferenced without
     * null checks. ByteBuffer.clear resets position and limit but does not erase the contents.
     */
    public static boolean flush() {
        if (decoder == null) {
            Log.d(TAG, "flush error");
            return false;
        }
        decoder.flush();
        for (int i = 0; i < inputBuffers.length; i++) {
            if (inputBuffers[i] != null) {
                inputBuffers[i].clear();
            }
        }

        for (int i = 0; i < outputBuffers.length; i++) {
            if (outputBuffers[i] != null) {
                outputBuffers[i].clear();
            }
        }
        // Same monitor as the static synchronized getPCM and setPCM, so a concurrent getPCM cannot
        // pop data left over from before the flush.
        synchronized (AudioMediaCodec.class) {
            MPcmData.clear();
        }
        return true;
    }

    /**
     * Returns true even with no decoder, so a second Close does nothing. The buffer loops check
     * for null, so this works even if start never ran. Nulling MPcmData under the class lock makes
     * later getPCM and setPCM calls do nothing.
     */
    public static boolean Close() {
        Log.d(TAG, "Close");
        if (decoder == null) {
            Log.d(TAG, "Close error");
            return true;
        }
        for (int i = 0; inputBuffers != null && i < inputBuffers.length; i++) {
            if (inputBuffers[i] != null) {
                inputBuffers[i].clear();
            }
        }

        for (int i = 0; outputBuffers != null && i < outputBuffers.length; i++) {
            if (outputBuffers[i] != null) {
                outputBuffers[i].clear();
            }
        }

        inputBuffers = null;
        outputBuffers = null;
        decoder.stop();
        decoder.release();
        decoder = null;
        synchronized (AudioMediaCodec.class) {
            MPcmData.clear();
            MPcmData = null;
        }

        return true;
    }

    /**
     * Gates the private log helper only; the direct Log.d calls ignore it.
     */
    static boolean log_flag = true;

    private static void log(String msg) {
        if (log_flag) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Returns silently if external storage is not mounted. Each call truncates and rewrites one
     * fixed file, because FileOutputStream opens without append. mkdir creates only the last
     * directory level, and errors are logged, not thrown.
     */
    private static void writeFileToSD(byte[] data) {

        String sdStatus = android.os.Environment.getExternalStorageState();
        if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        try {

            String pathName = "/mnt/sdcard/updatestream/";
            String fileName = "file.data";
            File path = new File(pathName);
            File file = new File(pathName + fileName);
            if (!path.exists()) {
                Log.d("TestFile", "Create the path:" + pathName);
                path.mkdir();
            }
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);

                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(data);
            stream.close();

        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
        }
    }

    /**
     * Minimal last-in-first-out contract used for the decoded PCM queue.
     */
    public static interface Stack<T> {
        //清空栈，使之变成空栈
        public void clear();

        //返回栈中元素个数
        public int length();

        //将item添加到栈顶
        public boolean push(T item);

        //弹出栈顶元素
        public T pop();

        //判断栈是否为空
        public boolean isEmpty();
    }

    /**
     * Not synchronized itself; the outer class guards every access to MPcmData with its class
     * monitor. It starts with 16 slots.
     */
    public static class ArrayStack<T> implements Stack<T> {
        private Object[] objs;
        private int size = 0;

        public ArrayStack() {
            objs = new Object[16];
        }

        public boolean isEmpty() {
            if (size == 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Nulls only the slots in use so their objects can be collected; the capacity is kept.
         */
        public void clear() {
            for (int i = 0; i < size; i++) {
                objs[i] = null;
            }
            size = 0;
        }

        public int length() {
            return size;
        }

        /**
         * Grows when full, accepts null items, and always returns true.
         */
        public boolean push(T item) {
            if (size >= objs.length) {
                resize();
            }
            objs[size++] = item;
            return true;
        }

        private void resize() {
            // Capacity grows as old × 3 / 2 + 1 with integer division, for example 16 → 25 → 38.
            Object[] objects = new Object[objs.length * 3 / 2 + 1];

            for (int i = 0; i < size; i++) {
                objects[i] = objs[i];
                objs[i] = null;
            }
            objs = objects;
        }

        @SuppressWarnings("unchecked")
        public T pop() {
            if (size == 0) {
                return null;
            } else {
                return (T) objs[--size];
            }
        }

        public String toString() {
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append("ArrayStack: [");
            for (int i = 0; i < size; i++) {
                strBuffer.append(objs[i].toString());
                if (i == size - 1) {

                } else {
                    strBuffer.append(", ");
                }
            }
            strBuffer.append("]");

            return strBuffer.toString();
        }

    }

    /**
     * Null before createByCodecName and after Close; getPCM and setPCM check for this.
     */
    static Stack<PCMData> MPcmData = null;

    /**
     * Stack order means the most recently decoded buffer comes out first. Returns null when
     * nothing is queued or the decoder is closed.
     */
    public static synchronized Object getPCM() {
        if (MPcmData != null) {
            return MPcmData.pop();
        }

        return null;
    }

    private static synchronized void setPCM(ByteBuffer buf, int size) {
        if (MPcmData != null) {
            MPcmData.push(new PCMData(buf, size));
        }
    }

    /**
     * Needs start to have run. Each call queues at most one frame and takes at most one output, so
     * decoded output can trail input by several calls. Returns the input buffer index. A negative
     * index means no input buffer freed up within 10 ms; then the frame is dropped and flush
     * discards everything pending in the codec. length must fit the input buffer, or put throws
     * BufferOverflowException.
     */
    public static int addSample(byte[] buffer, int length, int timeStamp) {

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int inputBufIndex = decoder.dequeueInputBuffer(kTimeOutUs);
        if (inputBufIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
            inputBuffer.clear();
            inputBuffer.put(buffer, 0, length);
            // The millisecond timestamp becomes microseconds in long arithmetic. For example,
            // 2,500,000 ms × 1000 = 2.5e9, which would overflow an int.
            decoder.queueInputBuffer(inputBufIndex, 0, length, timeStamp * 1000L, 0);
        } else {
            Log.d(TAG, "inputBufIndex " + inputBufIndex);
            decoder.flush();
        }
        int decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, kTimeOutUs);
        if (decoderStatus >= 0) {
            ByteBuffer outputBuffer = outputBuffers[decoderStatus];
            // The data is handed to setPCM before releaseOutputBuffer, because after release the
            // codec may reuse that buffer.
            setPCM(outputBuffer, bufferInfo.size);
            outputBuffer.clear();

            decoder.releaseOutputBuffer(decoderStatus, false);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.d(TAG, "saw output EOS.");
            }
        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Re-fetches the array; otherwise later output indexes would point into the old array.
            outputBuffers = decoder.getOutputBuffers();
            Log.d(TAG, "output buffers have changed.");
        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat outputFormat = decoder.getOutputFormat();
            Log.d(TAG, "output format has changed to " + outputFormat);
        } else {
            Log.d(TAG, "dequeueOutputBuffer returned " + decoderStatus);
        }

        return inputBufIndex;
    }
}
