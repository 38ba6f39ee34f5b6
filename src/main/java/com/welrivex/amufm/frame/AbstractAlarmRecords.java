/*
 * Keeps one severity level's pending alarms as a bounded FIFO of XML strings: add checks and
 * converts a record and appends it, and popFirst moves the oldest entries out to the caller. Every
 * method synchronizes on the instance, so producers adding alarms and the timer thread draining
 * them can share one queue.
 */
package com.welrivex.amufm.frame;

import com.welrivex.amufm.util.AmuAlarmUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractAlarmRecords {
	private static final Logger logger = Logger.getLogger(AbstractAlarmRecords.class);
	private LinkedList<String> alarmList = new LinkedList<String>();
	
	public abstract int getLevel();
	
	/**
	 * Moves min(num, size) of the oldest entries into list and returns that count; e.g. 7 queued
	 * with num 5 moves 5 and leaves 2, while 3 queued moves all 3. A null list, an empty queue or
	 * num <= 0 returns 0 and changes nothing.
	 */
	public final synchronized int popFirst(List<String> list, int num){
		if(list == null){
			logger.error("[amufm]parameter[list] is null.");
			return 0;
		}
		if(alarmList.isEmpty()){
			return 0;
		}
		if(num <= 0){
			return 0;
		}
		int popNum = 0;
		if(size() > num){
			popNum = num;
		}else{
			popNum = size();
		}
		for(int i = 0; i < popNum; i++){
			list.add(alarmList.pop());
		}
		return popNum;
	}
	
	public final synchronized int size(){
		return alarmList.size();
	}
	
	public final synchronized void clear(){
		alarmList.clear();
	}
	
	public final synchronized boolean add(AmuAlarmRecord alarmRecord){
		if(alarmRecord == null || alarmRecord.getSeverity() != getLevel()){
			logger.error("[amufm]oAlarm is null or oAlarm.getSeverity() != this.getLevel()");
			return false;
		}
		if(!AmuAlarmUtil.validateAlarmParamType(alarmRecord.getType())){
			logger.error("[amufm]invalid alarm type: " + alarmRecord.getType());
			return false;
		}
		if(logger.isInfoEnabled()){
			logger.info("[amufm]alarm is: " + alarmRecord);
		}
		// When full, the oldest entry is dropped so the new alarm is still kept.
		if(alarmList.size() >= AmuAlarmUtil.MAX_STORE_COUNT){
			String oldest = alarmList.pop();
			logger.warn("[amufm]size is greaterthan " + AmuAlarmUtil.MAX_STORE_COUNT + ", abandon alarm: " + oldest);
		}
		alarmList.addLast(AmuAlarmUtil.convertToXml(alarmRecord));
		
		if(logger.isInfoEnabled()){
			logger.info("[amufm]success to add alarm into list.");
		}
		return true;
	}
}
