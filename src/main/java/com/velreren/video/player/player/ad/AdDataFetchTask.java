/*
 * Blocking job, run on its own thread, that builds an AdObserver for the current video. It fetches
 * ad info using the played total divided by 1000 and the played-video count, then posts the result
 * to the adapter's handler as an AdDataFetchCallback.
 */
package com.velreren.video.player.player.ad;

import com.velreren.video.utils.LogUtils;

final class AdDataFetchTask implements Runnable {
  final AndroidPlayerAdapter adapter;
  
  AdDataFetchTask(AndroidPlayerAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void run() {
    if (adapter.currentHolder.video == null) {
      LogUtils.w(adapter.logTag, "mAdDataFetcher.run() mCurrent.video=null!");
      return;
    }
    adapter.mAdDataProvider = new AdObserver(adapter.adFetcher, adapter.currentHolder.video, adapter.profile.getAppVersion(), adapter.profile.getMd5FormatMacAddr());
    AdInfo adInfo = adapter.mAdDataProvider.fetchAd(adapter.mPlayed / 1000, adapter.mPlayed2);
    // The current video is checked again because it can be cleared while the fetch blocks.
    if (adapter.currentHolder.video == null) return;
    adapter.handler.post(new AdDataFetchCallback(this, adInfo));
  }
}
