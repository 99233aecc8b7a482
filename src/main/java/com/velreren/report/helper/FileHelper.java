/*
 * Writes log text into per-type files under a storage directory, rotating a file once it reaches
 * the configured per-file size and reading fixed-size slices back out. appendToLogFile is the
 * write path: on rotation it reads limits from LogRecordSetting, creates a timestamp-named file
 * through createLogFile, copies the old file's tail into it and deletes the old one. createLogFile
 * stores each new file's path in PreferenceStore under a per-type key, and getSavedLogFile reads
 * that path back, so the stored path is what links writes to later reads. readLogSegment and
 * writeLogSegment return or stream the first or last part of a file.
 */
package com.velreren.report.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.velreren.report.config.setting.LogRecordSetting;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 
 * 保存log文件
 * 
 * 
 */
public class FileHelper {
	/**
	 * Locks on FileHelper.class, which the other synchronized static methods share, so rotation
	 * and appends do not interleave; flushBuffer re-enters it on the same lock. A null file writes
	 * nothing and returns true.
	 */
	public synchronized static boolean appendToLogFile(Context context,
			CharSequence csq, File file, int logRecordType) {

		boolean result = true;
		if(file!=null){
			// With the default 10 MiB limit (10485760 bytes), a file of exactly 10485760 bytes
			// rotates before this append is written.
			if (file.length() >= LogRecordSetting.getEachRecordFileMaxSize(context)) {
				String fileName = "log.txt";
				// Types 1 and 2 get their own base names; type 0 and any other value fall back to
				// log.txt.
				if (logRecordType == 1) {
					fileName = "trace.txt";
				} else if (logRecordType == 2) {
					fileName = "iqiyiLog.txt";
				}
				// new create file;
				String fileNameStr = FileHelper.buildTimestampedFileName(fileName);
				// The new file is created and its path stored before the copy, so it exists even
				// if the copy fails.
				File newFile = FileHelper.createLogFile(fileNameStr, context, logRecordType);
				long start = System.currentTimeMillis();
				// Keeps the newest data: for type 0 at default limits, the new file starts with
				// the last 2 MiB of the old 10 MiB file.
				readFromOldFile(logRecordType, file, context, newFile);
				Log.v("SaveLogHelper", "readFromOldFile cost time = " + (System.currentTimeMillis() - start));
				boolean deleteOld = FileHelper.deleteRecursively(file);
				Log.v("LogRecord/FileHelper", "logTxtFile is more than requiredSize , and logTXrfile has delete " + deleteOld);
				// Only this local variable changes; callers holding the old File find the rotated
				// file through getSavedLogFile.
				file = newFile;
			}
			PrintStream stream = null;
			boolean appendCamera = true;
			try {
				try {
					// Opens in append mode with a 4096-byte buffer and autoflush; the close in
					// finally flushes anything print left buffered.
					stream = new PrintStream(new BufferedOutputStream(new FileOutputStream(file, appendCamera), 8 * 512), true, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (csq != null) {
					stream.print(csq);
				}
			} catch (FileNotFoundException e) {
				Log.v("LogRecord/FileHelper", "unexpected exception", e);
				result = false;
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		}
		return result;
	}

	/**
	 * copy the tail of the old file (the upload size of its type, or all of an unknown type) into the new file
	 */
	private static void readFromOldFile(int logRecordType, File oldFile, Context context, File newFile) {
		long oldLength = oldFile.length();
		long startPosition;
		// Start offset is the old length minus the type's upload size, e.g. 10485760 - 102400 =
		// 10383360 for a type 1 file at default sizes. Unknown types copy the whole file from
		// offset 0.
		if (logRecordType == 0) {
			startPosition = oldLength - LogRecordSetting.getLogcatUploadRecordMaxSize(context);
		} else if (logRecordType == 2) {
			startPosition = oldLength - LogRecordSetting.getIqiyiUploadRecordMaxSize(context);
		} else if (logRecordType == 1) {
			startPosition = oldLength - LogRecordSetting.getTraceUploadRecordMaxSize(context);
		} else {
			startPosition = 0L;
		}
		try {
			RandomAccessFile oldRandomFile = new RandomAccessFile(oldFile, "r");
			RandomAccessFile newRandomFile = new RandomAccessFile(newFile, "rw");
			oldRandomFile.seek(startPosition);
			byte[] bytes = new byte[102400];
			// Copies in 100 KiB chunks until read returns -1, writing newFile from its start.
			for (int nRead = oldRandomFile.read(bytes); nRead != -1; nRead = oldRandomFile.read(bytes)) {
				newRandomFile.write(bytes, 0, nRead);
			}
			oldRandomFile.close();
			newRandomFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the string in the file
	 * 
	 * @return file content
	 */
	public static String readLogSegment(File fileName, long sizebyte, int frontorLast) {
		StringBuilder resultStr = new StringBuilder();
		BufferedReader br = null;
		RandomAccessFile randomFile = null;
		InputStreamReader inputFileReader = null;
		Charset cs = Charset.forName("UTF-8");
		CharsetDecoder ds = cs.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		MappedByteBuffer mbb = null;
		long filelast = 0L;
		// Returns the whole file when it is no larger than sizebyte, otherwise only its first
		// (frontorLast 0) or last (frontorLast 1) sizebyte bytes decoded as UTF-8. A null file,
		// any other frontorLast value or any exception yields the string EOF.
		if (fileName != null) {
			filelast = fileName.length();
			Log.v("LogRecord/FileHelper", "sizebyte.length = " + filelast);
			try {
				// A cut at an arbitrary byte can split a multi-byte UTF-8 character; the decoder
				// replaces the split bytes instead of failing.
				if (filelast > sizebyte) {
					if (frontorLast == 1) {
						Log.v("LogRecord/FileHelper", " frontorLast =  1  read  last");
						randomFile = new RandomAccessFile(fileName, "rw");
						// For a 5000-byte file and sizebyte 1000, this maps bytes 4000 to 4999.
						mbb = randomFile.getChannel().map(FileChannel.MapMode.READ_WRITE, (filelast - sizebyte), sizebyte);
						// A mapping stays valid after its channel and file are closed, so the
						// decode below still works.
						randomFile.close();
						randomFile.getChannel().close();
						CharBuffer charBuffer = ds.decode(mbb);
						String bllb = charBuffer.toString();
						randomFile = null;
						mbb = null;
						charBuffer = null;
						// An empty decode comes back as a single space, so this branch never
						// returns an empty string.
						if (bllb == null || bllb.equals("")) {
							Log.v("LogRecord/FileHelper", " resultStr is null ");
							bllb = " ";
							return bllb;
						} else {
							Log.v("LogRecord/FileHelper", " resultStr.length = " + bllb.length());
							return bllb;
						}

					} else if (frontorLast == 0) {
						Log.v("LogRecord/FileHelper", " frontorLast =  0  read  front");
						randomFile = new RandomAccessFile(fileName, "rw");
						mbb = randomFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0L, sizebyte);
						randomFile.close();
						randomFile.getChannel().close();
						CharBuffer charBuffer = ds.decode(mbb);
						String blb = charBuffer.toString();
						if (blb == null || blb.equals("")) {
							Log.v("LogRecord/FileHelper", " resultStr is null ");
							blb = " ";
						} else {
							Log.v("LogRecord/FileHelper", " resultStr.length = " + blb.length());
						}
						Log.v("LogRecord/FileHelper", " resultStr = " + blb);
						return blb;
					} else {
						return "EOF";
					}

				} else {
					// Reads line by line and ends every line with \n, so \r\n line ends become \n;
					// an empty file yields an empty string.
					inputFileReader = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
					br = new BufferedReader(inputFileReader);
					String str = null;
					while ((str = br.readLine()) != null) {
						resultStr.append(str).append("\n");
					}
					Log.v("LogRecord/FileHelper", "getAssignFile length = " + resultStr.toString().length());
					return resultStr.toString();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
						br.close();
					if (randomFile != null)
						randomFile.close();
					if (inputFileReader != null)
						inputFileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "EOF";
	}

	public static File getLogDirectory(Context context) {
		File baseDir = null;
		// Uses the external storage root when mounted, otherwise the app cache directory, so the
		// returned path can change when the mount state changes.
		if (isExternalStorageMounted()) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = context.getCacheDir();
		}
		baseDir = new File(baseDir, "qylogrecord");
		if (!baseDir.exists()) {
			baseDir.mkdir();
			// The path is stored under the key qylogrecord only on a call that finds the directory
			// missing.
			PreferenceStore preference = PreferenceStore.getInstance(context);
			preference.putString("qylogrecord",baseDir.toString());
		}
		return baseDir;
	}

	/**
	 * Builds YYYY-MM-DD-HH-mm-ss-name from the current local time with every field zero-padded, so
	 * 9:05:07 gives 09-05-07 in the time part.
	 */
	public static String buildTimestampedFileName(String fileName) {
		// 当前系统日期收集
		Date nowDate = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(nowDate);

		// 日志文件名格式YYYY-MM-DD-HH-mm-ss-fileName
		StringBuilder sb = new StringBuilder();
		DecimalFormat df = new DecimalFormat("00");
		DecimalFormat dfEra = new DecimalFormat("0000");
		String y = dfEra.format(gc.get(Calendar.YEAR));
		// Calendar months start at 0, hence +1: month 0 is written as 01.
		String m = df.format(gc.get(Calendar.MONTH) + 1);
		String d = df.format(gc.get(Calendar.DAY_OF_MONTH));
		String h = df.format(gc.get(Calendar.HOUR_OF_DAY));
		String min = df.format(gc.get(Calendar.MINUTE));
		String s = df.format(gc.get(Calendar.SECOND));
		sb.append(y).append("-").append(m).append("-").append(d).append("-").append(h).append("-").append(min).append("-").append(s).append("-");
		sb.append(fileName);
		return sb.toString();
	}

	/**
	 * Creates the file in the log directory if missing and returns it either way; a failure to
	 * create is only logged.
	 */
	public static File createLogFile(String fileName, Context context, int logRecordType) {
		PreferenceStore preference = PreferenceStore.getInstance(context);
		File logDirectory = getRecordDirectory(context);
		File createTxtFile = new File(logDirectory, fileName);
		try {
			if (!createTxtFile.exists()) {
				createTxtFile.createNewFile();
				Log.v("LogRecord/FileHelper", "new createTxtFile.getAbsolutePath() = " + createTxtFile.getAbsolutePath());
				// The path is saved only when the file is newly created, so an existing file of
				// the same name leaves that type's stored path unchanged.
				if (logRecordType == 0) {
					preference.putString("LOG_TXT_FILE_PATH", createTxtFile.getAbsolutePath());
				} else if (logRecordType == 1) {
					preference.putString("TRACE_TXT_FILE_PATH", createTxtFile.getAbsolutePath());
				} else if (logRecordType == 2) {
					preference.putString("IQIYI_TXT_FILE_PATH", createTxtFile.getAbsolutePath());
				}
			}
		} catch (IOException e) {

			Log.v("LogRecord/FileHelper", "couldn't create new file", e);
		}
		return createTxtFile;
	}

	public static File getRecordDirectory(Context context) {
		return getLogDirectory(context);
	}
	
	/**
	 * Reads the path that createLogFile stored for type 0, 1 or 2; other types or no stored path
	 * give null. The file itself may no longer exist.
	 */
	public static File getSavedLogFile(Context context, int logType){
		String filePath = null;
		PreferenceStore preference = PreferenceStore.getInstance(context);
		if (logType == 0) {
			filePath = preference.getString("LOG_TXT_FILE_PATH","");
		} else if (logType == 1) {
			filePath = preference.getString("TRACE_TXT_FILE_PATH", "");
		} else if (logType == 2) {
			filePath = preference.getString("IQIYI_TXT_FILE_PATH", "");						
		}
		File logFile = null;
		if( filePath!=null && filePath!=""){
			logFile = new File(filePath);			
		}else{
			logFile = null;
		}
		return logFile ;
	}
	/**
	 * Deletes depth-first and stops at the first entry that cannot be deleted, returning false and
	 * leaving the rest. A plain file has no children (listFiles is null) and is deleted directly;
	 * null returns true.
	 */
	public static synchronized boolean deleteRecursively(File file) {
		if (file != null){
			try {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						if (child.isDirectory()) {
							if (!deleteRecursively(child)) {
								return false;
							}
						} else {
							if (!child.delete()) {
								return false;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// delete file self
			return file.delete();
		}

		return true;
	}

	/**
	 * Delete all files and directory in config log directory .<br>
	 * 
	 * @param context
	 *            the instance of {@link Context}
	 * @return true if delete successfully, otherwise return false.
	 */
	public static boolean clearLogDirectory(Context context) {
		File directory = getRecordDirectory(context);
		Log.v("FileHelper", directory.getAbsolutePath());
		// getRecordDirectory creates the directory when missing, so false comes from a failed
		// mkdir or a failed delete.
		if (directory.exists()) {
			return deleteRecursively(directory);
		}
		return false;
	}

	/**
	 * If the external storage is mounted and available
	 * 
	 * @return true if mounted and available.
	 */
	public static boolean isExternalStorageMounted() {
		// Compares against the Environment.MEDIA_MOUNTED value; read-only or removed storage
		// counts as not mounted.
		return "mounted".equals(Environment.getExternalStorageState());
	}

	/**
	 * Get the bytes available of the store path.
	 * 
	 * @param storePath
	 *            the file store path.
	 * @return The size bytes available from the datastore
	 */
	public static long getAvailableBytes(String storePath) {
		StatFs stat = new StatFs(storePath);
		long blockSize = stat.getBlockSize();
		// blockSize is a long, so the product is computed in long: 4096-byte blocks times 1000
		// available gives 4096000 bytes.
		return blockSize * stat.getAvailableBlocks();
	}

	/**
	 * write the content of the file to the stream
	 */
	public static synchronized void writeLogSegment(File fileName, long sizebyte, final int frontorLast, OutputStream writeTO) {
		RandomAccessFile randomFile = null;
		long filelast = 0L;
		byte[] bytes = new byte[1024];
		if (fileName != null) {
			filelast = fileName.length();
			Log.v("LogRecord/FileHelper", "sizebyte.length = " + filelast);
			try {
				// Copies raw bytes to writeTO without decoding and never closes it. Files no
				// larger than sizebyte are copied whole; on a larger file, a frontorLast other
				// than 0 or 1 writes nothing.
				if (filelast > sizebyte) {
					if (frontorLast == 1) {
						Log.v("LogRecord/FileHelper", " frontorLast =  1  read  last");
						randomFile = new RandomAccessFile(fileName, "rw");
						randomFile.seek(filelast - sizebyte);
						writeFileToStream(randomFile, writeTO);
					} else if (frontorLast == 0) {
						Log.v("LogRecord/FileHelper", " frontorLast =  0  read  front");
						randomFile = new RandomAccessFile(fileName, "rw");
						try {
							int size = randomFile.read(bytes);
							// A 1024-byte chunk is written only if the file pointer after reading
							// it is at most sizebyte, so sizebyte 3000 writes 2048 bytes because
							// the third read moves the pointer to 3072.
							while (!(size == -1) && randomFile.getFilePointer() <= sizebyte) {
								writeTO.write(bytes, 0, size);
								size = randomFile.read(bytes);
							}
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					} 

				} else {
					InputStream fos = null;
					fos = new FileInputStream(fileName);
					// copyStream closes the FileInputStream and returns the same output stream.
					writeTO = FileHelper.copyStream(fos, writeTO);
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e3) {
				e3.printStackTrace();
			} finally {
				try {
					if (randomFile != null)
						randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static OutputStream writeString(String str, OutputStream os) {
		try {
			// Encodes as UTF-8; a write failure is only printed, and the same stream is returned
			// so calls can be chained.
			os.write(str.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os;
	}

	/**
	 * copy InputStream To OutputStream
	 */
	public static OutputStream  copyStream(InputStream in, OutputStream outputStream) {
		// Copies in 1024-byte chunks until end of input; only the input is closed, so the caller
		// still owns and must flush or close the output.
		try {
			
			byte[] bytes = new byte[1024];
			int nRead = in.read(bytes);
			while (nRead != -1) {
				outputStream.write(bytes, 0, nRead);
				nRead = in.read(bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outputStream;
	}

	public static void writeFileToStream(RandomAccessFile randomIn, OutputStream outputStream) {
		byte[] bytes = new byte[1024];
		try {
			// Copies from the file's current pointer, so callers seek first to choose the start.
			int nRead = randomIn.read(bytes);
			while (nRead != -1) {
				outputStream.write(bytes, 0, nRead);
				nRead = randomIn.read(bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 写文件
	 */
	public static synchronized void flushBuffer(Context context, StringBuffer buff, File file) {
		// Null or empty buffers do nothing; otherwise the content is appended as type 2, rotating
		// the file if needed.
		if (buff == null || buff.length() == 0) {

		} else {
			appendToLogFile(context, buff.toString(), file, 2);
			// The buffer is cleared whatever the append returned.
			buff.delete(0, buff.length());
		}
	}

}
