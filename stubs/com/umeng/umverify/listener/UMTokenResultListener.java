// Stand-in for the Umeng one-key phone sign-in SDK (UMVerify, served by no registry): token result listener.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
