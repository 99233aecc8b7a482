/*
 * Parameters for a delete task: a delete type plus a mode saying whether all, some or none of the
 * episodes are removed, added to the inherited album fields.
 */
package com.velreren.video.downloader.task.detail;

import com.velreren.video.downloader.Constants;

/**
 * 删除任务的参数类
 *
 */
public final class DeleteTaskDetail extends BaseTaskDetail {

	private  Constants.DeleteType definition;//删除类型
	
	public static enum DeleteMode{
		DELETE_ALL,				// 删除全部剧集
		DELETE_PART,			// 删除部分剧集
		DELETE_NONE				// 不删除
		;
		
		public static DeleteMode[] copyValues() {
			return DeleteMode.values().clone();
		}
	}
	
	/**
	 * Defaults to deleting nothing until setDeleteMode changes it.
	 */
	private DeleteMode deleteMode = DeleteMode.DELETE_NONE;	//删除模式 删除全部、部分、或者不删除

	
	public final Constants.DeleteType getDefinition() {
		return definition;
	}


	public final void setDefinition(Constants.DeleteType definition) {
		this.definition = definition;
	}


	public final DeleteMode getDeleteMode() {
		return deleteMode;
	}


	public final void setDeleteMode(DeleteMode deleteMode) {
		this.deleteMode = deleteMode;
	}
}
