/*
 * Holds one alarm's identifiers, type and severity, fixed at construction, together with a send
 * time stamped once when the record is made. Parameters live in a LinkedHashMap that getParaMap
 * hands out as the live map, so entries put into it change this record and keep the order they
 * were put in.
 */
package com.welrivex.amufm.frame;

import com.welrivex.amufm.util.AmuAlarmUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One alarm: its fixed fields, the time it was made and its parameters in the order they were
 * appended.
 */
public class AmuAlarmRecord {
	private int appId = 0;
	private int modNo = 0;
	private int pid = 0;
	private int id = 0;
	private int type = 0;
	private int severity = 0;
	private String sendTime = null;
	private Map<String, String> paraMap = new LinkedHashMap<String, String>();
	
	public AmuAlarmRecord(int iAppId, int iModNo, int iPid, int iAlarmId, int iAlarmType, int iAlarmSeverity){
		appId = iAppId;
		modNo = iModNo;
		pid = iPid;
		id = iAlarmId;
		type = iAlarmType;
		severity = iAlarmSeverity;
		// The time is formatted here, at creation rather than at delivery, with the pattern
		// AmuAlarmUtil.FMT_SEND_TIME. A new SimpleDateFormat is made for each record because that
		// class is not thread-safe.
		sendTime = new SimpleDateFormat(AmuAlarmUtil.FMT_SEND_TIME).format(new Date());
	}
	
	public int getAppId(){
		return appId;
	}
	
	public int getModNo(){
		return modNo;
	}
	
	public int getPid(){
		return pid;
	}
	
	public int getId(){
		return id;
	}
	
	public int getType(){
		return type;
	}
	
	public int getSeverity(){
		return severity;
	}
	
	public String getSendTime(){
		return sendTime;
	}
	
	public Map<String, String> getParaMap(){
		return paraMap;
	}
	
	/**
	 * The parameters print through the map's own toString, for example {host=db1, cpu=-42}.
	 */
	public String toString(){
		return "AmuAlarmRecord[appId=" + appId + ", modNo=" + modNo + ", pid=" + pid + ", id=" + id
				+ ", type=" + type + ", severity=" + severity + ", sendTime=" + sendTime
				+ ", paras=" + paraMap + "]";
	}
}
