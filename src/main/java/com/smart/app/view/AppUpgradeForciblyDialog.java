/*
 * Forced variant of the update dialog that keeps the parent's layout and link button.
 */
package com.smart.app.view;

import android.view.View;
import android.widget.TextView;

import com.smart.app.R;

/**
 * This version of the app may no longer be used: the reason and the new version, and only
 * "Update", which opens the download link and leaves the dialog in place.
 */
public class AppUpgradeForciblyDialog extends AppUpgradeDialog {

    public AppUpgradeForciblyDialog() {
    }

    public AppUpgradeForciblyDialog(String info, String version, String url) {
        // No title is passed because initView replaces it with a fixed text.
        super(null, info, version, url);
    }

    @Override
    protected void initView(View contentView) {
        // The parent fills the views first, and only then are the title replaced and the Later
        // button hidden.
        super.initView(contentView);
        ((TextView) contentView.findViewById(R.id.tv_upgrade_title)).setText(R.string.home_upgrade_required);
        contentView.findViewById(R.id.btn_upgrade_later).setVisibility(View.GONE);
    }
}
