/*
 * Sends HTTP or HTTPS POST requests and returns the reply body as UTF-8 text. Both public methods
 * end in request, which opens the connection, sets the TLS trust managers for HTTPS, writes the
 * body and reads the reply. multipartPost first builds a multipart/form-data body in memory. Every
 * failure here, whether an I/O or TLS error, or a status other than 200, ends as a null return,
 * with only I/O and TLS errors printed through BLCommonTools.debug.
 */
package cn.com.broadlink.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Posts a request and returns the reply body, or null when the request fails.
 */
public class BLBaseHttpAccessor {

    public static String post(String url, Map<String, String> headers, byte[] body, int timeout, TrustManager[] trustManagers) {
        // Passing null as the content type means request sets no Content-Type header itself.
        return request(url, headers, null, body, timeout, trustManagers);
    }

    /**
     * Sends multipart/form-data: byte[] values as plain parts, File values as file parts.
     */
    public static String multipartPost(String url, Map<String, String> headers, Map<String, Object> params, int timeout, TrustManager[] trustManagers) {
        // A random UUID makes it unlikely that the boundary text also appears inside a part's
        // bytes.
        String boundary = "----" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Each value must be a byte[] or a File; any other type fails the cast at the write
            // below with a ClassCastException, which this method does not catch.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
                if (value instanceof File) {
                    head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
                    // The whole file is read into memory, so its size bounds the heap this request
                    // needs; a file that cannot be read returns null.
                    value = Files.readAllBytes(((File) value).toPath());
                }
                body.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write((byte[]) value);
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing boundary carries the trailing "--" that marks the end of the body.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            BLCommonTools.debug("Multipart: " + e);
            return null;
        }
        // The same boundary is named in the Content-Type header, which is how the server splits
        // the parts.
        return request(url, headers, "multipart/form-data; boundary=" + boundary, body.toByteArray(), timeout, trustManagers);
    }

    private static String request(String url, Map<String, String> headers, String contentType, byte[] body, int timeout, TrustManager[] trustManagers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLContext context = SSLContext.getInstance("TLS");
                // With null trust managers the JSSE default ones are used; with an array, only
                // those decide which server certificates are accepted.
                context.init(null, trustManagers, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            }
            // Both timeouts are in milliseconds, and the read timeout applies to each wait for
            // data rather than to the whole reply.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Turns on the request body, which HttpURLConnection sends as a POST.
            connection.setDoOutput(true);
            // Headers are set before Content-Type, so a contentType argument replaces a
            // Content-Type entry in headers.
            headers.forEach(connection::setRequestProperty);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Any reply other than 200, even another 2xx, returns null and its body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | GeneralSecurityException e) {
            // The error is printed and swallowed; callers only see null.
            BLCommonTools.debug("HTTP: " + e);
            return null;
        }
    }
}
