/*
 * Integer codes for alarm severity (0 critical down to 3 warning) and alarm type (0 fault, 1
 * recovery).
 */
package com.welrivex.extern.amufm;

/**
 * 告警接口常量类
 * 
 *
 */
public final class AmuAlarmConstant {

    /** 严重级别:严重 */
    public static final int ALARM_LEVEL_CRITICAL = 0;

    /** 严重级别:主要 */
    public static final int ALARM_LEVEL_MAJOR = 1;

    /** 严重级别:次要 */
    public static final int ALARM_LEVEL_MINOR = 2;

    /** 严重级别:警告 */
    public static final int ALARM_LEVEL_WARNING = 3;

    /** 类型：故障*/
    public static final int ALARM_TYPE_FAULT = 0;
    
    /** 类型:恢复 */
    public static final int ALARM_TYPE_RECOVERY = 1;

    /**
     * Private constructor: constants only.
     */
    private AmuAlarmConstant() {
    }
}
