/*
 * Reads an asset file line by line into one javascript: URL and loads it in the given WebView, so
 * the script runs in the current page.
 */
package com.ralmetra.webbridge;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 向页面注入assets中的js文件
 */
public class BridgeUtils {

    public static void loadLocalJs(WebView webView, String fileName) {
        StringBuilder js = new StringBuilder("javascript:");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(webView.getContext().getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                js.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns before loadUrl, so a partly read script never runs.
            return;
        }
        webView.loadUrl(js.toString());
    }
}
