/*
 * Defines a fixed catalogue of stream qualities, each pairing a numeric value with a display name,
 * a setting weight shared by one resolution tier, Dolby and H265 flags and a group. Value lookups
 * scan the values list or read the valueToWeight map, which static blocks fill after the constants
 * are built, so the constants must stay declared above both blocks. get(int, IPlayerLibProfile)
 * filters a match by device capability, and getNormalDefinition maps a Dolby or H265 entry back to
 * the NORAML entry of its tier.
 */
package com.velreren.sdk.player.data;

import android.content.Context;

import com.velreren.sdk.player.BitStream;
import com.velreren.sdk.player.IPlayerLibProfile;
import com.velreren.video.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QiyiBitStream extends BitStream
{
  /**
   * The value identifies the stream, while the setting weight ties together the variants of one
   * resolution; for example, values 4, 14 and 17 all carry weight 4.
   */
  public static QiyiBitStream BS_STANDARD = new QiyiBitStream("流畅", 1, 1, false, false, Group.NORAML);
  public static QiyiBitStream BS_HIGH = new QiyiBitStream("高清", 2, 2, false, false, Group.NORAML);
  public static QiyiBitStream BS_720P = new QiyiBitStream("720P", 4, 4, false, false, Group.NORAML);
  public static QiyiBitStream BS_720P_DOLBY = new QiyiBitStream("720P杜比", 14, 4, true, false, Group.DOLBY);
  public static QiyiBitStream BS_720P_H265 = new QiyiBitStream("H265_720P", 17, 4, false, true, Group.H265);
  public static QiyiBitStream BS_1080P = new QiyiBitStream("1080P", 5, 5, false, false, Group.NORAML);
  public static QiyiBitStream BS_1080P_DOLBY = new QiyiBitStream("1080P杜比", 15, 5, true, false, Group.DOLBY);
  public static QiyiBitStream BS_1080P_H265 = new QiyiBitStream("H265_1080P", 18, 5, false, true, Group.H265);
  public static QiyiBitStream BS_4K = new QiyiBitStream("4K", 10, 10, false, false, Group.NORAML);
  public static QiyiBitStream BS_4K_DOLBY = new QiyiBitStream("4K杜比", 16, 10, true, false, Group.DOLBY);
  public static QiyiBitStream BS_4K_H265 = new QiyiBitStream("H265_4K", 19, 10, false, true, Group.H265);
  /**
   * BS_UNKOWN (value 0, weight 0) is put in values, so get(0) and contains(0) find it, but it gets
   * no entry in valueToWeight.
   */
  public static QiyiBitStream BS_UNKOWN = new QiyiBitStream("UNKNOWN", 0, 0, false, false, Group.NORAML);

  /**
   * Copy of the value also passed to super; getValue is overridden to return this field, and every
   * lookup compares through getValue.
   */
  private int value2;
  private String displayName;
  private boolean dolby;
  private boolean h265;
  private final int settingWeight;
  private Group group;
  
  public Group getGroup()
  {
    return this.group;
  }
  
  public QiyiBitStream(String displayName, int value, int settingWeight, boolean dolby, boolean h265, Group group)
  {
    super(value);
    this.displayName = displayName;
    this.value2 = value;
    this.settingWeight = settingWeight;
    this.dolby = dolby;
    this.h265 = h265;
    this.group = group;
  }
  
  public boolean isDolby()
  {
    return this.dolby;
  }
  
  public boolean isH265()
  {
    return this.h265;
  }
  
  public boolean is4K()
  {
    // True only for values 10, 16 and 19, the plain, Dolby and H265 4K entries.
    return (this.value2 == BS_4K.getValue()) || (this.value2 == BS_4K_DOLBY.getValue()) || (this.value2 == BS_4K_H265.getValue());
  }
  
  public static boolean isDolby(int value)
  {
    return (value == BS_720P_DOLBY.getValue()) || (value == BS_1080P_DOLBY.getValue()) || (value == BS_4K_DOLBY.getValue());
  }
  
  /**
   * Weights 4, 5 and 10 map to the 720P, 1080P and 4K Dolby entries; any other weight returns
   * null, which callers must handle.
   */
  public static QiyiBitStream reverseDolbyBitStreamFromWeight(int weight)
  {
    if (BS_720P_DOLBY.getSettingWeight() == weight) {
      return BS_720P_DOLBY;
    }
    if (BS_1080P_DOLBY.getSettingWeight() == weight) {
      return BS_1080P_DOLBY;
    }
    if (BS_4K_DOLBY.getSettingWeight() == weight) {
      return BS_4K_DOLBY;
    }
    return null;
  }
  
  /**
   * Keyed by value and filled by the block below from every constant except BS_UNKOWN.
   */
  private static Map<Integer, Integer> valueToWeight = new HashMap();
  static
  {
    valueToWeight.put(Integer.valueOf(BS_STANDARD.getValue()), Integer.valueOf(BS_STANDARD.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_HIGH.getValue()), Integer.valueOf(BS_HIGH.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_720P.getValue()), Integer.valueOf(BS_720P.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_720P_DOLBY.getValue()), Integer.valueOf(BS_720P_DOLBY.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_720P_H265.getValue()), Integer.valueOf(BS_720P_H265.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_1080P.getValue()), Integer.valueOf(BS_1080P.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_1080P_DOLBY.getValue()), Integer.valueOf(BS_1080P_DOLBY.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_1080P_H265.getValue()), Integer.valueOf(BS_1080P_H265.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_4K.getValue()), Integer.valueOf(BS_4K.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_4K_DOLBY.getValue()), Integer.valueOf(BS_4K_DOLBY.getSettingWeight()));
    valueToWeight.put(Integer.valueOf(BS_4K_H265.getValue()), Integer.valueOf(BS_4K_H265.getSettingWeight()));
  }
  
  public static int getSettingWeight(int value)
  {
    // The map result is unboxed, so a value with no entry, including 0, throws
    // NullPointerException instead of returning a default; 15 gives 5.
    return valueToWeight.get(Integer.valueOf(value)).intValue();
  }
  
  /**
   * The context is not used; the stored display name comes back unchanged.
   */
  public String getName(Context context)
  {
    return this.displayName;
  }
  
  @Override
  public int getValue()
  {
    return this.value2;
  }
  
  public int getSettingWeight()
  {
    return this.settingWeight;
  }
  
  public String getDefinitionString()
  {
    // Decimal text of the value, for example "5" for BS_1080P.
    return this.value2 + "";
  }
  
  public static enum Group
  {
    NORAML,  DOLBY,  H265;
    
    private Group() {}
  }
  
  /**
   * Overwritten by each call to get(int, IPlayerLibProfile) and shared by all callers, so it holds
   * the most recently passed profile.
   */
  private static IPlayerLibProfile profile;
  
  public static QiyiBitStream get(int value)
  {
    // Values are distinct, so the first match is the only one; an unmatched value falls back to
    // BS_HIGH rather than null.
    for (QiyiBitStream bs : values) {
      if (bs.getValue() == value) {
        return bs;
      }
    }
    return BS_HIGH;
  }
  
  public static QiyiBitStream getNormalDefinition(QiyiBitStream definition)
  {
    QiyiBitStream normal = definition;
    // Takes the first NORAML entry with equal weight, so BS_4K_DOLBY (weight 10) gives BS_4K; with
    // no match the input is returned, and a null input throws NullPointerException.
    for (QiyiBitStream temp : values) {
      if ((temp.getGroup() == Group.NORAML) && (temp.getSettingWeight() == definition.getSettingWeight()))
      {
        normal = temp;
        break;
      }
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("Player/Lib/Data/QiyiBitStream", "getNormalDefinition:" + definition + " >> " + normal);
    }
    return normal;
  }
  
  // Falls back to BS_HIGH when the matching stream needs 4K or 4K H265 support the profile lacks.
  public static QiyiBitStream get(int value, IPlayerLibProfile profile)
  {
    // The profile is dereferenced as soon as a value matches, so it must be non-null for any known
    // value.
    QiyiBitStream.profile = profile;
    for (QiyiBitStream bs : values)
    {
      if (bs.getValue() != value) {
        continue;
      }
      boolean is4K = (BS_4K.getValue() == value) || (BS_4K_DOLBY.getValue() == value) || (BS_4K_H265.getValue() == value);
      boolean isSupport4K = QiyiBitStream.profile.isSupport4kStream();
      
      // Only value 19 counts here; the 720P and 1080P H265 entries pass without an H265 capability
      // check.
      boolean isH265 = BS_4K_H265.getValue() == value;
      boolean isSupportH265 = QiyiBitStream.profile.isSupport4kH265Stream();
      

      // A match is rejected when it is 4K without 4K support, or 4K H265 without H265 support;
      // value 19 with 4K supported but H265 not leaves the loop and yields BS_HIGH.
      if (!((is4K) && (!isSupport4K) || ((isH265) && (!isSupportH265)))) {
        return bs;
      }
    }
    return BS_HIGH;
  }
  
  public static boolean contains(int value)
  {
    boolean result = false;
    // Linear scan of values; 0 reports true because BS_UNKOWN is listed.
    for (QiyiBitStream bs : values) {
      if (value == bs.getValue()) {
        result = true;
        break;
      }
    }
    return result;
  }
  
  /**
   * Copy-on-write, so each loop above walks a snapshot even if another thread adds entries, and
   * added entries become visible to later get and contains calls.
   */
  public static List<QiyiBitStream> values = new CopyOnWriteArrayList();
  
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("BitStream[");
    sb.append("value:");
    sb.append(this.value2);
    sb.append(", name:");
    sb.append(this.displayName);
    sb.append(", weight:");
    sb.append(this.settingWeight);
    sb.append("]");
    return sb.toString();
  }
  
  static
  {
    // This block reads the list, so the list and every constant must be declared above it, or a
    // null list or null entries would be used.
    values.add(BS_STANDARD);
    values.add(BS_HIGH);
    values.add(BS_720P);
    values.add(BS_720P_DOLBY);
    values.add(BS_720P_H265);
    values.add(BS_1080P);
    values.add(BS_1080P_DOLBY);
    values.add(BS_1080P_H265);
    values.add(BS_4K);
    values.add(BS_4K_DOLBY);
    values.add(BS_4K_H265);
    values.add(BS_UNKOWN);
  }
}
