/*
 * Turns a download error code into a localized message and shows it as a toast on the main thread.
 * showErrorTip maps each Constants.DownloadError case to a string resource name. getResourceId
 * then finds that name's integer id by reflection over the nested classes of the app's R class.
 * The resource text is formatted with the album name and wrapped in a ToastRunnable, which is
 * posted to a Handler bound to the main Looper. That Handler is created on first use and shared by
 * all later calls. A failure at any step is logged and never thrown to the caller.
 */
package com.velreren.video.downloader.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.video.downloader.BaseDownloader;
import com.velreren.video.downloader.Constants;
import com.velreren.video.utils.LogUtils;

import java.lang.reflect.Field;

public final class DownloadErrorToast {
    
    /**
     * Nested-class suffix of R that holds the string ids; getResourceId compares it with the part
     * of each nested class name after the '$'.
     */
    private static String resourceType = "string";//字符串的类型
    
    /**
     * Fully qualified name that ToastRunnable loads by reflection when it runs; it is
     * package-private so ToastRunnable can read it.
     */
    static String toastHelperClass = "com.velreren.video.ui.ToastHelper";
    
    /**
     * 处理提示语
     * @param downloadError 错误代码
     * @param albumName 视频名字
     */
    public static void showErrorTip(final Context context, String albumName, Constants.DownloadError downloadError){ 
        // Any failure here, such as a format error in the resource text, ends in one error log and
        // does not reach the downloader.
        try{
            String tip = "";
            String packageName = "com.velreren.video";
            int resourceId = 0;
            LogUtils.d("Downloader", "error occurs when dowloading "+albumName+".error code is "+downloadError);
            // ALBUM_DOWN_ADD, ALBUM_DOWN_START and AUTH_FAIL_ADD all use the same
            // album-down-or-auth-fail text. Any case not listed leaves resourceId at 0, so no
            // toast is shown for it.
            switch(downloadError){
                case OUT_OF_STORAGE:
                    resourceId = getResourceId(packageName, resourceType, "offline_out_of_storage");
                    break;
                case CINEMA_OUT_OF_STORAGE:
                    resourceId = getResourceId(packageName, resourceType, "haier_cinema_out_of_storage");
                    break;
                case DEVICE_NOT_EXIST_ADD:
                    resourceId = getResourceId(packageName, resourceType, "offline_device_not_exist");
                    break;
                case DEVICE_NOT_EXIST_START:
                    resourceId = getResourceId(packageName, resourceType, "offline_path_not_exist");
                    break;
                case NET_DISCONNECT:
                    resourceId = getResourceId(packageName, resourceType, "offline_disconnect_net");
                    break;  
                case ALBUM_DOWN_ADD:
                case ALBUM_DOWN_START:
                    resourceId = getResourceId(packageName, resourceType, "offline_album_down_or_auth_fail");
                    break;
                case AUTH_FAIL_START:
                    resourceId = getResourceId(packageName, resourceType, "offline_downlaod_fail");
                    break;
                case DOWNLOAD_DONE:
                    resourceId = getResourceId(packageName, resourceType, "offline_download_done");
                    break;  
                case AUTH_FAIL_ADD:
                    resourceId = getResourceId(packageName, resourceType, "offline_album_down_or_auth_fail");
                    break;    
                case UNKOWN:
                    resourceId = getResourceId(packageName, resourceType, "offline_add_error_unkown");
                    break;
                default:
                    break;
            }
            // getResourceId returns 0 when its lookup fails, so this test skips the toast both for
            // unmapped errors and for resource names that cannot be found.
            if( resourceId != 0 ){
                // The resource text is the format pattern and albumName is its only argument, so a
                // %s in the text is replaced by the album name; a text with no placeholder ignores
                // it.
                tip = String.format(context.getResources().getString(resourceId), albumName);
                LogUtils.d("Downloader", "tip is "+tip);
                final String message = tip;
                final Context context1 = context;
        		try {
        		    // Binding the handler to the main Looper lets download threads call this
        		    // method while the toast itself runs on the UI thread.
        		    if ( toastHandler == null )
        		    {
        		        toastHandler = new Handler(Looper.getMainLooper());
        		    }
        		    
                    toastHandler.post(new ToastRunnable(context1, message));
        		} catch (Exception e)
        		{
        		    LogUtils.d("Downloader", e.toString());
        		}
            }
        }
        catch(Exception ex){
            LogUtils.e("Downloader", ex.toString());
        }
    }

    /**
     * Shared main-thread handler; it stays null until the first toast is posted.
     */
    private static Handler toastHandler = null;

    /**
     * 根据资源项的名称和类型返回资源项的id值
     * @param packageName 资源包名
     * @param type 资源类型
     * @param resName 字符串
     * @return
     */
    private static int getResourceId(String packageName, String type, String resName){
        // Returns 0 whenever the R class, the matching nested class or the named field cannot be
        // found or read, because every exception is caught below.
        int id = 0;
        try {
            Class<?>[] cls = null; 
            BaseDownloader.getInstance();
            // Nested classes of R have binary names such as 'pkg.R$string', so splitting a name on
            // '$' and taking index 1 gives the resource type compared in the loop.
            cls = Class.forName(packageName+".R").getClasses();
            Class<?> desireCls = null;
            for(int i=0; i<cls.length; i++){
                if( cls[i].getName().split("\\$")[1].equals(type) ){ // 取得classes的类型
                    desireCls = cls[i];
                    break;
                }
            }                    
                
            if( desireCls != null ){
                // Resource ids are public static int fields, so getInt reads the static value and
                // its object argument plays no part; for example, field offline_download_done of
                // R$string yields that string's id.
                Field field = desireCls.getField(resName);
                id = field.getInt(desireCls);
            }            
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();;
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }    
       
}
