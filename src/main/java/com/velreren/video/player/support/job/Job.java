/*
 * Runs a unit of work and, once that work reports its result, starts a chain of dependent jobs.
 * runJob sets the state to 1 and calls doWork, which must end by calling notifyJobSuccess2 or
 * notifyJobFail2, possibly later. Either call sets the state to 2 or 3, tells the listener, then
 * runs each next job with the same context. After a failure, the chain stops only if
 * stopPropagation was called. An exception thrown by doWork is turned into a failure.
 */
package com.velreren.video.player.support.job;

import com.velreren.video.api.ApiException;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class Job<DataType> {
	/**
	 * Jobs run after this one, in insertion order; the copy-on-write list lets jobs be added while
	 * a chain is iterating.
	 */
	private final CopyOnWriteArrayList<Job<DataType>> dependents = new CopyOnWriteArrayList<Job<DataType>>();
	
	private JobListener listener;
	private DataType data;
	private AuthResult error;
	private int state;
	private boolean runNextOnFailure = true;
	
	public Job(DataType data, JobListener listener) {
		this.data = data;
		this.listener = listener;
		this.state = 0;
	}
	
	public final void stopPropagation(){
		this.runNextOnFailure = false;
	}
	
	public final synchronized DataType getData(){
		return data;
	}

	public final synchronized AuthResult getError(){
		return error;
	}

	public final synchronized int getState(){
		return state;
	}
	
	/**
	 * Duplicates are kept, so a job passed twice runs twice; a null array is ignored.
	 */
	public final void addNextJobs(@SuppressWarnings("unchecked") Job<DataType> ... jobs){
		if(jobs != null) {
			for(Job<DataType> job : jobs) {
				dependents.add(job);
			}
		}
	}
	
	private final void runNextJobs2(JobContext context) {
		if(LogUtils.mIsDebug) {
			LogUtils.d("Job", "runNextJobs() " + this); 
		}
		// Each dependent runs synchronously on the calling thread, so a long chain nests runJob
		// calls on the stack.
		for (Job<DataType> item : dependents) {
			item.runJob(context);
		}
	}

	private final void notifyDone2() {
		if(LogUtils.mIsDebug) {
			LogUtils.d("Job", "notifyDone() mListener=" + listener 
					+ ", " + this); 
		}
		
		if(null != listener) {
			listener.onJobFinished(this);
		}
	}
	
	public final void notifyJobSuccess2(JobContext context){
		if(LogUtils.mIsDebug) {
			LogUtils.d("Job", "notifyJobSuccess() " + this); 
		}
		
		this.state = 2;
		this.error = null;

		// The listener hears about this job before any dependent starts.
		notifyDone2();
		runNextJobs2(context);
	}
	
	public final void notifyJobFail2(JobContext context, AuthResult error) {
		if(LogUtils.mIsDebug) {
			LogUtils.d("Job", "notifyJobFail(" + error + ") " + this); 
		}
		
		this.state = 3;
		this.error = error;
		
		notifyDone2();
		if(runNextOnFailure) {
			runNextJobs2(context);
		}
	}
	
	public final void runJob(JobContext context) {
		if(LogUtils.mIsDebug) {
			LogUtils.d("Job", "running() " + this); 
		}
		
		if(LogUtils.mIsDebug) {
			LogUtils.d("Job", "isCancelled() " + this + " return " + false); 
		}
		
		this.state = 1;
		
		try {
			doWork(context);
		} catch(Throwable th) {
			LogUtils.e("Job", "run() Unknown error!", th); 
			
			notifyJobFail2(context, new AuthResult("unknown", th.getMessage(), new ApiException("job error")));
		}
		
		if(LogUtils.mIsDebug) {
			LogUtils.d("Job", "running() done. not mean real done!!! " + this); 
		}
	}
	
	// Subclasses do the actual work here.
	public void doWork(JobContext context) {
	}

	@Override
	public String toString() {
		return "Job(mState=" + state + ", mData=" + data + ", mError="
				+ error + ")[" + super.toString() + "]";
	}

}
