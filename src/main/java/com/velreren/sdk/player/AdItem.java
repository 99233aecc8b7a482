/*
 * Builds one advertisement description for the player from either an ad SDK object or a JSON
 * string, choosing which fields to read by AdType. Both constructors fill the same private fields,
 * and a QRItem is created only when the source marks the ad as needing a QR code. After
 * construction the object is read through getters, while startTime and the push-to-mobile tip
 * fields can still be changed through setters. Corner ads carry image, flip count and side, pause
 * and front ads carry an image URL, and only the JSON path reads a start time and the push-tip
 * settings.
 */
package com.velreren.sdk.player;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.ads.CupidAd;
import com.velreren.sdk.utils.StringUtils;

import java.util.Map;

public class AdItem
{
	/**
	 * Reads id, video URL and click URL straight from the ad object and converts its duration by
	 * multiplying by 1000, so 15 becomes 15000; a corner creative then overwrites that duration
	 * with its own value as given.
	 */
	public AdItem(final CupidAd ad, AdType type)
	{
		// 生成未使用的日志标签
		new StringBuilder("AdItem@").append(Integer.toHexString(super.hashCode())).toString();
		adType = type;
		adId = ad.getAdId();
		duration = ad.getDuration() * 1000;
		videoUrl = ad.getCreativeUrl();
		clickThroughUrl = ad.getClickThroughUrl();

		// With no creative map, imageUrl stays null, flipTimes stays 0 and needQR stays false, so
		// no QRItem exists.
		Map creativeObject = ad.getCreativeObject();
		if (creativeObject != null)
		{
			// 角标广告
			if (adType == AdType.CORNER)
			{
				imageUrl = asString(creativeObject.get("imgUrl"));
				// asInt yields -1 when the creative has no duration or an empty one, so callers
				// may see -1 here.
				this.duration = asInt(creativeObject.get("duration"));
				flipTimes = asInt(creativeObject.get("flipTimes"));
				// Only the exact string "left" selects LEFT; a missing or different value falls to
				// RIGHT.
				cornerImgPosition = StringUtils.equals(asString(creativeObject.get("position")), "left") ? PicPosition.LEFT : PicPosition.RIGHT;
			}
			else if (adType == AdType.PAUSE)
			{
				imageUrl = asString(creativeObject.get("url"));
			}

			// Read for every ad type once a creative map exists; only the string "true" turns it
			// on.
			needQR = StringUtils.equals(asString(creativeObject.get("needQR")), "true");
			if (needQR)
			{
				qrItem = new QRItem(clickThroughUrl);
				qrItem.setTitle(asString(creativeObject.get("qrTitle")));
				qrItem.setContent(asString(creativeObject.get("qrDescription")));
				if (adType == AdType.CORNER)
				{
					// A corner ad's QR code follows the side of the corner image instead of
					// reading its own qrPosition key.
					qrItem.setPosition(cornerImgPosition == PicPosition.LEFT ? QRItem.QRPosition.LEFT : QRItem.QRPosition.RIGHT);
				}
				else
				{
					qrItem.setPosition(StringUtils.equals(asString(creativeObject.get("qrPosition")), "left") ? QRItem.QRPosition.LEFT : QRItem.QRPosition.RIGHT);
				}
				final String heightScale = asString(creativeObject.get("qrHeightScale"));
				// An empty or missing scale is stored as -1; "0.5" becomes 0.5f, while a
				// non-numeric string throws NumberFormatException out of the constructor.
				qrItem.setHeightScale(StringUtils.isEmpty(heightScale) ? -1 : Float.parseFloat(heightScale));
				qrItem.setDuration(asInt(creativeObject.get("qrDuration")));
			}
		}
	}

