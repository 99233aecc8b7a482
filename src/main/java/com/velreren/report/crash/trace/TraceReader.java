/*
 * Runs cat on the system ANR traces file in a child process, with stderr merged into stdout, and
 * returns the output as text. readTraces returns null if the command fails.
 */
package com.velreren.report.crash.trace;

import com.velreren.report.info.AppInfo2;
import com.velreren.report.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TraceReader {

	public static String readTraces() {

		String[] command = new String[] { "/system/bin/cat",
				"/data/anr/traces.txt" };

		String workdirectory = "/system/bin";

		String traces = null;
		try {
			traces = runCommand(command, workdirectory);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return traces;
	}

	private static String runCommand(String[] command, String directory)
			throws IOException, Exception {
		StringBuilder result = new StringBuilder();// 执行命令的结果
		ProcessBuilder builder = new ProcessBuilder(command);
		if (directory != null) {// 设置工作命令的目录
			builder.directory(new File(directory));
		}
		builder.redirectErrorStream(true);// 合并命令错误输出
		InputStream is = null;
		try {
			Process process = builder.start();
			is = process.getInputStream();
			byte[] b = new byte[1024];
			int count;
			// The whole stream is drained, but a chunk is appended only while the text is still
			// shorter than AppInfo2.getTraceSize, so the result can pass that limit by up to one
			// 1024-byte chunk.
			while ((count = is.read(b)) != -1) {
				if (result.length() < AppInfo2.getTraceSize(LogManager
						.getInstance().getContext())) {
					result.append(new String(b, 0, count, "UTF-8"));
				}
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return result.toString();
	}

}
