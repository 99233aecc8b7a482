/*
 * Static helpers the player uses to parse numbers, check conditions and network state, and to
 * order, merge, filter and rank video definitions. Definitions sort by level, then by rank.
 * mergeDefinitions adds entries that are not yet present and then re-sorts through
 * sortDefinitions. getDefinitionLevel maps a definition code to a level through a fixed table, and
 * two small code lists classify error codes.
 */
package com.velreren.video.player.support;

import com.velreren.ads.AdInfo;
import com.velreren.video.network.NetWorkManager;
import com.velreren.video.player.data.Definition;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PlayerUtils {
	/**
	 * Returns -1 when the text is not a valid int, e.g. "abc" or null, and logs a warning, so -1
	 * doubles as the failure value.
	 */
	public static int parseInt(String str){
		int result = -1;
		
		try {
			result = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			LogUtils.w("Player/Utils", "parse(" + str + ") error!");
		}
		
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Utils", "parse(" + str + ", -1) return " + result);
		}
		
		return result;
	}
	
	/**
	 * Throws an unchecked RuntimeException carrying msg when condition is false; otherwise returns
	 * normally.
	 */
	public static void assertTrue2(boolean condition, String msg){
		if (! condition)
		{
			throw new RuntimeException("assertTrue(" + condition + ") fail! msg=" + msg);
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Utils", "assertTrue() pass! msg=" + msg);
		}
	}
	
	public static boolean isNetworkAvailable() {
		int state = NetWorkManager.getInstance().getNetworkType();
		
		// Only the network types 1 and 2 count as available; any other value returns false.
		boolean result = state == 1
				|| state == 2;
		
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Utils", "isNetworkAvaliable() state=" + state + ", return " + result);
		}
		
		return result;
	}
	
	public static void sortDefinitions(List<Definition> definitions) {
		if(AdInfo.isEmpty(definitions)) return;
		
		// Sorts ascending by level and falls back to rank on ties: with levels 3 and 2 the level-2
		// item comes first, and two level-2 items with ranks 5 and 3 put rank 3 first.
		Collections.sort(definitions, new Comparator<Definition>() {
			public int compare(Definition lhs, Definition rhs) {
				int result = lhs.getLevel() - rhs.getLevel();
				
				int result2 = lhs.getRank() - rhs.getRank();				
				if(result == 0) {
					result = result2;
				}
				return result;
			}
		});
	}
	
	/**
	 * Appends each item of append that sorted does not already contain, judged by equals, then
	 * re-sorts; when sorted is null nothing is added.
	 */
	public static void mergeDefinitions(List<Definition> sorted, List<Definition> append) {
		if(AdInfo.isEmpty(append)) return;
		
		for(Definition item : append) {
			if(sorted != null && !sorted.contains(item)) {
				sorted.add(item);
			}
		}
		sortDefinitions(sorted);
	}
	
	public static void filterDefinitions(List<Definition> definitions, boolean supportVipPreview, boolean acceptTrail) {
		//remove the VIP and trial definitions that are not accepted
		Iterator<Definition> iterator = definitions.iterator();
		// Because of the else-if, the VIP check alone removes a VIP item; any other trial item is
		// removed only when acceptTrail is false.
		while(iterator.hasNext()) {
			Definition item = iterator.next();
			if(!supportVipPreview && item.isVip()) {
				iterator.remove();
			}
			else if(!acceptTrail && item.isTrial()) {
				iterator.remove();
			}	
		}
	}
	
	// definition code -> level
	private final static HashMap<String, Integer> DEFINITION_LEVELS = new HashMap<String, Integer>();
	static {
		DEFINITION_LEVELS.put("300", 1);
		DEFINITION_LEVELS.put("600", 2);
		DEFINITION_LEVELS.put("1000", 3);
		DEFINITION_LEVELS.put("720p", 4);
		DEFINITION_LEVELS.put("1080p", 5);
		DEFINITION_LEVELS.put("jisu_drm", 6);
		DEFINITION_LEVELS.put("300_drm", 7);
		DEFINITION_LEVELS.put("600_drm", 8);
		DEFINITION_LEVELS.put("720_drm", 9);
		DEFINITION_LEVELS.put("4k", 10);
		DEFINITION_LEVELS.put("5m", 11);
		DEFINITION_LEVELS.put("8m", 12);
		DEFINITION_LEVELS.put("1000_dolby", 13);
		DEFINITION_LEVELS.put("720p_dolby", 14);
		DEFINITION_LEVELS.put("1080p_dolby", 15);
		DEFINITION_LEVELS.put("4k_dolby", 16);
		DEFINITION_LEVELS.put("720p_h265", 17);
		DEFINITION_LEVELS.put("1080p_h265", 18);
		DEFINITION_LEVELS.put("4k_h265", 19);
		DEFINITION_LEVELS.put("600_dolby", 20);
		DEFINITION_LEVELS.put("3d", 21);
		DEFINITION_LEVELS.put("bdmv", 22);
	}
	
	public static int getDefinitionLevel(String code) {
		int result = -1;
		
		// Lower-casing makes lookups case-insensitive, so "720P" gives 4 and "4K" gives 10;
		// unknown codes return -1, and a null code throws NullPointerException.
		code = code.toLowerCase();
		if(DEFINITION_LEVELS.containsKey(code)) {
			result = DEFINITION_LEVELS.get(code).intValue();
		}
		
		return result;
	}
	
	private static final String[] EXCLUDED_CODES = new String[]{"Q00304", "Q00310"};
	
	/**
	 * Matches exactly the two listed codes through equalsNullSafe.
	 */
	public static boolean isLimitedCode(String errorCode) {
		return StringUtils.equalsNullSafe("A00011", errorCode)
			|| StringUtils.equalsNullSafe("504", errorCode);
	}
	
	/**
	 * Scans EXCLUDED_CODES in order, returns true at the first match and false if none matches.
	 */
	public static boolean isExcludedCode(String errorCode){
		for(String code : EXCLUDED_CODES){
			if(StringUtils.equalsNullSafe(code, errorCode)){
				return true;
			}
		}
		
		return false;
	}
	
}
