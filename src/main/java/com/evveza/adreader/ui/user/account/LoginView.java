/*
 * The callbacks LoginPresenterImpl makes on the main thread: loading state, code sending, login
 * success or failure with its type, and logout.
 */
package com.evveza.adreader.ui.user.account;

import com.evveza.adreader.bean.user.UserSaveInfo;

/**
 * What a login screen is told by {@link LoginPresenter}.
 */
public interface LoginView {

    void loading(boolean isLoading);

    void phoneCode(boolean success, int errCode, String msg);

    void loginFail(boolean success, int errCode, int loginType, String msg);

    void loginResult(UserSaveInfo info, int loginType);

    void logoutResult(boolean success, int errCode, String msg);
}
