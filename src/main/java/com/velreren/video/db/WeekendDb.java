/*
 * Opens a writable database through a new WeekendDbHelper for each instance and stores it in
 * BaseDb's database field; a failure is only logged. close shuts down the base, then the helper.
 */
package com.velreren.video.db;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

public final class WeekendDb
  extends BaseDb
{
  private WeekendDbHelper weekendHelper = null;
  
  public WeekendDb(Context paramContext, String paramString)
  {
    try
    {
      this.weekendHelper = new WeekendDbHelper(paramContext, paramString);
      this.database = this.weekendHelper.getWritableDatabase();
      return;
    }
    catch (Exception localException)
    {
      LogUtils.e("WeekendDB", localException.toString());
    }
  }
  
  @Override
  public final void close()
  {
    super.close();
    if (this.weekendHelper != null)
    {
      LogUtils.d("WeekendDB", "close weekend helper!");
      this.weekendHelper.close();
      // Clearing the helper makes a second close skip the helper and its log line.
      this.weekendHelper = null;
    }
  }
}
