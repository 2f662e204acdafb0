/*
 * Sends HTTP GET requests and downloads files in resumable chunks, and turns a Bundle into a URL
 * query string and back. buildQuery produces the params string that request, requestBody and
 * requestStatus append after '?', and parseQuery splits such a string back into a Bundle. Both
 * network paths retry after exceptions, up to 40 attempts, and block the calling thread while they
 * wait; Android rejects network calls on the main thread. downloadFile writes into a '.tmp'
 * sibling of the target and resumes from that file's length on later attempts or calls, reporting
 * through a DownloadListener.
 */
package com.ixvator.sdk.network;

import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class NetUtil {
    private static final String logTag = NetUtil.class.getSimpleName();

    /**
     * Wait in milliseconds before the next download attempt: 3000 for the first four failures,
     * then it grows linearly, so failCount 5 gives 15000 and 39 gives 117000.
     */
    private static int retryTimeout(int failCount) {
        if (failCount >= 5) {
            return failCount * 3000;
        }
        return 3000;
    }

    /**
     * Accepts either a full URL or a bare query; everything after the first '?' is treated as the
     * query.
     */
    public static Bundle parseQuery(String url) {
        Bundle params = new Bundle();
        if (url != null) {
            String query;

            int index = url.indexOf("?");
            if (index >= 0) {
                query = url.substring(index + 1);
            } else {
                query = url;
            }

            String[] array = query.split("&");
            for (String parameter : array) {
                // A value containing '=' keeps only the text before its second '=', so "a=b=c"
                // stores a -> b.
                String[] v = parameter.split("=");
                // Pieces with no '=' or an empty value, such as "flag" or "k=", are dropped.
                if (v.length < 2)
                    continue;
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
            }

        }
        return params;
    }

    /**
     * Pairs follow the Bundle's key iteration order, joined by '&'; null gives an empty string,
     * and an empty Bundle does too.
     */
    public static String buildQuery(Bundle params) {
        if (params == null) return "";
        boolean first = true;
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                query.append("&");
            }
            // Bundle.getString returns null for non-String values, and the "" + concatenation
            // turns that into the literal text "null".
            query.append(URLEncoder.encode("" + key) +
                    "=" + URLEncoder.encode("" + params.getString(key)));
        }
        return query.toString();
    }

    public static String requestBody(String url, String params) {
        return request(url, params, 5000, 3000, true);
    }

    public static String requestStatus(String url, String params) {
        return request(url, params, 5000, 3000, false);
    }

    /**
     * Returns null when the server answers 400 or above; that case is not retried. Only exceptions
     * lead to another attempt.
     */
    public static String request(String url, String params, int connectTimeout, int readTimeout, boolean returnBody) {
        int failCount = 0;

        String result = null;

        // Up to 40 attempts, with a short pause between them
        while (true) {
            BufferedReader reader = null;
            HttpURLConnection conn = null;

            try {
                // A null params leaves the bare url; otherwise it is appended after '?' unchanged,
                // so it must already be encoded, for example by buildQuery.
                String fullUrl = url + "?" + params;
                if (params == null)
                    fullUrl = url;
                // Only spaces are escaped here; other unsafe characters pass through to URL as
                // they are.
                fullUrl = fullUrl.replaceAll(" ", "%20");
                conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
                conn.setRequestProperty("User-agent", "Example Partner SDK 3.5.1.0");
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);

                if (returnBody) {
                    if (conn.getResponseCode() < 400) {
                        reader = new BufferedReader(new InputStreamReader(
                                conn.getInputStream()));
                        StringBuilder sb = new StringBuilder(8192);
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                            // The check runs after each whole line is appended, so the result can
                            // exceed 131072 chars by up to one line. Line breaks are not kept.
                            if (sb.length() > 1024 * 128)
                                break;
                        }
                        result = sb.toString();
                    }
                } else {
                    if (conn.getResponseCode() < 400) {
                        reader = new BufferedReader(new InputStreamReader(
                                conn.getInputStream()));
                        // At most 10 chars of the body are read; slots left unfilled stay '\0', so
                        // a 200 reply with "ok" gives "200, ok" followed by eight null chars.
                        char[] chars = new char[10];
                        reader.read(chars);
                        result = "" + conn.getResponseCode() + ", " + new String(chars);
                    }
                }

                return result;
            } catch (Exception e) {
                Log.w(logTag, "Exception, " + e.getMessage());

                // The connection and reader are nulled once closed so the finally block does not
                // release them a second time.
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }

                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

            // The counter rises only after a failed attempt, so the 40th exception ends the loop
            // with null.
            if (++failCount >= 40) {
                return null;
            }

            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    /**
     * Returns true only when this call streams the body to its end. An existing target file, a
     * finished temp file, a cancel or 40 failures all return false, though the first two still
     * call onFinished.
     */
    public static boolean downloadFile(String uri, String filename, DownloadListener listener) {
        boolean result = false;

        int failCount = 0;
        boolean canceled = false;

        File tmpFile = null;
        URL url;
        int size = 0;
        RandomAccessFile rat = null;
        long currentPosition = 0;

        // Up to 40 attempts, waiting longer after each failure
        while (true) {
            try {
                LogUtil.logEvent(logTag, "" + uri);
                if (new File(filename).exists()) {
                    if (listener != null)
                        listener.onFinished(filename);
                    return result;
                }

                // The partial download persists between attempts and between calls, and that is
                // what lets a transfer resume.
                tmpFile = new File(filename + ".tmp");

                url = new URL(uri);
                // This separate connection only learns the total size; the server may report -1 if
                // it is unknown.
                size = url.openConnection().getContentLength();
                LogUtil.logEvent(logTag, "size: " + size);

                rat = new RandomAccessFile(tmpFile, "rw");
                currentPosition = rat.length();

                // A temp file already as long as the content is treated as complete and only
                // renamed.
                if (currentPosition == size) {
                    tmpFile.renameTo(new File(filename));
                    if (listener != null)
                        listener.onFinished(filename);
                    return result;
                } else if (currentPosition > size) {
                    if (tmpFile.exists()) {
                        rat.setLength(0);
                    }
                    currentPosition = 0;
                }

                LogUtil.logEvent(logTag, "start pos: " + currentPosition);
                rat.seek(currentPosition);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("RANGE", "bytes=" + currentPosition + "-" + size);
                // This is a static, process-wide switch for HttpURLConnection, not a setting of
                // this connection alone.
                HttpURLConnection.setFollowRedirects(true);
                conn.getResponseCode();
                // After getResponseCode, getURL gives the address that finally served the
                // response, so onRedirect fires on every attempt, even when no redirect happened.
                String location = conn.getURL().toString();

                if (listener != null)
                    listener.onRedirect(location);

                InputStream stream = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int len;
                int pre = -1;
                while (true) {
                    len = stream.read(buffer);
                    // End of stream counts as success: the temp file is renamed to the target and
                    // the listener is notified.
                    if (len <= 0) {
                        tmpFile.renameTo(new File(filename));
                        result = true;
                        if (listener != null)
                            listener.onFinished(filename);
                        break;
                    }
                    currentPosition += len;
                    // Percent of the whole file, resumed bytes included: size 2000 and position
                    // 500 give 25. onProgress fires only when this whole number changes.
                    int percent = (int) ((float) currentPosition / size * 100);
                    if (pre != percent) {
                        pre = percent;
                        if (listener != null) {
                            listener.onProgress(percent, size);
                        }
                    }
                    rat.write(buffer, 0, len);
                    // Cancellation is checked after each chunk is written, so the bytes read so
                    // far stay in the temp file for a later resume.
                    if (listener != null && listener.isCancelled()) {
                        canceled = true;
                        break;
                    }
                }

                if (rat != null) {
                    rat.close();
                }

                if (stream != null) {
                    stream.close();
                }

                if (canceled && listener != null)
                    listener.onAborted();

                return result;
            } catch (MalformedURLException e) {
                Log.w(logTag, "MalformedURLException, " + e.getMessage());
                // No sleep before what would be the 40th attempt, because the counter check below
                // ends the loop instead.
                if (failCount + 1 < 40) {
                    try {
                        Thread.sleep(retryTimeout(failCount + 1));
                    } catch (InterruptedException e1) {
                        return result;
                    }
                }
            } catch (IOException e) {
                Log.w(logTag, "IOException, " + e.getMessage());
                if (failCount + 1 < 40) {
                    try {
                        Thread.sleep(retryTimeout(failCount + 1));
                    } catch (InterruptedException e1) {
                        return result;
                    }
                }
            } catch (Exception e) {
                Log.w(logTag, "Exception, " + e.getMessage());
                if (failCount + 1 < 40) {
                    try {
                        Thread.sleep(retryTimeout(failCount + 1));
                    } catch (InterruptedException e1) {
                        return result;
                    }
                }
            }

            // After 40 failed attempts the listener gets onError with code 0 and the temp file is
            // left in place.
            if (++failCount >= 40) {
                if (listener != null)
                    listener.onError(0);
                return result;
            }
        }
    }
}
