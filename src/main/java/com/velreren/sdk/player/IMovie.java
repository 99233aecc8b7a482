package com.velreren.sdk.player;

import java.io.Serializable;
import java.util.List;

/**
 * {@link IMovie} 电影描述信息查询接口
 */
public interface IMovie extends Serializable {
	/**
	 * 获取电影所在专辑Id
	 * 
	 * @return 专辑Id
	 */
	public String getAlbumId();

	/**
	 * 获取电影Id
	 * 
	 * @return 电影Id
	 */
	public String getTvId();

	/**
	 * 获取专辑名称
	 * 
	 * @return 专辑名称
	 */
	public String getAlbumName();

	/**
	 * 获取电影名称
	 * 
	 * @return 电影名称
	 */
	public String getTvName();

	/**
	 * 获取剧集电影集数
	 * 
	 * @return 电影集数
	 */
	public int getPlayOrder();

	/**
	 * 获取电影海报
	 * 
	 * @return 电影海报图片的路径
	 */
	public String getAlbumPic();

	/**
	 * 获取电影的3D信息。
	 * 
	 * @return True : 3D版本影片；False : 2D版本影片。
	 */
	public boolean is3d();


	/**
	 * 获取电影支持的码流列表
	 * 
	 * @return 支持的码流列表
	 */
	public List<BitStream> getSupportedBitStreams();

	/**
	 * 获取电影当前的码流
	 * 
	 * @return 当前的码流
	 */
	public BitStream getCurrentBitStream();

	/**
	 * 获取电影所属的vip情况。
	 * 
	 * @return True : vip电影；False：非vip电影。
	 */
	public boolean isVip();

	/**
	 * 获取电影的视频位置信息。
	 * 
	 * @return 视频位置。
	 */
	public String getFocus();

	/**
	 * 判断两个IMovie实例vrs信息是否相等
	 * 
	 * @param movie 要比较的电影
	 * @return 是否相等
	 */
	public boolean equalVrsTv(IMovie movie);
}
