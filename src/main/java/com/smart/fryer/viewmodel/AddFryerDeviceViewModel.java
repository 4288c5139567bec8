/*
 * Backs the Wi-Fi step of adding a fryer. onConnect classifies the entered SSID and password into
 * a GetTokenState, and getToken requests a pairing token for the current home and publishes a
 * GetTokenResult.
 */
package com.smart.fryer.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.smart.app.family.FamilyManager;
import com.smart.fryer.data.model.GetTokenResult;
import com.smart.fryer.data.model.GetTokenState;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

public class AddFryerDeviceViewModel extends ViewModel {

    private MutableLiveData<GetTokenResult> getTokenResult = new MutableLiveData<>();
    private MutableLiveData<GetTokenState> getTokenState = new MutableLiveData<>();

    public AddFryerDeviceViewModel() {

    }

    public MutableLiveData<GetTokenResult> getGetTokenResult() {
        return getTokenResult;
    }

    public MutableLiveData<GetTokenState> getGetTokenState() {
        return getTokenState;
    }


    /**
     * The checks run in order, and only the first match counts: an empty SSID gives 0, an SSID
     * containing "5G" gives 2, an empty password gives 1, and anything else gives 3 with the flag
     * true. "Home5G" with no password therefore yields 2, not 1.
     */
    public void onConnect(String ssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            getTokenState.setValue(new GetTokenState(0, false, ssid, password));
        } else if (ssid.contains("5G")) {
            getTokenState.setValue(new GetTokenState(2, false, ssid, password));
        } else if (TextUtils.isEmpty(password)) {
            getTokenState.setValue(new GetTokenState(1, false, ssid, password));
        } else {
            getTokenState.setValue(new GetTokenState(3, true, ssid, password));
        }
    }

    public void getToken() {
        long homeId = FamilyManager.getInstance().getCurrentHomeId();
        // The results are published with setValue, so these callbacks have to arrive on the main
        // thread. homeId is captured so a success reports the home the token was requested for.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                getTokenResult.setValue(new GetTokenResult(true, token, homeId));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failure carries the error code and message where a success carries the token
                // and home id.
                getTokenResult.setValue(new GetTokenResult(false, errorCode, errorMsg));
            }
        });
    }

    public void onDestroy() {

    }
}
