/*
 * The actions a login screen can ask for: each login way, sending a phone code, WeChat auth,
 * logout, and cancel.
 */
package com.evveza.adreader.ui.user.account;

public interface LoginPresenter {

    void loginByQq(String openId, String token);

    void loginByPhone(String umToken);

    void getPhoneCode(String phone);

    void loginByPhoneCode(String phone, String code);

    void authWeChat(boolean login);

    void loginByWeChatCode(String code);

    void logout();

    void cancel();
}
