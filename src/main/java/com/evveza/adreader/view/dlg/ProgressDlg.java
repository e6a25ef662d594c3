/*
 * Plain busy dialog using the progress_dlg layout and the dialog style, with no behaviour beyond
 * the outside-tap setting.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;

import com.evveza.adreader.R;

/**
 * A screen's busy indicator; back key closes it, an outside tap does not.
 */
public class ProgressDlg extends Dialog {

    public ProgressDlg(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.progress_dlg);
        setCanceledOnTouchOutside(false);
    }
}
