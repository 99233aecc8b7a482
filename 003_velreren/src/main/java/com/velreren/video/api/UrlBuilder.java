package com.velreren.video.api;

import java.util.List;

/**
 * Builds a request URL from varargs parts and supplies its header lines.
 */
public abstract interface UrlBuilder
{
  public abstract String build(String... paramVarArgs);
  
  public abstract List<String> header();
}
