// Stand-in for the Umeng one-key phone sign-in SDK (UMVerify, served by no registry): auth-page control clicks.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
