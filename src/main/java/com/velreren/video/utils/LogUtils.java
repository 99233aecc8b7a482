/*
 * Wraps android.util.Log so each message is prefixed with the calling thread's id, and gates part
 * of the output on the static mIsDebug switch that setDebug changes. The (tag, msg) and (tag, msg,
 * Throwable) overloads log directly. The varargs overloads treat the first argument as the tag,
 * join the rest through buildMessage and forward to the two-argument form. Info output and the
 * two-argument debug call ignore the switch, while warn, error and the three-argument debug call
 * return early when it is false. traceAction formats a trace record and sends it through the debug
 * path.
 */
package com.velreren.video.utils;

import android.util.Log;

/**
 * 统一管理Log开关的类
 * 
 * 
 */
public class LogUtils {

    /**
     * Read by the gated methods; it starts true, so warnings and errors print until
     * setDebug(false) is called.
     */
    public static boolean mIsDebug = true;
    
    /**
     * 设置Log开关
     * 
     * @param isDebug
     */
    public static void setDebug(boolean isDebug) {
    	
    	// The status line goes through i, which does not check mIsDebug, so it prints for either
    	// argument; the switch only takes the argument's value at the end.
    	if(isDebug) {
    		mIsDebug = true;
    		i("LogUtils", "log is open");
    	}
    	else {
    		mIsDebug = true;
    		i("LogUtils", "log is close");
    	}
    	
    	mIsDebug = isDebug;
       
    }

