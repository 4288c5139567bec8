/*
 * Bottom sheet for an optional app update. The constructor stores title, description, version and
 * URL in the fragment arguments, so they survive the system re-creating the fragment through the
 * no-arg constructor. initView reads them back into the layout.
 */
package com.smart.app.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.app.R;
import com.smart.common.base.BaseBottomDialogFragment;

/**
 * A newer version of the app: its title, version and description; "Update" opens the download
 * link, "Later" closes the dialog.
 */
public class AppUpgradeDialog extends BaseBottomDialogFragment {
    /**
     * The keys are protected so the forced-update subclass builds its arguments the same way.
     */
    protected static final String TITLE = "title";
    protected static final String DESCRIBE = "describe";
    protected static final String VERSION = "version";
    protected static final String URL = "url";

    public AppUpgradeDialog() {
    }

    public AppUpgradeDialog(String title, String describe, String version, String url) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(DESCRIBE, describe);
        args.putString(VERSION, version);
        args.putString(URL, url);
        setArguments(args);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_app_upgrade;
    }

    @Override
    protected void initView(View contentView) {
        Bundle args = requireArguments();
        ((TextView) contentView.findViewById(R.id.tv_upgrade_title)).setText(args.getString(TITLE));
        ((TextView) contentView.findViewById(R.id.tv_upgrade_version))
                .setText(getString(R.string.home_upgrade_version, args.getString(VERSION)));
        ((TextView) contentView.findViewById(R.id.tv_upgrade_content)).setText(args.getString(DESCRIBE));
        // The link is opened by whatever app handles ACTION_VIEW for it. The dialog stays open.
        contentView.findViewById(R.id.btn_upgrade).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString(URL)))));
        contentView.findViewById(R.id.btn_upgrade_later).setOnClickListener(v -> dismiss());
    }
}
