/*
 * Turns a URL into a link preview off the main thread. getLinkData queues fetch on a two-thread
 * pool. fetch gets the page through open, which follows redirects by hand, reads a capped body,
 * decodes it with charsetOf and pulls fields out with metaContent and the title pattern. The image
 * address found in the page is resolved against the final page address and downloaded by saveImage
 * through the same open and read steps. The executor is the only shared state, so two fetches run
 * at once and later ones wait in its queue.
 */
package net.renvidor.android.view.msgchat.LinkUtil;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.util.Mi3Log;

/**
 * Fetches a web page and builds its LinkData from the Open Graph tags (og:title, og:description,
 * og:image, og:url), falling back to the title element and the description meta tag. The page
 * image is saved under the cache directory. Work runs on a background thread and the listener is
 * called on that thread.
 */
public class LinkUtil {

    /**
     * Applies to connect and to read on each hop, so a redirect chain can take longer than 10
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Caps for read: a page body is cut at 524288 bytes, so tags after that point are not seen,
     * and an image body is cut at 2097152 bytes.
     */
    private static final int MAX_PAGE_BYTES = 512 * 1024;
    private static final int MAX_IMAGE_BYTES = 2 * 1024 * 1024;
    /**
     * The loop in open runs i from 0 to 5, which is six requests: the first plus up to five
     * redirects.
     */
    private static final int MAX_REDIRECTS = 5;

