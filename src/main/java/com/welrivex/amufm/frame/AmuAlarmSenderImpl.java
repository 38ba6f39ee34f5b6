/*
 * Entry point for callers raising alarms: sendAlarm only queues the alarm in the frame, and
 * delivery happens later on the frame's timer thread.
 */
package com.welrivex.amufm.frame;

import com.welrivex.amufm.util.AmuAlarmUtil;
import com.welrivex.extern.amufm.AmuAlarmModel;
import com.welrivex.extern.amufm.IAmuAlarmSender;

import org.apache.log4j.Logger;

public class AmuAlarmSenderImpl implements IAmuAlarmSender{
	private static final Logger logger = Logger.getLogger(AmuAlarmSenderImpl.class);
	
	private AmuAlarmFrame frame = null;
	
	@Override
	public int sendAlarm(AmuAlarmModel oAlarm) {
		if(oAlarm == null){
			logger.error("[amufm]oAlarm is null.");
			return AmuAlarmUtil.OPERATION_FAILED;
		}
		// setFrame must be called first; until then every alarm is refused.
		if(frame == null){
			logger.error("[amufm]cannot send alarm, because [frame] is null.");
			return AmuAlarmUtil.OPERATION_FAILED;
		}
		// Log input
		if (logger.isInfoEnabled()) {
			logger.info("[amufm]alarm is: " + oAlarm);
		}
		//priority queue construct
		if(!frame.addRecords(oAlarm)){
			logger.error("[amufm]unknow alarm: " + oAlarm);
			return AmuAlarmUtil.OPERATION_FAILED;
		}
		return AmuAlarmUtil.OPERATION_SUCCESS;
	}

	public void setFrame(AmuAlarmFrame frame){
		if(logger.isInfoEnabled()){
			logger.info("[amufm]setFrame to senderImpl. frame==null?" + (frame == null));
		}
		this.frame = frame;
	}
}
