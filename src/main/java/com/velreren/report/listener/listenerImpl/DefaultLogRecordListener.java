/*
 * Reports recording events to the user as Toast messages: start, save success or failure, feedback
 * still uploading, service timeout and low storage. Stop and send do nothing.
 */
package com.velreren.report.listener.listenerImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velreren.report.listener.ILogRecordListener;

/**
 * 默认日志录制反馈信息监听器实现
 * 提示信息：
 * 开始录制提示onStartRecordShow、录制成功提示gatherRecordSuccess、录制失败提示gatherRecordFail
 */
public class DefaultLogRecordListener implements ILogRecordListener
{
    private Context context;

    public DefaultLogRecordListener(Context context)
    {
        this.context = context;
    }
    
    @Override
    public void onStartRecordShow()
    {
        // The two long toasts are queued and shown one after the other. Like the other methods
        // that do not post, this must be called on a thread with a Looper, normally the main
        // thread.
        Toast.makeText(context, "手动报障已开启，请重现您的软件故障，然后连按5次菜单键提交报障信息", Toast.LENGTH_LONG).show();
        Toast.makeText(context, "如果您不小心开启了此功能，可以连按5次菜单键关闭", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStopRecordShow()
    {
    }

    @Override
    public void gatherRecordSuccess()
    {
        
        // Posting to the main looper lets this callback be invoked from a background gathering
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "日志已保存", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void gatherRecordFail(String result)
    {
        // The result detail is not shown; the user sees the same failure text whatever it holds.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "无法保存日志", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void sendFeedback()
    {
    }

    @Override
    public void feedbackIsNotComplete()
    {
        Toast.makeText(context, "请等待本次反馈信息上传后，再开始记录，谢谢", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void logServiceTimeout()
    {
        Toast.makeText(context, "日志服务运行时间太长，已自动关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void noMemoryInDisk()
    {
        Toast.makeText(context, "SD卡空间不足，请删除一些内容", Toast.LENGTH_SHORT).show();
    }

}
