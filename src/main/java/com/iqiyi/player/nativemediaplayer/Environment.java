/*
 * A mutable holder of player configuration with defaults, where every field is public and nothing
 * is validated. Most strings default to empty, but os stays null.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * max_memory_usable_size defaults to 2 × 8 × 1024 × 1024 = 16,777,216 bytes.
 */
public class Environment {
    /**
     * 品牌
     */
    public Brand brand = Brand.IQIYI;

    /**
     * 平台
     */
    public Platform platform = Platform.P_Mobile;

    /**
     * <-> 播放器内存上限(字节)
     */
    public int max_memory_usable_size = 2 * 8 * 1024 * 1024;

    /**
     * -> Cookie路径
     */
    public String http_cookie_path = "";

    /**
     * <-> 渠道密钥
     */
    public String model_key = "";

    /**
     * <-> 设备ID
     */
    public String device_id = "";

    /**
     * <-> 用户ID
     */
    public String cupid_user_id = "";

    /**
     * <-> 应用版本号
     */
    public String app_version = "";

    /**
     * <-> 应用渠道号
     */
    public int p1_id = 0;

    /**
     * <-> 子渠道号
     */
    public int p2_id = 0;

    /**
     * <-> 屏幕宽度
     */
    public int screen_width = 0;

    /**
     * <-> 屏幕高度
     */
    public int screen_height = 0;

    /**
     * -> 手机DPI
     */
    public int dpi = 0;

    /**
     * <-> User-Agent
     */
    public String user_agent = "";

    /**
     * <-> agent_type_for_vip_verify
     */
    public int agent_type_for_vip_verify = 21;

    /**
     * <-> 系统版本
     */
    public String os;
}
