// Stand-in for the Umeng one-key phone sign-in SDK (UMVerify, served by no registry): a custom view's click.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