    private static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the attribute name; the value is in group 3 when double-quoted, group 4 when
     * single-quoted, or group 5 when unquoted, ending at whitespace or '>'.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([a-zA-Z:_-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    /**
     * Lazy and DOTALL, so a title that spans lines matches and stops at the first closing tag.
     */
    private static final Pattern TITLE_TAG = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Used on the Content-Type header and on the start of the body; "text/html;
     * charset=ISO-8859-1" yields ISO-8859-1.
     */
    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private static LinkUtil gInstance = null;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public static synchronized LinkUtil getInstance() {
        if (gInstance == null) {
            gInstance = new LinkUtil();
        }
        return gInstance;
    }

    private LinkUtil() {
    }

    /**
     * onSuccess gets the LinkData (null when the reply is not an HTML page) and the same data as
     * JSON; onFailed gets the network or parse error.
     */
    public void getLinkData(final Context context, final String url, final LinkListener listener) {
        // Resolved on the caller's thread, so the Runnable captures only this File, url and
        // listener, not the context.
        final File cacheDir = new File(context.getApplicationContext().getCacheDir(), "link");
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LinkData data;
                try {
                    data = fetch(url, cacheDir);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(data, toJson(data));
                }
            }
        });
    }

    private LinkData fetch(String pageUrl, File cacheDir) throws IOException {
        HttpURLConnection connection = open(pageUrl);
        try {
            String contentType = connection.getContentType();
            // A missing Content-Type is treated as HTML; a declared type such as image/png returns
            // null before the body is read.
            if (contentType != null && !contentType.toLowerCase(Locale.US).contains("html")) {
                return null;
            }
            byte[] body = read(connection.getInputStream(), MAX_PAGE_BYTES);
            String html = new String(body, charsetOf(contentType, body));
            // open returns the connection of the last hop, so this is the address after redirects,
            // used as the image base and the fallback link.
            String finalUrl = connection.getURL().toString();

            LinkData data = new LinkData();
            String title = metaContent(html, "og:title");
            if (TextUtils.isEmpty(title)) {
                Matcher matcher = TITLE_TAG.matcher(html);
                if (matcher.find()) {
                    title = matcher.group(1);
                }
            }
            String description = metaContent(html, "og:description");
            if (TextUtils.isEmpty(description)) {
                // metaContent compares key with both property and name, so this matches
                // name="description".
                description = metaContent(html, "description");
            }
            String link = metaContent(html, "og:url");
            data.setTitle(clean(title));
            data.setDescription(clean(description));
            // The final URL is used as is when the page has no og:url.
            data.setLink(TextUtils.isEmpty(link) ? finalUrl : clean(link));

            String image = metaContent(html, "og:image");
            if (!TextUtils.isEmpty(image)) {
                try {
                    // A relative value such as "/img/a.png" on a page at "/news/p" resolves to
                    // "/img/a.png" on the same host; image errors are only logged, so the preview
                    // is still returned without an image.
                    data.setImageFile(saveImage(new URL(new URL(finalUrl), clean(image)).toString(), cacheDir));
                } catch (Exception e) {
                    Mi3Log.e("link image : " + e);
                }
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Follows redirects itself, so a change from http to https is followed too.
     */
    private HttpURLConnection open(String url) throws IOException {
        String current = url;
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile");
            int code = connection.getResponseCode();
            // A 3xx with no Location falls through and, being below 400, is returned as the
            // result.
            if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                // Resolved against the current address, so a relative Location works.
                current = new URL(new URL(current), connection.getHeaderField("Location")).toString();
                connection.disconnect();
                continue;
            }
            if (code >= 400) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " " + current);
            }
            // Still open; the caller must disconnect it, as the finally blocks in fetch and
            // saveImage do.
            return connection;
        }
        throw new IOException("too many redirects " + url);
    }

    private File saveImage(String imageUrl, File cacheDir) {
        HttpURLConnection connection = null;
        try {
            connection = open(imageUrl);
            byte[] bytes = read(connection.getInputStream(), MAX_IMAGE_BYTES);
            if (bytes.length == 0) {
                return null;
            }
            cacheDir.mkdirs();
            // Hex of the URL hash plus the current milliseconds, so fetching the same image twice
            // writes a second file rather than overwriting the first.
            File file = new File(cacheDir, Integer.toHexString(imageUrl.hashCode()) + "_" + System.currentTimeMillis());
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            Mi3Log.e("link image : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            // With limit 10000, after 8192 bytes the next read writes only 1808, and the loop ends
            // without reading more.
            while (out.size() < limit && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, Math.min(n, limit - out.size()));
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * The charset of the Content-Type header, else of a meta tag in the first bytes, else UTF-8.
     */
    private static Charset charsetOf(String contentType, byte[] body) {
        String name = null;
        if (contentType != null) {
            Matcher matcher = CHARSET.matcher(contentType);
            if (matcher.find()) {
                name = matcher.group(1);
            }
        }
        if (name == null) {
            // ISO-8859-1 maps each byte to one char, so an ASCII charset declaration in the first
            // 2048 bytes is readable whatever the real encoding is.
            Matcher matcher = CHARSET.matcher(new String(body, 0, Math.min(body.length, 2048), Charset.forName("ISO-8859-1")));
            if (matcher.find()) {
                name = matcher.group(1);
            }
        }
        try {
            if (name != null) {
                // An unknown or unsupported name throws here; it is logged and UTF-8 is used.
                return Charset.forName(name);
            }
        } catch (Exception e) {
            Mi3Log.e("charset : " + name);
        }
        return Charset.forName("UTF-8");
    }

    /**
     * The content attribute of the first meta tag whose property or name equals key, or null.
     */
    private static String metaContent(String html, String key) {
        Matcher tag = META_TAG.matcher(html);
        while (tag.find()) {
            String property = null;
            String content = null;
            // If a tag has both property and name, the later one in the tag wins.
            Matcher attribute = ATTRIBUTE.matcher(tag.group());
            while (attribute.find()) {
                String name = attribute.group(1).toLowerCase(Locale.US);
                String value = attribute.group(3) != null ? attribute.group(3)
                        : attribute.group(4) != null ? attribute.group(4) : attribute.group(5);
                if (name.equals("property") || name.equals("name")) {
                    property = value;
                } else if (name.equals("content")) {
                    content = value;
                }
            }
            // equalsIgnoreCase returns false for a null property; a matching tag with no content
            // is skipped and the search goes on.
            if (key.equalsIgnoreCase(property) && content != null) {
                return content;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static String clean(String text) {
        if (text == null) {
            return "";
        }
        // fromHtml decodes entities and drops markup; runs of whitespace, newlines included,
        // become single spaces.
        return Html.fromHtml(text).toString().replaceAll("\\s+", " ").trim();
    }

    private static String toJson(LinkData data) {
        if (data == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("title", data.getTitle());
            json.put("description", data.getDescription());
            json.put("link", data.getLink());
            // A preview with no saved image gets an empty path.
            json.put("image", data.getImageFile() != null ? data.getImageFile().getPath() : "");
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
