/*
 * Stand-in for the MuPDF-based PDF viewer (native renderer, not served). It renders nothing: it
 * shows which file it was asked to open and with which options.
 */
package com.artifex.mupdflib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText("PDF viewer stand-in\nfile: " + intent.getData()
                + "\ndocname: " + intent.getStringExtra("docname")
                + "\npassword: " + (intent.hasExtra("password") ? "given" : "none")
                + "\nlinkhighlight: " + intent.getBooleanExtra("linkhighlight", false)
                + "\nidleenabled: " + intent.getBooleanExtra("idleenabled", false)
                + "\nhorizontalscrolling: " + intent.getBooleanExtra("horizontalscrolling", false));
        setContentView(text);
    }
}
