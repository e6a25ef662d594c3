/*
 * Builds a read-aloud settings panel with five speeds, four voices and five sleep-timer lengths,
 * and applies a tap on any of them to a speech synthesizer. Taps go through onClick to setSpeed,
 * setVoice or setSleepTimer, which check the network and the bound synthesizer, recolor the option
 * row so only the chosen entry uses topTextColor, and then, for user taps, push the value to the
 * synthesizer, persist it through bv, notify the SettingListener and report the click. bind must
 * be called first, since each setter returns before updating the display when no synthesizer is
 * bound; bind then calls refreshSettings, which reads speed and voice back from the synthesizer
 * and the timer from SpeechService.listenCounter and calls the same setters with fromInit true so
 * only the display changes. Sleep-timer state is shared with SpeechService through its static
 * listenCounter and with storage through a saved end time.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BiReporter;
import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.util.ReaderUtils;

public class SpeechSetView extends RelativeLayout implements View.OnClickListener {


    /**
     * Book whose id, type and source go into click reports; while it is null the setters still
     * apply changes but report nothing.
     */
    private BookShelfItem book;

    /**
     * Delegates through the two-argument constructor, so panels created in code are inflated the
     * same way as ones from XML.
     */
    public SpeechSetView(Context context) {
        this(context, null);
    }

    /**
     * Labels of the five speed rows, recolored by setSpeed; the surrounding row layouts are what
     * receive the clicks.
     */
    private TextView speedOneText;
    private TextView speedTwoText;
    private TextView speedThreeText;
    private TextView speedFourText;
    private TextView speedFiveText;

    /**
     * Per-row markers for the speed options; setSpeed shows only the marker of the row whose speed
     * matches.
     */
    private TextView firstSelected;
    private TextView secondSelected;
    private TextView thirdSelected;
    private TextView forthSelected;
    private TextView fifthSelected;

    /**
     * Voice labels; each is both the click target and the element setVoice recolors.
     */
    private TextView magneticManText;
    private TextView fashionManText;
    private TextView kindWomanText;
    private TextView lovelyGirlText;

    /**
     * Sleep-timer labels for no limit, 15, 30, 60 and 90 minutes, recolored by setSleepTimer.
     */
    private TextView noLimitText;
    private TextView min15Text;
    private TextView min30Text;
    private TextView min60Text;
    private TextView min90Text;

    /**
     * Last voice and speed strings applied here, either read back in refreshSettings or chosen by
     * a tap.
     */
    private String voiceName;
    private String speed;

    /**
     * Set only in bind; while null, setSpeed and setVoice do nothing past the network check, and
     * setSleepTimer only sets listenCounter and reports the click.
     */
    private SpeechSynthesizer synthesizer;

    /**
     * Called after each user-made speed or voice change with no null check, so bind must supply a
     * listener before those taps arrive.
     */
    private SettingListener settingListener;

    /**
     * Callback for the panel's owner; sleep-timer changes never trigger it.
     */
    public interface SettingListener {
        void onSettingChanged();
    }

    /**
     * Runs the three-argument constructor first, which only stores the context, then inflates
     * speech_set into this layout and wires every option.
     */
    public SpeechSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.speech_set, this);
        // rl_top hides the panel in onClick. rl_info has no case there, but giving it a listener
        // makes it consume its own taps, so tapping it does nothing.
        findViewById(R.id.rl_top).setOnClickListener(this);
        findViewById(R.id.rl_info).setOnClickListener(this);
        // initViews needs the inflated layout; its closing refreshSettings call returns at once
        // because no synthesizer is bound yet.
        initViews();
        this.context = context;
    }

    /**
     * Looks up every option view and routes all their clicks to onClick; speed options are
     * clickable as whole row layouts, while voice and timer options are clickable labels.
     */
    private void initViews() {
        RelativeLayout speedOneLayout = findViewById(R.id.rl_speed_one);
        RelativeLayout speedTwoLayout = findViewById(R.id.rl_speed_two);
        RelativeLayout speedThreeLayout = findViewById(R.id.rl_speed_three);
        RelativeLayout speedFourLayout = findViewById(R.id.rl_speed_four);
        RelativeLayout speedFiveLayout = findViewById(R.id.rl_speed_five);
        speedOneText = findViewById(R.id.tv_speed_one);
        speedTwoText = findViewById(R.id.tv_speed_two);
        speedThreeText = findViewById(R.id.tv_speed_three);
        speedFourText = findViewById(R.id.tv_speed_four);
        speedFiveText = findViewById(R.id.tv_speed_five);

        firstSelected = findViewById(R.id.tv_first_selected);
        secondSelected = findViewById(R.id.tv_second_selected);
        thirdSelected = findViewById(R.id.tv_third_selected);
        forthSelected = findViewById(R.id.tv_forth_selected);
        fifthSelected = findViewById(R.id.tv_fifth_selected);

        magneticManText = findViewById(R.id.tv_voice_magnetic_man);
        fashionManText = findViewById(R.id.tv_voice_fashion_man);
        kindWomanText = findViewById(R.id.tv_voice_kind_woman);
        lovelyGirlText = findViewById(R.id.tv_lovely_girl);

        noLimitText = findViewById(R.id.tv_time_no_limit);
        min15Text = findViewById(R.id.tv_time_15_min);
        min30Text = findViewById(R.id.tv_time_30_min);
        min60Text = findViewById(R.id.tv_time_60_min);
        min90Text = findViewById(R.id.tv_time_90_min);

        speedOneLayout.setOnClickListener(this);
        speedTwoLayout.setOnClickListener(this);
        speedThreeLayout.setOnClickListener(this);
        speedFourLayout.setOnClickListener(this);
        speedFiveLayout.setOnClickListener(this);

        magneticManText.setOnClickListener(this);
        fashionManText.setOnClickListener(this);
        kindWomanText.setOnClickListener(this);
        lovelyGirlText.setOnClickListener(this);

        noLimitText.setOnClickListener(this);
        min15Text.setOnClickListener(this);
        min30Text.setOnClickListener(this);
        min60Text.setOnClickListener(this);
        min90Text.setOnClickListener(this);

        refreshSettings();
    }

    /**
     * Used for color lookups in the setters; set by the three-argument constructor, which every
     * constructor path reaches.
     */
    private Context context;

    /**
     * Attaches book, synthesizer and listener together and redraws the selections from the
     * synthesizer's current values; a second call replaces all three.
     */
    public void bind(BookShelfItem book, SpeechSynthesizer synthesizer, SettingListener settingListener) {
        this.book = book;
        this.synthesizer = synthesizer;
        this.settingListener = settingListener;
        refreshSettings();
    }


    /**
     * Only calls super and stores the context; called directly it leaves the panel uninflated with
     * every option field null, so only the two-argument path yields a working panel.
     */
    public SpeechSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Maps each tapped id to a fixed value and passes fromInit false, so the choice is applied,
     * saved and reported; ids with no case, such as rl_info, have no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top:
                // Hiding keeps the bound synthesizer, listener and highlights, so showing the
                // panel again needs no rebind.
                this.setVisibility(View.GONE);
                break;
            // 速度选择
            case R.id.rl_speed_one: {
                // The five rows map to the speed strings 25, 37, 50, 70 and 90, which go to the
                // synthesizer's speed parameter unchanged; setSpeed's switch must list the same
                // strings to highlight them.
                setSpeed("25", false);
                break;

            }
            case R.id.rl_speed_two: {
                setSpeed("37", false);
                break;
            }
            case R.id.rl_speed_three: {
                setSpeed("50", false);
                break;
            }
            case R.id.rl_speed_four: {
                setSpeed("70", false);
                break;
            }
            case R.id.rl_speed_five: {
                setSpeed("90", false);
                break;
            }
            case R.id.tv_voice_magnetic_man: {
                // Voice names go unchanged to the voice_name parameter and to storage; setVoice
                // highlights a label only for these four exact strings.
                setVoice("x2_mingge", false);
                break;
            }
            case R.id.tv_voice_fashion_man: {
                setVoice("x2_xiaohou", false);
                break;
            }
            case R.id.tv_voice_kind_woman: {
                setVoice("x2_qianxue2", false);
                break;
            }
            case R.id.tv_lovely_girl: {
                setVoice("x2_xiaofang", false);
                break;
            }
            case R.id.tv_time_no_limit: {
                // 0 selects no limit; the other cases give the timer length in minutes.
                setSleepTimer(0, false);
                break;
            }
            case R.id.tv_time_15_min: {
                setSleepTimer(15, false);
                break;
            }
            case R.id.tv_time_30_min: {
                setSleepTimer(30, false);
                break;
            }
            case R.id.tv_time_60_min: {
                setSleepTimer(60, false);
                break;
            }
            case R.id.tv_time_90_min: {
                setSleepTimer(90, false);
                break;
            }
        }
    }

    /**
     * Applies one speed string. With fromInit true it only redraws the highlight, which
     * refreshSettings relies on; with false it also writes the synthesizer, saves the value and
     * reports.
     */
    private void setSpeed(String speed, boolean fromInit) {
        // When NetworkUtils.isConnected() is false the user gets a toast and neither the field nor the UI
        // changes.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(getContext(), "无网络，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a bound synthesizer the speed field is left unchanged, so taps before bind are
        // ignored.
        if (synthesizer == null)
            return;
        this.speed = speed;
        // A string outside the five cases still replaces the speed field but matches no case,
        // leaving the previous highlight on screen.
        switch (speed) {
            case "25": {
                // topTextColor marks the chosen row and black999 the rest; every branch sets all
                // five labels and all five markers so no earlier choice stays highlighted.
                speedOneText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.black999));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFourText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.black999));
                firstSelected.setVisibility(View.VISIBLE);
                secondSelected.setVisibility(View.GONE);
                thirdSelected.setVisibility(View.GONE);
                forthSelected.setVisibility(View.GONE);
                fifthSelected.setVisibility(View.GONE);
                break;
            }
            case "37": {
                speedOneText.setTextColor(context.getResources().getColor(R.color.black999));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFourText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.black999));
                firstSelected.setVisibility(View.GONE);
                secondSelected.setVisibility(View.VISIBLE);
                thirdSelected.setVisibility(View.GONE);
                forthSelected.setVisibility(View.GONE);
                fifthSelected.setVisibility(View.GONE);
                break;
            }
            case "50": {
                speedOneText.setTextColor(context.getResources().getColor(R.color.black999));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.black999));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                speedFourText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.black999));
                firstSelected.setVisibility(View.GONE);
                secondSelected.setVisibility(View.GONE);
                thirdSelected.setVisibility(View.VISIBLE);
                forthSelected.setVisibility(View.GONE);
                fifthSelected.setVisibility(View.GONE);
                break;
            }
            case "70": {
                speedOneText.setTextColor(context.getResources().getColor(R.color.black999));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.black999));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFourText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.black999));
                firstSelected.setVisibility(View.GONE);
                secondSelected.setVisibility(View.GONE);
                thirdSelected.setVisibility(View.GONE);
                forthSelected.setVisibility(View.VISIBLE);
                fifthSelected.setVisibility(View.GONE);
                break;
            }
            case "90": {
                speedOneText.setTextColor(context.getResources().getColor(R.color.black999));
                speedTwoText.setTextColor(context.getResources().getColor(R.color.black999));
                speedThreeText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFourText.setTextColor(context.getResources().getColor(R.color.black999));
                speedFiveText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                firstSelected.setVisibility(View.GONE);
                secondSelected.setVisibility(View.GONE);
                thirdSelected.setVisibility(View.GONE);
                forthSelected.setVisibility(View.GONE);
                fifthSelected.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Runs only for user taps, so refreshSettings neither writes back the value it just read
        // nor counts it as a click.
        if (!fromInit) {
            // The new speed reaches the live synthesizer first, then storage through bv, and only
            // then is the listener told.
            synthesizer.setParameter("speed", speed);
            bv.saveTtsSpeed(getContext(), speed);
            settingListener.onSettingChanged();

            // 9 is the kind this method passes for speed clicks; setVoice passes 10 and
            // setSleepTimer 11, each with the chosen value as a string.
            if (this.book != null)
                BiReporter.reportTtsButton(getContext(), this.book.getBookId(), this.book.getBookType(), 9, "click", speed, this.book.getSource());
        }
    }

    /**
     * Same flow as setSpeed for a voice name: network and synthesizer checks, highlight, then for
     * user taps push voice_name, save through bv, notify the listener and report with kind 10.
     */
    private void setVoice(String voice, Boolean fromInit) {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(getContext(), "无网络，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (synthesizer == null)
            return;
        this.voiceName = voice;
        // Each case colors exactly one of the four labels with topTextColor; an unknown name keeps
        // the earlier colors.
        switch (voice) {
            case "x2_mingge": {
                magneticManText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                fashionManText.setTextColor(context.getResources().getColor(R.color.black999));
                kindWomanText.setTextColor(context.getResources().getColor(R.color.black999));
                lovelyGirlText.setTextColor(context.getResources().getColor(R.color.black999));
                break;
            }
            case "x2_xiaohou": {
                magneticManText.setTextColor(context.getResources().getColor(R.color.black999));
                fashionManText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                kindWomanText.setTextColor(context.getResources().getColor(R.color.black999));
                lovelyGirlText.setTextColor(context.getResources().getColor(R.color.black999));
                break;
            }
            case "x2_qianxue2": {
                magneticManText.setTextColor(context.getResources().getColor(R.color.black999));
                fashionManText.setTextColor(context.getResources().getColor(R.color.black999));
                kindWomanText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                lovelyGirlText.setTextColor(context.getResources().getColor(R.color.black999));
                break;
            }
            case "x2_xiaofang": {
                magneticManText.setTextColor(context.getResources().getColor(R.color.black999));
                fashionManText.setTextColor(context.getResources().getColor(R.color.black999));
                kindWomanText.setTextColor(context.getResources().getColor(R.color.black999));
                lovelyGirlText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                break;
            }
        }
        // fromInit is a boxed Boolean unboxed here; every call in this class passes a literal true
        // or false.
        if (!fromInit) {
            synthesizer.setParameter("voice_name", voice);
            bv.saveTtsVoiceName(getContext(), voice);
            settingListener.onSettingChanged();

            if (this.book != null)
                BiReporter.reportTtsButton(getContext(), this.book.getBookId(), this.book.getBookType(), 10, "click", voice, this.book.getSource());
        }
    }

    /**
     * Stores the chosen minutes in SpeechService.listenCounter and saves the end time through
     * bv.saveTtsRewardSetViewTime, where 0 means no limit.
     */
    private void setSleepTimer(int minutes, Boolean fromInit) {
        // The shared counter is set before the network and synthesizer checks, so an offline tap
        // still changes SpeechService.listenCounter while the highlight and saved end time stay as
        // they were.
        SpeechService.listenCounter = minutes;
        // Unlike speed and voice, the timer click is reported before the checks, so it is reported
        // even when offline or unbound.
        if (this.book != null && !fromInit)
            BiReporter.reportTtsButton(getContext(), this.book.getBookId(), this.book.getBookType(), 11, "click", minutes + "", this.book.getSource());
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(getContext(), "无网络，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (synthesizer == null)
            return;
        // 保存定时结束的时间点，0 表示不限时
        if (fromInit) {
            if (!ReaderUtils.isSpeechTimeValid(getContext())) {
                bv.saveTtsRewardSetViewTime(getContext(), 0L);
                SpeechService.listenCounter = 0;
            }
        } else {
            // A positive choice saves an absolute end time: 15 gives now plus 15 * 60 * 1000 =
            // 900,000 ms, and 90 gives 5,400,000 ms, which fits in int before the addition to the
            // long time.
            if (minutes > 0) {
                bv.saveTtsRewardSetViewTime(getContext(), System.currentTimeMillis() + minutes * 60 * 1000);
            } else {
                // Choosing no limit clears the saved end time only when isSpeechTimeValid reports
                // false; otherwise the earlier end time stays saved while listenCounter is already
                // 0.
                if (!ReaderUtils.isSpeechTimeValid(getContext())) {
                    bv.saveTtsRewardSetViewTime(getContext(), 0L);
                    SpeechService.listenCounter = 0;
                }
            }
        }
        // The highlight follows the minutes argument; any value other than 0, 15, 30, 60 or 90
        // matches no case and leaves all five labels as they were.
        switch (minutes) {
            case 0: {
                noLimitText.setTextColor(context.getResources().getColor(R.color.topTextColor));
                min15Text.setTextColor(context.getResources().getColor(R.color.black999));
                min30Text.setTextColor(context.getResources().getColor(R.color.black999));
                min60Text.setTextColor(context.getResources().getColor(R.color.black999));
                min90Text.setTextColor(context.getResources().getColor(R.color.black999));
                break;
            }
            case 15: {
                noLimitText.setTextColor(context.getResources().getColor(R.color.black999));
                min15Text.setTextColor(context.getResources().getColor(R.color.topTextColor));
                min30Text.setTextColor(context.getResources().getColor(R.color.black999));
                min60Text.setTextColor(context.getResources().getColor(R.color.black999));
                min90Text.setTextColor(context.getResources().getColor(R.color.black999));
                break;
            }
            case 30: {
                noLimitText.setTextColor(context.getResources().getColor(R.color.black999));
                min15Text.setTextColor(context.getResources().getColor(R.color.black999));
                min30Text.setTextColor(context.getResources().getColor(R.color.topTextColor));
                min60Text.setTextColor(context.getResources().getColor(R.color.black999));
                min90Text.setTextColor(context.getResources().getColor(R.color.black999));
                break;
            }
            case 60: {
                noLimitText.setTextColor(context.getResources().getColor(R.color.black999));
                min15Text.setTextColor(context.getResources().getColor(R.color.black999));
                min30Text.setTextColor(context.getResources().getColor(R.color.black999));
                min60Text.setTextColor(context.getResources().getColor(R.color.topTextColor));
                min90Text.setTextColor(context.getResources().getColor(R.color.black999));
                break;
            }
            case 90: {
                noLimitText.setTextColor(context.getResources().getColor(R.color.black999));
                min15Text.setTextColor(context.getResources().getColor(R.color.black999));
                min30Text.setTextColor(context.getResources().getColor(R.color.black999));
                min60Text.setTextColor(context.getResources().getColor(R.color.black999));
                min90Text.setTextColor(context.getResources().getColor(R.color.topTextColor));
                break;
            }

        }
    }

    /**
     * Mirrors the synthesizer's current state into the panel; it does nothing until bind supplies
     * a synthesizer.
     */
    private void refreshSettings() {
        if (synthesizer == null) {
            return;
        }
        // Speed and voice come from the synthesizer's own parameters, not from the values this
        // class saves through bv.
        speed = this.synthesizer.getParameter("speed");
        voiceName = this.synthesizer.getParameter("voice_name");
        // All three setters run with fromInit true, so nothing is written back, saved or reported.
        // The network check still comes first in each, so refreshing offline shows a toast per
        // setter and leaves the highlights unchanged.
        setVoice(voiceName, true);
        setSpeed(speed, true);
        setSleepTimer(SpeechService.listenCounter, true);
    }
}
