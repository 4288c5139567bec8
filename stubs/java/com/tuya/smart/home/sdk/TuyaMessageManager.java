// Stand-in for the Tuya IoT SDK (not served by any registry): the message centre of the account.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaMessageManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    public void getMessageList(ITuyaDataCallback<List<MessageBean>> callback) {
        List<MessageBean> list;
        synchronized (cloud) {
            if (cloud.user == null) {
                cloud.post(() -> callback.onError(TuyaStandIn.SESSION_LOSS, TuyaStandIn.SESSION_LOSS_MSG));
                return;
            }
            list = new ArrayList<>(cloud.messages);
            list.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));   // newest first, as the cloud lists them
        }
        cloud.post(() -> callback.onSuccess(list));
    }

    public void deleteMessages(List<String> ids, IBooleanCallback callback) {
        synchronized (cloud) {
            if (cloud.user == null) {
                cloud.post(() -> callback.onError(TuyaStandIn.SESSION_LOSS, TuyaStandIn.SESSION_LOSS_MSG));
                return;
            }
            cloud.messages.removeIf(m -> ids.contains(m.getId()));
        }
        cloud.post(callback::onSuccess);
    }
}
