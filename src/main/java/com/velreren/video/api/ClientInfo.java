/*
 * Process-wide singleton that builds the User-Agent string, which HttpRequestExecutor sends with
 * every request.
 */
package com.velreren.video.api;

public final class ClientInfo
{
  private static final ClientInfo instance;
  private String suffix = "";
  private String prefix = "";

  static
  {
    ClientInfo localClientInfo = new ClientInfo();
    instance = localClientInfo;
  }

  public static ClientInfo getInstance()
  {
    return instance;
  }

  private ClientInfo()
  {
  }

  public void setSuffix(String paramString)
  {
    this.suffix = paramString;
  }

  /**
   * Joins prefix, the literal "_ITV_" and suffix; setSuffix is the only way to change any part.
   */
  public String getUserAgent()
  {
    String str = this.prefix + "_ITV_" + this.suffix;
    return str;
  }
}
