/*
 * Describes a playable video as the player sees it, extending IMovie with channel, album and
 * episode data, stream capability flags, preview limits, header and tailer times, live channel
 * data and playback URLs. Most values come in getter and setter pairs, so the player or data layer
 * can fill in details such as preview time, stream capability, play length or URL after the video
 * object exists. toStringBrief gives a short text form next to the full toString.
 */
package com.velreren.sdk.player;

import android.util.SparseArray;

import com.velreren.sdk.player.data.IVideoProvider;
import com.velreren.sdk.player.data.PreviewStatus;
import com.velreren.sdk.player.data.VideoBitStream;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.Episode;
import com.velreren.tvapi.type.AlbumType;
import com.velreren.video.messagecenter.center.config.enumeration.VideoType;

import java.util.Map;

/**
 * 视频接口
 *
 */
public interface IBasicVideo extends IMovie{

	String getChannelName(); 
	
	boolean isSourceType();

	/** 返回剧集信息 */
	Episode getEpisode();
	
	String getIChannelId();
	
	/**
	 * 是否是花絮视频;
	 */
	boolean isFlower();
    
	/**标志专辑类型 */
	AlbumType getAlbumType();
	
	boolean isCanDownload();
	
	public boolean isTvSeries();
	
	/**
	 * 是否相同专辑
	 * @param video
	 */
	public boolean equalAlbum(IBasicVideo video);
	
	/**
	 * Pairs with setBitStreamCapability, which can replace the value read here.
	 */
	public VideoBitStream getBitStreamCapability();
	
	public boolean is4K();
	
	public boolean isH265();
	
	public boolean isDolby();
	
	public void setChannelId(int channelId);
	
	public void setTvId(String tvId);
	
	public void setVrsVidMap(SparseArray<String> map);
	
	/**
	 * Pairs with setPreviewTime and setIsPreview, which can change the preview limits after
	 * creation.
	 */
	public int getPreviewTime();
	
	public SparseArray<String> getVrsVidMap();
	
	public void setM3u8Content(String m3u8PlayCen); 
	
	public void setIsVipAlbum(boolean isVipAlbum);
	
	public Album getAlbum();
	
	public boolean isVipAlbum();
	
	public void setVid(String vid); 
	
	/**
	 * Pairs with getPlayLength below.
	 */
	public void setPlayLength(int playLength);
	
	public int getVideoSource();
	
	public void setVideoSource(int videoSource);
	
	/**
	 * Pairs with getVideoPlayTime below.
	 */
	public void setVideoPlayTime(int playTime);
	
	public int getVideoPlayTime();
	
	public int getPlayLength();
	
	/**
	 * Pairs with getUrl below.
	 */
	public void setUrl(String mUrl) ;
	
	public String getUrl();
	
	public VideoType getVideoType();
	
	public boolean isLive();
	
	public String getLiveChannelId();
	
	@Override
	public String getTvId() ;
	
	public Map<Integer, String> getLiveUrls();
	
	@Override
	public String getAlbumId();
	
	public String getVid();
	
	public boolean isPreview();
	
	public PreviewStatus getPreviewStatus();
	
	/**
	 * Pairs with setTailerTime and setHeaderTime further down.
	 */
	public int getTailerTime();
	
	public int getHeaderTime();

	public IVideoProvider getProvider();
	
	public void setHeaderTime(int headerTime);
	
	public void setTailerTime(int tailerTime);
	
	public void setIsPreview(boolean isPreview);
	
	public void setPreviewTime(int previewTime);
	
	public void setBitStreamCapability(VideoBitStream bitStreamCapability);
	
	public void setCurrentBitStream(BitStream bitStream);
	
	public String toStringBrief();
    
    /**获取片头结束位置 */
    public int getStartTime();
    
    /**获取片尾时间 */
    public int getEndTime();
    
    public int getChannelId();
}
