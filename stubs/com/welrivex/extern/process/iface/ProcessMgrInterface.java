/*
 * Stand-in for the product's process manager (not in this repository): what it tells of the
 * local process.
 */
package com.welrivex.extern.process.iface;

public interface ProcessMgrInterface {

    /** @return the number of the local module */
    int getLocalModuleNo();
}
