package cn.dralatia.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Stand-in for the chain SDK's HTTP layer: posts one JSON request to the node and returns its answer.
 */
public class HttpRequestManager {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** how the SDK reaches the node; the stand-in speaks plain HTTP only */
    public enum HttpProvider {
        INTERNET
    }

    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.getBytes(UTF8));
        } finally {
            out.close();
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return new String(answer.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
