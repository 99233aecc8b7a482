package com.velreren.report.listener;

/**
 * 日志录制反馈信息监听器接口
 * 
 * @see com.velreren.report.listener.listenerImpl.DefaultLogRecordListener
 */
public interface ILogRecordListener
{
    /**
     * 开始录制提示
     */
    public void onStartRecordShow();
    
    /**
     * 结束录制提示
     */
    public void onStopRecordShow();
    
    /**
     * 保存成功
     */
    public void gatherRecordSuccess();
    
    /**
     * 保存失败
     * 
     * @param result 失败详情，即收集日志的结果
     */
    public void gatherRecordFail(String result);
    
    /**
     * 发送成功
     */
    public void sendFeedback();
    
    /**
     * 满足条件不能进入反馈页面
     */
    public void feedbackIsNotComplete();
    
    /**
     * 采集服务超时
     */
    public void logServiceTimeout();
    
    /**
     * 手机没有可用空间提示
     */
    public void noMemoryInDisk();
}
