/*
 * A Parcelable factory that holds no state. writeToParcel writes nothing and CREATOR builds a
 * fresh instance, so the loader can travel in an Intent extra. On the receiving side, loadReader
 * opens a new SingleLogcatReader there. The Context passed to create is not used.
 */
package com.velreren.report.log.logcat.reader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public class LogcatReaderLoader
  implements Parcelable
{
  public static final Parcelable.Creator<LogcatReaderLoader> CREATOR = new Parcelable.Creator<LogcatReaderLoader>()
  {
    public final LogcatReaderLoader parseParcel(Parcel paramParcel)
    {
      return new LogcatReaderLoader();
    }

    public final LogcatReaderLoader[] newTypedArray(int paramInt)
    {
      return new LogcatReaderLoader[paramInt];
    }

    public final LogcatReaderLoader[] newArray(int paramInt)
    {
      return newTypedArray(paramInt);
    }

    // Reads nothing from the parcel, which matches writeToParcel writing nothing; any field added
    // later must be written and read in the same order.
    public final LogcatReaderLoader createFromParcel(Parcel paramParcel)
    {
      return parseParcel(paramParcel);
    }
  };

  private LogcatReaderLoader()
  {
  }

  public static LogcatReaderLoader create(Context paramContext)
  {
    return new LogcatReaderLoader();
  }

  public int describeContents()
  {
    return 0;
  }

  public SingleLogcatReader loadReader()
    throws IOException
  {
    return new SingleLogcatReader();
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
  }
}
