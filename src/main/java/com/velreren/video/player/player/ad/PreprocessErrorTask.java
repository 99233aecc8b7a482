/*
 * Posted by PreprocessListener after a preprocessing error, so the full stop runs on the handler
 * thread.
 */
package com.velreren.video.player.player.ad;

final class PreprocessErrorTask implements Runnable {
  private PreprocessListener listener;
  
  PreprocessErrorTask(PreprocessListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.adapter.stopPlayer(true);
  }
}
