// Stand-in for the app's backend (the server its URLs name), for tests and the start command; in memory.
// This file: small helpers that read request bodies (url-encoded forms and multipart forms, parsed on bytes).
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Forms {
    private Forms() {}

    /** One file part of a multipart body. */
    record FilePart(String name, String filename, String contentType, byte[] data) {}

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");

    /** Adds the fields of "a=1&b=2" (UTF-8, URL-encoded) to out; later keys win. */
    static void parseUrlEncoded(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException badEscape) {
                out.put(key, value);
            }
        }
    }

    /** The boundary named by a multipart Content-Type header, or null. */
    static String boundary(String contentType) {
        if (contentType == null) return null;
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    /** Splits a multipart body into text fields (into fields) and file parts (returned). */
    static List<FilePart> parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
        List<FilePart> files = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return files;
        pos += delim.length;
        while (pos + 1 < body.length) {
            if (body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            int lineEnd = indexOf(body, new byte[] {'\r', '\n'}, pos);
            if (lineEnd < 0) break;
            int headersStart = lineEnd + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart - 2);
            if (headersEnd < 0) break;
            int contentStart = headersEnd + 4;
            int contentEnd = indexOf(body, nextDelim, contentStart);
            if (contentEnd < 0) break;
            String headers = headersEnd > headersStart
                    ? new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8) : "";
            byte[] content = Arrays.copyOfRange(body, contentStart, contentEnd);
            String name = find(NAME, headers);
            String filename = find(FILENAME, headers);
            if (filename != null) {
                files.add(new FilePart(name == null ? "" : name, filename, find(PART_TYPE, headers), content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = contentEnd + nextDelim.length;
        }
        return files;
    }

    private static String find(Pattern p, String text) {
        Matcher m = p.matcher(text);
        return m.find() ? m.group(1).trim() : null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
