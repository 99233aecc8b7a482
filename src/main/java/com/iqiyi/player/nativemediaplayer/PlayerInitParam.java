/*
 * Plain holder for global init settings. InitializeIQiyiPlayer reads module_path_json to decide
 * where the native libraries are loaded from, and may overwrite it.
 */
package com.iqiyi.player.nativemediaplayer;

public class PlayerInitParam {
	public Platform platform;
	public String domain_url;
	public String ad_cache_path;
	public String module_path_json;
	public String config_path;
	public String log_path_file;
	public boolean print_in_console;
	public Brand brand;
}
