/*
 * Runs on the adapter's handler thread once an ad fetch returns. If the fetched ad info has
 * entries, it builds an AdPlayer bound to the adapter's surface and size and prepares it.
 * Otherwise it starts the main video, preferring a non-empty cached URL over the play URL.
 */
package com.velreren.video.player.player.ad;

import android.text.TextUtils;

import com.velreren.video.utils.LogUtils;

final class AdDataFetchCallback implements Runnable {
  private AdDataFetchTask ft;
  private AdInfo info;
  
  AdDataFetchCallback(AdDataFetchTask ft, AdInfo info) {
    this.ft = ft;
    this.info = info;
  }
  
  @Override
  public void run() {
    AndroidPlayerAdapter adapter = ft.adapter;
    if (adapter.currentHolder.video == null) {
      LogUtils.w(adapter.logTag, "onAdDataFetched.run() mCurrent.video=null!");
      return;
    }
    
    //播放广告片头
    if (info != null && info.size() > 0) {
      // The AdPlayer is stored on the adapter, so start(), stopPlayer() and getAdCountDown() act
      // on it from then on.
      adapter.mAdPlayer = new AdPlayer(info, adapter.mAdDataProvider, adapter.mAdPlayerListener);
      adapter.mAdPlayer.setDisplay(adapter.display);
      adapter.mAdPlayer.setDisplaySize(adapter.displayWidth, adapter.displayHeight);
      adapter.mAdPlayer.prepareAsync();
    } 
    //判断本地是否已经缓存
    else {
      String video = adapter.getCachedVideoUrl();
      if (!TextUtils.isEmpty(video)) {
        adapter.startVideoPlayer2(video);
      } else {//播放正片
        adapter.startVideoPlayer2(adapter.currentHolder.video.getPlayUrl());
      }
    }
  }
}
