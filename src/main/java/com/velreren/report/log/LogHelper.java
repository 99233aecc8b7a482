/*
 * Builds report text from three sources: the saved logcat file (slot 0), the ANR trace file (slot
 * 1) and a second saved log file (slot 2). When no logcat file is saved, a live "logcat -d" dump
 * is used instead. Sections are framed by marker lines and are either returned as Strings
 * (get...Text, get...Tail) or streamed into an OutputStream (write...). Tail methods keep only the
 * last maxSize << 10 characters through trimToLimit. Context and size limits come from
 * LogRecordHelper, and start and stop delegate to LogcatService.
 */
package com.velreren.report.log;

import android.content.Context;
import android.util.Log;

import com.velreren.report.config.setting.LogRecordSetting;
import com.velreren.report.helper.FileHelper;
import com.velreren.report.helper.LogRecordHelper;
import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.buffer.LogRecordManager;
import com.velreren.report.log.logcat.util.LogcatReader;
import com.velreren.report.log.logcat.util.LogcatService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogHelper
{
    static final String TAG = "LogRecord/LogHelper";
    
    /**
     * A new ArrayList is returned because callers append "-d"; the fixed-size list from
     * Arrays.asList would throw on add.
     */
    public static List<String> getLogcatArgs()
    {
        String[] commandArgs = { "logcat", "-v", "threadtime" };
        return new ArrayList<String>(Arrays.asList(commandArgs));
    }
    
    public static String getLogcatBuffer()
    {
        Log.i(TAG, "getLogcatBufferStr");
        return readLogcatDump();
    }
    
    private static String readLogcatDump()
    {
        Log.i(TAG, "getStrFromReader flag = 2");
        
        BufferedReader bufferedReader = null;
        StringBuilder dumpLog = new StringBuilder();
        
        try
        {
            List<String> args = getLogcatArgs();
            // "-d" makes logcat dump its current buffer and exit, so the read loop ends instead of
            // blocking.
            args.add("-d");
            
            bufferedReader = LogcatReader.execAndRead(args);
            String line = null;
            // readLine strips line ends, so each line gets "\n" added back.
            while ((line = bufferedReader.readLine()) != null)
            {
                dumpLog.append(line).append("\n");
            }
        }
        catch (IOException e)
        {
            Log.v(TAG, "unexpected exception", e);
        }
        finally
        {
            // Stops the logcat child process even after an IOException; in that case the lines
            // read so far are returned.
            LogcatReader.destroyCurrentProcess();
            Log.v(TAG, "destroyed dump logcat process");
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    Log.v(TAG, "unexpected exception", e);
                }
            }
        }
        
        return dumpLog.toString();
    }
    
    public static void writeLogcatDump(OutputStream os)
    {
        List<String> args = getLogcatArgs();
        args.add("-d");
        
        try
        {
            // Same dump as readLogcatDump, but copied straight into os without building a String;
            // an IOException is only printed.
            LogcatReader.execToStream(args, os);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
    }
    
    public static void writeIqiyiBuffer(OutputStream os)
    {
        LogRecordManager logRecordManager = LogRecordManager.getInstance();
        logRecordManager.clear();
        File savedIqiyiLog = null;
        String noSavedIqiyiLog = " iqiyiLogRecordreport is not exist";
        
        savedIqiyiLog = FileHelper.getSavedLogFile(getContext(), 2);
        if (savedIqiyiLog != null && savedIqiyiLog.exists())
        {
            // The begin marker is written only when the file exists, while the end marker is
            // always written; with no file, os gets the placeholder followed by the end marker.
            FileHelper.writeString("*************************Iqiyi Log Begin*************************\n", os);
            FileHelper.writeLogSegment(savedIqiyiLog, LogRecordSetting.getIqiyiUploadRecordMaxSize(getContext()), 1, os);
        }
        else
        {
            FileHelper.writeString(noSavedIqiyiLog, os);
        }
        FileHelper.writeString("*************************Iqiyi Log End*************************\n", os);
    }
    
    public static void writeLogcat(OutputStream os)
    {
        File savedLogcatLog = null;
        
        savedLogcatLog = FileHelper.getSavedLogFile(getContext(), 0);
        FileHelper.writeString("*************************Logcat Begin*************************\n", os);
        if (savedLogcatLog != null && savedLogcatLog.exists())
        {
            FileHelper.writeLogSegment(savedLogcatLog, LogRecordSetting.getLogcatUploadRecordMaxSize(getContext()), 1, os);
        }
        else
        {
            // With no saved logcat file, a live dump is streamed between the markers instead.
            writeLogcatDump(os);
        }
        FileHelper.writeString("*************************Logcat End*************************\n", os);
    }
    
    public static void writeTrace(OutputStream os)
    {
        File traceFile = null;
        
        String noTraceFile = " trace file is not exist";
        FileHelper.writeString("*************************Trace Begin*************************\n", os);
        traceFile = FileHelper.getSavedLogFile(getContext(), 1);
        if (traceFile != null && traceFile.exists())
        {
            // The trace segment passes 0 as the third argument, where the logcat and slot-2
            // segments pass 1.
            FileHelper.writeLogSegment(traceFile, LogRecordSetting.getTraceUploadRecordMaxSize(getContext()), 0, os);
        }
        else
        {
            FileHelper.writeString(noTraceFile, os);
        }
        // This end marker starts with a newline and has none after it, unlike the other sections.
        FileHelper.writeString("\n*************************Trace End*************************", os);
    }
    
    /**
     * Copies the live dump through a StringBuilder; the result equals getLogcatBuffer().
     */
    public static String getLogcatText()
    {
        String logcatStr = getLogcatBuffer();
        StringBuilder strBuilder = new StringBuilder();
        
        strBuilder.append(logcatStr);
        return strBuilder.toString();
    }
    
    public static String getIqiyiLogText()
    {
        StringBuilder strBuilder = new StringBuilder();
        LogRecordManager logRecordManager = LogRecordManager.getInstance();
        logRecordManager.clear();
        
        File savedIqiyiLog = null;
        // The placeholder stays when the file is absent, so this String section is always framed
        // by both markers.
        String iqiyiLogReport = " iqiyiLogRecordreport is not exist";
        savedIqiyiLog = FileHelper.getSavedLogFile(getContext(), 2);
        if (savedIqiyiLog != null && savedIqiyiLog.exists())
        {
            iqiyiLogReport = FileHelper.readLogSegment(savedIqiyiLog, LogRecordSetting.getIqiyiUploadRecordMaxSize(getContext()), 1);
        }
        
        strBuilder.append("*************************Iqiyi Log Begin*************************\n").append(iqiyiLogReport)
                .append("*************************Iqiyi Log End*************************\n");
        return strBuilder.toString();
    }
    
    /**
     * Logcat section first, then the slot-2 section; the trace is not included.
     */
    public static String getAllLogText()
    {
        String logcatStr = getLogcatSectionText();
        String iqiyiLog = getIqiyiLogText();
        String allLog = logcatStr + iqiyiLog;
        
        return allLog;
    }
    
    public static String getLogcatSectionText()
    {
        File savedLogcatLog = null;
        String logcatText = "";
        StringBuilder strBuilder = new StringBuilder();
        savedLogcatLog = FileHelper.getSavedLogFile(getContext(), 0);
        // The saved file wins; the live dump is only used when none exists.
        if (savedLogcatLog != null && savedLogcatLog.exists())
        {
            logcatText = FileHelper.readLogSegment(savedLogcatLog, LogRecordSetting.getLogcatUploadRecordMaxSize(getContext()), 1);
        }
        else
        {
            logcatText = getLogcatText();
        }
        
        strBuilder.append("*************************Logcat Begin*************************\n").append(logcatText).append("*************************Logcat End*************************\n");
        return strBuilder.toString();
    }
    
    public static Context getContext()
    {
        return LogRecordHelper.getContext();
    }
    
    /**
     * The two sections are trimmed together, so when the combined text is too long the logcat
     * section at the front is cut first, possibly through its begin marker.
     */
    public static String getAllLogTail(int maxSize)
    {
        String allLogTail = getAllLogText();
        return trimToLimit(maxSize, allLogTail);
    }
    
    public static String getLogcatTail(int maxSize)
    {
        String logcatTextTail = getLogcatSectionText();
        return trimToLimit(maxSize, logcatTextTail);
    }
    
    public static String getIqiyiLogTail(int maxSize)
    {
        String iqiyiTail = getIqiyiLogText();
        return trimToLimit(maxSize, iqiyiTail);
    }
    
    /**
     * 通过比较传入的日志信息的文本长度，并根据最大允许的尺寸，截取从日志信息文本的后半部分。最后返回这个被截取后的日志文本字符串。
     * @param maxSize 最大允许的日志文本长度的尺寸
     * @param fileContent 要比较的日志文本内容
     * @return 被截取后的日志文本字符串
     */
    private static String trimToLimit(int maxSize, String fileContent)
    {
        // Example: maxSize 4 gives 4 << 10 = 4096; a 5000-character input becomes substring(904,
        // 5000), its last 4096 characters. maxSize 0 turns any non-null input into "".
        int maxLength = maxSize << 10;
        String tailFileConent = null;
        
        // Null content gives a single space, never null.
        if (fileContent != null)
        {
            int len = fileContent.length();
            Log.v(TAG, "logsize = " + fileContent.length());
            
            if (fileContent.length() > maxLength)
            {
                tailFileConent = fileContent.substring(len - maxLength, len);
            }
            else
                tailFileConent = fileContent;
            
            Log.v(TAG, "templogcatsize = " + tailFileConent.length());
            return tailFileConent;
        }
        else
            return " ";
    }
    
    public static void startLogcat(Context context)
    {
        LogcatService.startRecordingIfNeeded(context);
    }
    
    /**
     * Expects a listener to be registered, since getListener's result is used directly; the
     * listener is told before the service is stopped.
     */
    public static void stopLogcat(Context context)
    {
        ListenerRegistry lr = ListenerRegistry.getInstance();
        ILogRecordListener listener = lr.getListener();

        listener.onStopRecordShow();
        
        LogcatService.stopRecordingService(context);
    }
    
}
