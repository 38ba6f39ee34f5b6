/*
 * Resends content handed over by the main task, which enables it on failure; on success or after
 * the try limit it clears the content, disables itself and re-enables its partner.
 */
package com.welrivex.amufm.frame;

import com.welrivex.amufm.util.AmuAlarmUtil;

import org.apache.log4j.Logger;

public class AlarmRetrySenderTask extends AbstractSenderTask {
	private static final Logger logger = Logger.getLogger(AlarmRetrySenderTask.class);
	private static final int DEFAULT_TRY_COUNT = 1;
	
	private int tryCount = -1;
	private int tmpTryCount = -1;
	private boolean bTry = false;
	
	public AlarmRetrySenderTask(AmuAlarmFrame frame){
		// With a count <= 0 here bTry stays false, so reachMaxTry never holds and the content is
		// retried until a send succeeds.
		super(frame, AlarmRetrySenderTask.class.getSimpleName(), false);
		setTryCount(AmuAlarmUtil.FAILED_TRY_COUNT);
	}
	
	public AlarmRetrySenderTask(AmuAlarmFrame frame, int tryCount){
		super(frame, AlarmRetrySenderTask.class.getSimpleName(), false);
		// With tryCount 3, the 4th failure gives up; a tryCount <= 0 keeps DEFAULT_TRY_COUNT, so
		// the 2nd failure gives up.
		this.tryCount = DEFAULT_TRY_COUNT;
		tmpTryCount = DEFAULT_TRY_COUNT;
		bTry = true;
		setTryCount(tryCount);
	}

	@Override
	protected void failedWork() {
		if(reachMaxTry()){
			logger.error("[amufm]reach max trycount, abandon old alarm messages: " + sendContent);
			finishWork();
		}
	}

	@Override
	protected void finishWork() {
		// Resetting the counter here gives the next handed-over content the full number of tries.
		setState(false);
		adjustTryCount();
		clearContent();
		if(nextTask != null){
			nextTask.setState(true);
		}
	}
	
	
	private boolean reachMaxTry(){
		return bTry && (--tmpTryCount < 0);
	}
	
	private void adjustTryCount(){
		tmpTryCount = tryCount;
	}
	
	private void setTryCount(int count){
		if(count <= 0){
			return;
		}
		tryCount = count;
		tmpTryCount = count;
		bTry = true;
	}
}
