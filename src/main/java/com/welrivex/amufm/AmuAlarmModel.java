package com.welrivex.amufm;

import com.welrivex.amufm.frame.AmuAlarmRecord;
import com.welrivex.amufm.util.AmuAlarmUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Wraps one AmuAlarmRecord; the append methods fill its parameter map, where each name maps to its
 * value as a string.
 */
public class AmuAlarmModel {
	private static final Logger logger = Logger.getLogger(AmuAlarmModel.class);

	private AmuAlarmRecord record = null;

	public AmuAlarmModel(int iAppId, int iModNo, int iPid, int iAlarmId, int iAlarmType, int iAlarmSeverity){
		record = new AmuAlarmRecord(iAppId, iModNo, iPid, iAlarmId, iAlarmType, iAlarmSeverity);
	}

	/**********************************************************************************************
	 * Summary: appendString to record, key-value is stored in the Map of record
	 * Param:
	 *   strName: paramName
	 *   strValue: paramValue
	 *   iCfgLen: maxLen of strValue
	 * Return:
	 *   0: success
	 *   1: fail
	 **********************************************************************************************/
	public int appendString(String strName, String strValue, int iCfgLen){
		//check signed of iCfgLen
		if(iCfgLen < 0){
			// A limit of 0 is accepted, but then only an empty or null value can pass the
			// byte-length check below.
			logger.error("[amufm]invalid param[iCfgLen], must greater than 0");
			return AmuAlarmUtil.OPERATION_FAILED;
		}
		//check null of strName, and the length of strName must <= 20
		if(StringUtils.isBlank(strName) || strName.length() > AmuAlarmUtil.PARAM_NAME_MAX_LENGTH){
			// The 20-character limit is checked before trimming, so surrounding spaces count,
			// while the stored key is the trimmed name.
			logger.error("[amufm]invalid param[strName=" + strName + "], null or length() > " + AmuAlarmUtil.PARAM_NAME_MAX_LENGTH);
			return AmuAlarmUtil.OPERATION_FAILED;
		}
		// trim the name
		strName = strName.trim();
		// INFO
		if(logger.isInfoEnabled()){
			logger.info("[amufm]name=" + strName + ", value=" + strValue + ", iCfgLen=" + iCfgLen);
		}
		// A null value is stored as an empty string and skips the length check, so it passes even
		// with iCfgLen 0.
		if(strValue == null){
			strValue = ""; //no need to check the strValue.getBytes().length
		}else{
			//check the strValue.getBytes().length MUST <= iCfgLen
			byte[] btTemp = strValue.getBytes();
			// The limit counts bytes in the platform default charset, not characters, so a
			// multi-byte character uses more than one unit of iCfgLen.
			if(btTemp.length > iCfgLen){
				logger.error("[amufm]strValue is too long. strValue.getBytes().length=" + btTemp.length + ", iCfgLen=" + iCfgLen);
				return AmuAlarmUtil.OPERATION_FAILED;
			}
		}
		// A repeated name overwrites the earlier value; this is only logged, never rejected.
		if(record.getParaMap().containsKey(strName)){
			// INFO
			if(logger.isInfoEnabled()){
				logger.info("[amufm]The key[" + strName + "] is already in the map, updating it's value.");
			}
		}
		//put it into map.
		record.getParaMap().put(strName, strValue);
		//INFO
		if(logger.isInfoEnabled()){
			logger.info("[amufm]append successfully.");
		}
		return AmuAlarmUtil.OPERATION_SUCCESS;
	}
	
	/**********************************************************************************************
	 * Summary: appendInt to record, key-value is stored in the Map of record
	 * Param:
	 *   strName: paramName
	 *   iValue: paramValue
	 * Return:
	 *   0: success
	 *   1: fail
	 **********************************************************************************************/
	public int appendInt(String strName, int iValue){
		// convert iValue to string
		String strValue = Integer.toString(iValue);
		// The limit is the value's own length, for example -42 gives 3.
		return appendString(strName, strValue, strValue.length());
	}

	/**********************************************************************************************
	 * Summary: appendEnum to record, key-value is stored in the Map of record
	 * Param:
	 *   strName: paramName
	 *   iValue: paramValue
	 * Return:
	 *   0: success
	 *   1: fail
	 **********************************************************************************************/
	public int appendEnum(String strName, int iValue){
		// Enums are stored the same way as ints, as decimal text.
		return appendInt(strName, iValue);
	}

	/**
	 * Typed as Object; the value is the AmuAlarmRecord built in the constructor.
	 */
	public Object getRecord(){
		return record;
	}
	
	public String toString(){
		return record.toString();
	}
}
