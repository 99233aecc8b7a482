/*
 * Polls the position on the main looper every 500 ms while started, and marks each listener's hint
 * spent once the position reaches it. Listeners and hints share one map under the instance lock. A
 * null value means the listener is known but has no live hint.
 */
package com.velreren.video.player.support;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Watches the playback position while started and tells each listener once when the position reaches its hint
 * (a preview's end, the point to preload the next video). pause() keeps the hints, stop() drops them.
 */
public final class PositionHintController {
	public interface PositionProvider {
		int getPosition();
	}

	public interface HintListener {
		void onHintReach(int hint);
	}

	private static final int POLL_MS = 500;

	private final PositionProvider provider;
	private final Map<HintListener, Integer> hints = new LinkedHashMap<HintListener, Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			check();
		}
	};

	public PositionHintController(PositionProvider provider) {
		this.provider = provider;
	}

	/** Knows the listener, with no hint yet. */
	public synchronized void addHintListener(HintListener listener) {
		// A listener that is already known keeps its pending hint instead of losing it.
		if (!hints.containsKey(listener)) {
			hints.put(listener, null);
		}
	}

	public synchronized void addHint(int position, HintListener listener) {
		hints.put(listener, position);
	}

	public synchronized void removeHint(HintListener listener) {
		hints.remove(listener);
	}

	public synchronized void start() {
		started = true;
		// Dropping a queued poll first keeps a second start from running two polling chains side
		// by side.
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	public synchronized void pause() {
		started = false;
		handler.removeCallbacks(poll);
	}

	public synchronized void stop() {
		pause();
		hints.clear();
	}

	private void check() {
		Map<HintListener, Integer> reached = new LinkedHashMap<HintListener, Integer>();
		synchronized (this) {
			if (!started) {
				return;
			}
			int position = provider.getPosition();
			for (Map.Entry<HintListener, Integer> hint : hints.entrySet()) {
				if (hint.getValue() != null && position >= hint.getValue()) {
					reached.put(hint.getKey(), hint.getValue());
					// Nulling the value makes each hint fire once, and addHint arms it again.
					// Example: the hint is 30000, one poll reads 29800 and the next reads 30300,
					// so the listener gets 30000, the hint, not the position.
					hint.setValue(null);
				}
			}
			// The poll is posted while the lock is held, so a pause that takes the lock afterwards
			// always removes it.
			handler.postDelayed(poll, POLL_MS);
		}
		// Listeners run outside the lock and over a copy, so one that calls addHint or removeHint
		// does not change the map during the loop above.
		for (Map.Entry<HintListener, Integer> hint : reached.entrySet()) {
			hint.getKey().onHintReach(hint.getValue());
		}
	}
}