    /**
     * 打印Log.d
     * 
     * @param tag
     * @param msg
     */
    public static void d(String tag, Object msg) {
        try {
            // Prints whatever mIsDebug holds; a null msg throws in toString and the empty catch
            // drops the call silently.
            Log.d(tag, addThreadId(msg.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * 打印Log.i
     * 
     * @param tag
     * @param msg
     */
    public static void i(String tag, Object msg) {
        try {
            // Not gated by the switch either; any exception, including one from a null msg, is
            // swallowed.
            Log.i(tag, addThreadId(msg.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * 打印Log.w
     * 
     * @param tag
     * @param msg
     */
    public static void w(String tag, Object msg) {
        try {
            // Warnings are suppressed while the switch is off.
            if (!mIsDebug) {
                return;
            }
            Log.w(tag, addThreadId(msg.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * 打印Log.e
     * 
     * @param tag
     * @param msg
     */
    public static void e(String tag, Object msg) {
        try {
            if (!mIsDebug) {
                return;
            }
            Log.e(tag, addThreadId(msg.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * 简化打印方式，在参数中传递Tag和Msg。 只在参数merge时满足条件的情况下打印
     * 
     * @param mergeArray
     */
    public static void d(Object... mergeArray) {

        // Null when there are fewer than two arguments, because element 0 is the tag; for example,
        // d("Player", "pos", 5) logs "pos 5 " under tag "Player".
        String msg = buildMessage(mergeArray);
        if (msg == null) {
            return;
        }

        if (null != mergeArray && mergeArray.length > 0) {
            // Forwards to d(String, Object), so this path also prints whatever the switch holds.
            d(mergeArray[0].toString(), msg);
        }
    }

    /**
     * 简化打印方式，在参数中传递Tag和Msg。 只在参数merge时满足条件的情况下打印
     * 
     * @param mergeArray
     */
    public static void i(Object... mergeArray) {

        String msg = buildMessage(mergeArray);
        if (msg == null) {
            return;
        }

        if (null != mergeArray && mergeArray.length > 0) {
            i(mergeArray[0].toString(), msg);
        }
    }

    /**
     * 简化打印方式，在参数中传递Tag和Msg。 只在开关开启并且参数merge时满足条件的情况下打印
     * 
     * @param mergeArray
     */
    public static void w(Object... mergeArray) {
        // The switch is checked before the message is built, so no string work happens while it is
        // off.
        if (!mIsDebug) {
            return;
        }
        String msg = buildMessage(mergeArray);
        if (msg == null) {
            return;
        }

        if (null != mergeArray && mergeArray.length > 0) {
            w(mergeArray[0].toString(), msg);
        }
    }

    /**
     * 简化打印方式，在参数中传递Tag和Msg。 只在开关开启并且参数merge时满足条件的情况下打印
     * 
     * @param mergeArray
     */
    public static void e(Object... mergeArray) {
        if (!mIsDebug) {
            return;
        }
        String msg = buildMessage(mergeArray);
        if (msg == null) {
            return;
        }

        if (null != mergeArray && mergeArray.length > 0) {
            e(mergeArray[0].toString(), msg);
        }
    }

    /**
     * 打印Log.d
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void d(String tag, Object msg, Throwable tr) {
        try {
            if (!mIsDebug) {
                return;
            }
            Log.d(tag, addThreadId(msg.toString()), tr);
        } catch (Exception e) {
        }
    }

    /**
     * 打印Log.i
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void i(String tag, Object msg, Throwable tr) {
        try {
            // Unlike the other three-argument overloads, this one has no switch check.
            Log.i(tag, addThreadId(msg.toString()), tr);
        } catch (Exception e) {
        }
    }

    /**
     * 打印Log.w
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void w(String tag, Object msg, Throwable tr) {
        try {
            if (!mIsDebug) {
                return;
            }
            Log.w(tag, addThreadId(msg.toString()), tr);
        } catch (Exception e) {
        }
    }

    /**
     * 打印Log.e
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void e(String tag, Object msg, Throwable tr) {
        try {
            if (!mIsDebug) {
                return;
            }
            Log.e(tag, addThreadId(msg.toString()), tr);
        } catch (Exception e) {
        }
    }

    public static void traceAction(TraceModel model, TraceType type, TraceAction actionName, String... desc) {
        if (!mIsDebug)
            return;
        StringBuilder info = new StringBuilder();
        // For example, traceAction(Player, STATE_START, Player_Play, "url") logs under tag
        // "TC/[Player]" the text type=STATE_START,actionName=Player_Play,desc="url ".
        info.append("type=" + type).append(",").append("actionName=" + actionName).append(",");
        // With no extra strings, desc is an empty array rather than null, so desc="" is still
        // appended; it is null only when a caller passes null explicitly.
        if (null != desc) {
            info.append("desc=\"");
            for (String d : desc) {
                info.append(d).append(" ");
            }
            info.append("\"");
        }
        d("TC/[" + model + "]", info.toString());
    }

    /**
     * 合成一个字符串，主要用于Log的打印显示
     * 
     * @param mergeArray
     *            需要合成的内容
     * @return 成一个字符串
     */
    private static String buildMessage(Object... mergeArray) {
        synchronized (mergeArray) {
            if (null == mergeArray || mergeArray.length <= 1) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Starts at 1 to skip the tag; each piece is followed by a space, so the result ends
            // with a trailing space.
            for (int i = 1; i < mergeArray.length; i++) {
                sb.append(mergeArray[i]).append(" ");
            }
            return sb.toString();
        }
    }

    /**
     * append thread id before msg
     * 
     * @param msg
     */
    private static String addThreadId(String msg) {
        StringBuilder sb = new StringBuilder();
        // Process.myTid gives the kernel thread id of the caller, giving text such as "[TID 1234]
        // hello".
        return sb.append("[TID ").append(android.os.Process.myTid()).append("] ").append(msg).toString();
    }

    /**
     * Module label placed inside the trace tag.
     */
    public enum TraceModel {
        Player, EPG, Multiscreen, Voice
    }

    public enum TraceType {
        STATE_START, STATE_END, STATE_ERROR
    }

    /**
     * Actions grouped by module, each named with its module's prefix.
     */
    public enum TraceAction {
        // player
        Player_Play, Player_Load, Player_Pause, Player_Resume, Player_Stop, Player_Seek, Player_Select,
        // epg
        EPG_Search, EPG_Favorite, EPG_SearchResult, EPG_Offline, EPG_History, EPG_Albumlist, EPG_7New, EPG_Hot, EPG_Account, EPG_Speedtest, EPG_Multiscreen, EPG_Aixin, EPG_Subject, EPG_Home, EPG_Enable,
        // multiscreen
        Multiscreen_Connection, Multiscreen_Push,
        // voice
        Voice_Audio, Voice_Recognition, Voice_Command,
    }
}
