// Stand-in for the MSA (MIIT) device-identifier SDK's loader (not served by any registry reached here).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
