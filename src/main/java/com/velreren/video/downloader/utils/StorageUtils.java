/*
 * Static helpers for the offline downloader. They check free space on storage volumes, create
 * folders, build download URLs from posted parameters, report task results to an
 * OperationListener, convert Album objects into OfflineAlbum records and JSON, and read hardware
 * info. The storage checks combine StatFs block counts with the volume list from
 * LocalStorageManager to decide whether a path is internal, mounted and above its reserve. Each
 * notify method wraps a status, an operation and an album list in a TaskRequest and hands it to
 * onOperationDone when a listener is given. Instances also keep their own list of key:value
 * records, created by the constructor.
 */
package com.velreren.video.downloader.utils;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.TaskRequest;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.model.TaskErrorHolder;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
import com.velreren.video.downloadengine.nativedownload.DownloadResult;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.volume.LocalStorageManager;
import com.velreren.video.utils.volume.VolumeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StorageUtils {

    /**
     * Unit for getStorageSize; each step up divides by 1024.
     */
    public enum StorageUnit{
        B,KB,MB,GB
    }

    // 计算sdcard剩余空间
    private static long getAvailableSpace(String path)
    {
        // A null or empty path reports 0 free bytes instead of failing.
        if(path == null || "".equals(path))
        {
            return 0;
        }
        long blockSize;
        long availableBlocks;
        File sdcardDir = new File(path);
        // StatFs is only built for an existing directory; a missing path or a plain file also
        // yields 0 bytes.
        if(sdcardDir.exists() && sdcardDir.isDirectory())
        {
            StatFs sf = new StatFs(path);
            blockSize = sf.getBlockSize();
            availableBlocks = sf.getAvailableBlocks();
        }else
        {
            LogUtils.d("Downloader", "path="+path+" do not exist or is not a isDirectory.");
            return 0;
        }
        // Free bytes are block size times the blocks available to the app, both as longs; for
        // example, 4096-byte blocks × 262144 blocks = 1073741824 bytes (1 GB).
        return blockSize * availableBlocks;
    }
    
    /**
     * Converts the free bytes of path into unit and rounds half up to scale decimals; for example,
     * 1610612736 bytes in GB with scale 1 gives 1.5. Unit B returns the raw byte count with no
     * rounding.
     */
    public static double getStorageSize(String path,StorageUnit unit,int scale)
    {
    	long size = getAvailableSpace(path);
    	LogUtils.d("Downloader", "storage size is " + size + " Byte");
    	double realSize = 0d;
    	switch (unit) {
			case B:
				return size;
			case KB:
				realSize = size/1024d;
				break;
			case MB:
				realSize = size/1024d/1024d;
				break;
			case GB:
				realSize = size/1024d/1024d/1024d;
				break;

			default:
				break;
		}
    	
    	// BigDecimal(double) takes the exact binary value of realSize, so the rounding below works
    	// on that exact value.
    	BigDecimal b = new BigDecimal(realSize);
    	try {
    		// setScale with a rounding mode throws ArithmeticException only for a scale it cannot
    		// apply; the fallback then rounds to tenths.
    		realSize = b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (ArithmeticException e) {
			// in case of setScale throw ArithmeticException
			realSize = Math.round(realSize*10)/10.0;
		}
    	
    	return realSize;
    }
    
    /**
     * 检查下载根目录是否存在，不存在就创建  
     * @param path
     * @return
     */
    public static boolean checkAndCreateFolder(String path)
    {
        // An empty path fails at once. An existing folder returns true without any change, and
        // otherwise the result is that of mkdir.
        if( isEmpty(path) ){
            LogUtils.d("Downloader", "checkAndCreateDownloaderFolder->>> path is empty!");        
            return false;
        }
        boolean result = true;
        File dir = new File(path);
        if(!dir.exists()){
            LogUtils.d(TAG, "checkAndCreateDownloaderFolder,path("+path+") do not exist, create it.");
            // mkdir creates only the last directory of the path; if a parent is missing it returns
            // false and creates nothing.
            result = dir.mkdir();
            LogUtils.d(TAG, "checkAndCreateDownloaderFolder, the result of creating iqiyi folder is "+result);            
        }        
        return result;
    }
    
    /**
     * 是否是内存判断
     * @param path
     * @return
     */
    public static boolean isInternalDevice(String path, Context context){
        LogUtils.d(TAG, "isInternalDevice->>> path is "+path);
        if( isEmpty(path) ){ // 路径为空时视为内存
            return true;
        }
        // The path counts as internal when there is no volume list or no volume matches it.
        // Otherwise the first matching volume's isInternal flag decides.
        VolumeInfo[] volumelist = LocalStorageManager.getInstance(context).getVolumeList2();

        LogUtils.d(TAG, "isInternalDevice->>>volume list is "+volumelist);
        
        if( volumelist == null ){ // 等于null时返回true
            return true;            
        }
        for(VolumeInfo volume : volumelist){            
            // Matching is a plain string prefix test on the volume's mount path, and the first
            // match in list order wins.
            if( path.startsWith(volume.getPath()) ){
                LocalStorageManager.getInstance(context);
                VolumeInfo v = volume;
                if(v==null)
                {
                	return false;
                }
                return v.isInternal();
            }            
        }
        return true;        
    } 
    
    /**
     * 存储空间预留因内/外而定 
     * 内存预留大约1G，外设预留大约500M
     * @param path
     * @return
     */    
    public static boolean isOutOfStorage(String path, Context cxt){
        LogUtils.d(TAG, "isOutOfStorage->>>path is "+path);
        if( isEmpty(path) ){ // 路径为空时视为空间不足
            return true;
        }        
        // Required reserve is 1 GB (1073741824 bytes) for internal storage and 500 MB (524288000
        // bytes) for external volumes; both products stay within int range.
        long freeStorage = 1024*1024*1024;
        long outStorage = 500*1024*1024;
        boolean outOfStorage = false;
        
        if( !isInternalDevice(path, cxt) ){
            freeStorage = outStorage;
        }
        // Removes one trailing slash before querying StatFs, so '/mnt/usb/' becomes '/mnt/usb';
        // the root '/' is kept because its length is 1.
        if( path.endsWith("/") && path.length()>1 ){
            path = path.substring(0, path.lastIndexOf('/'));
        }
        // Out of storage when free bytes fall below the reserve; a missing directory reports 0
        // free bytes and so always counts as out of storage.
        outOfStorage = getAvailableSpace(path) < freeStorage;
        
        // The free space in this log is queried a second time, so it can differ from the value
        // compared above.
        LogUtils.d(TAG, "isOutOfStorage->>> reserved space is "+freeStorage
                +",left space is "+getAvailableSpace(path)
                +",isOutOfStorage="+outOfStorage);
        return outOfStorage;
    }
            
    /**
     * 方法名解释：该设备存储空间是否存在，外设未插入的时候也是不存在的
     * @return
     */
    public static boolean isDeviceExist2(Context context, String downloadPath){
        LogUtils.d(TAG, "isDeviceExist(),path=" + downloadPath);
        if( isEmpty(downloadPath) ){   
            return false;
        }
        VolumeInfo[] volumelist = LocalStorageManager.getInstance(context).getVolumeList2();
        if( volumelist == null ){ // 等于null时返回false
            return false;            
        }
        // The device counts as present only when some volume in state "mounted" has a mount path
        // that prefixes downloadPath. An empty path, a null volume list or no such volume all give
        // false.
        for(VolumeInfo volume : volumelist){
            LogUtils.d(TAG, "isDeviceExist(),volume path "+volume.getPath()+",state="+volume.getState());
            if( "mounted".equals(volume.getState()) &&  downloadPath.startsWith(volume.getPath()) )
            {
                    return true;
            }            
        }
        return false;
    }

    /**
     * Each instance starts with an empty LinkedList of records; none of the static helpers touch
     * it.
     */
    public StorageUtils(){
        records = new LinkedList<String>();
    }

    private List<String> records = null;
    
    /**
     * Stores the pair as one string, so ('size', '42') becomes 'size:42'; insertion order is kept
     * and duplicates are allowed.
     */
    public final void addRecord(String key, String value){
        if( records != null ){
            records.add(key+":"+value);        
        }
    }
    
    /**
     * Returns the live list, not a copy, so a caller's changes affect this instance.
     */
    public final List<String> getRecords(){
        return records;
    }
    
    /**
     * 解析zc参数
     * @param postParams
     * @return
     */
    private static String parseZoneCacheParams(String postParams) {
        String zc = null;
        
        //zc为多个字符串拼接，pattern里加?表示非贪婪匹配
        Pattern zcPattern = Pattern.compile("(zc=)(.+?)&");
        // Each match needs a closing '&', so a zc value at the very end of postParams is not
        // captured. Values of all matches are joined, so 'zc=ab&x=1&zc=cd&' yields 'abcd'. With no
        // match the result is null.
        Matcher zcMatcher = zcPattern.matcher(postParams);
        while (zcMatcher.find()) {
            if (zcMatcher!=null && zcMatcher.groupCount()>1) {
                if (zc==null)
                    zc = zcMatcher.group(2);
                else
                    zc += zcMatcher.group(2);
            }
        }
        
        LogUtils.e("DownLoadEngine/DownLoadRetry", "parserZcParams : " + zc);
        return zc;
    }
    
    private static String parseZoneParams(String postParams) {
        String z = null;

        //z为多个字符串拼接，pattern里加?表示非贪婪匹配
        Pattern zPattern = Pattern.compile("(z=)(.+?)&");
        // Same scheme for the z parameter: every '&'-terminated value is joined in order, and the
        // result is null if there is none.
        Matcher zMatcher = zPattern.matcher(postParams);
        while (zMatcher.find()) {
            if (zMatcher!=null && zMatcher.groupCount()>1) {
                if (z==null)
                    z = zMatcher.group(2);
                else
                    z += zMatcher.group(2);
            }
            LogUtils.e("DownLoadEngine/DownLoadRetry", "parserZoneParams : " + z);
        }

        return z;
    }
    
    //构造下载地址
    public static URL buildDownloadUrl(String postParams, String URL) {
        //拼接关键参数
        StringBuilder sb = new StringBuilder();
        // Each parameter is appended with a leading '&', so it joins a query already in URL. For
        // example, base 'base?a=1' with postParams 'zc=Q&z=Z&retry=3&' gives
        // 'base?a=1&zc=Q&z=Z&retry=3'.
        sb.append(URL);
        
        String zc = null;
        String z = null;
        
        String retryStr = null;
        if (postParams!=null) {
            zc = parseZoneCacheParams(postParams);
            z = parseZoneParams(postParams);
            // Only the first '&'-terminated retry value is used, unlike zc and z, which join every
            // match.
            Pattern retryPattern = Pattern.compile("(retry=)(.+?)&");
            Matcher retryMatcher = retryPattern.matcher(postParams);
            if (retryMatcher.find() && retryMatcher.groupCount() > 1)
                retryStr = retryMatcher.group(2);
            LogUtils.i("DownLoadEngine/DownLoadRetry", "parserRetryCountParams : " + retryStr);
        }
        
        if (zc != null) {
            LogUtils.i("DownLoadEngine/DownLoadRetry", "zonecache : " + zc);
            sb.append("&zc=");
            sb.append(zc);
        }
        
        if (z != null) {
            LogUtils.i("DownLoadEngine/DownLoadRetry", "zone : " + z);
            sb.append("&z=");
            sb.append(z);
        }
        
        if (retryStr != null) {
            // A non-numeric retry value throws NumberFormatException to the caller; the parse and
            // re-format turns a value such as '03' into '3'.
            int count = Integer.valueOf(retryStr);
            sb.append("&retry=");
            sb.append(String.valueOf(count));
        }
        else
        {
            // Without a retry value the URL always gets retry=1.
            sb.append("&retry=1");
        }
        
        URL downloadURL = null;
        try {
        	// A malformed URL string is only printed, and null is returned.
        	downloadURL = new URL(sb.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        
        return downloadURL;
    }
    
    /**
     * Flips every bit of the first length bytes in place, so 0x0F becomes 0xF0, and bytes from
     * index length on are left as they are. Because the check follows the flip, the first byte is
     * inverted even when length is 0 or less.
     */
    public static void invertBytes(byte []value, int length)
    {
        int index = 0;
        for(byte ic: value)
        {
            value[index] = (byte) (ic^0xff);
            index++;
            if (index>=length)
            {
                return;
            }
        }
    }    

    /**
     * 仅用于判断网络是否可用，不传递任何信息。
     * @return
     */
    public static boolean isNetworkAvailable(){
        // Probes reachability by connecting over HTTP to a fixed public host with a 5-second
        // connect timeout. Any IOException, including a timeout or a failed name lookup, yields
        // false. The call blocks for up to that timeout, and Android rejects network calls on the
        // main thread.
        boolean isNetworkAvailable = true;
        
        String address = "http://baidu.com";
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.connect();
            conn.disconnect();
        } catch (IOException e) {
            isNetworkAvailable = false;
            if (conn != null) {
                conn.disconnect();
            }
            e.printStackTrace();
        }
        
        return isNetworkAvailable;
    }

    //  显示添加的服务器返回结果
    public static void notifyAddResult(OfflineAlbum offlineAlbum, TaskError taskError,
            OperationListener opListener) {
        // TaskError.NONE maps to ADDING and any other error to ERROR. The error itself is only
        // logged by notifyOperationDone and is not carried in the TaskRequest.
        TaskStatus ts = TaskStatus.ERROR;
        if( taskError == TaskError.NONE ){
            ts = TaskStatus.ADDING;
        }
        notifyOperationDone(ts, TaskOperation.ADD, taskError, offlineAlbum, opListener);
    }
    
    //  显示开始服务器返回结果
    public static void notifyStartResult(OfflineAlbum offlineAlbum, TaskError taskError,
            OperationListener opListener) {
        // On success the task is reported as DOWNLOADING.
        TaskStatus ts = TaskStatus.ERROR;
        if( taskError == TaskError.NONE ){
            ts = TaskStatus.DOWNLOADING;
        }
        notifyOperationDone(ts, TaskOperation.START, taskError, offlineAlbum, opListener);
    }
    
    // 显示暂停服务器返回结果
    public static void notifyPauseResult(OfflineAlbum offlineAlbum, TaskError taskError,
            OperationListener opListener) {
        // On success the task is reported as PAUSED.
        TaskStatus ts = TaskStatus.ERROR;
        if( taskError == TaskError.NONE ){
            ts = TaskStatus.PAUSED;
        }
        notifyOperationDone(ts, TaskOperation.PAUSE, taskError, offlineAlbum, opListener);
    }
    
 // 显示删除服务器返回结果
    public static void notifyDeleteResult(OfflineAlbum offlineAlbum, TaskError taskError, 
            boolean isClearTask, OperationListener opListener) {
        // Success reports NOT_TASK. isClearTask switches the operation from DELETE to CLEAR, while
        // the status rule stays the same.
        TaskStatus ts = TaskStatus.ERROR;
        TaskOperation to = TaskOperation.DELETE;
        if( taskError == TaskError.NONE ){
            ts = TaskStatus.NOT_TASK;
        }
        if( isClearTask ){
            to = TaskOperation.CLEAR;
        }
        notifyOperationDone(ts, to, taskError, offlineAlbum, opListener);
    }
    
    //  显示等待服务器返回结果
    public static void notifyWaitingResult(OfflineAlbum offlineAlbum, TaskError taskError,
            OperationListener opListener) {
        // Uses the START operation like notifyStartResult, but reports WAITING on success.
        TaskStatus ts = TaskStatus.ERROR;
        if( taskError == TaskError.NONE ){
            ts = TaskStatus.WAITING;
        }
        notifyOperationDone(ts, TaskOperation.START, taskError, offlineAlbum, opListener);
    }
    
    
    /**
     * 调用通知下载任务列表获取成功
     * @param priority 优先级
     * @param refreshInterval 刷新时间间隔
     * @param tasklist 任务列表
     * @param opListener 回调接口
     */    
    public static void notifyTaskListDone(int priority, int refreshInterval, List<OfflineAlbum> tasklist ,OperationListener opListener){
        // The listener gets a shallow copy, so it does not share the caller's list; a null list
        // stays null.
        List<OfflineAlbum>list = tasklist == null? null : new ArrayList<OfflineAlbum>(tasklist);
        TaskRequest request = new TaskRequest(TaskStatus.GET_TASK_DONE,TaskOperation.GET_TASK,list);
        request.setPriority(priority);
        request.setRefreshInterval(refreshInterval);
        LogUtils.d("Downloader", "notify geting task done!");
        if( opListener != null )opListener.onOperationDone(request);     
    }
    
    /**
     * 调用通知剧集列表获取成功
     * @param drama  该任务名
     * @param priority 优先级
     * @param refreshInterval 刷新时间间隔
     * @param episodeMap 任务列表
     * @param opListener 回调接口
     */  
    public static void notifyEpisodeListDone(String drama, int priority, int refreshInterval, HashMap<String,List<OfflineAlbum>> episodeMap ,OperationListener opListener){
        // A null map gives an empty list, but a drama missing from the map gives a null list in
        // the request.
        List<OfflineAlbum> album =episodeMap == null ? new ArrayList<OfflineAlbum>() : episodeMap.get(drama);
        List<OfflineAlbum>list = album == null ? null : new ArrayList<OfflineAlbum>(album);
        TaskRequest request = new TaskRequest(TaskStatus.GET_EPISODE_DONE,TaskOperation.GET_TASK,list);
        request.setPriority(priority);
        request.setRefreshInterval(refreshInterval);
        if( opListener != null )opListener.onOperationDone(request);     
    }    
    
    // 显示各个操作的服务器返回结果
    public static void notifyOperationDone(TaskStatus status, TaskOperation operation, 
            TaskError error, OfflineAlbum offlineAlbum, OperationListener opListener){
        // The request always carries an empty album list; offlineAlbum is used only for the log
        // line.
        List<OfflineAlbum>list = new ArrayList<OfflineAlbum>();      
        TaskRequest request = new TaskRequest(status,operation,list);
        String albumInfo = offlineAlbum != null ? offlineAlbum.name : "";
        LogUtils.d("Downloader", albumInfo +"(status="+ status+",operation="+operation+",error="+error+")notify time "+System.currentTimeMillis());
        if( opListener != null )opListener.onOperationDone(request);        
    }
    
    public static void notifyAlbumSizeFetched(final DownloadResult result, final ISceneActionData callback, List<OfflineAlbum> taskList){
        if( callback == null ){
            LogUtils.d("Downloader", "notifyGetAlbumSizeException->>> FetchAlbumSizeCallback is null!");
            return;              
        }
        // The album is found by the value parsed from the result's key; an album not in taskList
        // ends the call with no callback.
        OfflineAlbum downloadAlbum = AlbumUtils.findAlbumByTvQid(AlbumUtils.parseVideoKey(result.getKey()).getValue(), taskList);
        if( downloadAlbum != null ){
            downloadAlbum.setTotalLen(result.getTotalLen());
            //去掉下载任务列表中连续剧相同剧集   
            if( downloadAlbum != null && taskList != null ){
                // Removes from the caller's taskList the album that AlbumUtils.findSeriesAlbum
                // returns for this qpId and order, so the caller sees its list shrink.
                OfflineAlbum oa = AlbumUtils.findSeriesAlbum(downloadAlbum.qpId, downloadAlbum.order, taskList);
                if(oa != null){
                    taskList.remove(oa); 
                    LogUtils.d("Downloader", "delete "+oa.name+" from downloading list. size is "+taskList.size());                    
                }
            }
            TaskErrorHolder errorHolder = new TaskErrorHolder();
            // The callback receives the total length as a decimal string and the album's
            // definition, with null as the third argument.
            callback.onSuccess(String.valueOf(result.getTotalLen()), downloadAlbum.getDefinite(), null);
        }    
    }

    public static void notifyAlbumSizeException(final ISceneActionData callback){
        if( callback == null ){
            LogUtils.d("Downloader", "notifyGetAlbumSizeException->>> FetchAlbumSizeCallback is null!");
            return;              
        }
        TaskErrorHolder errorHolder = new TaskErrorHolder();
        // Failure is reported through onException with a fixed message and null for the other
        // three arguments.
        callback.onException(new Exception("The album size could not be fetched."), null, null, null);
    }
    
    /**
     * 将Album转换为OfflineAlbum
     * @param albumList 原Album  
     * @param downloadPath 下载地址
     * @param definiteStr 码率
     * @param sequence 起始序号
     * @param type 离线类型
     * @return
     */
    public static List<OfflineAlbum> toOfflineAlbums(List<Album> albumList, String downloadPath, String definiteStr, int sequence, int type){
        // Numbers the albums consecutively from sequence, so sequence 5 with three albums gives 5,
        // 6 and 7; every album gets the same path, definition and type.
        List<OfflineAlbum> offlineAlbumList = new ArrayList<OfflineAlbum>();
        for (Album album : albumList) { 
            offlineAlbumList.add(toOfflineAlbum2(album, downloadPath, definiteStr, sequence++, type));
        }
        return offlineAlbumList;
    }    
    
    /**
     *  将Album转换为OfflineAlbum
     * @param album
     * @return
     */
    public static OfflineAlbum toOfflineAlbum2(Album album, String downloadPath, String definiteStr, int sequence, int type){
        LogUtils.d("Downloader", "toOfflineAlbum()");
            // Each record starts in ADDING status, with its JSON built from album and empty
            // strings as the first, third and fourth arguments.
            OfflineAlbum offlineAlbum = OfflineAlbum.getOfflineAlbum("", toJsonFromAlbum(album), "", "", definiteStr, sequence, OfflineAlbum.Status.ADDING.getStatus());
            offlineAlbum.setOfflineType(type); 
            offlineAlbum.setPath(downloadPath);
        return offlineAlbum;
    }
    
    /**
     * 更改offlinealbum设置
     * @param albums
     * @param path
     * @param definite
     * @param priority
     */
    public static void applyDownloadSettings(List<OfflineAlbum> albums, String path, String definite, int priority){       
        // Changes each album in place; the offline type is always set to 1, whatever it was
        // before.
        for(OfflineAlbum e : albums){
            OfflineAlbum offline = e;
            offline.setPath(path); 
            offline.setDefinite(definite);  
            offline.setPriority(priority); 
            offline.setOfflineType(1);
        }
    }

    /**
     * AlbumInfo转json
     * @param albumInfo
     * @return
     */
    public static String toJsonFromAlbum(Album albumInfo) {
        String serverData = albumInfo.buildJson();
        LogUtils.d("Downloader", "toJsonFromAlbumInfo()," + serverData);
        
        return serverData;
    }    
    
    /**
     * offlineAlbum转json
     * @param album
     * @return
     */
    public static String toJsonFromOfflineAlbum2(OfflineAlbum album){
        JSONObject jsonObject = null;
        String json = "";
        try {
            // Adds oneWord and videoPic to the fields from buildJson, replacing them if already
            // present; a JSON error gives an empty string.
            jsonObject = new JSONObject(album.buildJson());
            jsonObject.put("oneWord", album.getOneWord());
            jsonObject.put("videoPic", album.getVideoPic());
            json = jsonObject.toString();
            LogUtils.d("Downloader", "toJsonFromOfflineAlbum(),"+json);
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        return json;
    }

    /**
     * json转album
     * @param jsonresult json
     * @return Map集合
     */
    public static Map<String, JSONObject> parseTaskMap(String jsonresult){
        // Keys each element of the 'task' array by its 'vid', so a later element with the same vid
        // replaces an earlier one. Any parse error stops the loop and returns the entries gathered
        // so far, possibly none.
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        JSONArray objArray = new JSONArray();
        try {            
            JSONObject jsonObject = new JSONObject(jsonresult);
            objArray = jsonObject.getJSONArray("task");
            int len = objArray.length();
            for(int i = 0; i<len; ++i){
                JSONObject obj = objArray.getJSONObject(i);
                map.put(obj.getString("vid"), obj);
            }
        } catch (Exception e) {
            LogUtils.d("Downloader", e.toString());
        }
        return map;     
        
    }
    
    private static String urlEncode(final String s)
    {
        // Null or empty input and an encoding failure both give an empty string; otherwise UTF-8
        // form encoding is applied, so spaces become '+'.
        if (s != null && !s.equals(""))
        {
            try
            {
                return URLEncoder.encode(s, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("urlEncode", e.getMessage());;
            }
        }
        return "";
    }
    
    public static void logMessage(final String msg)
    {
        // Appending "" turns a null msg into the text "null".
        Log.d("MessageCenter", msg+"");
    }
    
    private static final String TAG = "StorageUtils";

    private static final String HARDWARE_INFO_TAG = "pingbacklog/getHardwareInfo";

    public static String getHardwareInfo()
    {
        BufferedReader br = null;
        FileReader f = null;

        String buf;
        String info = null;
        StringBuilder builder = new StringBuilder();

        try
        {
            // Keeps the first line of /proc/cpuinfo that contains 'hardware' after lowercasing,
            // then strips spaces, tabs and the 'hardware:' prefix. For example, 'Hardware\t: Foo
            // Bar' becomes 'foobar'.
            f = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(f, 8192);

            while ((buf = br.readLine()) != null)
            {
                buf = buf.toLowerCase(Locale.ENGLISH);
                if (buf.contains("hardware"))
                {
                    buf = buf.replaceAll(" ", "");
                    buf = buf.replaceAll("\t", "");
                    buf = buf.replaceAll("hardware:", "");
                    builder.append(buf);
                    break;
                }
            }

        }
        catch (Exception e)
        {
            Log.e(HARDWARE_INFO_TAG, "getHardwareInfo: exception happened:", e);
        }
        finally
        {   
            try
            {        
                // Closing br also closes the FileReader it wraps.
                if(br != null) br.close();
                if(f != null) f.close();              
                
                br = null;
                f = null;
            }
            catch(IOException ex)
            {
                Log.e(HARDWARE_INFO_TAG, "getHardwareInfo: exception happened:", ex);
            }
      
        }
        info = builder.toString();
        Log.d(HARDWARE_INFO_TAG, "getHardwareInfo: info=" + info);
        // Returns the URL-encoded text, or an empty string when no hardware line was found or
        // reading failed.
        return urlEncode(info);
    }
    
    /**
     * Null and zero length both count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(CharSequence str) {  
        if (str == null || str.length() == 0)  
            return true;  
        else 
            return false;  
    }
    
    
}
