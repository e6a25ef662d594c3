/*
 * Persists app flags, user identity fallbacks, per-book values, daily counters and JSON-serialized
 * config objects through AppUtil's key/value store, using Gson or AppUtil's JSON helpers for
 * objects. User data is held in AppEnvironment's user info, and the identity getters read it
 * first, falling back to legacy keys that saveUserInfo removes. Several counters store the day
 * next to the value and treat a record from another day as zero. Their getters only return the
 * reset record, and it is stored when a save or increment writes it back. Cloud bookshelf reports
 * are queued as a set of JSON strings, and syncCloudyBooks drains that queue, removing an entry
 * only after the server answers with code 0. Some keys carry the current user id or app version
 * name, so the value a caller sees changes after a login or an upgrade.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.active.ActivePagingData;
import com.evveza.adreader.bean.ad.AdContentList;
import com.evveza.adreader.bean.ad.AdShowTimes;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.task.ReadTimerCoins;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.FormatUtil;
import com.evveza.adreader.util.RaffleManager;
import com.evveza.adreader.util.SexType;
import com.evveza.adreader.util.SignInHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Static accessors over the app's persistent key/value store, reached through AppUtil. Nearly
 * every method ignores its Context argument and uses EvveZaApplication.getContext() instead. Key
 * strings are the stored format, so renaming one makes values saved under the old key unreachable.
 * The default passed to each getter is what callers see before anything has been saved.
 */
public class bv {

    /**
     * The timestamp is stored as a decimal string of epoch milliseconds rather than as a long, so
     * any reader must parse it back.
     */
    public static void saveAppFirstStartTime(Context context) {
        AppUtil.putString(EvveZaApplication.getContext(), "app_first_start_time",
                System.currentTimeMillis() + "");
    }

    /**
     * Defaults to true, so a fresh install reports a first start until setAppNotFirstStart has
     * written false.
     */
    public static boolean isAppFirstStart(Context context) {
        return AppUtil.getBoolean(EvveZaApplication.getContext(), "app_is_first_start",
                true);
    }

