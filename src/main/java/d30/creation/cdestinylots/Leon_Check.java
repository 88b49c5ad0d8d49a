/*
 * Fetches a URL's body as text on whichever thread runs it and passes the result to
 * MainActivity.checkLeon. getHTMLCode does the HTTP GET, and run wraps it and the callback so that
 * any exception is only logged.
 */
package d30.creation.cdestinylots;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Leon_Check implements Runnable {

    MainActivity activity;
    String urlLink;

    public Leon_Check(MainActivity activity, String url) {
        this.activity = activity;
        this.urlLink = url;
    }

    /**
     * Logs under the tag "Report".
     */
    public static void report(String s) {
        Log.d("Report", s);
    }

    /**
     * 取得指定 URL 的 HTML CODE 碼
     */
    public static String getHTMLCode(String linkStr) {
        // Stays "" if an IOException occurs.
        String result = "";
        String line = "";
        StringBuilder sb = new StringBuilder();

        // 將網頁的 Html code 全部存在 sb 中
        try {
            // 建立連線
            URL url = new URL(linkStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 設定讀取和連線時間上限
            conn.setReadTimeout(10000);
            // Allows 15 s to connect and 10 s for each read; a timeout surfaces as an IOException.
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            // 建立網頁資料輸入串流
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            try {
                while ((line = in.readLine()) != null) {
                    // readLine strips line endings and none are added back, so the lines are
                    // joined with no separator.
                    sb.append(line);
                }
            } finally {
                // Closes the stream and disconnects even when a read throws.
                in.close();
                conn.disconnect();
            }

            result = sb.toString();
        } catch (IOException e) {
            // Any IOException from opening, connecting or reading prints a trace and yields an
            // empty result.
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    @Override
    public void run() {
        try {
            // 把網頁的 Html code 取出來
            String response = getHTMLCode(urlLink);
            // checkLeon also receives the empty result after a failed fetch.
            activity.checkLeon(response);
        } catch (Exception e) {
            // Exceptions thrown by checkLeon are caught here as well, and only logged.
            report("run Exception:" + e);
        }
    }
}