	/**
	 * Parses the JSON text and picks the object to read: PAUSE takes the first non-null entry of
	 * "pause_ad", CORNER the first non-null entry of "corner_ad" plus "request_time" as the start
	 * time, and every other type reads the root object itself. The chosen array must hold at least
	 * one non-null object, because oneAdData is dereferenced without a check at the ad_id read.
	 */
	public AdItem(String data, AdType type)
	{
		// 生成未使用的日志标签
		new StringBuilder("AdItem@").append(Integer.toHexString(super.hashCode())).toString();
		adType = type;
		JSONObject oneAdData = null;

		// 解析出对应的广告数据
		final JSONObject root = JSON.parseObject(data);
		if (adType == AdType.PAUSE)
		{
			JSONArray array = null;
			array = root.getJSONArray("pause_ad");
			final int size = array.size();
			JSONObject one = null;
			for (int i = 0; i < size; ++i)
			{
				one = (JSONObject) (array.get(i));
				if (one != null)
				{
					oneAdData = one;
					break;
				}
			}
		}
		else if (adType == AdType.CORNER)
		{
			startTime = root.getIntValue("request_time");
			JSONArray array = null;
			array = root.getJSONArray("corner_ad");
			final int size = array.size();
			JSONObject one = null;
			for (int i = 0; i < size; ++i)
			{
				one = (JSONObject) (array.get(i));
				if (one != null)
				{
					oneAdData = one;
					break;
				}
			}
		}
		else
		{
			oneAdData = root;
		}

		// Read for every type; the CORNER case below replaces it with "corner_ad_id".
		adId = oneAdData.getIntValue("ad_id");

		// 分别解析各种类型的数据
		switch (adType)
		{
		case CORNER:
			adId = oneAdData.getIntValue("corner_ad_id");
			imageUrl = oneAdData.getString("image_url");
			// Integer division drops the remainder: 5000 gives 5 and 999 gives 0.
			duration = oneAdData.getIntValue("duration") / 1000;
			flipTimes = oneAdData.getIntValue("flip_times");
			cornerImgPosition = StringUtils.equals(oneAdData.getString("position"), "left") ? PicPosition.LEFT : PicPosition.RIGHT;
			break;
		case FRONT:
			// The push-to-mobile tip is read only for FRONT ads; a missing key gives false and
			// leaves the position null.
			needPushMobileTip = oneAdData.getBooleanValue(PUMA_NEED_PUSH_MOBILE_TIP);
			if (needPushMobileTip)
			{
				pushMobileTipPosition = StringUtils.equals(oneAdData.getString(PUMA_PUSH_MOBILE_TIP_POS), "left") ? PicPosition.LEFT : PicPosition.RIGHT;
			}
			imageUrl = oneAdData.getString("url");
			break;
		default:
			imageUrl = oneAdData.getString("url");
			break;
		}

		needQR = oneAdData.getBooleanValue("need_qr");
		if (needQR)
		{
			// The click URL is only set when a QR code is needed, so without one it stays null on
			// this path; FRONT ads take it from "qr_url", the others from "click_through_url".
			clickThroughUrl = oneAdData.getString(adType == AdType.FRONT ? "qr_url" : "click_through_url");
			qrItem = new QRItem(clickThroughUrl);
			qrItem.setTitle(oneAdData.getString("qr_title"));
			qrItem.setContent(oneAdData.getString("qr_des"));
			// Same division as the ad duration: "qr_duration" 8000 gives 8.
			qrItem.setDuration((oneAdData.getIntValue("qr_duration") / 1000));
			if(adType == AdType.CORNER)
			{
				// A corner ad's QR side reuses the image's "position" key, matching how the
				// ad-object constructor ties QR side to image side.
				qrItem.setPosition(StringUtils.equals(oneAdData.getString("position"), "left") ? QRItem.QRPosition.LEFT : QRItem.QRPosition.RIGHT);
			}
			else
			{
				qrItem.setPosition(StringUtils.equals(oneAdData.getString("qr_pos"), "left") ? QRItem.QRPosition.LEFT : QRItem.QRPosition.RIGHT);
			}
			// fastjson returns 0 for a missing key here, unlike the -1 the ad-object path stores
			// for an empty scale.
			qrItem.setHeightScale(oneAdData.getFloatValue("qr_height_scale"));
		}
	}

	/**
	 * Overrides the value a corner JSON ad took from "request_time"; other ads keep 0 until this
	 * is called.
	 */
	public void setStartTime(int startTime)
	{
		this.startTime = startTime;
	}

	public int getStartTime()
	{
		return startTime;
	}

	public int getId()
	{
		return adId;
	}

	/**
	 * The unit depends on the constructor: the ad-object path multiplies the source value by 1000,
	 * the JSON path divides it by 1000.
	 */
	public int getDuration()
	{
		return duration;
	}

