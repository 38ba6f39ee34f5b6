/*
 * Static entry point to the alarm component. init starts the shared AmuAlarmFrame once, stop shuts
 * it down, and getInstance lazily creates one sender bound to that frame. All methods are
 * synchronized on the class, so init, stop and first sender creation do not interleave.
 */
package com.welrivex.extern.amufm;

import com.welrivex.amufm.frame.AmuAlarmFrame;
import com.welrivex.amufm.frame.AmuAlarmSenderImpl;

/**  
 * 告警的管理类，提供接口发送告警，发送器需要初始化
 * 
 *
 */
public final class AmuAlarmMgr {

    /**
     * Created on first getInstance call and kept for the process; stop does not reset it.
     */
    private static IAmuAlarmSender sender = null;
    
    /** 告警组件初始化标识 */
    private static boolean blInitFrame = false;

    private AmuAlarmMgr() {
        //nothing
    }
    
    /**
     * 初始化告警组件
     * @param iAppId 模块ID
     */
    public synchronized static void init(final int iAppId) {
        // Repeated calls are ignored, even with a different id, until stop clears the flag.
        if (blInitFrame) {
            return;
        }
        
        AmuAlarmFrame.getInstance().init(iAppId);        
        blInitFrame = true;
    }

    /**
     * 停止告警组件
     */
    public synchronized static void stop() {
        // Stopping when not initialised does nothing.
        if (blInitFrame) {
            AmuAlarmFrame.getInstance().stop();
            blInitFrame = false;
        }
    }

    /**
     * 获取告警发送实例
     * @return IAmuAlarmSender实例
     */
    public synchronized static IAmuAlarmSender getInstance() {
        // The sender is created whether or not init has run; it is wired to the frame singleton
        // either way.
        if (sender == null) {
            sender = new AmuAlarmSenderImpl();
            ((AmuAlarmSenderImpl) sender).setFrame(AmuAlarmFrame.getInstance());
        }
        
        return sender;
    }
}
