package com.welrivex.extern.amufm;

/**  
 * 告警模板类，用于构造告警实体
 * 
 *
 */
public class AmuAlarmModel {
    
    /** 告警实体 */
    private com.welrivex.amufm.AmuAlarmModel model = null;
    
    /**
     * 告警模板构造函数
     * 
     * @param iAppId 模块ID
     * @param iModNo  模块类型NO
     * @param iPid 模块子进程ID
     * @param iAlarmId 告警ID
     * @param iAlarmType 告警类型
     * @param iAlarmSeverity 告警级别
     */
    public AmuAlarmModel(final int iAppId, final int iModNo, final int iPid, 
            final int iAlarmId, final int iAlarmType, final int iAlarmSeverity) {
        // Every method delegates to the internal model of the same name. Its 0 success and 1
        // failure codes are passed back unchanged.
        this.model = new com.welrivex.amufm.AmuAlarmModel(
            iAppId, iModNo, iPid, iAlarmId, iAlarmType, iAlarmSeverity);
    }

    /**
     * 构造一个告警参数，类型为字符串类型
     * @param strName 告警参数名字
     * @param strValue 告警参数值
     * @param iCfgLen 告警配置长度
     * @return 0 成功，1 失败
     */
    public int appendString(final String strName, final String strValue, final int iCfgLen) {
        // iCfgLen is passed through unchanged; the internal model applies any length handling.
        return this.model.appendString(strName, strValue, iCfgLen);
    }

    /**
     * 构造一个告警参数，类型为整数类型
     * @param strName 告警参数名字
     * @param iValue 告警参数值
     * @return 0 成功，1 失败
     */
    public int appendInt(final String strName, final int iValue) {
        return this.model.appendInt(strName, iValue);
    }

    /**
     * 构造一个告警参数，类型为枚举类型
     * @param strName 告警参数名字
     * @param iValue 告警参数枚举值
     * @return 0 成功，1 失败
     */
    public int appendEnum(final String strName, final int iValue) {
        return this.model.appendEnum(strName, iValue);
    }

    /**
     * 获取告警记录
     * @return 告警记录
     */
    public Object getRecord() {
        // The record comes back typed as Object, so callers must cast it to use it.
        return this.model.getRecord();
    }

    /**
     * 转换为字符串
     * @return 字符串
     */
    @Override
    public String toString() {
        return this.model.toString();
    }
}
