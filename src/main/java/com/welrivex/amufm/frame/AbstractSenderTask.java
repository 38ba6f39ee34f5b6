/*
 * Runs one send cycle per timer tick: when enabled, it lets the subclass fill sendContent, posts
 * it to the alarm URL under the frame's app name, and calls finishWork or failedWork on the
 * outcome. Two subclasses are paired through nextTask and pass control, and content, to each other
 * by toggling the state flag.
 */
package com.welrivex.amufm.frame;

import com.welrivex.amufm.util.AmuAlarmUtil;
import com.welrivex.amufm.util.SafeText;
import com.welrivex.extern.comm.CommMgr;
import com.welrivex.extern.comm.ResponseMessage;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class AbstractSenderTask extends TimerTask {
	private static final Logger logger = Logger.getLogger(AbstractSenderTask.class);

	protected AbstractSenderTask nextTask = null;
	protected AmuAlarmFrame frame = null;
	protected String sendContent = null;
	private boolean blState = false;
    private String taskName = null;
	
	public AbstractSenderTask(AmuAlarmFrame frame, final String name, boolean state){
		this.frame = frame;
		blState = state;
		taskName = name;
	}
	
	@Override
	public final void run() {
		// Any exception is caught and logged here, since an exception escaping a TimerTask would
		// end the Timer thread and stop every later send.
		try{
		if(logger.isDebugEnabled()){
			logger.debug("[amufm]taskName is: " + taskName + ", status=" + blState);
		}
		if(!blState){
			return;
		}
		initSendContent();
		if(isEmpty(sendContent)){
			return;
		}
		if(!send()){
			logger.error("[amufm]send alarm failed!");
			failedWork();
		}else{
			finishWork();
		}
		}catch(Exception e){
			logger.error("[amufm]SenderTask error,taskName is:"+taskName+" : "+SafeText.safeExceptionLog(e));
		}
		if(logger.isInfoEnabled()){
			logger.info("[amufm]send alarm finish!");
		}
	}

	private boolean send(){
	    ResponseMessage rs = new ResponseMessage();
	    int iRet = CommMgr.getInstance().sendMessage(frame.getAppName(), AmuAlarmUtil.SOUTH_AMUFM_URL, sendContent, rs);
		// When the returned code differs from the result in the response, the content is discarded
		// and the call counts as a success, so finishWork runs instead of a retry.
		if(iRet != rs.getResult()){
			logger.error("[amufm]sendContent[" + sendContent + "] is to large. need abandon!!");
			clearContent();
			return true;
		}
		if (logger.isInfoEnabled()) {
			logger.info("[amufm]send result: " + rs.getResult() + "; return msg: "
					+ rs.getXmlMessage());
		}
	    if(0 == rs.getResult()){
	    	return true;
	    }
	    return false;
	}
	
	protected void initSendContent(){}
	
	protected final boolean isEmpty(String str){
		return str == null || str.trim().isEmpty();
	}
	
	protected abstract void failedWork();
	protected abstract void finishWork();
	
	protected final void setNextTask(AbstractSenderTask nextTask){
		this.nextTask = nextTask;
	}
	
	protected final void setState(boolean state){
		blState = state;
	}
	
	protected final void clearContent(){
		sendContent = null;
	}
	
	/**
	 * Content is cleared before cancelling so a cancelled task holds no pending alarms.
	 */
	public final boolean cancel(){
		clearContent();
		return super.cancel();
	}
}
