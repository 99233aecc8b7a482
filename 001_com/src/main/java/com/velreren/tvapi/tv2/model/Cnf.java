package com.velreren.tvapi.tv2.model;

/**
 * String fields default to "" so callers can test or compare them without a null check; verErr and
 * carouselDefaultPic are the exceptions and start as null.
 */
public class Cnf extends Model {
	/** 开机启动时的loading图 */
	public String startLoading = "";
	/** 播放loading图 */
	public String playLoading = "";
	/** 首页是否需要帐号 **/
	public String openAcc = "";
	/** 是否开通多屏 **/
	public String mulCtr = "";
	/** 是否是vip用户 **/
	public String mulVip = "";
	/** 多屏平台信息 **/
	public String platCnt = "";
	/** 我iPad客户端URL **/
	public String iChn = "";
	/** 常见问题 **/
	public String faq = "";
	/** 开机自动播放内容 **/
	public String bootUrl = "";
	/** 更多精彩播放原uri */
	public String playUrl = "";
	/** 乾坤puma点播默认播放入口 */
	public String defUrl = "";
	/** 用户名 */
	public String name = "";
	/** 描述 */
	public String desc = "";
	/** 片头广告 */
	public String headUrl = "";
	/** 水印广告 */
	public String waterUrl = "";
	/** 结尾广告 */
	public String servUrl = "";
	public String other = "";
	/** 退出说明 */
	public String exit = "";
	/** 版本错误 */
	public String verErr;
	/** 设备错误 */
	public String devErr = "";
	/** 前贴广告错误 */
	public String preOver = "";
	/** 更新时间 */
	public String utime = "";
	/** 创建时间 */
	public String ctime = "";
	/** VIP图标，非VIP传null */
	public String pinfo = "";
	/** 无版权图标，有版权传null */
	public String ncinfo = "";
	/** 付费图标 */
	public String free = "";
	/** 首帧图标 */
	public String ftinfo = "";
	/** 伸缩屏角标 */
	public String phone = "";
	/** 伸缩屏广告角标 */
	public String ad = "";
	/** 游客模式URL */
	public String iseeUrl = "";

	/** 支持设备 */
	public String phoneTips = "支持Android,iPhone";

	/** 播放器LOGO */
	public String playerLogo = "";

	/** 播放页背景色 */
	public String playerBackColour = "";

	/** 播放页背景色 */
	public String playerBackColourUrl = "";

	public String playBgUrl = "";
	/** 用户验证码URL */
	public String codeURL = "";

	/**
	 * No description is given for this field; like its neighbours it starts as an empty string.
	 */
	public String document = "";
	/** 提示用刷新的一个标示 */
	public String iqiyiUrl = "";
	/** 提示用刷新的一个标示 */
	public String jstvUrl = "";;
	/** 提示用刷新的一个标示 */
	public String ppsUrl = "";;
	/** 提示用刷新的一个标示 */
	public String jstvList = "";;
	/** 提示用刷新的一个标示 */
	public String ppsList = "";;

	/** 我每日一看 URL */
	public String dailyInformation = "";
	/** 我每日一看 频道ID */
	public String dailyInformationId = "";

	/** 今日热点 URL */
	public String todayInformation = "";
	/** 今日热点 URL */
	public String informationUrl = "";

	/** 电影详情页2 的我要玩 按钮 */
	public String screenInteractive1 = "";
	/** 电视剧详情页2 的我要玩 按钮 */
	public String screenInteractive2 = "";
	/** 播放页面直接处理机制的总开关 */
	public String playNewUrl = "";
	/** 定点登录验证码URL */
	public String loginCode = "";
	/** 跨屏验证码 */
	public String acrossCode = "";
	/** 尊享悬浮提示 */
	public String vipHead = "";
	/** 多屏点播封面说明文案 */
	public String packageCoverUrl = "";

	/** 营销图标URL */
	public String packageCover = "";
	/** I See 权益 URL */
	public String iseUrl = "";
	/** 其他页面 返回运营页面 */
	public String onlyIsee = "";
	/** 不可以跳过广告 */
	public String canntJumpAdvertising = "";
	/** VIP推荐包ID,包月推荐 */
	public String vipResourceId = "";

	/** VIP 短视频预览 VOD */
	public String vipPushPreviewTip = "";
	/** VIP 短视频预览结束提示语 */
	public String vipPushPreviewEndTip = "";
	/** 轮播页面默认图 */
	public String carouselDefaultPic;

	/**
	 * Only the exact string "1" enables accounts; "", "0" and any other value mean false. Because
	 * equals is called on openAcc, a null assigned to the field throws here.
	 */
	public boolean isOpenAccount() {
		if (openAcc.equals("1"))
			return true;
		else
			return false;
	}

	/**
	 * 是否 开启 多屏
	 */
	public boolean isOpenMultiScreen() {

		// Same rule as isOpenAccount: only "1" turns multi-screen on, and a null mulCtr throws
		// rather than returning false.
		if (mulCtr.equals("1"))
			return true;
		else
			return false;
	}

	/** 统计 Mymber站内运营 每日一看使用 **/
	public String dailyInforCornerMark = "";

	/** 我的预约App首页（美版） 评论运营URL **/
	public String screenUrl = "";

	/** 我的预约App首页（美版） 评论 关闭提示语 **/
	public String myAccountCloseTip = "";
	/** 我的预约App首页（美版） 评论 美化版URL **/
	public String myAccountInfoPicUrl = "";
}
