/*
 * Shows the agreement text in a frameless dialog with the shared dialog style. Agree posts a
 * consent event and closes the dialog, while cancel only closes it and posts nothing, which leaves
 * consent unchanged.
 */
package com.smart.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.R;
import com.smart.common.bean.LiveDataMsgEvent;

/**
 * The user agreement and privacy policy of the register screen. Agreeing posts
 * "agree_user_privacy" on "live_data_msg_event", which ticks the screen's consent box.
 */
public class PrivacyDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is created, for the style to apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_privacy, container, false);
        v.findViewById(R.id.tv_privacy_agree).setOnClickListener(view -> {
            // The event carries true as its value, the only value this dialog ever posts.
            LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                    .post(new LiveDataMsgEvent("agree_user_privacy", true));
            dismiss();
        });
        v.findViewById(R.id.tv_privacy_cancel).setOnClickListener(view -> dismiss());
        return v;
    }
}
