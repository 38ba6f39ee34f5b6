/*
 * Checks that combineToXML wraps alarm XML strings in one root whose rowcount counts every input
 * string, while only parsable entries become alarm children.
 */
package com.welrivex.amufm.util;

import static org.junit.Assert.assertEquals;

import com.welrivex.amufm.frame.AmuAlarmRecord;

import java.util.ArrayList;
import java.util.Arrays;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

public class AmuAlarmUtilTest {

    private static Element parse(final String xml) throws Exception {
        return DocumentHelper.parseText(xml).getRootElement();
    }

    @Test
    public void combineToXmlSkipsBadEntriesButCountsThem() throws Exception {
        String good = AmuAlarmUtil.convertToXml(new AmuAlarmRecord(0, 3, 77, 1, 0, 0));
        String doctype = "<!DOCTYPE alarm [<!ENTITY x \"y\">]><alarm>&x;</alarm>";
        // Only good survives: "<alarm>" is not well-formed and the other string declares a
        // DOCTYPE, yet rowcount is still 3.
        Element root = parse(AmuAlarmUtil.combineToXML(Arrays.asList(good, "<alarm>", doctype)));
        assertEquals("3", root.attributeValue("rowcount"));
        assertEquals(1, root.elements("alarm").size());
        assertEquals("0", parse(AmuAlarmUtil.combineToXML(new ArrayList<String>())).attributeValue("rowcount"));
    }
}
