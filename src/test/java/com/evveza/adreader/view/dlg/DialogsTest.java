/*
 * Opens each dialog the way app code does, through a helper, an event bus post, a static show or
 * newInstance. Each test reads texts by view id, clicks buttons, and checks the order of listener
 * calls recorded in calls. It then checks that the fragment or dialog is gone. Fragment dialogs
 * need idle() after show and after clicks because their transactions run on the main looper. Plain
 * Dialog instances are checked right after the click.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.umeng.umzid.ad.DialogHelper;
import com.umeng.umzid.ad.WelfareSignEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each dialog opened as its caller opens it: its texts, its buttons reaching the listener, and how
 * it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends DialogTestBase {
    /**
     * Returns a TextView's text as a String. The id must name a TextView, or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tipDialogFromTheStarterKeepsLayoutTextForEmptyButtonAndConfirmCloses() {
        // The empty cancel label leaves the layout's own cancel text in place, which the second
        // assert relies on.
        DialogHelper.getInstance().showTipDialog(fm, "喜欢这本书就加入书架吧？", "", "加入书架", 0, new TipDialog.TipListener() {
            public void onViewCreate() { calls.add("view"); }
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
        });
        // The fragment can be found by its tag only after this runs the pending transaction.
        idle();
        DialogFragment tip = (DialogFragment) fm.findFragmentByTag("TipDialog");
        View v = tip.getView();
        assertEquals("喜欢这本书就加入书架吧？", text(v, R.id.module_dialog_app_tip_notice));
        assertEquals("取消", text(v, R.id.module_dialog_app_tip_cancel));
        assertEquals("加入书架", text(v, R.id.module_dialog_app_tip_sure));
        v.findViewById(R.id.module_dialog_app_tip_sure).performClick();
        idle();
        // onViewCreate fires when the view is built, so it comes first. Confirm follows, with no
        // cancel.
        assertEquals("[view, confirm]", calls.toString());
        assertNull(fm.findFragmentByTag("TipDialog"));
    }

    @Test
    public void welfareSignEventOpensTheWelfareDialogWithItsAmount() {
        // No direct call opens the dialog. The post alone must lead to it, and the amount 30
        // appears in the gold text.
        EventBus.getDefault().post(new WelfareSignEvent(30, "cb", 0, "sign"));
        idle();
        DialogFragment welfare = (DialogFragment) fm.findFragmentByTag("WelfareAdDialog");
        assertEquals("+30金币", text(welfare.getView(), R.id.app_welfare_dialog_gold));
        assertEquals("观看成功", text(welfare.getView(), R.id.app_welfare_dialog_sign_tip));
        welfare.getView().findViewById(R.id.app_welfare_dialog_close).performClick();
        idle();
        assertNull(fm.findFragmentByTag("WelfareAdDialog"));
    }

    @Test
    public void lotteryResultCountsDownAndClosesItselfAfterFiveSeconds() {
        LotteryResultDialog.newInstance("88").show(fm, "lottery");
        idle();
        View v = fm.findFragmentByTag("lottery").getView();
        assertEquals("恭喜您中奖啦", text(v, R.id.app_lottery_dialog_sign_tip));
        assertEquals("知道了（5s自动关闭）", text(v, R.id.app_lottery_dialog_ad_btn0));
        // Worked: the label starts at 5 s, and 3 s of looper time leaves 2 s. Three more seconds
        // pass the 5 s mark, and the dialog removes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("知道了（2s自动关闭）", text(v, R.id.app_lottery_dialog_ad_btn0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(fm.findFragmentByTag("lottery"));
    }

    @Test
    public void gateRefusesASecondDialogUntilTheFirstIsClosed() {
        BookShelfItem book = new BookShelfItem();
        ListenPermissionExpireDialog expire = ListenPermissionExpireDialog.show(activity, book, 30, new ListenPermissionExpireDialog.ListenExpireListener() {
            public void onClose() { calls.add("close"); }
            public void clickOpenVipButton() { calls.add("vip"); }
            public void clickRewardVideo(ListenPermissionExpireDialog dialog) { calls.add("video"); }
        });
        // While this dialog shows, a second gated dialog is still returned but not shown. Once the
        // first closes, the same call shows it.
        assertTrue(expire.isShowing());
        SpeechAdDialog refused = SpeechAdDialog.show(activity, book, 20, null);
        assertFalse(refused.isShowing());
        // The record must show vip from the big button, then close from the close icon.
        expire.findViewById(R.id.big_button).performClick();
        expire.findViewById(R.id.iv_close).performClick();
        assertFalse(expire.isShowing());
        assertEquals("[vip, close]", calls.toString());
        SpeechAdDialog speech = SpeechAdDialog.show(activity, book, 20, null);
        assertTrue(speech.isShowing());
        // The minutes passed to show, 20, appear inside the notice text.
        assertEquals("看一段视频即可免费听书20分钟，或开通会员畅听", ((TextView) speech.findViewById(R.id.tv_notice)).getText().toString());
        speech.dismiss();
    }

    @Test
    public void cloudyProgressJumpsOrCancelsWithBack() {
        CloudyProgressDialog dialog = CloudyProgressDialog.show(activity, "第3章 旧信", new CloudyProgressDialog.CloudyProgressListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onJump() { calls.add("jump"); }
        });
        assertEquals("第3章 旧信", ((TextView) dialog.findViewById(R.id.tv_chapter_name)).getText().toString());
        // Back cancels the dialog and reports cancel. A second dialog is opened afterwards because
        // this one is dismissed.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        CloudyProgressDialog again = CloudyProgressDialog.show(activity, "第4章", new CloudyProgressDialog.CloudyProgressListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onJump() { calls.add("jump"); }
        });
        // ok reports jump, so the shared record reads cancel then jump.
        again.findViewById(R.id.ok).performClick();
        assertEquals("[cancel, jump]", calls.toString());
    }

    @Test
    public void cancelUserDialogAnswersYesAndNo() {
        // The callback receives a boolean. ok answers true, which is recorded as the string true.
        CancelUserDialog.showNow(activity, "注销账号", "确定注销吗？", ok -> calls.add("" + ok));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定注销吗？", ((TextView) dialog.findViewById(R.id.toast)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[true]", calls.toString());
    }

    @Test
    public void redPacketRewardReachesItsListenerAndCloses() {
        RedPacketDialog dialog = RedPacketDialog.newInstance();
        dialog.setListener(new RedPacketDialog.RedPacketListener() {
            public void onCancel() { calls.add("cancel"); }
            public void onReward() { calls.add("reward"); }
        });
        dialog.show(fm, RedPacketDialog.TAG);
        idle();
        // Not cancelable, so back and outside taps cannot dismiss it. The open button reports
        // reward and removes the fragment.
        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.red_packet_open).performClick();
        idle();
        assertEquals("[reward]", calls.toString());
        assertNull(fm.findFragmentByTag(RedPacketDialog.TAG));
    }
}
