/*
 * Receives PreprocessTask results for the adapter. An exception, unless the target is already 0, 9
 * or 1, marks the error, reports a VipAccountError and schedules a full stop. onVipReady stores
 * the static VIP state that ad selection and the heartbeat read.
 */
package com.velreren.video.player.player.ad;

import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.VipState;
import com.velreren.video.player.data.task.PreprocessTask;
import com.velreren.video.player.error.VipAccountError;
import com.velreren.video.player.support.job.AuthResult;
import com.velreren.video.utils.LogUtils;

final class PreprocessListener implements PreprocessTask.PreprocessListener {
  final AndroidPlayerAdapter adapter;
  
  PreprocessListener(AndroidPlayerAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onException(int msg, PlaybackInfo video, AuthResult result) {
    if (LogUtils.mIsDebug) LogUtils.d(adapter.logTag, "OnPreprocessDataListener.onException((" + msg + ", " + video + ", " + result + ")" + adapter.describeState());
    int state = adapter.mTargetState.get();
    // 已出错或已停止时不再处理
    if (state == 0 || state == 9 || state == 1) return;
    adapter.mTargetState.set(0);
    
    adapter.notifyStateError2(adapter.currentHolder.video, new VipAccountError(result.describe()));
    
    // Clearing all pending messages first stops a queued prepare-ready message from starting
    // playback after the error.
    adapter.handler.removeCallbacksAndMessages(null);
    adapter.handler.post(new PreprocessErrorTask(this));
  }

  @Override
  public void onVipReady(VipState state) {
    if (LogUtils.mIsDebug) LogUtils.d(adapter.logTag, "OnPreprocessDataListener.onCheckVipReady(" + state + ")" + adapter.describeState());
    AndroidPlayerAdapter.setVipState(state);
  }
}
