/*
 * Stand-in for the product's process manager (not in this repository): the local module number
 * comes from the system property process.module.no (default 0).
 */
package com.welrivex.extern.process.iface;

public final class ProcessUtil {

    private static final ProcessMgrInterface PROCESS_MGR = new ProcessMgrInterface() {
        @Override
        public int getLocalModuleNo() {
            return Integer.getInteger("process.module.no", 0);
        }
    };

    private ProcessUtil() {
        // empty
    }

    public static ProcessMgrInterface getProcessMgrInterface() {
        return PROCESS_MGR;
    }
}
