/*
 * Activity with two buttons. Install opens the store page of the package in MAIN_APP_PACKAGE and
 * then closes the activity; close only finishes it.
 */
package com.belderex.preestitial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belderex.utils.Utils;

import eu.toralarm.toralarm_women.R;

/**
 * Suggests the main app: a short text, a button to its store page and a button to close.
 */
public class Preestitial extends AppCompatActivity {

    private static final String MAIN_APP_PACKAGE = "com.belderex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preestitial);

        findViewById(R.id.preestitial_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web store page when no app handles market links, and only logs when
                // nothing can open either link.
                Utils.goToAppStorePage(Preestitial.this, MAIN_APP_PACKAGE);
                // The activity is finished right after the store is opened, so going back from the
                // store does not return to this suggestion.
                finish();
            }
        });

        findViewById(R.id.preestitial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
