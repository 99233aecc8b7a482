/*
 * Holds a changeable preview type for a video. The constructor is private, so create() is the only
 * way to get one, and it always starts as PREVIEW_TYPE_CANPLAY.
 */
package com.velreren.video.player.data;

public final class PreviewInfo {
	private PreviewType previewType;
	
	private PreviewInfo(PreviewType previewType) {
		this.previewType = previewType;
	}
	
	public static PreviewInfo create() {
		return new PreviewInfo(PreviewType.PREVIEW_TYPE_CANPLAY);
	}

	public final PreviewType getPreviewType() {
		return previewType;
	}

	public final void setPreviewType(PreviewType previewType) {
		this.previewType = previewType;
	}

	public enum PreviewType {
		PREVIEW_TYPE_CANPLAY, PREVIEW_TYPE_CANNOTPLAY, 
		PREVIEW_TYPE_MINUITE, PREVIEW_TYPE_EPISODE
	}
}
