/*
 * Declares the account edits a signed-in user can make; nickname, avatar and feedback each report
 * through their own listener, while refreshToken and rePort give no result back.
 */
package com.smart.common.login;

import com.smart.common.bean.ProductBean;
import com.smart.common.listener.FeedBackListener;
import com.smart.common.listener.SetNickNameListener;
import com.smart.common.listener.SetProfileListener;

/** The account requests of the signed-in user. */
public interface IEdit {
    void SetNickName(String nickname, SetNickNameListener listener);

    void setProfile(String profile, SetProfileListener listener);

    void feedBack(String title, int feedbackType, String version, String firmwareVersion, Object imgList, ProductBean.ProductInfo info, FeedBackListener listener);

    void refreshToken(String oldToken, String newToken);

    void rePort(String app_version);
}
