/*
 * Shows a notice's title in a dialog that cannot be cancelled and reports a tap on the title, or
 * on the close mark, to an ADDialogListen.
 */
package com.smart.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.smart.common.R;
import com.smart.common.bean.NewsBean;

/**
 * A notice ad: tapping it hands the ad to the listener, the close mark closes it. Either way the
 * dialog goes away.
 */
public class ADDialog extends Dialog {
    private final NewsBean newsBean;
    private final ADDialogListen listen;

    public ADDialog(Context context, NewsBean newsBean, ADDialogListen listen) {
        super(context);
        this.newsBean = newsBean;
        this.listen = listen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside tap closes it, so the listener always hears how it
        // ended.
        setCancelable(false);
        TextView title = findViewById(R.id.tv_ad_title);
        // newsBean must be non-null. Its title is set once, when the dialog is first created.
        title.setText(newsBean.getNotice_title());
        title.setOnClickListener(v -> {
            // dismiss runs before the callback, so the listener acts with this dialog already
            // going away.
            dismiss();
            listen.clickAD(newsBean);
        });
        findViewById(R.id.iv_ad_close).setOnClickListener(v -> {
            dismiss();
            listen.onClose();
        });
    }

    public interface ADDialogListen {
        void onClose();

        void clickAD(NewsBean newsBean);
    }
}
