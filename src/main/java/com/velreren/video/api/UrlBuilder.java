package com.velreren.video.api;

import java.util.List;

/**
 * Builds a request URL from varargs parts and supplies its header lines: the 003 classes' name for
 * {@link ParamProvider}.
 */
public abstract interface UrlBuilder extends ParamProvider
{
  public abstract String build(String... paramVarArgs);
  
  public abstract List<String> header();

  @Override
  default String join(String... paramVarArgs) {
    return build(paramVarArgs);
  }

  @Override
  default List<String> getItems() {
    return header();
  }
}
