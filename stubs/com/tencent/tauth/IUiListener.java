// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, served by no registry): the sign-in result listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
