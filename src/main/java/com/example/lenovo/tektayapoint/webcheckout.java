package com.example.lenovo.tektayapoint;

import android.webkit.WebViewClient;

/** The wallet checkout page bayarmetode opens: doku's status poll, payment and receipts, with its own page and reference. */
public class webcheckout extends doku {

    @Override
    void buka() {
        ref = getIntent().getStringExtra("refnum") + "|" + getIntent().getStringExtra("bit61") + "|" + getIntent().getStringExtra("bit62");
        kode = "330000";

        help.setWebViewClient(new WebViewClient());
        help.getSettings().setDomStorageEnabled(true);
        help.getSettings().setJavaScriptEnabled(true);
        help.getSettings().setUserAgentString(USER_AGENT);

        help.loadUrl(getIntent().getStringExtra("URL1"));

        TimStatus();
    }
}
