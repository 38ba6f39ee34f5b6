/*
 * Singleton that owns four severity queues and the timer driving the sender tasks. init builds the
 * queues and starts the timer; addRecords routes incoming alarms to their queue, and the main
 * sender drains them through getSendRecords, highest severity first. stop ends the timer and
 * empties the queues; the queues are created only in init, so addRecords, getSendRecords and stop
 * need it to have run first.
 */
package com.welrivex.amufm.frame;

import com.welrivex.amufm.util.AmuAlarmUtil;
import com.welrivex.extern.amufm.AmuAlarmConstant;
import com.welrivex.extern.amufm.AmuAlarmModel;
import com.welrivex.extern.process.iface.ProcessUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.log4j.Logger;

public final class AmuAlarmFrame {
	private static final Logger logger = Logger.getLogger(AmuAlarmFrame.class);
	private static final String APP_NAME_OMECM = "omecm";
	private static final int APP_ID_OMECM = 0;
	private static AmuAlarmFrame instance = null;
	
	private int appId = APP_ID_OMECM;
	private AbstractAlarmRecords criticalRecords = null;
	private AbstractAlarmRecords majorRecords = null;
	private AbstractAlarmRecords minorRecords = null;
	private AbstractAlarmRecords warningRecords = null;
	private AbstractSenderTask senderTask = null;
	private AbstractSenderTask retrySenderTask = null;
	private Timer timer = null;
	
	private AmuAlarmFrame(){}
	
	public synchronized static AmuAlarmFrame getInstance(){
		if(instance == null){
			instance = new AmuAlarmFrame();
		}
		return instance;
	}
	
	/**
	 * Each queue is an anonymous subclass fixed to one level, which its add uses to reject records
	 * of another severity.
	 */
	private static AbstractAlarmRecords genObjByLevel(final int level){
		return new AbstractAlarmRecords() {
			@Override
			public int getLevel() {
				return level;
			}
		};
	}

	public void init(int iAppId) {
		logger.info("[amufm]amufm module init..");
		//step 1 to init and spawn variables
		appId = iAppId;
		criticalRecords = genObjByLevel(AmuAlarmConstant.ALARM_LEVEL_CRITICAL);
		majorRecords = genObjByLevel(AmuAlarmConstant.ALARM_LEVEL_MAJOR);
		minorRecords = genObjByLevel(AmuAlarmConstant.ALARM_LEVEL_MINOR);
		warningRecords = genObjByLevel(AmuAlarmConstant.ALARM_LEVEL_WARNING);
		//step 2 start timers
		startTimer();
	}
	
	public void stop(){
		logger.info("[amufm]amufm module stop..");
		// The timer is stopped first so no further scheduled send drains the queues while they are
		// cleared.
		stopTimer();
		criticalRecords.clear();
		majorRecords.clear();
		minorRecords.clear();
		warningRecords.clear();
	}
	
	public void stopTimer(){
		// Cancelling the tasks clears their pending content, and nulling the references lets
		// startTimer build a fresh pair later.
		if(senderTask != null){
			senderTask.cancel();
			senderTask = null;
		}
		if(retrySenderTask != null){
			retrySenderTask.cancel();
			retrySenderTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Each call starts a new Timer thread, which stopTimer ends. The main task runs every 50 ms and
	 * the retry task every 2000 ms, and the two are linked in a cycle.
	 */
	public void startTimer(){
		if(logger.isInfoEnabled()){
			logger.info("[amufm]starting Timers...");
		}
		senderTask = new AlarmSenderTask(this);
		retrySenderTask = new AlarmRetrySenderTask(this);
		// The cross-links let each task enable the other: main hands failed content to retry, and
		// retry returns control to main.
		senderTask.setNextTask(retrySenderTask);
		retrySenderTask.setNextTask(senderTask);
		timer = new Timer("AmuAlarmFrame.Timer");
		timer.schedule(senderTask, 0L, AmuAlarmUtil.TIME_SEND_MAIN_INTERVAL);
		timer.schedule(retrySenderTask, 0L, AmuAlarmUtil.TIME_SEND_BAK_INTERVAL);
	}
	
	public List<String> getSendRecords(){
		// Fills one batch of at most SEND_COUNT in priority order, each later queue getting only
		// the space left. For a cap of 10 with 4 critical and 8 major queued, the batch holds 4
		// critical and 6 major, and minor and warning are asked for 0.
		int maxCount = AmuAlarmUtil.SEND_COUNT;
		List<String> alarmList = new ArrayList<String>(maxCount);
		criticalRecords.popFirst(alarmList, maxCount);
		majorRecords.popFirst(alarmList, maxCount - alarmList.size());
		minorRecords.popFirst(alarmList, maxCount - alarmList.size());
		warningRecords.popFirst(alarmList, maxCount - alarmList.size());
		//DEBUG
		if(logger.isDebugEnabled() && !alarmList.isEmpty()){
			logger.debug("[amufm]sendList.size is: " + alarmList.size()); 
		}
		return alarmList;
	}

	public boolean addRecords(AmuAlarmModel oAlarm){
		if(oAlarm == null){
			logger.error("[amufm]oAlarm is null!");
			return false;
		}
		AmuAlarmRecord record = (AmuAlarmRecord) oAlarm.getRecord();
		// A severity outside the four levels is rejected here before any queue is touched.
		switch(record.getSeverity()){
		case AmuAlarmConstant.ALARM_LEVEL_CRITICAL:
			return criticalRecords.add(record);
		case AmuAlarmConstant.ALARM_LEVEL_MAJOR:
			return majorRecords.add(record);
		case AmuAlarmConstant.ALARM_LEVEL_MINOR:
			return minorRecords.add(record);
		case AmuAlarmConstant.ALARM_LEVEL_WARNING:
			return warningRecords.add(record);
		default:
			logger.error("[amufm]invalied alarm's severity, alarm record is: " + record);
			return false;
		}
	}
	
	public int getAppId(){
		return appId;
	}
	
    String getAppName(){
    	// App id 0 maps to the name omecm; any other id is sent as its decimal text, e.g. 12
    	// becomes "12".
    	if(appId == APP_ID_OMECM){
    		return APP_NAME_OMECM;
    	}else{
    		return Integer.toString(appId);
    	}
    }

    int getModelNo(){
    	return ProcessUtil.getProcessMgrInterface().getLocalModuleNo();
    }
}
