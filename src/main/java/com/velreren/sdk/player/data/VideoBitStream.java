/*
 * Tracks the bitrate options of one video, each paired with a VIP flag and a playable flag, and
 * picks which option to play. The constructor seeds the map from a default list, updateBitStream
 * merges in another instance, and setVipStreams and setPlayBitStreams raise flags on entries
 * already present. getMostSuitableBitStream splits the entries into normal, Dolby and H265 groups
 * and takes the closest playable entry in each by setting weight. getRelatedBitStream then chooses
 * among those by the setting's type and the profile's device or native support. Several readers
 * and writers synchronize on a private lock, and the enforced value is static, so every instance
 * shares it.
 */
package com.velreren.sdk.player.data;

import com.velreren.sdk.player.BitStream;
import com.velreren.sdk.player.IPlayerLibProfile;
import com.velreren.sdk.utils.ListUtils;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoBitStream {
	private static final String TAG = "Player/Lib/Data/VideoBitStream";

	/**
	 * Used only by getRelatedBitStream to ask whether Dolby or H265 can be played.
	 */
	private IPlayerLibProfile playerProfile;

	/**
	 * 保存各码率的vip和已播放状态
	 */
	private Map<BitStream, BitStreamState> streamStates = new HashMap<BitStream, BitStreamState>();

	/**
	 * VideoBitStream的constructor 如果VideoBitStream实例为空，或者不包含BitStream，则放入默认码率存储
	 * 
	 * @param defList
	 */
	public VideoBitStream(List<BitStream> defList, IPlayerLibProfile playerProfile) {
		this.playerProfile = playerProfile;
		
		// Null and repeated entries are skipped, and new states start with both flags false.
		// Because of this, these streams count as unplayable in getMostCloseBitStream until
		// setPlayBitStreams marks them.
		if (defList != null) {
			BitStream bt = null;

			Iterator<BitStream> iList = defList.iterator();

			while (iList.hasNext()) {
				bt = iList.next();
				if (bt != null && !streamStates.containsKey(bt)) {
					streamStates.put(bt, new BitStreamState());
				}
			}
		}

		// A null or empty default list still leaves one entry: BITSTREAM_HIGH, already marked
		// playable, so later selection has a candidate.
		if (streamStates.size() == 0) {
			streamStates.put(BitStream.BITSTREAM_HIGH, new BitStreamState());
			streamStates.get(BitStream.BITSTREAM_HIGH).isPlay = true;
		}

		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "VideoBitStream.<init>: def list=" + this.toString());
		}
	}

	/**
	 * 移除指定码率
	 * 
	 * @param selection
	 */
	public void removeBitStream(BitStream selection) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "before, removeBitStream" + selection + ", mBitStreamMap=" + streamStates);
		streamStates.remove(selection);
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "after, removeBitStream" + streamStates);
	}

	/**
	 * Returns null rather than an empty list when the map is empty, which callers such as
	 * getMostSuitableBitStream check for.
	 */
	private static List<BitStream> toList(Map<BitStream, BitStreamState> streams) {
		if (ListUtils.isEmpty(streams))
			return null;

		List<BitStream> ret = new ArrayList<BitStream>();
		ret.addAll(streams.keySet());
		return ret;
	}

	/**
	 * 返回以','分隔的码率值字符串
	 * 
	 * @return String 码率数据集合字符串
	 */
	public String getBitStreamString() {
		if (ListUtils.isEmpty(streamStates)) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		List<BitStream> list = toList(streamStates);
		for (BitStream stream : list) {
			builder.append(stream.getValue());
			// 最后一个位置的码率后面不加','
			if (list.lastIndexOf(stream) != list.size() - 1) builder.append(",");
		}

		return builder.toString();
	}

	/**
	 * 获取VideoBitStream所包含的码率
	 * <p>
	 * 该方法中新建一个list来存放bitstream，保证该类不被修改；
	 * 为了保证list的完整，避免getBitStreams()获取到视频加载一半时的数据，该方法会有同步，等待mBitStreams更新的完整后再获取
	 * 
	 * @return list
	 */
	public List<BitStream> getBitStreams() {
		synchronized (lock) {
			return toList(streamStates);
		}
	}

	/**
	 * 获取VideoBitStream中与设置值最靠近的当前码率
	 * 
	 * @param all
	 * @param setting
	 * @return
	 */
	public BitStream getMostCloseBitStream(List<BitStream> all, BitStream setting) {
		if (ListUtils.isEmpty(all))
			return null;

		// Only candidates marked playable can change ret, and a tie keeps the earlier one because
		// the test is strict.
		int min = Integer.MAX_VALUE;
		// If the list is non-empty but no entry is playable, the setting itself is returned, not
		// null.
		BitStream ret = setting;

		for (BitStream b : all) {
			// 设置值和视频码率都相等，则直接当选
			if (b != null && b.equals(setting) && streamStates.get(b) != null && streamStates.get(b).isPlay) {
				ret = b;
				break;
			}

			// Example: setting weight 5 with playable weights 3 and 6 gives distances 2 and 1, so
			// the weight-6 stream wins.
			int live = Math.abs(b.getSettingWeight() - setting.getSettingWeight());
			if (live < min && streamStates.get(b) != null && streamStates.get(b).isPlay) {
				ret = b;
				min = live;
			}
		}

		return ret;
	}

	public BitStream getRelatedBitStream(BitStream closestNormal, BitStream closestDolby, BitStream closestH265,
			BitStream setting) {
		BitStream auto = null;

		// A Dolby setting uses the Dolby candidate only if the profile supports Dolby on the
		// device or natively. Otherwise it falls back to normal, then to H265, which may be null.
		if (setting.isDolby()) {
			if (closestDolby != null && (playerProfile.isDeviceSupportDolby() || playerProfile.isNativeSupportDolby())) {
				auto = closestDolby;
			} else if (closestNormal != null) {
				auto = closestNormal;
			} else {
				auto = closestH265;
			}
		} else if (setting.isH265()) {
			if (closestH265 != null && (playerProfile.isDeviceSupportH265() || playerProfile.isNativeSupportH265())) {
				auto = closestH265;
			} else if (closestNormal != null) {
				auto = closestNormal;
			} else {
				auto = closestDolby;
			}
		} else if (closestNormal != null) {
			auto = closestNormal;
		} else if (closestDolby != null) {
			auto = closestDolby;
		} else {
			auto = closestH265;
		}

		LogUtils.d(TAG, "closestNormal = " + closestNormal + ",closestDolby=" + closestDolby + ",closestH265="
				+ closestH265 + ",setting=" + setting + ",ret=" + auto);

		return auto;
	}

	/**
	 * 调用这个接口选择与目标码率菜单项最接近的码率，如果码率列表为空则返回null
	 * 
	 * @param setting
	 *            目标码率值
	 * @return
	 */
	public BitStream getMostSuitableBitStream(BitStream setting) {
		// Takes a snapshot under the lock, so the grouping below works on a copy even if the map
		// is updated meanwhile.
		List<BitStream> bitRates = getBitStreams();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> getMostSuitableBitStream: all=" + this.toString() + ", setting="
					+ setting.getSettingWeight());

		if (ListUtils.isEmpty(bitRates)) {
			LogUtils.e(TAG, "BitStream list is empty!!");
			return null;
		}

		List<BitStream> normal = new ArrayList<BitStream>();
		List<BitStream> dolby = new ArrayList<BitStream>();
		List<BitStream> h265 = new ArrayList<BitStream>();

		// isDolby is tested first, so a stream that is both Dolby and H265 goes into the Dolby
		// group.
		for (BitStream thisStream : bitRates) {
			if (thisStream.isDolby()) {
				dolby.add(thisStream);
			} else if (thisStream.isH265()) {
				h265.add(thisStream);
			} else {
				normal.add(thisStream);
			}
		}

		// An empty group yields null, which tells getRelatedBitStream to skip that group.
		BitStream closestNormal = getMostCloseBitStream(normal, setting);
		BitStream closestDolby = getMostCloseBitStream(dolby, setting);
		BitStream closestH265 = getMostCloseBitStream(h265, setting);

		BitStream auto = getRelatedBitStream(closestNormal, closestDolby, closestH265, setting);

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "<< getMostSuitableBitStream: mostSuitable=" + auto);
		return auto;
	}

  /**
   * Resolves the profile's default stream type into a BitStream through BitStream.get.
   */
  public static BitStream getBitStreamSetting(IPlayerLibProfile profile) {
    return BitStream.get(profile.getDefaultStreamType(), profile);
  }

	public static BitStream getDefaultBitStream() {
		return BitStream.BITSTREAM_HIGH;
	}	

  /**
   * Guards the map for the synchronized methods.
   */
  private Object lock = new Object();

  public void updateBitStream(VideoBitStream bitStream) {
    synchronized (lock) {
      if (LogUtils.mIsDebug) {
        LogUtils.d(TAG, "before: updateBitStreams() mBitStreams=" + describeStreams(streamStates) + ", bitStream="
            + bitStream);
      }

      if (bitStream == null)
        return;

      // Entries from the other instance replace ours for equal keys, and both maps then hold the
      // same state objects, so later flag changes show in both.
      streamStates.putAll(bitStream.streamStates);

      if (LogUtils.mIsDebug) {
        LogUtils.d(TAG, "after: updateBitStreams()" + describeStreams(streamStates));
      }
    }
  }
  public void clearAllBitStreams() {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "clearAllBitStreams");
		
		streamStates.clear();
	}

  private static String describeStreams(Map<BitStream, BitStreamState> all) {
    StringBuilder sb = new StringBuilder();

    if (ListUtils.isEmpty(all)) {
      sb.append("BitStream map is null");
    } else {

      for (Map.Entry<BitStream, BitStreamState> entry : all.entrySet()) {
        BitStream bt = entry.getKey();
        BitStreamState state = entry.getValue();
        // Null keys are skipped in the text, so the output may list fewer entries than the map
        // holds.
        if (bt != null)
          sb.append(bt.toString()).append("(isPlay=").append(state.isPlay).append(", isVip=").append(state.isVip)
              .append(")");
      }
    }

    return sb.toString();
  }
  

	/**
	 * Only logs the value; nothing is stored.
	 */
	public void setAutoBitStream(Boolean auto) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "setAutoBitStream(" + auto + ")");
	}

	/**
	 * 查找设置权重最低的码率。
	 * 
	 * @return
	 */
	public BitStream getLowestBitStream() {
		if (ListUtils.isEmpty(streamStates)) {
			return null;
		}

		// Dolby streams and all other streams are minimized separately by setting weight.
		BitStream dolby = null, nor = null;
		for (BitStream thisStream : streamStates.keySet()) {
			if(thisStream.isDolby()) {
				dolby = dolby == null ? thisStream : (thisStream.getSettingWeight() < dolby.getSettingWeight() ? thisStream : dolby);
			} else {
				nor = nor == null ? thisStream : (thisStream.getSettingWeight() < nor.getSettingWeight() ? thisStream : nor);
			}
		}

		/*
		 * 处理杜比码率
		 */
		BitStream lowest = null;
		if (nor != null && dolby != null) {
			BitStream dtsEqualBs = null;

			// The Dolby minimum is compared through its plain equivalent at 720P, 1080P or 4K. If
			// it is none of those three, lowest stays null.
			if (dolby.getValue() == BitStream.BITSTREAM_720P_DOLBY.getValue()) {
				dtsEqualBs = BitStream.BITSTREAM_720P;
			} else if (dolby.getValue() == BitStream.BITSTREAM_1080P_DOLBY.getValue()) {
				dtsEqualBs = BitStream.BITSTREAM_1080P;
			} else if (dolby.getValue() == BitStream.BITSTREAM_4K_DOLBY.getValue()) {
				dtsEqualBs = BitStream.BITSTREAM_4K;
			}

			if (dtsEqualBs != null) {
				// The Dolby stream wins only when its plain equivalent weighs strictly less than
				// the normal minimum; a tie goes to the normal stream.
				lowest = dtsEqualBs.getSettingWeight() < nor.getSettingWeight() ? dolby : nor;
			}
		} else {
			// With only one group present, its minimum is returned.
			lowest = nor != null ? nor : dolby;
		}
		
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "getLowestBitStream: lowest bitStream=" + lowest);
		return lowest;
	}

	/**
	 * 重写toString
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VideoBitStream{");

		if (!ListUtils.isEmpty(streamStates)) {
			for (BitStream stream : streamStates.keySet()) {
				builder.append(stream.toString() + ", ");
			}
		}

		builder.append("}");
		return builder.toString();
	}

	public boolean contains(BitStream bitStream) {
	  return streamStates.containsKey(bitStream);
	}

	/* -------------------试看播放相关逻辑 开始---------------------*/

	static final class BitStreamState {
	  boolean isVip;
	  boolean isPlay;
	}

	/**
	 * Static, so a value set through any instance applies to all; it starts at 0.
	 */
	private static int enforcedStress = 0; // 外部强制设置的码率

	public static void setEnforcedStress(int stress) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "setEnforcedStress(" + stress + ")");
		enforcedStress = stress;
	}

	public static int getEnforcedStress() {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "getEnforcedStress(" + enforcedStress + ")");
		return enforcedStress;
	}

	// 试看处理开始
	public List<BitStream> getVipStreams() {
	  synchronized (lock) {
	    if (ListUtils.isEmpty(streamStates))
	      return null;
	    List<BitStream> vipBitStreams = new ArrayList<BitStream>();
	    for (Map.Entry<BitStream, BitStreamState> entry : streamStates.entrySet()) {
	      if (entry.getValue().isVip)
	        vipBitStreams.add(entry.getKey());
	    }
	    return vipBitStreams;
	  }
	}
	public void setVipStreams(List<BitStream> bitStreams) {
	  synchronized (lock) {
	    // Streams not in the map are ignored; flags are only raised, never cleared.
	    if (!ListUtils.isEmpty(bitStreams)) {
	      for (BitStream stream : bitStreams) {
	        if (streamStates.containsKey(stream))
	          streamStates.get(stream).isVip = true;
	      }
	    }

	    if (LogUtils.mIsDebug)
	      LogUtils.d(TAG, "after: setVipStreams()" + describeStreams(streamStates));
	  }
	}

	public void setPlayBitStreams(List<BitStream> bitStreams) {
	  if (!ListUtils.isEmpty(bitStreams)) {
	    for (BitStream stream : bitStreams) {
	      // Each listed stream must already be a key, since its state is fetched without a
	      // presence check.
	      streamStates.get(stream).isPlay = true;
	    }
	  }

	  if (LogUtils.mIsDebug)
	    LogUtils.d(TAG, "after: setPlayBitStreams()" + describeStreams(streamStates));
	}

	public List<BitStream> getPlayBitStreams() {
	  synchronized (lock) {
	    if (ListUtils.isEmpty(streamStates)) {
	      return null;
	    }

	    List<BitStream> all = new ArrayList<BitStream>();
	    for (Map.Entry<BitStream, BitStreamState> entry : streamStates.entrySet()) {
	      if (entry.getValue().isPlay)
	        all.add(entry.getKey());
	    }
	    return all;
	  }
	}
	
	public boolean isPlayStream(BitStream selection) {
		// Unknown streams count as not playable.
		if (streamStates.get(selection) != null && streamStates.get(selection).isPlay ) {
			return true;
		}
		return false;
	}

	public enum BitStreamSource {
		SYSTEM,
		NATIVE
	}

}
