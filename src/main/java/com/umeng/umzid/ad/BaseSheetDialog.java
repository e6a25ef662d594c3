package com.umeng.umzid.ad;

/**
 * Base of the reader's sheet dialogs.
 */
public class BaseSheetDialog extends BaseDialogFragment {
}
