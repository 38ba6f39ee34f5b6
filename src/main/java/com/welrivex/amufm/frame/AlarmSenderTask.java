/*
 * Main sender that starts enabled, batches queued alarms from the frame into one XML message each
 * tick, and on failure hands that message to its partner and disables itself.
 */
package com.welrivex.amufm.frame;

import com.welrivex.amufm.util.AmuAlarmUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class AlarmSenderTask extends AbstractSenderTask {
	private static final Logger logger = Logger.getLogger(AlarmSenderTask.class);
	public AlarmSenderTask(AmuAlarmFrame frame){
		super(frame, AlarmSenderTask.class.getSimpleName(), true);
	}

	@Override
	protected void failedWork() {
		// Without a partner the content is kept, and the next tick resends it unless new records
		// replace it.
		if(nextTask == null){
			logger.warn("[amufm]nextTask is null.");
			return;
		}
		setState(false);
		nextTask.sendContent = sendContent;
		nextTask.setState(true);
		clearContent();
	}
	
	@Override
	protected void finishWork() {
		clearContent();
	}

	@Override
	protected void initSendContent() {
		List<String> list = frame.getSendRecords();
		if(list.isEmpty()){
			return;
		}
		sendContent = AmuAlarmUtil.combineToXML(list);
	}
}
