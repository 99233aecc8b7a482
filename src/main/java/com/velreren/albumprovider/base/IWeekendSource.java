/*
 * Extends the offline source with pausing all tasks, play-history updates keyed either by id and
 * play order or by tvName, a download action callback and a day count for deletion.
 */
package com.velreren.albumprovider.base;

import com.velreren.sdk.player.ISceneActionData;

public interface IWeekendSource extends IOfflineSource {
    @Override
    public void start();
    /**
     * pause all tasks
     */
    public void pauseAll();
    
    public void updatePlayHistory(String id, int playOrder, int timeLength);
    
    public void updatePlayHistory(String tvName, int timeleght);
    
    public void setDownloadActionCallback(ISceneActionData OnlineCallBack);
    
    public void setDayForDelete(int days);

}
