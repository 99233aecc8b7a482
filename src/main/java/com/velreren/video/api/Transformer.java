/*
 * Maps a string to a string and a list to a list.
 */
package com.velreren.video.api;

import java.util.List;

public abstract interface Transformer
{
  public abstract String transform(String paramString);

  public abstract List<String> transformAll(List<String> paramList);
}
