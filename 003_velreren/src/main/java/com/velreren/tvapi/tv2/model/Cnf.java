/*
 * Holds a flat set of public, mutable string settings on top of Model, most starting as "" so an
 * unset value reads as empty rather than null. Callers read and write the fields directly. Two
 * helpers turn flag strings into booleans by an exact match against "1".
 */
package com.velreren.tvapi.tv2.model;

public class Cnf extends Model {
	public String startLoading = "";
	public String playLoading = "";
	public String openAcc = "";
	public String mulCtr = "";
	public String mulVip = "";
	public String platCnt = "";
	public String iChn = "";
	public String faq = "";
	public String bootUrl = "";
	public String playUrl = "";
	public String defUrl = "";
	public String name = "";
	public String desc = "";
	public String headUrl = "";
	public String waterUrl = "";
	public String servUrl = "";
	public String other = "";
	public String exit = "";
	/**
	 * Has no initializer, so unlike most fields here it stays null until assigned.
	 */
	public String verErr;
	public String devErr = "";
	public String preOver = "";
	public String utime = "";
	public String ctime = "";
	public String pinfo = "";
	public String ncinfo = "";
	public String free = "";
	public String ftinfo = "";
	public String phone = "";
	public String ad = "";
	public String iseeUrl = "";
	/**
	 * Starts with a non-empty default text, which stays unless something overwrites it.
	 */
	public String phoneTips = "支持Android,iPhone";
	public String playerLogo = "";
	public String playerBackColour = "";
	public String playerBackColourUrl="";
	public String playBgUrl="";
	public String codeURL="";
	public String document="";

	public String iqiyiUrl="";
	public String jstvUrl="";
	public String ppsUrl="";

	public String jstvList="";
	public String ppsList="";

	public String dailyInformation="";
	public String dailyInformationId="";
	public String todayInformation="";
	public String informationUrl="";
	public String screenInteractive1="";
    public String screenInteractive2="";
	public String playNewUrl="";

	public String loginCode="";//登陆续播页跨屏二维码
	public String acrossCode="";//跨屏播放二维码
	public String vipHead="";//vip头像标识
	/**
	 * Returns true only when openAcc is exactly "1". The default "" and values such as "true" or "
	 * 1" give false. openAcc must not be null, because equals is called on it.
	 */
	public boolean isOpenAccount() {
		if (openAcc.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same exact "1" test, applied to mulCtr.
	 */
	public boolean isOpenMultiScreen() {
		if (mulCtr.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public String dailyInforCornerMark="";

	public String screenUrl = "";

	public String packageCoverUrl = "";

	public String packageCover = "";

	public String iseUrl = "";

	public String onlyIsee = "";
	public String canntJumpAdvertising = ""; //广告页是否可跳过

	public String vipResourceId = "";
	public String vipPushPreviewTip = "";
	public String vipPushPreviewEndTip = "";
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public String carouselDefaultPic;

	public String myAccountCloseTip = "";//我的账户关闭时提示信息
	public String myAccountInfoPicUrl = "";//获取我的账户账号，密码二维码图片的url地址
    public String modifyPwdQRCode = "http://cms.tvservice.example/common/tv/user/setting.html";
	public String purchase_guide_tip_text = "";
	public String purchase_guide_tip_image ="";
	public String purchase_button_text="";
	/**
	 * Also null by default, unlike the empty-string fields around it.
	 */
	public String membership_purchase_guide_info;

	public String headLogoUrl = "";
}
