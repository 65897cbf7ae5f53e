/*
 * Shows a start screen whose R.id.start control opens MainActivity.
 */
package com.lanrotia.xplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: one control that opens the main screen.
 */
public class TapToStartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        findViewById(R.id.start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes this screen off the back stack, so Back from the main screen does not
        // return to it.
        finish();
    }
}
