/*
 * Stand-in for the product's comm module (not in this repository): the answer that
 * CommMgr.sendMessage puts its result and the server's reply into.
 */
package com.welrivex.extern.comm;

public class ResponseMessage {

    /** No answer yet */
    public static final int RESULT_NONE = -1;

    private int result = RESULT_NONE;

    private String xmlMessage = null;

    public int getResult() {
        return result;
    }

    public void setResult(final int result) {
        this.result = result;
    }

    public String getXmlMessage() {
        return xmlMessage;
    }

    public void setXmlMessage(final String xmlMessage) {
        this.xmlMessage = xmlMessage;
    }
}
