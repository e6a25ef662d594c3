/*
 * Plain busy dialog built exactly as ProgressDlg is, with the progress_dlg layout and dialog style
 * and no logic of its own.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;

import com.evveza.adreader.R;

/**
 * The reader's busy indicator while a chapter loads; back key closes it, an outside tap does not.
 */
public class ReadProgressDlg extends Dialog {

    public ReadProgressDlg(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.progress_dlg);
        setCanceledOnTouchOutside(false);
    }
}
