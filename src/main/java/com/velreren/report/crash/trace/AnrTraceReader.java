/*
 * Runs cat on the ANR traces file as a child process and returns its output as text, capped near
 * the configured trace upload size. read returns null when starting or reading the process throws.
 */
package com.velreren.report.crash.trace;

import com.velreren.report.config.setting.LogRecordSetting;
import com.velreren.report.helper.LogRecordHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AnrTraceReader
{
    public static String read()
    {
        String[] anrTraceCommand = { "/system/bin/cat", "/data/anr/traces.txt" };
        
        String result = null;
        try
        {
            result = readOutput(anrTraceCommand, "/system/bin");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    private static String readOutput(String[] params, String runDirectory) throws IOException, Exception
    {
        StringBuilder log = new StringBuilder();
        
        ProcessBuilder pb = new ProcessBuilder(params);
        if (runDirectory != null)
        {
            pb.directory(new File(runDirectory));
        }
        // Merges stderr into stdout so error text, such as for a missing file, ends up in the
        // result and a single stream drains the process.
        pb.redirectErrorStream(true);
        
        InputStream inputStream = null;
        try
        {
            inputStream = pb.start().getInputStream();
            
            byte[] bt = new byte[1024];
            int count;
            while ((count = inputStream.read(bt)) != -1)
            {
                // The check comes before the append, so the result can exceed the limit by up to
                // one 1024-byte chunk. Once over the limit, chunks are still read and dropped
                // until the stream ends. The limit is compared with the character count.
                if (log.length() < LogRecordSetting.getTraceUploadRecordMaxSize(LogRecordHelper.getContext()))
                {
                    log.append(new String(bt, 0, count, "UTF-8"));
                }
            }
            
        }
        finally
        {
            if (inputStream != null)
                inputStream.close();
        }
        
        return log.toString();
    }
    
}
