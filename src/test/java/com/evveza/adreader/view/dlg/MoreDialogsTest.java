/*
 * Opens dialogs through their own factory methods, plus the bottom menu popup, and records
 * listener callbacks and bus events in calls. The raffle test signs in through the activity's
 * login flow and signs out at the end, because later tests expect a guest. The other tests are
 * one-shot checks of texts, clicks and dismissal.
 */
package com.evveza.adreader.view.dlg;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.newUserRaffle.RaffleConfig;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.ui.user.account.LoginPresenterImpl;
import com.evveza.adreader.ui.user.account.LoginTest;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.view.BottomMenuPopup;
import com.evveza.adreader.view.NewUserReffle.NewUserRaffleView;
import com.evveza.adreader.view.webview.CustomWebView;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BusStringEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs nothing in the app opens yet, and the bottom menu, each as its own API offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreDialogsTest extends DialogTestBase {
    /**
     * The test registers this object only around the first raffle click. So the only thing
     * recorded is the event that click posts, as dw plus its code.
     */
    @Subscribe
    public void onAsk(BusStringEvent event) {
        calls.add("dw" + event.code);
    }

    @Test
    public void raffleAsksForLoginThenSpinsAndClosesHalfASecondAfterTheWheelStops() throws Exception {
        Map<String, Object> cfg = new HashMap<>();
        cfg.put("prizeList", java.util.Arrays.asList("10金币", "1天会员", "谢谢参与"));
        cfg.put("awardIndex", 1);
        NewUserRaffleDialog dialog = NewUserRaffleDialog.show(activity, AppUtils.convertObject(cfg, RaffleConfig.class), new NewUserRaffleDialog.RaffleListener() {
            public void onRaffleStart(NewUserRaffleView raffleView, NewUserRaffleDialog d) { calls.add("start"); }
            public void onRaffleEnd(NewUserRaffleView raffleView) { calls.add("end"); }
        });
        EventBus.getDefault().register(this);
        // As a guest, the action button posts a bus event with code 10 instead of spinning.
        dialog.findViewById(R.id.btn_action).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("[dw10]", calls.toString());
        // the screen answered with the (one-key) login
        LoginTest.until(() -> bv.isUserBound(activity));
        // Once the user is bound, the same click starts the spin and disables the button while it
        // runs.
        dialog.findViewById(R.id.btn_action).performClick();
        assertFalse(dialog.findViewById(R.id.btn_action).isEnabled());
        // Worked: after 3200 ms of looper time the dialog still shows, and 600 ms later it is
        // gone. This brackets a close half a second after the wheel stops. By then start and end
        // have both been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());
        assertEquals("[dw10, start, end]", calls.toString());
        // later tests start as a guest
        new LoginPresenterImpl(activity).logout();
        LoginTest.until(() -> !bv.isUserBound(activity));
    }

    @Test
    public void exitBookDialogAddsToTheShelfOnceAndExitsFromItsLink() {
        NewUserExitBookDialog dialog = NewUserExitBookDialog.show(activity, "", false, 2, new NewUserExitBookDialog.ExitReadListener() {
            public void clickExitRead() { calls.add("exit"); }
            public void clickJump(int bookPos, String statParam) { calls.add("jump" + bookPos); }
            public void clickAddBookToBookshelf() { calls.add("add"); }
        });
        // The second click must not reach the listener again, so add appears once and the label
        // shows the added text.
        dialog.findViewById(R.id.rl_add_bookshelf).performClick();
        dialog.findViewById(R.id.rl_add_bookshelf).performClick();
        assertEquals("已加入书架", ((TextView) dialog.findViewById(R.id.tv_button)).getText().toString());
        dialog.findViewById(R.id.tv_exit_read).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[add, exit]", calls.toString());
    }

    @Test
    public void recommendIconOpensTheBookAndCloses() {
        Map<String, Object> book = new HashMap<>();
        // Only the fields the dialog reads are set. The callback receives the item itself, so its
        // id 1000 shows in the record.
        book.put("bookId", 1000);
        book.put("iconUrl", "");
        BookShelfRecommend.RecommendEntry.RecommendBook item = AppUtils.convertObject(book, BookShelfRecommend.RecommendEntry.RecommendBook.class);
        RecommendBookDialog dialog = RecommendBookDialog.show(activity, item, b -> calls.add("book" + b.getBookId()));
        dialog.findViewById(R.id.iv_active).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[book1000]", calls.toString());
    }

    @Test
    public void loginBenefitSwallowsBackAndLoginReachesItsListener() {
        LoginBenefitDialog dialog = LoginBenefitDialog.newInstance();
        dialog.setListener(() -> calls.add("login"));
        dialog.show(fm, "benefit");
        idle();
        // Back is sent as a raw key event to the dialog. The fragment is still added afterwards,
        // so back has no effect on it.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNotNull(fm.findFragmentByTag("benefit"));
        dialog.getView().findViewById(R.id.dialog_benefit_login).performClick();
        idle();
        assertEquals("[login]", calls.toString());
        assertNull(fm.findFragmentByTag("benefit"));
    }

    @Test
    public void signRewardShowsItsAmountsAndRewardReachesItsListener() {
        // Amount 20, reward 60, a type and a callback tag. The listener gets them back unchanged,
        // recorded as 20/60/day/cb.
        SignRewardDialog dialog = SignRewardDialog.newInstance("20", "60", "day", "cb");
        dialog.setListener((d, amount, reward, type, cb) -> calls.add(amount + "/" + reward + "/" + type + "/" + cb));
        dialog.show(fm, "sign");
        idle();
        assertEquals("+20金币", ((TextView) dialog.getView().findViewById(R.id.welfare_dialog_gold)).getText().toString());
        assertEquals("看小视频再领60金币", ((TextView) dialog.getView().findViewById(R.id.welfard_dialog_reward)).getText().toString());
        dialog.getView().findViewById(R.id.welfard_dialog_reward).performClick();
        assertEquals("[20/60/day/cb]", calls.toString());
    }

    @Test
    public void webDialogClosesWhenThePageAsks() {
        // The URL must reach the web view unchanged. It is read back as the shadow's last loaded
        // URL.
        WebDialog dialog = WebDialog.newInstance("https://h5.bookapp.example/welfare");
        dialog.show(fm, "web");
        idle();
        CustomWebView web = dialog.getView().findViewById(R.id.dialog_app_web);
        assertEquals("https://h5.bookapp.example/welfare", shadowOf(web).getLastLoadedUrl());
        // Calls the page-facing close action directly, as page script would. The fragment must
        // then be removed.
        web.getJavascriptAction().close();
        idle();
        assertNull(fm.findFragmentByTag("web"));
    }

    @Test
    public void bottomMenuMarksTheCurrentItemAndReportsTheTappedOne() {
        // Items come from splitting the string on &, which gives three rows. The one matching the
        // current title, the second, is the one checked for tint. Tapping the third passes its
        // title to the callback and closes the popup.
        BottomMenuPopup.showMenu(activity, null, "默认&最新&最热", "最新", item -> calls.add(String.valueOf(item)));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup group = popup.getContentView().findViewById(R.id.menu_group);
        assertEquals(3, group.getChildCount());
        TextView current = group.getChildAt(1).findViewById(R.id.title);
        // The current item's title is drawn in 0xffe8554d.
        assertEquals(0xffe8554d, current.getCurrentTextColor());
        group.getChildAt(2).findViewById(R.id.title).performClick();
        assertFalse(popup.isShowing());
        assertEquals("[最热]", calls.toString());
    }
}
