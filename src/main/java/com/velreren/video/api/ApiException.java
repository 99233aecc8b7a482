/*
 * Carries a failed API call's message with a code and a reason string, plus optional timings and a
 * parse time that are set after construction. The two detailed constructors store code and reason,
 * while the message-only constructor leaves both at their empty-string defaults.
 */
package com.velreren.video.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ApiException extends Exception {
    private List<Integer> timings;

    private String code = "";
    private String reason = "";
    private int parseTime;

    public final String getCode() {
        return this.code;
    }

    public ApiException(String detailMessage, String code, String reason, String source) {
        super(detailMessage);
        this.code = code;
        this.reason = reason;
    }

    public ApiException(String detailMessage, String code, String reason, String invokerMethod, String source) {
        super(detailMessage);
        this.code = code;
        this.reason = reason;
    }

    public final String getReason() {
        return this.reason;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public final void setSource(String paramString) {
    }

    /**
     * Copies the values into a new list sized to the input. A null or empty argument leaves the
     * current list untouched, so timings stays null unless it is once given data.
     */
    public final void setTimings(List<Integer> paramList) {
        if ((paramList != null) && (paramList.size() > 0)) {
            int i = paramList.size();
            this.timings = new ArrayList(i);
            Iterator localIterator = paramList.iterator();
            int j;
            while (localIterator.hasNext()) {
                j = ((Integer) localIterator.next()).intValue();
                this.timings.add(Integer.valueOf(j));
            }
            return;
        }
    }

    public final void setParseTime(int parseTime) {
        this.parseTime = parseTime;
    }

    public static void noOp() {
    }
}
