/*
 * Holds album or video data as public fields whose defaults are empty strings or zero, so a reply
 * that omits a field leaves a usable value rather than null. The exceptions are vidl and cast,
 * which stay null. The three is-methods turn flag fields into booleans, and buildJson writes the
 * fields Album declares out as JSON by reflection.
 */
package com.velreren.tvapi.tv2.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/** An album (or one video of it): ids, names, pictures, length and its definitions. */
public class Album extends Model {
	public String qpId = "";
	public String tvQid = "";
	public String vid = "";
	public String name = "";
	public int chnId = 0;
	public String len = "";
	public String pic = "";
	public String tvPic = "";
	public String focus = "";
	public int order = 0;
	public int tvCount = 0;
	public int type = 0;
	/** 1 for a series album. */
	public int isSeries = 0;
	public String sourceCode = "";
	/** 1 for a live program, with its channel, program id and start and end times. */
	public int isLive = 0;
	public String live_channelId = "";
	public String program_id = "";
	public String sliveTime = "";
	public String eliveTime = "";
	/** "1" for a VIP video. */
	public String isVip = "0";
	/**
	 * No default, so this stays null when the reply has no definition list; check it before
	 * iterating.
	 */
	public List<TVid> vidl;
	public String tvName = "";
	public String chnName = "";
	public String desc = "";
	public String score = "";
	/** Issue time. */
	public String time = "";
	public String addTime = "";
	/** Play count. */
	public String pCount = "";
	public int tvsets = 0;
	public String tag = "";
	public String key = "";
	public int exclusive = 0;
	public int isPurchase = 0;
	public int playTime = 0;
	public String stream = "";
	public int is3D = 0;
	public int isDownload = 0;
	public int isFlower = 0;
	public int startTime = 0;
	public int endTime = 0;
	public String url = "";
	/**
	 * Also without a default, so null when the reply carries no cast.
	 */
	public Cast cast;
	/** Search hit data. */
	public String area = "";
	public String bkt = "";
	public int c1 = 0;
	public String doc_id = "";
	public String docs = "";
	public int pos = 0;
	public String qisost = "";
	public String searchtime = "";
	public String site = "";

	public boolean isVipVideo() {
		// Compares with "1" first, so a null isVip gives false instead of throwing.
		return "1".equals(isVip);
	}

	public boolean isPurchase() {
		return isPurchase == 1;
	}

	public boolean isSeries() {
		return isSeries == 1;
	}

	/** The album's own fields as JSON (those of a subclass, like an offline album's state, left out). */
	public String buildJson() {
		JSONObject json = new JSONObject();
		// Reading Album.class rather than getClass() keeps the set of fields fixed for every
		// subclass; getDeclaredFields returns them in no particular order.
		for (Field field : Album.class.getDeclaredFields()) {
			// Skips static fields so that only per-object values are written.
			if (!Modifier.isStatic(field.getModifiers())) {
				try {
					// The fields are public, so get needs no setAccessible; JSON.toJSON turns the
					// lists and Cast into JSON structures, so they nest in the output instead of
					// appearing as strings.
					json.put(field.getName(), JSON.toJSON(field.get(this)));
				} catch (IllegalAccessException e) {
					// Rethrown as unchecked so that buildJson declares no checked exception.
					throw new IllegalStateException(e);
				}
			}
		}
		return json.toJSONString();
	}
}
