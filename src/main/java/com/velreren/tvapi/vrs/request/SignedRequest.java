/*
 * Builds a URL from a fixed path. Exactly three params are each encoded and followed by a constant
 * fourth value. Any other count, or null, yields just the encoded path.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.BaseApi;

import java.util.List;

public final class SignedRequest extends BaseApi {
  
  private String path;
  
   public SignedRequest(String path){
      super();
      this.path = path;
  }

@Override
  public final List<String> getItems() {
    return null;
  }

  @Override
  public final String join(String... params) {
    if (params==null || params.length != 3)
      return formatter.encode(path);
    else {
      // Three encoded params plus one constant fill the four slots.
      String[] pp = new String[4];
      for (int i=0; i<params.length; i++)
        pp[i] = encodeParam(params[i]);
      pp[3] = "1,2,7";
      return buildUrl(path, pp);
    }
  }

}
