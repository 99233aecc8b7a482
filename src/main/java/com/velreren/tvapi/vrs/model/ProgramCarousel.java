/*
 * Carousel program entry that getAlbum turns into an Album. One test, shared with isAlbum, picks
 * the path: videoInfo present with a non-empty videoId. Video entries copy image, ids and channel
 * from videoInfo; other entries become live albums keyed by the program's own id and first channel
 * id.
 */
package com.velreren.tvapi.vrs.model;

import com.velreren.tvapi.tv2.model.Album;

import java.util.List;

public class ProgramCarousel extends Model
{

 public Video videoInfo;
 public List<Long> channelIds;
 public String name;
 public String id;
 public String startTime;
 public String endTime;
 public String imageUrl;
 
 /**
  * Same test as getAlbum, so a true result means getAlbum returns an album with isLive 0.
  */
 public boolean isAlbum(){
	 if(videoInfo != null && videoInfo.videoId != null && !videoInfo.videoId.isEmpty()){
		 return true;
	 }else{
		 return false;
	 }
 }
 
 public Album getAlbum() {
	  if(videoInfo != null && videoInfo.videoId != null && !videoInfo.videoId.isEmpty()){
		  Album album = new Album();
		    album.name = this.name;
		    album.pic = this.videoInfo.videoImageUrl;
		    album.tvPic = this.videoInfo.videoImageUrl;
		    album.tvQid = this.videoInfo.videoId;
		    album.isSeries = this.videoInfo.isSeries;
		    album.qpId = this.videoInfo.albumId;
		    album.sourceCode = this.videoInfo.sourceId;
		    album.chnId = this.videoInfo.videoChannelId;
		    album.sliveTime = this.startTime;
		    album.eliveTime = this.endTime;
		    album.type = 0;
		    album.isLive = 0;
		    album.program_id = this.id;
		    album.order = videoInfo.order;
		return album;
	  }else{
      // no video: treat as a live channel program
      Album album = new Album();
      // Only the first channel id is used; with null or empty channelIds, live_channelId keeps
      // Album's default.
      if(this.channelIds!=null && this.channelIds.size() > 0){
      	album.live_channelId = String.valueOf(this.channelIds.get(0));
      }
      album.isLive = 1;
      album.name = this.name;
      album.type = 0;
      album.sliveTime = this.startTime;
      album.eliveTime = this.endTime;
      // Without a video, the program id fills qpId, tvQid and program_id alike.
      album.qpId = this.id;
      album.tvQid = this.id;
      album.program_id = this.id;
    	  return album;
	  }
	}

}
