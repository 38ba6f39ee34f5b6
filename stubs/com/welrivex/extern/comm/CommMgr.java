/*
 * Stand-in for the product's comm module (not in this repository): posts a message over HTTP
 * to the server named by the system property comm.server (default http://localhost:18089).
 * Content over comm.max.bytes bytes (default 65536) is refused without being sent.
 */
package com.welrivex.extern.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

public final class CommMgr {

    /** Port of the default server address */
    public static final int DEFAULT_PORT = 18089;

    /** Setting: base address of the server */
    public static final String SERVER_PROPERTY = "comm.server";

    /** Setting: largest content in bytes that is sent */
    public static final String MAX_BYTES_PROPERTY = "comm.max.bytes";

    /** Header that carries the app name */
    public static final String APP_NAME_HEADER = "X-App-Name";

    /** Result of a connection that failed */
    public static final int RESULT_CONNECT_FAILED = -2;

    /** Return code of content that is too large; the response keeps its result */
    public static final int RESULT_TOO_LARGE = 413;

    private static final Logger logger = Logger.getLogger(CommMgr.class);

    private static final CommMgr INSTANCE = new CommMgr();

    private static final int TIMEOUT_MS = 5000;

    private CommMgr() {
        // empty
    }

    public static CommMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Posts content to the server's url under the app name.
     * @return the result put into rs: 0 when the server answered 200, else its status or
     *         RESULT_CONNECT_FAILED; RESULT_TOO_LARGE, not put into rs, for content too large
     */
    public int sendMessage(final String appName, final String url, final String content, final ResponseMessage rs) {
        byte[] body = content.getBytes(StandardCharsets.UTF_8);
        if (body.length > Integer.getInteger(MAX_BYTES_PROPERTY, 65536)) {
            logger.error("[comm]content of " + body.length + " bytes is too large, not sent");
            return RESULT_TOO_LARGE;
        }
        String server = System.getProperty(SERVER_PROPERTY, "http://localhost:" + DEFAULT_PORT);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            conn.setRequestProperty(APP_NAME_HEADER, appName);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            rs.setXmlMessage(read(status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream()));
            rs.setResult(status == HttpURLConnection.HTTP_OK ? 0 : status);
        } catch (IOException e) {
            logger.error("[comm]cannot send to " + server + url + ": " + e);
            rs.setResult(RESULT_CONNECT_FAILED);
        }
        return rs.getResult();
    }

    private static String read(final InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] chunk = new byte[4096];
            for (int n = stream.read(chunk); n >= 0; n = stream.read(chunk)) {
                buf.write(chunk, 0, n);
            }
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
