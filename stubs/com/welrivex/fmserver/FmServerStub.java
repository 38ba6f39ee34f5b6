/*
 * Stand-in for the fault-management (FM) server (not in this repository): an HTTP server on
 * localhost that takes the alarm lists posted to /south/fm-s/alarm/receive, prints one line per
 * alarm and answers how many it took. Run by itself with an optional port (default: CommMgr's),
 * or started and stopped in-process.
 */
package com.welrivex.fmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welrivex.extern.comm.CommMgr;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public final class FmServerStub {

    public static final String ALARM_PATH = "/south/fm-s/alarm/receive";

    private final HttpServer server;

    private final List<String> taken = Collections.synchronizedList(new ArrayList<String>());

    private int batches = 0;

    /**
     * Starts serving on localhost.
     * @param port the port, or 0 for a free one
     */
    public FmServerStub(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ALARM_PATH, new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                receive(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** @return the lines printed so far, one per alarm taken */
    public List<String> taken() {
        synchronized (taken) {
            return new ArrayList<String>(taken);
        }
    }

    private void receive(final HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = reader.read(exchange.getRequestBody()).getRootElement();
            String prefix = "[fm-server] batch " + (++batches) + " app="
                    + exchange.getRequestHeaders().getFirst(CommMgr.APP_NAME_HEADER);
            List<Element> alarms = root.elements("alarm");
            for (Element alarm : alarms) {
                String line = describe(prefix, alarm);
                System.out.println(line);
                taken.add(line);
            }
            reply = "<result code=\"0\" taken=\"" + alarms.size() + "\"/>";
        } catch (DocumentException | SAXException e) {
            status = 400;
            reply = "<result code=\"400\">not well-formed XML</result>";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String describe(final String prefix, final Element alarm) {
        StringBuilder line = new StringBuilder(prefix);
        for (Element field : alarm.elements()) {
            if ("paras".equals(field.getName())) {
                line.append(" paras:");
                for (Element para : field.elements("para")) {
                    line.append(' ').append(para.attributeValue("name")).append('=').append(para.attributeValue("value"));
                }
            } else {
                line.append(' ').append(field.getName()).append('=').append(field.getText());
            }
        }
        return line.toString();
    }

    public static void main(final String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : CommMgr.DEFAULT_PORT;
        new FmServerStub(port);
        System.out.println("[fm-server] taking alarms at http://localhost:" + port + ALARM_PATH);
    }
}
