package com.welrivex.extern.amufm;

/**  
 * 告警的发送接口
 * 
 *
 */
public interface IAmuAlarmSender {

    /**
     * 发送告警
     *
     * @param alarm 待发送告警记录
     * @return 发送结果
     */
    int sendAlarm(AmuAlarmModel alarm);

}
