/*
 * Collects HTTP headers as "name:value" strings in insertion order, which is the form
 * HttpRequestExecutor.prepareConnection splits at the first colon.
 */
package com.velreren.video.api;

import java.util.LinkedList;
import java.util.List;

public final class HeaderList
{
  private List<String> entries = null;

  public HeaderList()
  {
    LinkedList localLinkedList = new LinkedList();
    this.entries = localLinkedList;
  }

  /**
   * No space is added, so addHeader("Accept", "text/plain") stores "Accept:text/plain".
   */
  public final void addHeader(String paramString1, String paramString2)
  {
    if (this.entries == null)
      return;
    List localList = this.entries;
    StringBuilder localStringBuilder = new StringBuilder().append(paramString1).append(":");
    String str = localStringBuilder.append(paramString2).toString();
    localList.add(str);
  }

  /**
   * Returns the backing list itself, so changes made by callers show up here.
   */
  public final List<String> getEntries()
  {
    return this.entries;
  }
}
