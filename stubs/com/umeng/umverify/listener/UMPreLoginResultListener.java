// Stand-in for the Umeng one-key phone sign-in SDK (UMVerify, served by no registry): pre-login listener.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
