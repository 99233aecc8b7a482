/*
 * Runnable posted to the main thread that shows one toast message. It calls a static
 * showToast(Context, String, int) on the class named by DownloadErrorToast.toastHelperClass, which
 * it finds by reflection each time it runs.
 */
package com.velreren.video.downloader.utils;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

import java.lang.reflect.Method;

final class ToastRunnable implements Runnable
{
    ToastRunnable(Context context, String message)
    {
        this.context = context;
        this.message = message;
        // The duration passed to showToast is always 0 here.
        this.duration = 0;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public final void run()
    {
        // A failure to load the class, find the method or invoke it is logged and swallowed, so
        // only that toast is lost.
        try {
            Class cls = Class.forName(DownloadErrorToast.toastHelperClass);
            Method method = cls.getMethod("showToast", new Class[]{android.content.Context.class, java.lang.String.class, int.class});
            // The target is null because showToast is invoked as a static method.
            method.invoke(null, new Object[]{context, message, this.duration});
        } catch (Exception e)
        {
            LogUtils.e("Downloader", "showToast---"+e.toString());;
        }
    }

    private Context context;
    private String message;
    private int duration;
}
