/*
 * getSegments returns the list itself, not a copy, and HttpLiveSource fills it in playlist order.
 */
package com.velreren.video.downloadengine.task;

import java.util.ArrayList;
import java.util.List;

/**
 * A segmented (HLS) download: the list of its segments, whose sizes SqlUtils sums up.
 */
public class DownloadTask {
    private final List<DownloadSegment> segments = new ArrayList<DownloadSegment>();

    public int getSegmentCount() {
        return segments.size();
    }

    public List<DownloadSegment> getSegments() {
        return segments;
    }

    /** The sum of the segments' sizes, as a long. */
    public long getTotalSize() {
        // Summing into a long keeps large totals: three segments of 1,000,000,000 bytes give
        // 3,000,000,000, above the int limit of 2,147,483,647.
        long total = 0;
        for (DownloadSegment segment : segments) {
            total += segment.getRealSize();
        }
        return total;
    }
}
