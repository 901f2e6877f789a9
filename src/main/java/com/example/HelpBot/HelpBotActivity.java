/*
 * Shows the HelpBot conversation by borrowing the session's single WebView: onCreate moves it into
 * this screen's container and loads the URL from EXTRA_URL, and onDestroy empties the container so
 * the WebView is handed back without being destroyed. While the screen is resumed, HelpBot is told
 * the conversation is visible. The activity also serves as the page's file chooser: it starts a
 * content picker and answers the WebView's pending callback from the picked result.
 */
package com.example.HelpBot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.example.HelpBot.web.HelpBotWebViewHelper;
import com.example.HelpBot.web.HelpBotWebViewSession;

/**
 * 客服会话界面：标题栏加上会话的 WebView；返回键或 hideConversation 关闭它。
 */
public class HelpBotActivity extends Activity implements HelpBotWebViewHelper.FileChooserHandler {
    public static final String EXTRA_URL = "helpbot_url";
    /**
     * Request code that ties onActivityResult back to the picker started by openFileChooser.
     */
    private static final int PICK_FILES = 0x4842;
    /**
     * The WebView's callback waiting for a pick; openFileChooser sets it and it is cleared once
     * answered, so each callback gets exactly one answer.
     */
    private ValueCallback<Uri[]> pendingFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpbot_activity_main);
        findViewById(R.id.hbNavBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HelpBotWebViewSession session = HelpBotWebViewSession.getInstance();
        WebView webView = session.obtainWebView(this, this);
        // The WebView outlives each activity, so it can still sit in another instance's container;
        // a view may have only one parent, so it is detached before being added here.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        ((ViewGroup) findViewById(R.id.hbWebViewContainer)).addView(webView);
        // Runs on every create, so reopening the screen loads the given URL again in the kept
        // WebView.
        session.load(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        HelpBot.onConversationVisible(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HelpBot.onConversationVisible(this, false);
    }

    /**
     * The container is emptied before super so the shared WebView is detached but not destroyed,
     * ready for the next screen to attach.
     */
    @Override
    protected void onDestroy() {
        ((ViewGroup) findViewById(R.id.hbWebViewContainer)).removeAllViews();
        super.onDestroy();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> callback, String acceptType, boolean allowMultiple) {
        pendingFiles = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(acceptType.contains(",") ? "*/*" : acceptType)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        startActivityForResult(pick, PICK_FILES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILES && pendingFiles != null) {
            Uri[] picked = null;
            if (resultCode == RESULT_OK && data != null) {
                // A multi-select pick arrives as ClipData, for example three files give a
                // three-element array; a single pick arrives in getData instead.
                if (data.getClipData() != null) {
                    picked = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < picked.length; i++) {
                        picked[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    picked = new Uri[] {data.getData()};
                }
            }
            // Answered even on cancel, with null, then cleared so a later result cannot answer the
            // same callback twice.
            pendingFiles.onReceiveValue(picked);
            pendingFiles = null;
        }
    }
}
