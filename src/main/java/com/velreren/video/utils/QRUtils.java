/*
 * Produces QR-code bitmaps with the zxing library, which is not linked into the app but copied as
 * a jar out of the assets folder and driven entirely through reflection. initial() must run first:
 * it stores the application context and the asset path, then copies every .jar in that asset
 * directory into files/dex/, either inline or on AsyncExecutor. createQRImage() builds a
 * DexClassLoader over the copied jar and encodes the text into a BitMatrix. It paints the dark
 * modules black on an ARGB bitmap and trims the margin. The static fields are shared state, so a
 * call before initial(), or before the copy has written the jar, ends in a null result.
 */
package com.velreren.video.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

@SuppressLint("NewApi")
public class QRUtils
{

    /**
     * Application context
     */
    private static Context mContext;

    /**
     * jar path inside assets, as "dir/name.jar"
     */
    private static String mJarPath;

    /**
     * dex path
     */
    private static String mDexDir;

    /**
     * These fields hold the zxing classes looked up by name. Every createQRImage() call reassigns
     * them from a fresh class loader, so they hold whatever the most recent call loaded.
     */
    private static Class<?> mEncodeHintTypeClass = null;
    private static Class<?> mBitMatrixClass = null;
    private static Class<?> mMultiFormatWriterClass = null;
    private static Class<?> mBarcodeFormatClass = null;

    /**
     * Initializes synchronously.
     */
    public static void initial(Context context, String jarPath)
    {
        // The caller blocks until the asset jars have been copied.
        initial(context, jarPath, false);
    }

