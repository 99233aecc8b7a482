/*
 * Holds the text and address configuration supplied by the launcher as public string fields that
 * are read and written directly. Most fields start as the empty string, a few start with fixed
 * default text, and three start null. The two boolean helpers turn the "openAcc" and "mulCtr" flag
 * strings into true or false.
 */
package com.velreren.tvapi.tv2.model;

/**
 * 启动器提供的一些文案配置（含一些静态网页地址的配置）
 */
public class Cnf extends Model {

	public String startLoading = "";	//长字符串
	public String playLoading = "";	//长字符串
	public String openAcc = "";
	public String mulCtr = "";
	public String mulVip = "";
	public String platCnt = "";
	public String iChn = "";
	public String faq = "";//问题地址
	public String bootUrl = ""; //启动器地址
	public String playUrl = ""; //播放器启动地址H5
	public String defUrl = "";
	public String name = ""; //标题
	public String desc = ""; //半透明说明
	public String headUrl = ""; //头像
	public String waterUrl = ""; //水印
	public String servUrl = "";
	public String other = "";
	public String exit = "";
	/**
	 * No initializer here, so verErr stays null until it is assigned, unlike most fields around
	 * it.
	 */
	public String verErr;
	public String devErr = "";
	public String preOver = "";
	public String utime = ""; //用户接口地址
	public String ctime = "";	//频道接口地址
	public String pinfo = ""; //视频信息接口地址
	public String ncinfo = ""; //算法数据地址
	public String free = "";
	public String ftinfo = "";
	public String phone = ""; //手机接口地址
	public String ad = ""; //广告接口地址
	public String iseeUrl = ""; //iSee业务开关
	/**
	 * Starts with this fixed text instead of the empty string, so the text is shown even when the
	 * configuration never sets the field.
	 */
	public String phoneTips = "支持Android,iPhone";

    public String playerLogo = "";  //播放器上方区域透明背景图
    public String playerBackColour = ""; //播放器上方区域背景色
    public String playerBackColourUrl = ""; //播放器上方区域背景图 优先级比backColour要低
    public String playBgUrl = "";
    public String codeURL = "";
    public String document = ""; //文档中心
    public String iqiyiUrl = ""; //爱奇艺地址
    public String jstvUrl = ""; //江苏电视台广告落地页
    public String ppsUrl = "";
    public String jstvList = ""; //江苏台的广告列表链接
    public String ppsList = "";
    public String dailyInformation = ""; //以前的每日资讯大图标入口内部跳转URL
    public String dailyInformationId = ""; //以前的每日资讯大图标入口内部跳转的ID
    public String todayInformation = "";
    public String informationUrl = ""; //每日资讯轮播展示时本身接口下发的URL
    public String screenInteractive1 = ""; //屏山互动1
    public String screenInteractive2 = ""; //屏山互动2
    public String playNewUrl = ""; //新播放详情页url

    public String loginCode = "";
    public String acrossCode = "";
    public String vipHead = "";
    public String packageCoverUrl = "";
    public String packageCover = "";
    public String iseUrl = ""; //iSee
    public String onlyIsee = ""; //无法跳iqiyi界面的文案
	
	//播放横幅部分(VIP广告)提示文案
	public String canntJumpAdvertising = "";


    public String vipResourceId = ""; //用来做vip个性化横幅展示,查询参数

    /**
     * Like verErr, this field has no default and is null until it is set.
     */
    public String carouselDefaultPic;
    
    public String vipPushPreviewTip = ""; //试看播放前提示（可用）
    public String vipPushPreviewEndTip = ""; //试看结束提示（可用）

	/**
	 * Returns true only when openAcc equals exactly "1". Any other value gives false, including
	 * the empty default, "true" or " 1". If openAcc is set to null, the equals call throws
	 * NullPointerException.
	 */
	public boolean isOpenAccount() {
		if (openAcc.equals("1")){
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Follows the same rule as isOpenAccount, applied to mulCtr. "1" gives true, and every other
	 * non-null value gives false.
	 */
	public boolean isOpenMultiScreen() {
		if (mulCtr.equals("1")) {
			return true;
		} else {
			return false;
		}
	}
	
	public String dailyInforCornerMark = ""; //边角标
	
    public String screenUrl = "";
    public String myAccountCloseTip = "";
    public String myAccountInfoPicUrl = "";
    /**
     * Has a preset non-empty default that stays in use until the configuration replaces it.
     */
    public String modifyPwdQRCode = "http://cms.portal.example/common/tv/user/setting.html";
	public String purchase_guide_tip_text = ""; //消费界面用 游客模式提示文案
	public String purchase_guide_tip_image = ""; //消费界面用 游客模式提示图片
	/**
	 * Has no initializer, unlike the purchase-guide fields next to it, so it is null until
	 * assigned.
	 */
	public String membership_purchase_guide_info; //消费界面用 点击查看会员引导说明跳的url
	public String purchase_button_text = ""; //消费界面用 登陆按钮的文案
	public String headLogoUrl = "";
	public String live_purchase_guide_tip_image = ""; //消费界面用 游客模式提示图片
	public String live_purchase_guide_tip_text = ""; //消费界面用  游客模式提示文案

	public String feedbackInfoTip = "";
}
