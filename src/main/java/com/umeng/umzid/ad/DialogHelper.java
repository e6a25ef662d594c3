/*
 * Builds and shows the app's dialog fragments from one shared instance, and runs the coin-for-VIP
 * exchange through UserApi. The exchange can sit behind a confirmation tip. exchangeVip reuses
 * showTipDialog for that question, so the request runs only when the tip's confirm button is
 * pressed.
 */
package com.umeng.umzid.ad;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.base.ApiListener;

import com.evveza.adreader.view.dlg.TipDialog;
import com.evveza.adreader.view.dlg.WelfareAdDialog;

/**
 * Starts the app's dialog fragments.
 */
public class DialogHelper {
    /**
     * Created lazily under the class lock by getInstance; it holds no state.
     */
    private static DialogHelper instance;

    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * A two-button tip; empty button texts keep the layout's.
     */
    public void showTipDialog(FragmentManager manager, String tip, String cancelText, String confirmText, int rotate, TipDialog.TipListener listener) {
        TipDialog dialog = TipDialog.newInstance(tip, cancelText, confirmText, rotate);
        // A null listener leaves the dialog with no listener set by this method.
        if (listener != null) {
            dialog.setListener(listener);
        }
        // The tag "TipDialog" names the fragment in the manager.
        dialog.show(manager, "TipDialog");
    }

    /**
     * The welfare (sign-in) reward dialog.
     */
    public void showWelfareAdDialog(FragmentManager manager, boolean isH5, int signDay, int amount, String signType, String callback, WelfareAdDialog.WelfareAdListener listener) {
        WelfareAdDialog dialog = WelfareAdDialog.newInstance(isH5, signDay, amount, signType, callback);
        dialog.setListener(listener);
        dialog.show(manager, "WelfareAdDialog");
    }

    /**
     * Exchanges coins for days of VIP; with confirm the user is asked first. The result goes to
     * listener.
     */
    public void exchangeVip(Activity activity, FragmentManager manager, boolean confirm, int coins, int days, int cfgId, int mode, String from, ApiListener listener) {
        // Wrapped so the same request can run at once or later from the tip's confirm button.
        Runnable exchange = () -> UserApi.instance().exchangeVip(activity, cfgId, coins, days, mode, from, listener);
        if (!confirm) {
            exchange.run();
            return;
        }
        // The tip asks whether to spend the given coins for the given days of membership. The
        // empty cancel text keeps the layout's, and rotate is 0. Cancel does nothing, so no result
        // reaches listener.
        showTipDialog(manager, "确定使用" + coins + "金币兑换" + days + "天会员吗？", "", "立即兑换", 0, new TipDialog.TipListener() {
            @Override
            public void onViewCreate() {
            }

            @Override
            public void onConfirm() {
                exchange.run();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