    /**
     * Stores the context and jar path and copies the jar from assets.
     *
     * @param context
     *            Context; an Activity is replaced by its application context
     * @param jarPath
     *            jar path inside assets
     * @param isAsync
     *            whether loadLibs() runs on a background thread
     */
    public static void initial(Context context, String jarPath, boolean isAsync)
    {
        LogUtils.i("EPG/utils/QRUtils", "initial() --- isAsync", isAsync);
        // Only the application context is kept, so the static field does not hold an Activity
        // beyond its lifetime.
        if (context instanceof Activity)
        {
            mContext = context.getApplicationContext();
        }
        else
        {
            mContext = context;
        }
        mJarPath = jarPath;
        // The trailing slash matters because loadLibs() and copyLib() append file names directly
        // to mDexDir.
        mDexDir = mContext.getFilesDir().getAbsolutePath() + "/dex/";
        if (isAsync)
        {
            // In async mode this returns at once. A createQRImage() call made before the copy
            // completes cannot load the zxing classes and returns null.
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run()
                {
                    loadLibs();
                }
            });
        }
        else
        {
            loadLibs();
        }
    }

    /**
     * create
     *
     * @param content
     *            text to encode
     * @param width
     * @param height
     * @return Bitmap object
     */
    public static Bitmap createQRImage(String content, int width, int height)
    {
        LogUtils.i("EPG/utils/QRUtils", "createQRImage() --- content【", content, "】---width, height---", width, ", ",
                height);
        // zxing is loaded from the copied jar and used through reflection
        if (mContext != null && !com.velreren.video.downloader.utils.StorageUtils.isEmpty(mJarPath))
        {
            // For a jarPath of "qr/core.jar", getJarName gives "core.jar", so the loader reads
            // files/dex/core.jar, the same name loadLibs() copied the asset under.
            String jarName = getJarName(mJarPath);
            String jarPath = jarName;
            // DexClassLoader writes its optimized output into this directory, which is the same
            // directory that holds the jar.
            String dexPath = mContext.getFilesDir().getAbsolutePath() + "/dex";
            String jPath = mContext.getFilesDir().getAbsolutePath() + "/dex/" + jarPath;
            // A new loader is created on each call, with the system class loader as its parent, so
            // the zxing classes resolve only from the copied jar.
            DexClassLoader cl = new DexClassLoader(jPath, dexPath, null, ClassLoader.getSystemClassLoader());
            Bitmap bitmap = null;
            try
            {

                mEncodeHintTypeClass = cl.loadClass("com.google.zxing.EncodeHintType");
                mBitMatrixClass = cl.loadClass("com.google.zxing.common.BitMatrix");
                mMultiFormatWriterClass = cl.loadClass("com.google.zxing.MultiFormatWriter");
                mBarcodeFormatClass = cl.loadClass("com.google.zxing.BarcodeFormat");
                // The hint key is the EncodeHintType constant found by its name, because the enum
                // cannot be referenced at compile time. Only CHARACTER_SET is set, so the text is
                // encoded as UTF-8.
                Hashtable<Object, Object> hints = new Hashtable<Object, Object>();
                if (mEncodeHintTypeClass.isEnum())
                {
                    for (Object o : mEncodeHintTypeClass.getEnumConstants())
                    {
                        if (((Enum) o).name().equals("CHARACTER_SET"))
                        {
                            hints.put(o, "utf-8");
                            System.out.println(o);
                            break;
                        }
                    }
                }

                Object multiFormatWriter =  mMultiFormatWriterClass.newInstance();
                // The lookup needs the jar to expose encode(String, BarcodeFormat, int, int, Map).
                // If it does not, NoSuchMethodException lands in the catch and the result is null.
                Method encodeMethod = mMultiFormatWriterClass.getMethod("encode", String.class, mBarcodeFormatClass, int.class, int.class, Map.class);
                Object bitMatrix = null;
                // If no QR_CODE constant is found, bitMatrix stays null, and the getWidth invoke
                // below throws, which also ends in null.
                if (mBarcodeFormatClass.isEnum())
                {
                    for (Object o : mBarcodeFormatClass.getEnumConstants())
                    {
                        if (((Enum) o).name().equals("QR_CODE"))
                        {
                            bitMatrix = encodeMethod.invoke(multiFormatWriter,
                                    content,
                                    o,
                                    width,
                                    height,
                                    hints
                                );
                            break;
                        }
                    }
                }
                /**
                 * Converts the bitMatrix into pixels
                 */
                Method getWidthMethod = mBitMatrixClass.getMethod("getWidth");
                Method getHeightMethod = mBitMatrixClass.getMethod("getHeight");
                Method getMethod = mBitMatrixClass.getMethod("get", int.class, int.class);
                // The pixel array is sized from the matrix itself rather than from the requested
                // width and height.
                int bmpWidth = (Integer) getWidthMethod.invoke(bitMatrix);
                int bmpHeigth = (Integer) getHeightMethod.invoke(bitMatrix);
                // position of the first dark module
                int tempX = 0, tempY = 0;
                int[] pixels = new int[bmpWidth * bmpHeigth];
                // left is cleared at the first dark module in row-major order, so tempX/tempY mark
                // the top-left corner of the finder pattern, which equals the width of the top and
                // left quiet zone.
                boolean left = true;
                for (int y = 0; y < bmpHeigth; y++)
                {
                    for (int x = 0; x < bmpWidth; x++)
                    {
                        // Each module is one reflective call, so a 450 x 450 matrix makes 202,500
                        // invoke calls.
                        if ((Boolean) getMethod.invoke(bitMatrix, x, y))
                        {
                            if (left)
                            {
                                tempX = x;
                                tempY = y;
                                left = false;
                            }
                            // Only dark modules are written. Every other entry stays 0, which is
                            // fully transparent in ARGB_8888 rather than white.
                            pixels[y * bmpWidth + x] = 0xff000000;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(bmpWidth, bmpHeigth, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeigth);
                // crops the white margin, keeping one pixel around the code
                if (tempX > 1)
                {
                    // Example: with the first dark module at (30,30) and 450 x 450 requested, the
                    // crop starts at (29,29) and is 450 - 58 = 392 pixels on each side. The crop
                    // size uses the requested width and height, and a margin of 0 or 1 leaves the
                    // bitmap uncropped.
                    tempX -= 1;
                    tempY -= 1;
                    if (tempX >= 0 && tempY >= 0)
                    {
                        bitmap = Bitmap.createBitmap(bitmap, tempX, tempY, width - (tempX << 1), height - (tempY << 1));
                    }
                }
            }
            catch (Exception e)
            {
                // Every loading, reflection or bitmap failure is swallowed here, and callers see
                // only null.
                e.printStackTrace();
                return null;
            }
            return bitmap;
        }
        // This line is also reached when initial() stored no jar path.
        LogUtils.e("EPG/utils/QRUtils", "createQRImage() exception: mContext is null");
        return null;
    }

    /**
     * create
     *
     * @param content
     *            text to encode
     * @return Bitmap of 450 x 450
     */
    public static Bitmap createQRImage(String content)
    {
        // 450 x 450 is the default size, shared with the two-argument createQRImageAsync().
        return createQRImage(content, 450, 450);
    }

    /**
     * Creates the image on a background thread and passes it to onQRImageCreatedListener.
     *
     * @param content
     *            text to encode
     * @param onQRImageCreatedListener
     */
    public static void createQRImageAsync(final String content,
            final OnQRImageCompletedListener onQRImageCreatedListener)
    {
        createQRImageAsync(content, 450, 450, onQRImageCreatedListener);
    }

    /**
     * Creates the image on a background thread and passes it to onQRImageCreatedListener.
     *
     * @param content
     *            text to encode
     * @param width
     * @param height
     * @param onQRImageCreatedListener
     *            receives the bitmap, or null on failure
     */
    public static void createQRImageAsync(final String content, final int width, final int height,
            final OnQRImageCompletedListener onQRImageCreatedListener)
    {
        // Without a listener the result would be discarded, so no work is scheduled.
        if (onQRImageCreatedListener == null)
        {
            LogUtils.d("EPG/utils/QRUtils", "createQRImageAsync --- OnQRCreatedListener is null");
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run()
            {
                // A null bitmap is passed on unchanged, so listeners must handle failure
                // themselves.
                Bitmap bitmap = createQRImage(content, width, height);
                // The callback runs on the worker thread of AsyncExecutor, not on the UI thread.
                onQRImageCreatedListener.onQRImageCompleted(bitmap);
            }
        });
    }

    /**
     * Copies the jar files of the assets directory into the dex directory.
     */
    private static void loadLibs()
    {
        LogUtils.i("EPG/utils/QRUtils", ">>>>> initial() --- loadLibs()");

        if (com.velreren.video.downloader.utils.StorageUtils.isEmpty(mJarPath))
        {
            LogUtils.e("EPG/utils/QRUtils", "loadLibs() --- exception 【 mJarPath is empty 】");
            return;
        }

        File file = new File(mDexDir);
        if (!file.exists())
        {
            file.mkdirs();
        }
        try
        {
            String dirName = getDirName(mJarPath);
            // Every .jar in the asset directory is copied, not only the one named in mJarPath. A
            // directory without jars copies nothing.
            String[] srcFiles = mContext.getAssets().list(dirName);
            if (srcFiles == null)
            {
                return;
            }
            for (String fileName : srcFiles)
            {
                if (fileName.endsWith(".jar"))
                {
                    Log.i("fileName", "src files: " + fileName);
                    Log.i("fileName", "dst files: " + mDexDir + fileName);
                    // The destination keeps the asset's own name, so createQRImage() finds the
                    // file only when the name after "/" in mJarPath matches one of these jars.
                    copyLib(mContext, fileName, mDexDir, fileName);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param context
     *            Context
     * @param fileName
     *            srcFile
     * @param dstPath
     *            destination directory
     * @param dstName
     *            destination file name
     */
    private static void copyLib(Context context, String fileName, String dstPath, String dstName)
    {

        // The asset source path is rebuilt from mJarPath, so the copy needs it set.
        if (com.velreren.video.downloader.utils.StorageUtils.isEmpty(mJarPath))
        {
            LogUtils.e("EPG/utils/QRUtils", "loadLibs() --- exception 【 mJarPath is empty 】");
            return;
        }

        String dstFile = dstPath + dstName;
        File file = new File(dstPath);
        if (!file.exists())
        {
            file.mkdir();
        }
        try
        {
            File mfile = new File(dstFile);
            // An existing destination file is never overwritten, so later initial() calls skip the
            // copy once the file is present.
            if (mfile.exists())
            {
                LogUtils.e("EPG/utils/QRUtils", ">>>>> initial() -- loadLibs() -- copy -- file is exists!!! --",
                        dstFile);
                return;
            }
            LogUtils.i("EPG/utils/QRUtils", ">>>>> initial() --- loadLibs() --- copy()");

            String dirName = getDirName(mJarPath) + "/";
            InputStream ins = context.getResources().getAssets().open(dirName + fileName);
            FileOutputStream fos = new FileOutputStream(dstFile);
            // The copy moves 2 KB chunks. read() returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[2048];
            int count = 0;
            while ((count = ins.read(buffer)) > 0)
            {
                fos.write(buffer, 0, count);
            }
            fos.close();
            ins.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the part of the path before the first "/".
     *
     * @param assetsPath
     * @return
     */
    private static String getDirName(String assetsPath)
    {
        String dirName = "";
        if (!com.velreren.video.downloader.utils.StorageUtils.isEmpty(assetsPath))
        {
            // For "qr/core.jar" this returns "qr". For a path with no "/", indexOf gives -1 and
            // substring throws StringIndexOutOfBoundsException.
            int end = assetsPath.indexOf("/");
            dirName = assetsPath.substring(0, end);
        }
        else
        {
            LogUtils.e("EPG/utils/QRUtils", "jarPath is empty!!!!!");
        }
        LogUtils.i("EPG/utils/QRUtils", "QRUtils -- getDirName --" + dirName);
        return dirName;
    }

    /**
     * Returns the part of the path after the first "/".
     *
     * @param assetsPath
     * @return
     */
    private static String getJarName(String assetsPath)
    {
        String dirName = "";
        if (!com.velreren.video.downloader.utils.StorageUtils.isEmpty(assetsPath))
        {
            // For a path with no "/", begin is -1, so the whole path is returned.
            int begin = assetsPath.indexOf("/");
            dirName = assetsPath.substring(begin + 1, assetsPath.length());
        }
        else
        {
            LogUtils.e("EPG/utils/QRUtils", "jarPath is empty!!!!!");
        }
        LogUtils.i("EPG/utils/QRUtils", "QRUtils -- getJarName --" + dirName);
        return dirName;
    }

    /**
     * The callback is invoked on the AsyncExecutor worker thread, so implementations that touch
     * views must post to the UI thread themselves.
     */
    public interface OnQRImageCompletedListener
    {
        public void onQRImageCompleted(Bitmap bitmap);
    }
}
