/*
 * Runs logcat-style command lines as child processes and returns a reader on their output. It
 * tries three launch strategies in turn: exec of the argument array, exec of the joined string,
 * and finally the joined string written to su. The most recently started process is kept in one
 * static field, which getLogcatProcess returns and destroyCurrentProcess tears down, so each exec
 * overwrites that reference. The class also copies a command's output to a stream and detects
 * whether the monkey test tool is running.
 */
package com.velreren.report.log.logcat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.report.helper.FileHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.List;

/**
 * 用来异步读写日志
 * 
 *
 */
public class LogcatReader {
	/**
	 * Holds the last process started by any exec method and stays null until the first one runs.
	 */
	private static Process currentProcess;

	/**
	 * 获取当前执行Command的进程
	 * 
	 * @return Process 
	 */
	public static Process getLogcatProcess() {
		return currentProcess;
	}

	/**
	 * 一次尝试执行一个命名entry 
	 * 
	 * 这个entry 可能需要:
	 * <ol>
	 * <li>as it is</li>
	 * <li>joined into a single commmand by shell</li>
	 * <li>use su,if possible, to perform the command</li>
	 * </ol>
	 * 
	 * @throws IOException if cannot be run by any of the above
	 * @return a reader connected to the log output
	 */
	public static BufferedReader execAndRead(List<String> cmdEntry)
			throws IOException {

		Log.i("LogRecord/RuntimeHelper", "args = " + cmdEntry);
		// try to execute normanlly
		currentProcess = Runtime.getRuntime().exec(
				toArray(cmdEntry, String.class));
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(currentProcess.getInputStream()), 8192);
		// test acquistion of log data
		String ignore = bufferedReader.readLine();
		// The first line is read only to check that output arrives, so the caller's reader starts
		// at the second line. A null means the process ended with no output, which leads to the
		// joined-string retry.
		if (ignore == null) {
			destroyCurrentProcess();
			return execJoinedByShell(cmdEntry);
		}

