/*
 * Holds user account data mapped from JSON through Gson field names: coins, free time, award time,
 * pay user name, contact fields and the game being played. From these it derives menu texts, VIP
 * checks and an account label. Menu texts choose between the coin balance and remaining free time,
 * and the account label falls back through several identity fields.
 */
package com.quavino.gaming.hex;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.netease.cloudgame.tv.support.ApiResult;
import com.netease.cloudgame.tv.support.DurationFormatter;
import com.netease.cloudgame.tv.support.GameTypes;
import com.netease.cloudgame.tv.support.ScreenInfo;

public class UserInfo extends ApiResult {
    @SerializedName("coins")
    public long coins;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("game_playing")
    @Nullable
    public GameInfo gameInfo;

    // mobile award info
    @SerializedName("free_time_left")
    public int awardTimeLeft;
    @SerializedName("m_pay_time")
    public long miniPayTime;
    @SerializedName("m_pay_username")
    public String payUsername;
    @SerializedName("gateway_url")
    public String gatewayUrl;                    //网关地址
    @SerializedName("cloud_mobile_tips_type")
    public String cloudMobileTipsType;
    @SerializedName("coins_consume_per_minute")
    public double coinsPerMinute = 1.0;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("pc_free_time_left")
    public int pcFreeTimeLeft;

    /**
     * Compares only coins and pcFreeTimeLeft, so users differing in other fields still match; two
     * nulls match and a single null does not.
     */
    public static boolean sameVipStatus(@Nullable UserInfo ui1, @Nullable UserInfo ui2) {
        if (ui1 == null && ui2 == null) return true;
        if (ui1 == null || ui2 == null) return false;
        return ui1.coins == ui2.coins && ui1.pcFreeTimeLeft == ui2.pcFreeTimeLeft;
    }

    /**
     * First non-empty of pay user name, phone and email; otherwise userId, which may itself be
     * null or empty.
     */
    public String getAccount() {
        String account;
        if (!TextUtils.isEmpty(payUsername)) {
            account = payUsername;
        } else if (!TextUtils.isEmpty(phone)) {
            account = phone;
        } else if (!TextUtils.isEmpty(email)) {
            account = email;
        } else {
            account = userId;
        }
        return account;
    }

    public boolean isCloudMobileTypeExp() {
        return "exp".equals(cloudMobileTipsType);
    }

    public boolean isCloudMobileTypeExpiredVip() {
        return "expired-vip".equals(cloudMobileTipsType);
    }

    public boolean isCloudMobileTypeVip() {
        return "vip".equals(cloudMobileTipsType);
    }

    public boolean isExpire() {
        return false;
    };

    /**
     * True only when a game is present and its status is exactly "exiting".
     */
    public boolean isGameExiting() {
        return gameInfo != null && gameInfo.status.equals("exiting");
    }

    /**
     * One entry of the games-playing list; StreamStatsReporter takes play_id from the first entry.
     */
    public static final class GameInfo {
        public GameInfo() {
            SystemClock.elapsedRealtime();
        }

        @SerializedName("play_id")
        public String playId;

        @SerializedName("game_code")
        public String gameCode;

        @SerializedName("game_type")
        public String gameType;

        @SerializedName("lock_detail")
        public ScreenInfo lockDetail;

        @SerializedName("status")
        public String status;

        @SerializedName("region")
        public String region;

        @SerializedName("region_name")
        public String regionName;

        public boolean hasGameType() {
            return GameTypes.isSupported(gameType);
        }
    }

    /**
     * VIP status here rests only on a positive pay time (isMiniVip) or a positive coin balance
     * (isPcVip).
     */
    public boolean isMiniVip() {
        return miniPayTime > 0;
    }

    public boolean isPcVip() {
        return coins > 0;
    }

    public boolean isCloudPcTypeRecreated() {
        return false;
    }

    public boolean isCloudPcTypeToExpired() {
        return false;
    }

    public boolean isCloudPcTypeNew() {
        return false;
    }

    public int getFreeTimeLeft() {
        return pcFreeTimeLeft;
    }

    public long getGameFreeSecondLeft() {
        return 0L;
    }

    public boolean isVip() {
        return false;
    }

    public boolean isFree() {
        return false;
    }

    public long getMobileVipTime() {
        return 0L;
    }

    public long getMobileFreeTime() {
        return 0L;
    }

    public long getMobileVipEndTime() {
        return 0L;
    }

    public long getMobileFreeEndTime() {
        return 0L;
    }

    public long getGameFreeEndTime() {
        return 0L;
    }

    public long getCloudPcExpireTime() {
        return 0L;
    }

    @Nullable
    public String getCloudPcType() {
        return "";
    }

    public int getCloudPcRecycleDays() {
        return 0;
    }

    public long getCloudPcRecycledDate() {
        return 0L;
    }

    public long getCloudPcLastExpireTime() {
        return 0L;
    }

    public int getCloudPcNewRecycleDays() {
        return 0;
    }

    public int getCloudPcNewExpDays() {
        return 0;
    }

    public int getPCDataQuotaGB() {
        return 0;
    }

    public boolean isGameFree() { return false; }

    /**
     * Matches game_type "pc" exactly, case-sensitive.
     */
    public boolean isPCGame() {
        return gameInfo != null && "pc".equals(gameInfo.gameType);
    }

    /**
     * Phone mode always shows the coin balance. Elsewhere positive free seconds win and show as
     * minutes rounded up, e.g. 61 gives 2 and 120 gives 2. With no free time, positive coins show
     * the balance, and zero coins show a zero balance in games or zero free minutes outside them.
     */
    public String getMenuMessage(boolean isGame, boolean isPhone) {
        if (isPhone) {
            return coins > 0 ? String.format("云币余额:%s", coins) : "云币余额:0";
        } else if (pcFreeTimeLeft > 0) {
            int minutes = (int) Math.ceil(pcFreeTimeLeft / 60.0f);
            return String.format("体验时长-%s分钟", minutes);
        } else {
            return coins > 0 ? String.format("云币余额:%s", coins) : isGame ? "云币余额:0" : "体验时长-0分钟";
        }
    }

    /**
     * awardTimeLeft is mapped from free_time_left; only a positive value counts.
     */
    public boolean isAwards() {
        return awardTimeLeft > 0;
    }

    /**
     * Formats the remaining award time with a prefix when positive, and otherwise returns a fixed
     * zero-minutes text.
     */
    public String getMenuMessageMobile() {
        if (isAwards()) {
            return "今日时长: " + DurationFormatter.INSTANCE.formatDuration(awardTimeLeft);
        } else {
            return "0分钟";
        }
    }

    public String getMenuVipInfoMobile() {
        if (isAwards()) {
            return DurationFormatter.INSTANCE.formatDuration(awardTimeLeft);
        } else {
            return "0分钟";
        }
    }

    /**
     * Zero or negative rates from the server become 1.0, e.g. 0 and -2 both give 1.0.
     */
    public double getCoinsPerMinute() {
        return coinsPerMinute <= 0 ? 1.0 : coinsPerMinute;
    }

    /**
     * Same as getMenuVipInfoMobile except in the zero case, which returns "0m".
     */
    public String getMenuVipShortInfoMobile() {
        if (isAwards()) {
            return DurationFormatter.INSTANCE.formatDuration(awardTimeLeft);
        } else {
            return "0m";
        }
    }

}
