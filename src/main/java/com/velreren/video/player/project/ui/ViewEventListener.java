package com.velreren.video.player.project.ui;

import android.view.View;

/**
 * Receives selection changes of a view together with its position in the owning container.
 */
public interface ViewEventListener {
	
	/**
	 * Called when a view is selected.
	 */
	public void onViewSelected(View v, int position);
	
	/**
	 * Called when a view is deselected.
	 */
	public void onViewDeselected(View v, int position);

}
