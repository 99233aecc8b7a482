/*
 * Opens a writable database through the instance that OfflineDbHelper.getInstance returns for the
 * context and name, and stores it in BaseDb's database field. A failure is only logged, which
 * leaves the field unassigned. close shuts down the base first, then the helper.
 */
package com.velreren.video.db;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

public final class OfflineDownloadDb
  extends BaseDb
{
  private OfflineDbHelper dbHelper = null;
  
  public OfflineDownloadDb(Context paramContext, String paramString)
  {
    try
    {
      this.dbHelper = OfflineDbHelper.getInstance(paramContext, paramString);
      this.database = this.dbHelper.getWritableDatabase();
      return;
    }
    catch (Exception localException)
    {
      // The object is still built after this, with no helper, and later close calls skip the
      // helper.
      LogUtils.e("OfflineDownloadDB", localException.toString());
    }
  }
  
  @Override
  public final void close()
  {
    super.close();
    if (this.dbHelper != null) {
      this.dbHelper.close();
    }
  }
}