		// return reader
		return bufferedReader;
	}

	// try joining the entire command into one token to be run by the shell
	private static BufferedReader execJoinedByShell(List<String> cmdEntry) throws IOException {
		// Runtime.exec(String) splits this string on whitespace again, so an argument that
		// contains spaces is broken into separate tokens.
		currentProcess = Runtime.getRuntime().exec(
				TextUtils.join(" ", cmdEntry));
		PrintStream standardIn = null;
		try {
			// Standard input is opened and closed right away with nothing written, so the process
			// sees end of input at once.
			standardIn =  new PrintStream(new BufferedOutputStream(currentProcess.getOutputStream(), 8192));
			standardIn.flush();
		} finally {
			if (standardIn != null) {
				standardIn.close();
			}
		}

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(currentProcess.getInputStream()), 8192);
		String ignore = bufferedReader.readLine();
		// A second empty result falls through to the su attempt, the last stage; execViaSu returns
		// its reader without this first-line test.
		if (ignore == null) {
			destroyCurrentProcess();
			return execViaSu(cmdEntry);
		}

		return bufferedReader;
	}

	// run command through su
	private static BufferedReader execViaSu(List<String> cmdEntry) throws IOException {
		// Starts su and writes the joined command to its standard input as one line. Closing the
		// stream afterwards gives su end of input after that single command.
		currentProcess = Runtime.getRuntime().exec("su");
		PrintStream standardIn = null;
		try {
			standardIn = new PrintStream(new BufferedOutputStream(
					currentProcess.getOutputStream(), 8192));
			standardIn.println(TextUtils.join(" ", cmdEntry));
			standardIn.flush();
		} finally {
			if (standardIn != null) {
				standardIn.close();
			}
		}

		return new BufferedReader(new InputStreamReader(
				currentProcess.getInputStream()), 8192);
	}

	/**
	 * Builds a typed array through reflection so that exec receives a String[]; an empty list
	 * yields an empty array.
	 */
	private static <T> T[] toArray(List<T> list, Class<T> c) {
		@SuppressWarnings("unchecked")
		T[] array = (T[]) Array.newInstance(c, list.size());
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	private static void killProcess(Process process) {
		if (process != null) {
			int pid = getPid(process);
			// A pid of 0 means parsing failed, and nothing is done. process.destroy() is tried
			// only when killProcess throws.
			if (pid != 0) {

				try {
					android.os.Process.killProcess(pid);
				} catch (Exception e) {
					try {
						process.destroy();
					} catch (Exception e1) {

						e1.printStackTrace();
					}

				}
			}
		}
	}

	// access the hidden Process#getPid() via a kludge
	private static int getPid(Process process) {
		int processId = 0;

		String asString = process.toString();
		try {
			// Takes the text between the first '=' and the first ']' of Process.toString(), so
			// text such as Process[pid=1234] yields 1234. Any other shape makes substring or
			// parseInt throw, and 0 is returned.
			processId = Integer.parseInt(asString.substring(
					asString.indexOf("=") + 1, asString.indexOf("]")));
		} catch (Exception e) {
			processId = 0;
		}

		return processId;
	}

	private static void destroyProcess(Process process) {
		try {
			process.destroy();
			// exitValue() throws IllegalThreadStateException while the process is still alive, so
			// a process that outlives destroy() goes on to killProcess.
			process.exitValue();
		} catch (Exception e) {
			killProcess(process);
		}
	}

	/**
	 * 销毁currentProcess 和 log reader
	 * 
	 */
	public static void destroyCurrentProcess() {
		try {
			// If currentProcess is null, the NullPointerException is caught, and killProcess(null)
			// then does nothing.
			currentProcess.destroy();
			currentProcess.exitValue();
		} catch (Exception e) {
			killProcess(currentProcess);
		}
	}

	// monkey 进程信息
	private static String findMonkeyInfo() throws IOException {
		// check if monkey is running

		Log.i("LogRecord/RuntimeHelper", "Here go into Monkey check");
		String processName = "com.android.commands.monkey";
		String result = null;

		Log.i("LogRecord/RuntimeHelper",
				"ps | grep -c \"com.android.commands.monkey\"");

		// Scans ps output line by line and keeps the first line that contains the monkey package
		// name, or null when no line matches. The ps process and the reader are released in
		// finally, whether or not a read fails.
		Process propsProcess = Runtime.getRuntime().exec("ps");
		String line = null;
		BufferedReader propsReader = new BufferedReader(new InputStreamReader(
				propsProcess.getInputStream()), 8192);
		Log.i("LogRecord/RuntimeHelper", "reader = " + propsReader.toString());

		try {
			while ((line = propsReader.readLine()) != null) {

				if (line.contains(processName)) {
					// monkey process is running in the device
					result = line;
					break;
				}
			}
		} catch (IOException e) {
			Log.v("LogRecord/RuntimeHelper",
					"monkey unexpected exception " + e.getMessage());
		} finally {
			destroyProcess(propsProcess);
			Log.v("LogRecord/RuntimeHelper", "destroyed monkey process");
			try {
				propsReader.close();
			} catch (IOException e) {
				Log.v("LogRecord/RuntimeHelper", "unexpected exception", e);
			}
		}
		return result;
	}

	/**
	 * 监测monkey是不是正在运行
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isMonkeyRunning(Context context) {
		// API level 8 and later ask ActivityManager directly, and older releases fall back to
		// scanning ps output.
		if (Build.VERSION.SDK_INT >= 8) {
			// available from API level 8
			return ActivityManager.isUserAMonkey();
		} else {
			return checkMonkey();
		}
	}

	private static boolean checkMonkey() {
		boolean result = false;
		try {
			// An IOException from starting ps is printed, and the result stays false.
			String monkeyInfo = findMonkeyInfo();
			if (monkeyInfo == null) {
				return false;
			}
			Log.v("LogRecord/RuntimeHelper", "monkeyProcessInfo = "
					+ monkeyInfo);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 执行log命令并把输出写到给定的输出流
	 * 
	 * 
	 * @param list , log命令行
	 * @param outputStream 用来输出
	 * @return void
	 * @throws IOException 当出错时抛出 
	 */
	public static void execToStream(List<String> list, OutputStream outputStream) throws IOException {
		Log.i("LogRecord/RuntimeHelper", "args = " + list);
		currentProcess = Runtime.getRuntime().exec(
				toArray(list, String.class));
		InputStream inputStream = currentProcess.getInputStream();
		// Copies output until FileHelper.copyStream returns, then destroys the process. An
		// exception from exec or from the copy skips the destroy and reaches the caller.
		FileHelper.copyStream(inputStream, outputStream);
		if (currentProcess != null) {
			destroyCurrentProcess();
		}
	}
}
