/*
 * Receives an UpdateInfo as a Serializable extra, shows its tips or a default text, and on confirm
 * asks the system to open its download URL. When forceUpdate is set, the later button is hidden,
 * confirming keeps the screen open and back is ignored, so nothing in the screen dismisses it.
 */
package com.netease.android.cloudgame.enhance.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.Logger;
import com.netease.cloudgame.tv.support.UpdateInfo;

/**
 * Offers a newer version: its tips, a button that hands the download URL to the system, and a
 * "later" button unless the upgrade is forced.
 */
public class UpgradeActivity extends AppCompatActivity {
    private static final String EXTRA_INFO = "upgrade_info";

    private UpdateInfo info;

    /**
     * Starts from any context, the application's included, so it opens in a new task.
     */
    public static void start(Context context, UpdateInfo info) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = (UpdateInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        // Started without the extra, the screen closes at once.
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_upgrade);
        TextView tips = findViewById(R.id.upgrade_tips);
        // An empty or null tips text falls back to the default string.
        tips.setText(TextUtils.isEmpty(info.tips) ? getString(R.string.upgrade_default_tips) : info.tips);
        findViewById(R.id.upgrade_confirm).setOnClickListener(this::onUpgradeClick);
        View later = findViewById(R.id.upgrade_later);
        later.setVisibility(info.forceUpdate ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> finish());
        // Focus starts on confirm, so a remote's center key upgrades.
        findViewById(R.id.upgrade_confirm).requestFocus();
    }

    private void onUpgradeClick(View v) {
        // With no URL nothing opens; with no app to handle the URL, the error is only logged.
        if (!TextUtils.isEmpty(info.downloadUrl)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
            } catch (ActivityNotFoundException e) {
                Logger.logException(e);
            }
        }
        // A forced upgrade keeps this screen up even after the download has been handed off.
        if (!info.forceUpdate) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A forced upgrade can't be put off.
        if (!info.forceUpdate) {
            super.onBackPressed();
        }
    }
}