    public static void setAppNotFirstStart(Context context) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "app_is_first_start",
                false);
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it again.
     */
    public static void setAppAlreadyUpdateSex(Context context) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "app_already_update_sex", true);
    }

    public static boolean isAppAlreadyUpdateSex(Context context) {
        return AppUtil.getBoolean(EvveZaApplication.getContext(), "app_already_update_sex", false);
    }

    /**
     * Only a setter is shown here; the stored flag is read elsewhere through the same key.
     */
    public static void setOldUserComeBookStore(Context context, boolean comeBookStore) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "app_old_user_come_book_store", comeBookStore);
    }

    /**
     * Default true means full-screen reading is on until the user turns it off through
     * setFullScreenRead.
     */
    public static boolean isFullScreenRead() {
        return AppUtil.getBoolean(EvveZaApplication.getContext(), "full_screen_read",
                true);
    }

    public static void setFullScreenRead(boolean fullScreenRead) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "full_screen_read",
                fullScreenRead);
    }

    /**
     * Prefers the in-memory user info; the stored "token_name" key is consulted only when no user
     * info is loaded, which is the state before saveUserInfo runs, since that method deletes the
     * key.
     */
    public static String getToken(Context context) {
        UserSaveInfo userSaveInfo = AppEnvironment.getInstance().getUserSaveInfo();
        if (userSaveInfo == null) {
            String str = AppUtil
                    .getString(EvveZaApplication.getContext(), "token_name", null);
            // A missing fallback token is turned into an empty string, so on this path callers
            // never receive null.
            if (str == null) {
                str = "";
            }
            return str;
        } else {
            return userSaveInfo.getToken();
        }
    }

    /**
     * Same fallback order as getToken. The empty-string default lets callers such as
     * saveNewUserExitRecord test length instead of checking for null on this path.
     */
    public static String getUserId(Context context) {
        UserSaveInfo userSaveInfo = AppEnvironment.getInstance().getUserSaveInfo();
        if (userSaveInfo == null) {
            return AppUtil.getString(EvveZaApplication.getContext(), "userid_name",
                    "");
        } else {
            return userSaveInfo.userId;
        }
    }

    /**
     * Written with putDefaultString and read back with getDefaultString, unlike most keys here,
     * which go through the context-based accessors.
     */
    public static void saveBiSourceChannelId(String str) {
        AppUtil.putDefaultString("bi_source_channel_id",
                str);
    }

    public static String getBiSourceChannelId() {
        return AppUtil.getDefaultString("bi_source_channel_id",
                "");
    }

    public static void saveSexTypeName(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "sex_type_name", str);
    }

    /**
     * With user info loaded the stored name is ignored and the name is derived from the sex code;
     * without it the stored name is returned, or null if none was saved.
     */
    public static String getSexTypeName(Context context) {
        UserSaveInfo userSaveInfo = AppEnvironment.getInstance().getUserSaveInfo();
        if (userSaveInfo == null) {
            return AppUtil
                    .getString(EvveZaApplication.getContext(), "sex_type_name",
                            null);
        } else {
            int sex = userSaveInfo.sex;
            SexType sexType;
            // Code 0 maps to UNKNOWN and 1 to GIRL; any other value, for example 2 or -1, falls
            // through to BOY.
            if (sex == 0) {
                sexType = SexType.UNKNOWN;
            } else if (sex == 1) {
                sexType = SexType.GIRL;
            } else {
                sexType = SexType.BOY;
            }
            return sexType.getName();
        }
    }

    public static void saveUpgradeVersion(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "upgrade_version", str);
    }

    /**
     * The key ends with the current version name, so a state saved under one version is invisible
     * after the version name changes and getAppRedDotState returns null again.
     */
    public static void saveAppRedDotState(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(),
                "app_need_show_red_dot_" + AppUtil.getVersionName(context),
                str);
    }

    /**
     * Unlike the red dot state, the link key carries no version suffix, so a saved link survives
     * an upgrade.
     */
    public static void saveAppRedDotLink(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(),
                "app_need_show_red_dot_link", str);
    }

    /**
     * Version-scoped in the same way as the app red dot state, so each version starts with no
     * saved state.
     */
    public static void saveJsRedDotState(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(),
                "js_need_show_red_dot_" + AppUtil.getVersionName(context), str);
    }

    /**
     * Raw lookup for any key; returns null rather than an empty string when the key was never
     * written.
     */
    public static String getStringByKey(Context context, String str) {
        return AppUtil.getString(EvveZaApplication.getContext(), str,
                null);
    }

    public static String getJsRedDotState(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(),
                "js_need_show_red_dot_" + AppUtil.getVersionName(context),
                null);
    }

    public static String getAppRedDotState(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(),
                "app_need_show_red_dot_" + AppUtil.getVersionName(context),
                null);
    }

    public static String getAppRedDotLink(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(),
                "app_need_show_red_dot_link", "");
    }

    public static void saveDeviceId(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "device_id", str);
    }

    public static String getDeviceId(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(), "device_id", null);
    }

    /**
     * One entry per book: the key is built from the book id with the "%d" pattern, and
     * getChapterVersion returns 0 for a book that was never saved.
     */
    public static void saveChapterVersion(Context context, int bookId, int version) {
        AppUtil.putInt(EvveZaApplication.getContext(),
                FormatUtil.format("chapter_version_%d", bookId),
                version);
    }

    public static int getChapterVersion(Context context, int bookId) {
        return AppUtil.getInt(EvveZaApplication.getContext(),
                FormatUtil.format("chapter_version_%d", bookId), 0);
    }

    /**
     * Per-book state keyed by book id; getBookFeeState returns 0 for books never written.
     */
    public static void saveBookFeeState(int bookId, int state) {
        AppUtil.putInt(EvveZaApplication.getContext(), FormatUtil.format("book_fee_state_%d", bookId), state);
    }

    public static int getBookFeeState(int bookId) {
        return AppUtil.getInt(EvveZaApplication.getContext(), FormatUtil.format("book_fee_state_%d", bookId), 0);
    }

    /**
     * Does nothing when no user is loaded; otherwise changes the bind field and hands the same
     * object back through setUserSaveInfo so AppEnvironment holds the update.
     */
    public static void setUserBindState(int isBind) {
        UserSaveInfo userSaveInfo = AppEnvironment.getInstance().getUserSaveInfo();
        if (userSaveInfo == null) {
            return;
        }
        userSaveInfo.isBind = isBind;
        AppEnvironment.getInstance().setUserSaveInfo(userSaveInfo);
    }

    /**
     * A user counts as bound only when info is loaded and isBind is exactly 1; any other value, or
     * no user, yields false.
     */
    public static boolean isUserBound(Context context) {
        UserSaveInfo userSaveInfo = AppEnvironment.getInstance().getUserSaveInfo();
        if (userSaveInfo != null && userSaveInfo.isBind == 1) {
            return true;
        }
        return false;
    }

    /**
     * A null date is ignored. The record ties the end time to the user id current at save time,
     * and the time is formatted in the default time zone with the same pattern isUserVip parses
     * with.
     */
    public static void saveUserVipEndTime(Context context, Date date) {
        if (date == null) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String userId = getUserId(EvveZaApplication.getContext());
        UserVipInfo userVipInfo = new UserVipInfo();
        userVipInfo.setUserId(userId);
        userVipInfo.setVipEndTime(simpleDateFormat.format(date));
        AppUtil.putString(EvveZaApplication.getContext(), "user_vip_info",
                AppUtil.toJson(userVipInfo));
    }

    /**
     * Returns false when nothing is saved, when the record belongs to another user id, when the
     * end time has passed, or when reading or parsing throws.
     */
    public static boolean isUserVip(Context context) {
        String json = AppUtil.getString(EvveZaApplication.getContext(), "user_vip_info",
                null);
        if (json == null) {
            return false;
        }
        try {
            String userId = getUserId(EvveZaApplication.getContext());
            UserVipInfo userVipInfo = (UserVipInfo) AppUtil.fromJson(json, UserVipInfo.class);
            // Because the record keeps the user id from save time, switching to another account
            // makes this check fail. For example, a record saved for user "a" read while the
            // current id is "b" gives false.
            if (userVipInfo != null && userVipInfo.getUserId().equals(userId)) {
                Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(userVipInfo.getVipEndTime());
                Date date = new Date();
                // Uses after(), so at exactly the end instant the user still counts as VIP.
                if (endTime == null || date.after(endTime)) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Besides storing the value, it also becomes AppEnvironment's primary id, so both places stay
     * in step only when saves go through this method.
     */
    public static void saveOaid(Context context, String str) {
        AppEnvironment.getInstance().setPrimaryId(str);
        AppUtil.putString(EvveZaApplication.getContext(), "OAID", str);
    }

    public static String getOaid(Context context) {
        return AppUtil
                .getString(EvveZaApplication.getContext(), "OAID", "");
    }

    public static void saveRemovedBookId(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "removed_bookid", str);
    }

    public static String getRemovedBookId(Context context) {
        return AppUtil
                .getString(EvveZaApplication.getContext(), "removed_bookid", "");
    }

    /**
     * getTtsVoiceName falls back to a fixed built-in voice name when nothing has been saved.
     */
    public static void saveTtsVoiceName(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "tts_voice_name", str);
    }

    public static String getTtsVoiceName(Context context) {
        return AppUtil
                .getString(EvveZaApplication.getContext(), "tts_voice_name",
                        "x2_mingge");
    }

    /**
     * Speed is kept as a string; getTtsSpeed defaults to "50" and callers parse it themselves.
     */
    public static void saveTtsSpeed(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "tts_speed", str);
    }

    public static String getTtsSpeed(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(), "tts_speed", "50");
    }

    public static void setTtsShowFloatView(Context context, boolean show) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "tts_show_float_view", show);
    }

    /**
     * Any exception while reading is swallowed and reported as false, so a broken value hides the
     * float view.
     */
    public static boolean isTtsShowFloatView(Context context) {
        try {
            return AppUtil.getBoolean(EvveZaApplication.getContext(), "tts_show_float_view", false);
        }  catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveTtsSetting(Context context, TtsConfigBean ttsConfigBean) {
        try {
            AppUtil.putString(EvveZaApplication.getContext(), "tts_config", AppUtil.toJson(ttsConfigBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no config was saved and when parsing throws, so callers cannot tell
     * the two cases apart.
     */
    public static TtsConfigBean getTTSSetting(Context context) {
        try {
            String json = AppUtil.getString(EvveZaApplication.getContext(), "tts_config", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return (TtsConfigBean) AppUtil.fromJson(json, TtsConfigBean.class);
        } catch (Exception unused) {
            return null;
        }
    }

    public static void saveTtsBookId(Context context, int bookId) {
        AppUtil.putInt(EvveZaApplication.getContext(), "tts_book_id", bookId);
    }

    /**
     * Returns 0 when no book was saved or the read throws; callers treat 0 as no TTS book.
     */
    public static int getTtsBookId(Context context) {
        try {
            return AppUtil.getInt(EvveZaApplication.getContext(), "tts_book_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveReadGuideStep(Context context, int step) {
        AppUtil.putInt(EvveZaApplication.getContext(), "read_guide_step", step);
    }

    /**
     * The two fallbacks differ: a never-saved step reads as 4, while a read that throws gives 0.
     */
    public static int getReadGuideStep(Context context) {
        try {
            return AppUtil.getInt(EvveZaApplication.getContext(), "read_guide_step", 4);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void setCloudyGuide(Context context, boolean guided) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "cloudy_guide", guided);
    }

    /**
     * False by default and on any read error, so the guide counts as not yet shown.
     */
    public static boolean isCloudyGuide(Context context) {
        try {
            return AppUtil.getBoolean(EvveZaApplication.getContext(), "cloudy_guide", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The count is stored as a string and parsed here; a missing value reads as "0" and a
     * non-numeric value is caught and returned as 0.
     */
    public static int getPermissionsCount(Context context) {
        try {
            return Integer.parseInt(AppUtil.getString(EvveZaApplication.getContext(), "ermissions_count",
                    "0"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Removes the key entirely, so the next read falls back to the "0" default.
     */
    public static void clearPermissionsCount() {
        AppUtil.removeKey("ermissions_count");
    }

    /**
     * Returns null for a missing or empty value; unlike most getters here, a parse failure is not
     * caught and reaches the caller.
     */
    public static SuperUnlockCfg getSuperUnlockCfg() {
        String json = AppUtil.getString(EvveZaApplication.getContext(), "super_unlock_cfg", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (SuperUnlockCfg) AppUtil.fromJson(json, SuperUnlockCfg.class);
    }

    public static void saveSuperUnlockCfg(SuperUnlockCfg cfg) {
        AppUtil.putString(EvveZaApplication.getContext(), "super_unlock_cfg",
                AppUtil.toJson(cfg));
    }

    /**
     * Works on a copy of the stored set, so the set returned by getCloudyBooks is never changed in
     * place. The store is rewritten only when add() reports a new element. Duplicates are judged
     * by the whole JSON string, so two reports for the same book with different fields are both
     * kept.
     */
    public static void addCloudyBookReport(Context context, CloudyBookReportBean cloudyBookReportBean) {
        try {
            Set<String> cloudyBooks = getCloudyBooks(EvveZaApplication.getContext());
            if (cloudyBooks == null) {
                cloudyBooks = new HashSet<>();
            }
            HashSet hashSet = new HashSet(cloudyBooks);
            if (hashSet.add(AppUtil.toJson(cloudyBookReportBean))) {
                saveCloudyBooks(EvveZaApplication.getContext(), hashSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first entry whose book id matches; further entries for that book stay
     * queued. Does nothing when the queue is null or empty.
     */
    public static void removeCloudyBookReport(Context context, int bookId) {
        try {
            Set<String> cloudyBooks = getCloudyBooks(EvveZaApplication.getContext());
            if (cloudyBooks != null && cloudyBooks.size() > 0) {
                HashSet hashSet = new HashSet(cloudyBooks);
                Iterator iterator = hashSet.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        // Entries that parse to null are skipped rather than removed, so they stay
                        // in the set that is written back.
                        CloudyBookReportBean cloudyBookReportBean = (CloudyBookReportBean) AppUtil.fromJson(
                                (String) iterator.next(), CloudyBookReportBean.class);
                        if (cloudyBookReportBean != null && cloudyBookReportBean.getBookId() == bookId) {
                            iterator.remove();
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // The copy is written back even when no entry matched, which leaves the stored
                // content unchanged in that case.
                saveCloudyBooks(EvveZaApplication.getContext(), hashSet);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses every queued JSON entry until one has the requested book id; false for an empty queue
     * or on any exception.
     */
    public static boolean hasCloudyBook(Context context, int bookId) {
        try {
            Set<String> cloudyBooks = getCloudyBooks(EvveZaApplication.getContext());
            if (cloudyBooks == null || cloudyBooks.size() <= 0) {
                return false;
            }
            Iterator<String> iterator = cloudyBooks.iterator();
            while (iterator.hasNext()) {
                CloudyBookReportBean cloudyBookReportBean = (CloudyBookReportBean) AppUtil.fromJson(iterator.next(),
                        CloudyBookReportBean.class);
                if (cloudyBookReportBean != null && cloudyBookReportBean.getBookId() == bookId) {
                    return true;
                }
            }
            return false;
        }  catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike most methods here, it uses the passed context both to read the queue and for the API
     * calls. Each queued report is sent on its own; a failure leaves the entry in place for the
     * next sync.
     */
    public static void syncCloudyBooks(Context context) {
        try {
            Set<String> cloudyBooks = getCloudyBooks(context);
            if (cloudyBooks != null && cloudyBooks.size() > 0) {
                Iterator<String> iterator = cloudyBooks.iterator();
                while (iterator.hasNext()) {
                    CloudyBookReportBean cloudyBookReportBean = (CloudyBookReportBean) AppUtil.fromJson(iterator.next(),
                            CloudyBookReportBean.class);
                    if (cloudyBookReportBean != null) {
                        // The id is copied into a final local so the asynchronous callback can
                        // name the book after the loop has moved on.
                        final int bookId = cloudyBookReportBean.getBookId();
                        CloudyBookShelfApi.instance().updateCloudyShelf(context, cloudyBookReportBean, cloudyBookReportBean.getBookId(), cloudyBookReportBean.getChapterIndex(), cloudyBookReportBean.getDisplayOffset(), cloudyBookReportBean.getUpdateTime(), cloudyBookReportBean.getSource(), new ApiListener() {
                            @Override
                            public void onResponse(ApiResponse apiResponse) {
                                // Only server code 0 dequeues the report. The removal re-reads the
                                // queue at that moment, so entries added while the request was in
                                // flight are kept.
                                if (apiResponse.getCode() == 0) {
                                    removeCloudyBookReport(context, bookId);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveCloudyBooks(Context context, Set<String> set) {
        AppUtil.putStringSet(EvveZaApplication.getContext(), "cloudy_books_need_report", set);
    }

    public static Set<String> getCloudyBooks(Context context) {
        return AppUtil.getStringSet(EvveZaApplication.getContext(), "cloudy_books_need_report");
    }

    /**
     * Stored as "<today>_<count>" with today formatted as yyyy-MM-dd, which lets
     * getBookRedPacketCount detect a stale day.
     */
    public static void saveBookRedPacket(String str, int count) {
        AppUtil.putString(EvveZaApplication.getContext(),
                "book_red_packet_" + str, AppUtil.formatNow("yyyy-MM-dd") + "_" + count);
    }

    /**
     * Returns today's count for the book, or 0 if nothing was saved or the saved value is from
     * another day. For example, with a prefix of P_ and a stored value of P_3 the result is 3,
     * while a value from an earlier day lacks the prefix and gives 0.
     */
    public static int getBookRedPacketCount(String str) {
        String prefix = AppUtil.formatNow("yyyy-MM-dd") + "_";
        String value = AppUtil.getString(EvveZaApplication.getContext(),
                "book_red_packet_" + str, "");
        if (value.equals("")) {
            return 0;
        }
        if (!value.contains(prefix)) {
            return 0;
        }
        // The number is taken from prefix.length() onward, which relies on the prefix being at the
        // start of the value as saveBookRedPacket writes it.
        return Integer.parseInt(value.substring(prefix.length()));
    }

    private static String getCtlContent(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(), "ctl_content", "");
    }

    public static void saveCtlContent(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "ctl_content", str);
    }

    /**
     * A plain substring test on the whole stored text, so "ab" matches stored "xabc", and an empty
     * argument always matches.
     */
    public static boolean isInCtlContent(Context context, String str) {
        boolean contains = getCtlContent(EvveZaApplication.getContext()).contains(str);
        return contains;
    }

    /**
     * The str argument is not used; the whole stored content is reset to an empty string.
     */
    public static void clearCtlContent(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "ctl_content", "");
    }

    /**
     * One JSON blob per index i, serialized with a new Gson instance; removeAdContentList deletes
     * the same key.
     */
    public static void saveAdContentList(Context context, int i, AdContentList adContentList) {
        AppUtil.putString(EvveZaApplication.getContext(),
                "ad_conf_list_" + i, new Gson()
                        .toJson(adContentList));
    }

    public static void removeAdContentList(int i) {
        AppUtil.removeKey("ad_conf_list_" + i);
    }

    /**
     * Returns null when nothing is stored under the index or the JSON cannot be parsed; parse
     * errors are caught and logged.
     */
    public static AdContentList getAdContentList(Context context, int i) {
        AdContentList adContentList = null;
        try {
            String key = "ad_conf_list_" + i;
            String json = AppUtil.getString(EvveZaApplication.getContext(), key, "");
            if (json != null && json.length() > 0) {
                adContentList = new Gson().fromJson(json, AdContentList.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adContentList;
    }

    public static void saveTtsRewardVideoViewTime(Context context, long time) {
        AppUtil.putString(EvveZaApplication.getContext(), "tts_reward_video_view_time", time + "");
    }

    /**
     * Missing or unparsable values both yield 0, because the parse exception is swallowed and the
     * initial 0 is returned.
     */
    public static long getTtsRewardVideoViewTime(Context context) {
        long time = 0;
        try {
            String value = AppUtil.getString(EvveZaApplication.getContext(), "tts_reward_video_view_time", "");
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            time = Long.parseLong(value);
        }  catch (Exception unused) {
        }
        return time;
    }

    public static void saveTtsRewardSetViewTime(Context context, long time) {
        AppUtil.putString(EvveZaApplication.getContext(), "tts_reward_set_view_time", time + "");
    }

    /**
     * Same handling as getTtsRewardVideoViewTime: 0 for empty, missing or non-numeric values.
     */
    public static long getTtsRewardSetViewTime(Context context) {
        long time = 0;
        try {
            String value = AppUtil.getString(EvveZaApplication.getContext(), "tts_reward_set_view_time", "");
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            time = Long.parseLong(value);
        }  catch (Exception unused) {
        }
        return time;
    }

    public static void saveRewardVideoViewTime(Context context, long time) {
        AppUtil.putString(EvveZaApplication.getContext(), "reward_video_view_time", time + "");
    }

    /**
     * Unlike the two TTS variants, there is no try block: an empty value gives 0, but a
     * non-numeric one throws NumberFormatException to the caller.
     */
    public static long getRewardVideoViewTime(Context context) {
        String value = AppUtil.getString(EvveZaApplication.getContext(), "reward_video_view_time", "");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Long.parseLong(value);
    }

    /**
     * Read-modify-write: getAdShowTimes supplies today's record, already zeroed if the saved one
     * is from another day, and the incremented copy is stored. Without that reset, yesterday's
     * counts would carry over.
     */
    public static void incrementRewardVideoPromptTimes(Context context, int i) {
        String key = FormatUtil.format("reward_video_view_times_%d", i);
        AdShowTimes adShowTimes = getAdShowTimes(EvveZaApplication.getContext(), i);
        adShowTimes.setPromptTimes(adShowTimes.getPromptTimes() + 1);
        AppUtil.putString(EvveZaApplication.getContext(), key,
                new Gson().toJson(adShowTimes));
    }

    /**
     * Same sequence as the prompt counter but bumps the view count. The two counters share one
     * record, so each increment keeps the other count as read.
     */
    public static void incrementRewardVideoViewTimes(Context context, int i) {
        String key = FormatUtil.format("reward_video_view_times_%d", i);
        AdShowTimes adShowTimes = getAdShowTimes(EvveZaApplication.getContext(), i);
        adShowTimes.setTimes(adShowTimes.getTimes() + 1);
        AppUtil.putString(EvveZaApplication.getContext(), key,
                new Gson().toJson(adShowTimes));
    }

    /**
     * Never returns null. Missing data, JSON that parses to null, or a record dated other than
     * today all produce a zeroed record for today. For example, a saved record from yesterday with
     * times 3 comes back with times 0. Gson parse exceptions are not caught.
     */
    public static AdShowTimes getAdShowTimes(Context context, int i) {
        String key = FormatUtil.format("reward_video_view_times_%d", i);
        String json = AppUtil.getString(EvveZaApplication.getContext(), key, "");
        AdShowTimes adShowTimes = null;
        if (json != null && json.length() > 0) {
            adShowTimes = new Gson().fromJson(json, AdShowTimes.class);
            String today = FormatUtil.getTodayDate();
            if (adShowTimes == null) {
                adShowTimes = new AdShowTimes();
                adShowTimes.setDate(today);
                adShowTimes.setTimes(0);
                adShowTimes.setPromptTimes(0);
            } else if (!today.equals(adShowTimes.getDate())) {
                adShowTimes.setDate(today);
                adShowTimes.setTimes(0);
                adShowTimes.setPromptTimes(0);
            }
        } else {
            adShowTimes = new AdShowTimes();
            adShowTimes.setDate(FormatUtil.getTodayDate());
            adShowTimes.setTimes(0);
            adShowTimes.setPromptTimes(0);
        }
        return adShowTimes;
    }

    /**
     * Ignores null. The lock covers the identity switch, legacy-key cleanup, bookshelf reload and
     * push registration. Login reporting, read-time saving and the app-info fetch run after the
     * lock is released.
     */
    public static void saveUserInfo(UserSaveInfo userSaveInfo) {
        if (userSaveInfo == null) {
            return;
        }
        synchronized (bv.class) {
            // The previous id must be read before setUserSaveInfo replaces the info, because
            // getUserId prefers the in-memory object; read afterwards it would always equal the
            // new id.
            String userId = getUserId(EvveZaApplication.getContext());
            AppEnvironment.getInstance().setUserSaveInfo(userSaveInfo);
            // the separately stored user fields are dropped once the user info is saved
            AppUtil.removeKey("userid_name");
            // After these keys are removed, getToken and getUserId can only answer from the
            // in-memory user info.
            AppUtil.removeKey("token_name");
            AppUtil.removeKey("user_bind_info");
            if (userSaveInfo != null) {
                // The bookshelf reload gets true only when the new user id is non-empty and equals
                // the previous one, meaning the same account logged in again; a new or empty id
                // passes false.
                if (!TextUtils.isEmpty(userSaveInfo.userId) && userSaveInfo.userId.equals(userId)) {
                    CloudyBookShelfApi.reLoadBookShelfBooks(EvveZaApplication.getContext(), true);
                } else {
                    CloudyBookShelfApi.reLoadBookShelfBooks(EvveZaApplication.getContext(), false);
                }
                PushAgent instance = PushAgent.getInstance(EvveZaApplication.getContext());
                // Registers for push with the push agent's current registration id and an empty
                // second argument.
                AppApi.instance().registerGoPush(EvveZaApplication.getContext(), instance.getRegistrationId(), "");
            }
        }
        // Login is reported twice, once through each reporter method, both times with the built-in
        // site id, book id and book name.
        AdStatsReporter.reportLogin(EvveZaApplication.getContext(), EvveZaApplication.builtinSiteId, EvveZaApplication.builtinBookId, EvveZaApplication.builtinBookName);
        AdStatsReporter.reportLogin2(EvveZaApplication.getContext(), EvveZaApplication.builtinSiteId, EvveZaApplication.builtinBookId, EvveZaApplication.builtinBookName);
        try {
            EvveZaApplication.getInstance().saveReadSeconds();
            // Only a code-0 response whose data converts to AppBasicInfo updates the raffle and
            // sign-in configs; failures are ignored, and exceptions while applying them are
            // logged.
            AppApi.instance().getAppInfo(EvveZaApplication.getContext(), new ApiListener() {
                @Override
                public void onResponse(ApiResponse apiResponse) {
                    AppBasicInfo appBasicInfo;
                    if (apiResponse.getCode() == 0 && (appBasicInfo = (AppBasicInfo) AppUtil.convertObject(apiResponse.getData(), AppBasicInfo.class)) != null) {
                        try {
                            EvveZaApplication.getInstance().setRaffleCfgBean(appBasicInfo.getCashRaffleCfg());
                            RaffleManager.getInstance().updateCashRaffleCfg(appBasicInfo.getCashRaffleCfg());
                            SignInHelper.cashSignInCfg = appBasicInfo.cashSignInCfg;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores today's date. needTaskRedSpotRefresh returns true on any day other than the last
     * saved one, including before the first save because the default is "".
     */
    public static void saveTaskRedSpotState(Context context) {
        String today = FormatUtil.getTodayDate();
        AppUtil.putString(EvveZaApplication.getContext(), "task_red_spot_state", today);
    }

    /**
     * Any exception while reading is reported as false, which suppresses a refresh rather than
     * forcing one.
     */
    public static boolean needTaskRedSpotRefresh(Context context) {
        try {
            String today = FormatUtil.getTodayDate();
            if (!today.equals(AppUtil.getString(EvveZaApplication.getContext(), "task_red_spot_state", ""))) {
                return true;
            }
            return false;
        }  catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveReadSettingInfo(Context context, ReadSettingInfo readSettingInfo) {
        AppUtil.putString(EvveZaApplication.getContext(), "read_setting_name", AppUtil.toJson(readSettingInfo));
    }

    /**
     * Reads with a null default and passes the result straight to AppUtil.fromJson, so what a
     * never-saved setting returns depends on that helper.
     */
    public static ReadSettingInfo getReadSettingInfo(Context context) {
        return (ReadSettingInfo) AppUtil
                .fromJson(AppUtil.getString(EvveZaApplication.getContext(), "read_setting_name", null), ReadSettingInfo.class);
    }

    /**
     * Stored as a string set under "recommend_books"; getRecommendBooks returns it as the store
     * hands it back.
     */
    public static void saveRecommendBooks(Context context, Set<String> set) {
        AppUtil.putStringSet(EvveZaApplication.getContext(), "recommend_books", set);
    }

    public static Set<String> getRecommendBooks(Context context) {
        return AppUtil.getStringSet(EvveZaApplication.getContext(), "recommend_books");
    }

    public static void saveReadTimerCoins(Context context, ReadTimerCoins readTimerCoins) {
        AppUtil.putString(EvveZaApplication.getContext(), "read_timer_coins", new Gson().toJson(readTimerCoins));
    }

    /**
     * Returns a record with sentTimes 0 when nothing is saved, the JSON parses to null, the saved
     * date is not today, or the saved user id differs from a non-null current id. The reset is
     * stored only when saveReadTimerCoins writes the record.
     */
    public static ReadTimerCoins getReadTimerCoins(Context context) {
        String json = AppUtil.getString(EvveZaApplication.getContext(), "read_timer_coins", "");
        String userId = getUserId(EvveZaApplication.getContext());
        if (json == null || json.length() <= 0) {
            ReadTimerCoins readTimerCoins = new ReadTimerCoins();
            readTimerCoins.setUserId(userId);
            readTimerCoins.setDate(FormatUtil.getTodayDate());
            readTimerCoins.setSentTimes(0);
            return readTimerCoins;
        }
        ReadTimerCoins savedCoins = new Gson().fromJson(json, ReadTimerCoins.class);
        String today = FormatUtil.getTodayDate();
        if (savedCoins == null) {
            savedCoins = new ReadTimerCoins();
            savedCoins.setUserId(userId);
            savedCoins.setDate(today);
            savedCoins.setSentTimes(0);
        } else if (!today.equals(savedCoins.getDate()) || (userId != null && !userId.equals(savedCoins.getUserId()))) {
            savedCoins.setUserId(userId);
            savedCoins.setDate(today);
            savedCoins.setSentTimes(0);
        }
        return savedCoins;
    }

    /**
     * Set once by saveObtainedBuiltinBook and never cleared here. shouldReportActive uses it to
     * decide whether a missing activation record still needs reporting.
     */
    public static boolean hasObtainedBuiltinBook(Context context) {
        return AppUtil.getBoolean(EvveZaApplication.getContext(), "obtain_builtin_book", false);
    }

    public static void saveObtainedBuiltinBook(Context context) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "obtain_builtin_book", true);
    }

    /**
     * The first call creates the record with the current time and 0 pages. Later calls can only
     * switch isReported to true, never back. Positive pageNum values add up: (false, 3) then
     * (false, 2) leaves recordPageNum at 5.
     */
    public static void updateActivePagingData(boolean isReported, int pageNum) {
        ActivePagingData activePagingData = getActivePagingData();
        if (activePagingData == null) {
            activePagingData = new ActivePagingData();
            activePagingData.activeTime = System.currentTimeMillis();
            activePagingData.recordPageNum = 0;
            activePagingData.isReported = isReported;
        }
        if (isReported) {
            activePagingData.isReported = isReported;
        }
        if (pageNum > 0) {
            activePagingData.recordPageNum += pageNum;
        }
        AppUtil.putString(EvveZaApplication.getContext(), "activate_data", new Gson().toJson(activePagingData));
    }

    /**
     * Without a record, a user who already obtained the built-in book gets a record marked
     * reported and false; otherwise true. With a record, the answer is false once 86400000 ms (24
     * hours) have passed since activeTime or it is already reported. For example, an unreported
     * record 23 hours old gives true, one 25 hours old gives false.
     */
    public static boolean shouldReportActive() {
        ActivePagingData activePagingData = getActivePagingData();
        boolean shouldReport = true;
        if (activePagingData == null) {
            if (hasObtainedBuiltinBook(EvveZaApplication.getContext())) {
                updateActivePagingData(true, 0);
                return false;
            }
            return true;
        } else if (System.currentTimeMillis() - activePagingData.activeTime >= 86400000 || activePagingData.isReported) {
            shouldReport = false;
        }
        return shouldReport;
    }

    /**
     * 0 when no activation record exists or it cannot be parsed, because getActivePagingData
     * returns null in both cases.
     */
    public static int getRecordPageNum() {
        ActivePagingData activePagingData = getActivePagingData();
        if (activePagingData == null) {
            return 0;
        }
        return activePagingData.recordPageNum;
    }

    /**
     * Returns null for a missing value and for JSON that fails to parse; callers rely on null to
     * mean no activation yet.
     */
    public static ActivePagingData getActivePagingData() {
        try {
            String json = AppUtil.getString(EvveZaApplication.getContext(), "activate_data", "");
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, ActivePagingData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key carries the current user id, so each account has its own record. Nothing is saved
     * while the id is empty.
     */
    public static void saveNewUserExitRecord(Context context, String str) {
        String userId = getUserId(EvveZaApplication.getContext());
        if (userId.length() > 0) {
            AppUtil.putString(EvveZaApplication.getContext(), "new_user_exit_record" + userId, str);
        }
    }

    /**
     * Returns null when no user id is available, but "" for a known user with nothing saved, so
     * callers must handle both.
     */
    public static String getNewUserExitRecord(Context context) {
        String userId = getUserId(EvveZaApplication.getContext());
        if (userId.length() > 0) {
            return AppUtil.getString(EvveZaApplication.getContext(), "new_user_exit_record" + userId, "");
        }
        return null;
    }

    /**
     * The caller supplies the key, and the two values are joined with a single comma.
     */
    public static void saveParamsRecord(Context context, String key, String first, String second) {
        AppUtil.putString(EvveZaApplication.getContext(), key, first + "," + second);
    }

    /**
     * Stores "<today>,<n+1>" using the passed context for the write while the read goes through
     * the application context. getTtsRewardVideoCount returns 0 for other days, so the first
     * increment on a new day stores 1.
     */
    public static void incrementTtsRewardVideoCount(Context context) {
        AppUtil.putString(context, "tts_reward_video_count", FormatUtil.getTodayDate() + "," + (getTtsRewardVideoCount(EvveZaApplication.getContext()) + 1));
    }

    /**
     * Accepts only exactly two comma-separated parts whose first equals today. For example, a
     * stored value of today's date followed by ",4" gives 4; another date, a missing value or
     * malformed text gives 0.
     */
    public static int getTtsRewardVideoCount(Context context) {
        try {
            String today = FormatUtil.getTodayDate();
            String[] split = AppUtil.getString(EvveZaApplication.getContext(), "tts_reward_video_count", "").split(",");
            if (split.length == 2 && split[0].equals(today)) {
                return Integer.parseInt(split[1]);
            }
            return 0;
        }  catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveDialogRecord(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "dialog_record", str);
    }

    public static String getDialogRecord(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(), "dialog_record", "");
    }

    public static void saveLoginCount(Context context, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "login_count", str);
    }

    public static String getLoginCount(Context context) {
        return AppUtil.getString(EvveZaApplication.getContext(), "login_count", null);
    }

    /**
     * Saves today's date under a key that includes the current user id, so the shown state is
     * tracked per account and per day.
     */
    public static void saveLoginDialogShown() {
        String today = AppUtil.formatNow("yyyy-MM-dd");
        AppUtil.putString(EvveZaApplication.getContext(),
                "need_show_login_dialog_" + getUserId(EvveZaApplication.getContext()), today);
    }

    /**
     * True until saveLoginDialogShown has run today for this user id, so switching accounts, or a
     * new day, makes it true again.
     */
    public static boolean needShowLoginDialog() {
        String today = AppUtil.formatNow("yyyy-MM-dd");
        return !AppUtil.getString(EvveZaApplication.getContext(),
                "need_show_login_dialog_" + getUserId(EvveZaApplication.getContext()), "").equals(today);
    }

    public static void saveSignDialogShown() {
        String today = AppUtil.formatNow("yyyy-MM-dd");
        AppUtil.putString(EvveZaApplication.getContext(),
                "need_show_sign_dialog_" + getUserId(EvveZaApplication.getContext()), today);
    }

    /**
     * Same per-user, per-day rule as needShowLoginDialog, with a separate key so the two dialogs
     * are tracked independently.
     */
    public static boolean needShowSignDialog() {
        String today = AppUtil.formatNow("yyyy-MM-dd");
        return !AppUtil.getString(EvveZaApplication.getContext(),
                "need_show_sign_dialog_" + getUserId(EvveZaApplication.getContext()), "").equals(today);
    }

    public static void saveFloatBallParamsX(Context context, int x) {
        AppUtil.putInt(EvveZaApplication.getContext(), "floatBallParamsX", x);
    }

    /**
     * Returns -1 when no position has been saved, which callers can use to pick a default
     * placement.
     */
    public static int getFloatBallParamsX(Context context) {
        return AppUtil.getInt(EvveZaApplication.getContext(), "floatBallParamsX", -1);
    }

    public static void saveFloatBallParamsY(Context context, int y) {
        AppUtil.putInt(EvveZaApplication.getContext(), "floatBallParamsY", y);
    }

    public static int getFloatBallParamsY(Context context) {
        // -1 is returned when no position has been saved.
        return AppUtil.getInt(EvveZaApplication.getContext(), "floatBallParamsY", -1);
    }

    public static void saveBookShelfShowMode(int mode) {
        AppUtil.putInt(EvveZaApplication.getContext(), "book_shelf_show_mode", mode);
    }

    /**
     * Switches 1 to 2; any other value, including the unsaved default 0 and 2 itself, becomes 1.
     */
    public static void toggleBookShelfShowMode() {
        if (getBookShelfShowMode() == 1) {
            AppUtil.putInt(EvveZaApplication.getContext(), "book_shelf_show_mode", 2);
        } else {
            AppUtil.putInt(EvveZaApplication.getContext(), "book_shelf_show_mode", 1);
        }
    }

    public static int getBookShelfShowMode() {
        return AppUtil.getInt(EvveZaApplication.getContext(), "book_shelf_show_mode", 0);
    }

    public static void savePersonTextChain(int i, String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "person_text_chain_" + i, str);
    }

    public static String getPersonTextChain(int i) {
        return AppUtil.getString(EvveZaApplication.getContext(), "person_text_chain_" + i, "");
    }

    public static void setShowPullCloudyState(Context context, boolean show) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "show_pull_cloudy_state", show);
    }

    public static boolean isShowPullCloudyState(Context context) {
        try {
            return AppUtil.getBoolean(EvveZaApplication.getContext(), "show_pull_cloudy_state", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rebuilds the history with the new term first and drops earlier copies of it. Saving "a" over
     * "b,a" gives "a,b", and the list never holds more than 10 entries. A term containing a comma
     * is read back as two entries.
     */
    public static void saveUserSearchHistory(String str) {
        String[] split = getUserSearchHistoryArray();
        StringBuilder sb = new StringBuilder(str);
        int i = 0;
        // keep the new entry first, followed by at most 9 older distinct entries
        for (String str2 : split) {
            if (!TextUtils.isEmpty(str2) && !str2.equals(str)) {
                i++;
                sb.append(",");
                sb.append(str2);
                if (i >= 9) {
                    break;
                }
            }
        }
        AppUtil.putDefaultString("user_search_history", sb.toString());
    }

    public static String getUserSearchHistory() {
        return AppUtil.getDefaultString("user_search_history", "");
    }

    /**
     * Splitting an empty history returns one empty string rather than an empty array;
     * saveUserSearchHistory skips such empty entries.
     */
    public static String[] getUserSearchHistoryArray() {
        return AppUtil.getDefaultString("user_search_history",
                "").split(",");
    }

    /**
     * Clears by writing an empty string, not by removing the key; getUserSearchHistory then
     * returns "".
     */
    public static void clearUserSearchHistory() {
        AppUtil.putDefaultString("user_search_history", "");
    }

    /**
     * Uses the same "floatBallParamsX" key as saveFloatBallParamsX, so both write one shared
     * stored value.
     */
    public static void saveFloatBallX(Context context, int x) {
        AppUtil.putInt(EvveZaApplication.getContext(), "floatBallParamsX", x);
    }

    public static int getFloatBallX(Context context) {
        return AppUtil.getInt(EvveZaApplication.getContext(), "floatBallParamsX", -1);
    }

    /**
     * Stored as a long of epoch milliseconds, whereas the raffle click time is stored as a
     * formatted string from FormatUtil.getCurrentTime.
     */
    public static void saveRaffleShowTime(Context context) {
        try {
            AppUtil.putLong(EvveZaApplication.getContext(), "raffle_show_time", System.currentTimeMillis());
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Long getRaffleShowTime(Context context) {
        try {
            return AppUtil.getLong(EvveZaApplication.getContext(), "raffle_show_time", 0L);
        }  catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static void saveRaffleClickTime(Context context) {
        try {
            AppUtil.putString(EvveZaApplication.getContext(), "raffle_click_time", FormatUtil.getCurrentTime());
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getRaffleClickTime(Context context) {
        try {
            return AppUtil.getString(EvveZaApplication.getContext(), "raffle_click_time", "");
        }  catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes "<today>_dismiss" only when the stored state is exactly today's date. A missing key
     * defaults to today and so also qualifies, while an already-dismissed or older state is left
     * unchanged.
     */
    public static void dismissBookWelfareToday(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(Long.valueOf(currentTimeMillis));
        if (format.equals(AppUtil.getString(EvveZaApplication.getContext(), "book_welfare_state_day", format))) {
            AppUtil.putString(EvveZaApplication.getContext(), "book_welfare_state_day", format + "_dismiss");
        }
    }

    /**
     * Three cases: a stored value that does not contain today is a stale day, so it is reset to
     * today and true is returned; a value equal to today gives true; a value containing today plus
     * a suffix, such as "<today>_dismiss", gives false.
     */
    public static boolean shouldShowBookWelfareToday(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(Long.valueOf(currentTimeMillis));
        String state = AppUtil.getString(EvveZaApplication.getContext(), "book_welfare_state_day", format);
        if (!state.contains(format)) {
            AppUtil.putString(EvveZaApplication.getContext(), "book_welfare_state_day", format);
            return true;
        } else if (!format.equals(state)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Defaults to true, so paging by voice control is on until setVoiceControlPaging stores false.
     */
    public static boolean isVoiceControlPaging() {
        return AppUtil.getBoolean(EvveZaApplication.getContext(), "voice_control_paging",
                true);
    }

    public static void setVoiceControlPaging(boolean enabled) {
        AppUtil.putBoolean(EvveZaApplication.getContext(), "voice_control_paging", enabled);
    }

    public static void saveHotStartSplashTime(Context context, int time) {
        AppUtil.putString(EvveZaApplication.getContext(), "hot_start_splash_time", time + "");
    }

    /**
     * Stored as a string; a missing value reads as "0", and non-numeric text is caught and
     * returned as 0.
     */
    public static int getHotStartSplashTime(Context context) {
        try {
            return Integer.parseInt(AppUtil.getString(EvveZaApplication.getContext(), "hot_start_splash_time",
                    "0"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void savePersonAboutRedDot(String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "person_about_need_show_red_dot", str);
    }

    public static String getPersonAboutRedDot() {
        return AppUtil.getString(EvveZaApplication.getContext(), "person_about_need_show_red_dot", "");
    }

    public static void savePrivacyPerRedDot(String str) {
        AppUtil.putString(EvveZaApplication.getContext(), "privacy_per_need_show_red_dot", str);
    }

    public static String getPrivacyPerRedDot() {
        return AppUtil.getString(EvveZaApplication.getContext(), "privacy_per_need_show_red_dot", "");
    }

    /**
     * Flips the stored flag. Since the default is on, the first toggle on a fresh install stores
     * false.
     */
    public static void togglePersonRecommendTag() {
        boolean isPersonRecommendOn = isPersonRecommendOn();
        AppUtil.putBoolean(EvveZaApplication.getContext(), "person_recommend_tag", !isPersonRecommendOn);
    }

    public static boolean isPersonRecommendOn() {
        return AppUtil.getBoolean(EvveZaApplication.getContext(), "person_recommend_tag",
                true);
    }

    /**
     * Goes through getBookRedPacketCount, so a value from a previous day counts as 0 and the first
     * increment of a new day stores 1.
     */
    public static void incrementBookRedPacket(String str) {
        int bookRedPacketCount = getBookRedPacketCount(str) + 1;
        AppUtil.putString(EvveZaApplication.getContext(),
                "book_red_packet_" + str, AppUtil.formatNow("yyyy-MM-dd") + "_" + bookRedPacketCount);
    }

    /**
     * Adds the application's in-memory read seconds to the stored record, but counts the record
     * only when it is dated today, then divides by 60 with integer division. For example, 50
     * in-memory seconds plus 80 stored gives 130, which yields 2 minutes.
     */
    public static int getTodayReadMinutes(Activity activity) {
        ReadRecord readRecord = getReadRecord(activity);
        // The cast requires the activity's application object to be the app's own application
        // class.
        int readSeconds = ((EvveZaApplication) activity.getApplication()).getReadSeconds();
        if (readRecord != null && FormatUtil.getTodayDate().equals(readRecord.getData())) {
            readSeconds += readRecord.getSecondTime();
        }
        return readSeconds / 60;
    }

    /**
     * Returns 0 unless the stored record exists and is dated today.
     */
    public static int getTodayChapterCount(Activity activity) {
        ReadRecord readRecord = getReadRecord(activity);
        if (readRecord == null || !FormatUtil.getTodayDate().equals(readRecord.getData())) {
            return 0;
        }
        return readRecord.getChapterCount();
    }

    /**
     * Starts a fresh record when none exists or the stored one is from another day, so counts
     * never mix days. It then adds the given seconds and chapters and saves; any exception is
     * logged and nothing is written.
     */
    public static void addReadRecord(Context context, int seconds, int chapterCount) {
        try {
            String today = FormatUtil.getTodayDate();
            ReadRecord readRecord = getReadRecord(EvveZaApplication.getContext());
            if (readRecord == null || !today.equals(readRecord.getData())) {
                readRecord = new ReadRecord();
            }
            readRecord.setData(today);
            readRecord.setChapterCount(readRecord.getChapterCount() + chapterCount);
            readRecord.setSecondTime(readRecord.getSecondTime() + seconds);
            AppUtil.putString(EvveZaApplication.getContext(), "read_record", new Gson().toJson(readRecord));
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing value or a parse failure, which the read-record methods above
     * treat as no reading today.
     */
    public static ReadRecord getReadRecord(Context context) {
        try {
            String json = AppUtil.getString(EvveZaApplication.getContext(), "read_record", "");
            if (!TextUtils.isEmpty(json)) {
                return new Gson().fromJson(json, ReadRecord.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
