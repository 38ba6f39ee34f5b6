/*
 * Builds the alarm XML strings for the alarm sender with dom4j and holds the send-tuning and
 * validation constants. convertToXml turns one AmuAlarmRecord into an "alarm" document, and
 * combineToXML parses a list of such strings and places each root under one "alarmlist" element.
 * Each call creates its own document and reader, so no mutable state is shared between calls apart
 * from the logger.
 */
package com.welrivex.amufm.util;

import com.welrivex.amufm.frame.AmuAlarmRecord;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * ECM 告警公共工具类
 *
 */
public final class AmuAlarmUtil {

    /** 发送主链路告警时间间隔 */
    public static final int TIME_SEND_MAIN_INTERVAL = 50;

    /** 发送备链路告警时间间隔 */
    public static final int TIME_SEND_BAK_INTERVAL = 2000;

    /** 最大保存条数 */
    public static final int MAX_STORE_COUNT = 600;

    /** 发送次数 */
    public static final int SEND_COUNT = 5;

    /** 发送失败重试次数 */
    public static final int FAILED_TRY_COUNT = -1;

    /** 南向告警发送链接 */
    public static final String SOUTH_AMUFM_URL = "/south/fm-s/alarm/receive";

    /** 发送时间格式 */
    public static final String FMT_SEND_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

    /** 操作成功状态 */
    public static final int OPERATION_SUCCESS = 0;

    /** 操作失败状态 */
    public static final int OPERATION_FAILED = 1;

    /** 参数NAME最大字符串长度 */
    public static final int PARAM_NAME_MAX_LENGTH = 20;

    /** 告警参数类型 */
    public enum AlarmParamType {
        /** 字符串类型 */
        PARAM_TYPE_STRING,
        /** 枚举类型 */
        PARAM_TYPE_ENUM
    }

    /** 日志 */
    private static final Logger logger = Logger.getLogger(AmuAlarmUtil.class);

    /** xml 文件编码 */
    private static final String XML_ENCODING = "UTF-8";

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private AmuAlarmUtil() {
        // empty
    }

    /**
     * 校验告警参数类型是不是合法的值范围
     * @param type 枚举值
     * @return true 合理 ， false 不合理
     */
    public static boolean validateAlarmParamType(final int type) {
        // Matches against ordinals, so only 0 (string) and 1 (enum) pass; for example 2 returns
        // false. Reordering or adding enum constants changes which numbers are accepted.
        for (AlarmParamType paramType : AlarmParamType.values()) {
            if (type == paramType.ordinal()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 批量告警的XML转换
     * @param alarmList 告警队列
     * @return 字符串形式的XML
     */
    public static String combineToXML(final List<String> alarmList) {
        DocumentFactory df = DocumentFactory.getInstance();
        Document document = df.createDocument(XML_ENCODING);
        Element root = df.createElement("alarmlist");
        document.setRootElement(root);

        // A null or empty list still yields a valid document: an empty root with rowcount 0.
        if (null == alarmList || alarmList.isEmpty()) {
            logger.debug("[amufm]alarmList is empty!");
            root.addAttribute("rowcount", "0");
            return document.asXML();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("[amufm]alarmList's size is:" + alarmList.size());
        }

        // rowcount is the input size, set before parsing, so it can exceed the child count. For
        // example, three strings with one malformed give rowcount 3 but two children.
        root.addAttribute("rowcount", Integer.toString(alarmList.size()));
        SAXReader reader = new SAXReader();
        // 禁止DOCTYPE声明，防止外部实体注入
        try {
            // If the parser rejects this feature, only a warning is logged and parsing continues
            // with the reader's defaults.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            logger.warn("[amufm]disable doctype error : " + SafeText.safeExceptionLog(e));
        }

        for (String alarmXml : alarmList) {
            try {
                // Each string is parsed as its own document, and only its root element is
                // attached, so any XML declaration in the input is dropped.
                root.add(reader.read(new StringReader(alarmXml)).getRootElement());
            } catch (DocumentException e) {
                // A malformed entry is logged with its full text and skipped, and the remaining
                // entries are still combined.
                logger.error("[amufm]combine [" + alarmXml + "] to xmlNode error : " + SafeText.safeExceptionLog(e));
            }
        }

        return document.asXML();
    }

    /**
     * 为父节点增加子节点
     *
     * @param df 文档工厂
     * @param pElement 父节点
     * @param name 节点名
     * @param text 文本值
     * @param attrMap 属性
     * @return 新增的节点
     */
    private static Element addElement(final DocumentFactory df,
            final Element pElement,
            final String name,
            final String text,
            final Map<String, String> attrMap) {
        // The element is attached to the parent first, so it is in the tree even when no text or
        // attributes follow.
        Element e = df.createElement(name);
        pElement.add(e);

        // A null map adds no attributes, and a null text leaves the element empty rather than
        // failing.
        if (null != attrMap) {
            for (Map.Entry<String, String> entry : attrMap.entrySet()) {
                e.addAttribute(entry.getKey(), entry.getValue());
            }
        }

        if (null != text) {
            e.setText(text);
        }

        return e;
    }

    /**
     * 构造告警记录
     *
     * @param record 告警记录
     * @return 告警记录字符串
     */
    public static String convertToXml(final AmuAlarmRecord record) {
        // A null record yields null, not an empty alarm document.
        if (record == null) {
            return null;
        }

        Map<String, String> attrMap = new HashMap<String, String>();
        DocumentFactory df = DocumentFactory.getInstance();
        Document document = df.createDocument(XML_ENCODING);
        Element root = df.createElement("alarm");
        document.setRootElement(root);
        // Children are written in a fixed order: appid, pid, modno, id, type, level (from
        // severity), time, then paras.
        addElement(df, root, "appid", Integer.toString(record.getAppId()), null);
        addElement(df, root, "pid", Integer.toString(record.getPid()), null);
        addElement(df, root, "modno", Integer.toString(record.getModNo()), null);
        addElement(df, root, "id", Integer.toString(record.getId()), null);
        addElement(df, root, "type", Integer.toString(record.getType()), null);
        addElement(df, root, "level", Integer.toString(record.getSeverity()), null);
        addElement(df, root, "time", record.getSendTime(), null);

        // paramcount equals the parameter map size, matching the number of "para" children added
        // below.
        attrMap.put("paramcount", Integer.toString(record.getParaMap().size()));

        Element parasElement = addElement(df, root, "paras", null, attrMap);
        // The map is reused: attributes are copied into the element when it is added, so clearing
        // here keeps paramcount off the "para" elements.
        attrMap.clear();

        for (Map.Entry<String, String> entry : record.getParaMap().entrySet()) {
            // Putting the same two keys each pass overwrites the previous values, so each "para"
            // gets exactly name and value.
            attrMap.put("name", entry.getKey());
            attrMap.put("value", entry.getValue());
            addElement(df, parasElement, "para", null, attrMap);
        }

        return document.asXML();
    }

}
