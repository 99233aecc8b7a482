/*
 * Holds the settings for P2P module initialisation, and the constructor fills in defaults so every
 * field is set.
 */
package com.iqiyi.player.nativemediaplayer;

public class P2PEnvironment {
	public P2PType type;
	public String local_cache_path;
	public String p2p_kernel_path;
	public Platform platform;
	public String device_id;
	public int max_cache_size;
	public long max_cache_file_size;
	
	public P2PEnvironment() {
	  // Defaults to the HCDN type and the mobile platform, with both cache limits at 0.
	  type = P2PType.P2PType_HCDN;
	  platform = Platform.P_Mobile;
	  max_cache_size = 0;
	  max_cache_file_size = 0;
	  local_cache_path = "";
	  p2p_kernel_path = "";
	  device_id = "";
	}
}