	public String getUrl()
	{
		return videoUrl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getClickThroughUrl()
	{
		return clickThroughUrl;
	}

	public boolean isNeedQR()
	{
		return needQR;
	}

	public QRItem getQRItem()
	{
		return qrItem;
	}

	public AdType getType()
	{
		return adType;
	}

	public int getFlipTimes()
	{
		return flipTimes;
	}

	public PicPosition getCornerImgPosition()
	{
		return cornerImgPosition;
	}

	public boolean isNeedPushMobileTip()
	{
		return needPushMobileTip;
	}

	public PicPosition getPushMobileTipPosition()
	{
		return pushMobileTipPosition;
	}

	public void setNeedPushMobileTip(boolean need)
	{
		needPushMobileTip = need;
	}

	public void setPushMobileTipPosition(PicPosition position)
	{
		pushMobileTipPosition = position;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("AdItem@").append(Integer.toHexString(hashCode())).append("{");
		sb.append("id=").append(adId).append(", ");
		sb.append("adType=").append(adType).append(", ");
		sb.append("duration=").append(duration).append(", ");
		sb.append("videoUrl=").append(videoUrl).append(", ");
		sb.append("imageUrl=").append(imageUrl).append(", ");
		sb.append("clickThroughUrl=").append(clickThroughUrl).append(", ");
		sb.append("flipTime=").append(flipTimes).append(", ");
		sb.append("cornerImgPosition=").append(cornerImgPosition).append(", ");
		sb.append("startTime=").append(startTime).append(", ");
		sb.append("isNeedPushMobileTip=").append(needPushMobileTip).append(", ");
		sb.append("PushMobileTipPosition=").append(pushMobileTipPosition).append(", ");
		sb.append("isNeedQR=").append(needQR).append(", ");
		sb.append("QRItem=").append(qrItem);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * A non-String value throws ClassCastException rather than being converted.
	 */
	private static String asString(Object obj)
	{
		return obj == null ? null : (String) obj;
	}

	/**
	 * Null or empty gives -1 and "30" gives 30; any other non-numeric text throws
	 * NumberFormatException.
	 */
	private static int asInt(Object obj)
	{
		final String num = asString(obj);
		return StringUtils.isEmpty(num) ? -1 : Integer.parseInt(num);
	}

	/**
	 * Selects which branches both constructors take; UNKNOWN and FRONT read the root JSON object
	 * directly.
	 */
	static public enum AdType
	{
		UNKNOWN,	// 未知
		FRONT,	// 前贴广告
		PAUSE,	// 暂停广告
		CORNER	// 角标广告

	}

	static public enum PicPosition
	{
		LEFT, RIGHT
	}

	/**
	 * Holds the QR overlay settings that the AdItem constructors write one by one after creating
	 * it with the click URL.
	 */
	static public final class QRItem
	{
		static public enum QRPosition
		{
			LEFT, RIGHT
		}

		public QRItem(final String url)
		{
			this.url = url;
		}

		final public void setTitle(final String title)
		{
			this.title = title;
		}

		final public void setContent(final String content)
		{
			this.content = content;
		}

		final public void setPosition(final QRPosition position)
		{
			this.position = position;
		}

		final public void setDuration(final int duration)
		{
			this.duration = duration;
		}

		final public void setHeightScale(final float heightScale)
		{
			this.heightScale = heightScale;
		}

		@Override
		final public String toString()
		{
			final StringBuilder sb = new StringBuilder();
			sb.append("QRItem@").append(Integer.toHexString(hashCode()));
			sb.append("(");
			sb.append("url=").append(url);
			sb.append(", title=").append(title);
			sb.append(", content=").append(content);
			sb.append(", postion=").append(position);
			sb.append(", heightScale=").append(heightScale);
			sb.append(", duration=").append(duration);
			sb.append(")");
			return sb.toString();
		}

		private String url;
		private String title;
		private String content;
		private QRPosition position;
		private float heightScale;
		private int duration;
	}

	/**
	 * JSON keys read only for FRONT ads in the string constructor.
	 */
	static public final String PUMA_NEED_PUSH_MOBILE_TIP = "need_push_to_mobile";
	static public final String PUMA_PUSH_MOBILE_TIP_POS = "push_tip_pos";

	private int adId;
	private AdType adType;
	private int duration;
	private String videoUrl;
	private String imageUrl;
	private String clickThroughUrl;
	private boolean needQR;
	private QRItem qrItem;
	/**
	 * Set only for corner ads; other types keep 0.
	 */
	private int flipTimes;
	private PicPosition cornerImgPosition;
	/**
	 * Filled from "request_time" only for corner ads built from JSON, otherwise only through
	 * setStartTime.
	 */
	private int startTime;
	private boolean needPushMobileTip;
	private PicPosition pushMobileTipPosition;
}
