package com.welrivex.example;

import com.welrivex.extern.amufm.AmuAlarmConstant;
import com.welrivex.extern.amufm.AmuAlarmMgr;
import com.welrivex.extern.amufm.AmuAlarmModel;

/**
 * The library as a caller uses it: start it, raise a few alarms, let the sender deliver them and
 * stop it.
 */
public final class AmuAlarmExample {

    private AmuAlarmExample() {
        // empty
    }

    public static void main(final String[] args) throws InterruptedException {
        AmuAlarmMgr.init(0);

        AmuAlarmModel link = new AmuAlarmModel(0, 1, 1202, 3001,
                AmuAlarmConstant.ALARM_TYPE_FAULT, AmuAlarmConstant.ALARM_LEVEL_CRITICAL);
        link.appendString("peer", "fm-s", 32);
        link.appendEnum("state", 2);
        send("link down (critical)", link);

        AmuAlarmModel cleared = new AmuAlarmModel(0, 1, 1202, 3002,
                AmuAlarmConstant.ALARM_TYPE_RECOVERY, AmuAlarmConstant.ALARM_LEVEL_MAJOR);
        cleared.appendString("peer", "fm-s", 32);
        send("link recovered (major)", cleared);

        AmuAlarmModel disk = new AmuAlarmModel(0, 1, 1201, 3003,
                AmuAlarmConstant.ALARM_TYPE_FAULT, AmuAlarmConstant.ALARM_LEVEL_WARNING);
        disk.appendString("mount", "/var", 64);
        disk.appendInt("usedPercent", 91);
        send("disk usage (warning)", disk);

        // Severity 4 is outside 0 to 3, so this one is refused with 1.
        AmuAlarmModel refused = new AmuAlarmModel(0, 1, 1203, 3004, AmuAlarmConstant.ALARM_TYPE_FAULT, 4);
        System.out.println("appendString with a blank name returns " + refused.appendString(" ", "x", 8));
        send("bad severity 4", refused);

        // Long enough for the sender and one retry (every 2 s) to deliver.
        Thread.sleep(5000);
        AmuAlarmMgr.stop();
        System.out.println("stopped");
    }

    private static void send(final String what, final AmuAlarmModel alarm) {
        System.out.println("sendAlarm " + what + " returns " + AmuAlarmMgr.getInstance().sendAlarm(alarm));
    }
}
