/*
 * Starts external commands, chiefly logcat, and keeps the most recent one in a single static
 * process field that destroyCurrent later ends and clears. execCommand runs the arguments directly
 * and, if no first line can be read, retries them as one command string and then through su, each
 * attempt replacing the stored process. Other helpers copy command output to a stream and detect a
 * monkey test run, by ActivityManager on newer SDK levels or by scanning ps output.
 */
package com.velreren.report.log.logcat.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.report.util.FileUtils2;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogcatProcess {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Every exec in this class overwrites it and destroyCurrent sets it to null, so only the
     * latest started process can be ended through it.
     */
    private static Process process;


    public static Process getProcess(){

        return process;
    }

    /**
     * @return the logcat arguments, containing {@code "logcat" "-v" "threadtime"}
     */
    public static List<String> logcatArgs() {
        // A new mutable list is returned each time, so a caller can append arguments such as -d
        // without affecting other callers.
        return new ArrayList<>(Arrays.asList("logcat", "-v", "threadtime"));
    }

    /**
     * Creates and return a new logcat process.
     *
     * @see #logcatArgs()
     */
    public static BufferedReader execLogcat() throws IOException {
        return execCommand(logcatArgs());
    }

    public static BufferedReader execCommand(List<String> args) throws IOException {
        Log.i("LogRecord/RuntimeHelper", "args = " + args);
        process = Runtime.getRuntime().exec(toArray(args, String.class));
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()), BUFFER_SIZE);
        // If nothing could be read, try again via a shell.
        final String firstLine = reader.readLine();
        if (firstLine == null) {
            destroyCurrent();
            return execViaShell(args);
        }
        return reader;
    }

    /**
     * Executes the given arguments as a single command line.
     */
    private static BufferedReader execViaShell(final List<String> args) throws IOException {
        // exec(String) splits the joined line on whitespace; stdin is opened and closed with
        // nothing written, so the command sees end of input.
        process = Runtime.getRuntime().exec(TextUtils.join(" ", args));
        PrintStream stdin = null;
        try {
            stdin = new PrintStream(new BufferedOutputStream(process.getOutputStream(), BUFFER_SIZE));
            stdin.flush();
        } finally {
            if (stdin != null)
                stdin.close();
        }

        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()), BUFFER_SIZE);
        // If nothing could be read, try again via su.
        final String firstLine = reader.readLine();
        // Same probe as in execCommand; when there is no output this process is destroyed and the
        // command is sent to su instead.
        if (firstLine == null) {
            destroyCurrent();
            return execViaSu(args);
        }
        return reader;
    }

    /**
     * Executes the given commands as a root user.
     *
     * @param args commands to be executed
     * @return a BufferedReader of the process's output
     * @throws IOException upon failure creating the process
     */
    private static BufferedReader execViaSu(final List<String> args) throws IOException {
        process = Runtime.getRuntime().exec("su");
        PrintStream stdin = null;
        try {
            stdin = new PrintStream(new BufferedOutputStream(process.getOutputStream(), BUFFER_SIZE));
            // The command goes to su as one line on its stdin, and closing stdin ends su's input
            // after it; no first line is probed on this path.
            stdin.println(TextUtils.join(" ", args));
            stdin.flush();
        } finally {
            if (stdin != null)
                stdin.close();
        }

        return new BufferedReader(
                new InputStreamReader(process.getInputStream()), BUFFER_SIZE);
    }

    /**
     * Array.newInstance builds a real String[] for Runtime.exec, which casting a plain Object[]
     * could not give.
     */
    private static <T> T[] toArray(List<T> list, Class<T> clazz) {
        @SuppressWarnings("unchecked")
        final T[] result = (T[]) Array.newInstance(clazz, list.size());
        for (int i = 0; i < list.size(); ++i) {
            result[i] = list.get(i);
        }
        return result;
    }

    private static void killProcess(Process p) {
        if (p != null) {
            // pidOf returns 0 when the pid cannot be read, and then nothing is killed; destroy is
            // tried only if killProcess throws.
            int pid = pidOf(p);
            if (pid != 0) {
                try {
                    android.os.Process.killProcess(pid);
                } catch (Exception e) {
                    try {
                        p.destroy();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private static int pidOf(Process p) {
        String str = p.toString();
        int pid;
        try {
            // For a string such as "Process[pid=1234]" the text between the first '=' and the
            // first ']' is "1234"; a missing character or non-numeric text throws, and the pid
            // becomes 0.
            pid = Integer.parseInt(str.substring(str.indexOf("=") + 1, str.indexOf("]")));
        } catch (Exception e) {
            pid = 0;
        }
        return pid;
    }

    private static void destroyProcess(Process p) {
        try {
            p.destroy();
            // exitValue throws while the process is still alive, so a process that survives
            // destroy is then killed by pid.
            p.exitValue();
        } catch (Exception ex) {
            killProcess(p);
        }

    }

    public static void destroyCurrent() {
        try {
            // A null field also throws here and falls through to killProcess, which ignores null;
            // finally clears the field in every case.
            process.destroy();
            process.exitValue();
        } catch (Exception ex) {
            killProcess(process);
        } finally {

            process = null;
        }
    }


    private static String findMonkeyProcess() throws IOException {
        String monkeyProcessInfo = null;
        BufferedReader reader = null;
        Log.i("LogRecord/RuntimeHelper", "Here go into Monkey check");
        Log.i("LogRecord/RuntimeHelper", "ps | grep -c \"com.android.commands.monkey\"");
        Process p = Runtime.getRuntime().exec("ps");
        reader = new BufferedReader(
                new InputStreamReader(p.getInputStream()), BUFFER_SIZE);
        Log.i("LogRecord/RuntimeHelper", "reader = " + reader.toString());
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first ps line that names the monkey package is returned; finally still
                // destroys ps and closes the reader on this early return.
                if (line.contains("com.android.commands.monkey")) {
                    monkeyProcessInfo = line;
                    return monkeyProcessInfo;
                }
            }
        } catch (IOException ex) {
            Log.v("LogRecord/RuntimeHelper", "monkey unexpected exception " + ex.getMessage());
        } finally {
            destroyProcess(p);
            Log.v("LogRecord/RuntimeHelper", "destroyed monkey process");
            try {
                reader.close();
            } catch (IOException e) {
                Log.v("LogRecord/RuntimeHelper", "unexpected exception", e);
            }
        }

        return monkeyProcessInfo;


    }

    public static boolean isMonkeyRunning(Context context) {
        // From SDK level 8 ActivityManager.isUserAMonkey decides; below that the ps scan does.
        if (DeviceInfo.getSdkVersion() >= 8) {
            return ActivityManager.isUserAMonkey();
        }
        return checkMonkey();
    }

    private static boolean checkMonkey() {
        String monkeyProcess = null;

        try {
            monkeyProcess = findMonkeyProcess();
            if (monkeyProcess == null) {
                return false;
            } else {
                Log.v("LogRecord/RuntimeHelper", "monkeyProcessInfo = " + monkeyProcess);

                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Executes a program with given arguments and copies its output
     * to the given OutputStream.
     */
    public static void execToStream(final List<String> args, final OutputStream out)
            throws IOException {
        Log.i("LogRecord/RuntimeHelper", "args = " + args);
        process = Runtime.getRuntime().exec(toArray(args, String.class));
        // All output is copied before the process is destroyed, so this blocks until the command
        // closes its output; it also replaces the stored process.
        FileUtils2.copy(process.getInputStream(), out);
        if (process != null)
            destroyCurrent();
    }


}
