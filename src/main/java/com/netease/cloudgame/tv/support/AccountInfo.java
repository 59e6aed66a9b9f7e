/*
 * Holds the signed-in account: public fields carry values between instances, while the getters
 * read the same values back from a private SharedPreferences file opened by init. copyFrom is the
 * write path. It takes another instance's fields, commits them to storage, rebuilds the HTTP
 * setup, refreshes the executor and, for a non-empty token, syncs the config groups. init must run
 * before any getter or copyFrom, because until then prefs is null. The header builders and
 * getSession take their values from storage, not from the fields.
 */
package com.netease.cloudgame.tv.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.HashMap;
import java.util.Map;

import com.netease.android.cloudgame.event.EventBusFactory;
import com.quavino.gaming.hex.DeviceUtils;

public class AccountInfo {

    /**
     * 帐号状态
     */
    public String token = ""; //TOKEN
    public String url = "";//URL
    public String userId = "";//uid

    public String fullEncrypt = "";//Full_Encrypt

    public boolean isDebug = false;//IS_DEBUG
    /**
     * 用户信息
     */
    public boolean hasRealName = false;//hasRealName
    public String mPayUid = "";//M_PAY_UID
    public String gasId = "";//GAS_ID
    /**
     * The signed-in user's nickname and account type, as the account service gives them.
     */
    public String nickname = "";
    /**
     * Like nickname, accountType is copied by copyFrom but never written to storage, so it lasts
     * only as long as this instance.
     */
    public int accountType = 0;

    public boolean inited = false;

    /**
     * Null until init runs, and every getter dereferences it.
     */
    private SharedPreferences prefs = null;
    /**
     * Created lazily by getSession and dropped by reset, so the first getSession after reset
     * builds a new codec.
     */
    private TextCodec session = null;

    //兼容旧版本读eid，新版不存入eid
    private String readEid() {
        // Read only by getFullEncrypt when Full_Encrypt is empty; copyFrom never writes this key.
        return prefs.getString( "EID", "");
    }

    private boolean isAccountIncomplete() {
        return TextUtils.isEmpty( getUid() ) || TextUtils.isEmpty( getToken() );
    }

    /**
     * Returns null when no key is stored. Otherwise it returns one shared codec, re-keyed with the
     * stored key on every call (as ApiVersionHelper.getCipher does).
     */
    @Nullable
    public TextCodec getSession() {
        String full = getFullEncrypt();
        if( TextUtils.isEmpty( full ) ) {
            return null;
        }
        // The codec takes isDebug as it is at creation, so a later change to isDebug reaches it
        // only after reset clears it.
        if( session == null ) {
            session = new TextCodec(isDebug);
        }
        session.logText( full );
        return session;
    }

    public String getApiPath() {
        String path = "/api/v1/";
        // With a stored UID and TOKEN both non-empty this gives /api/v2/; if either is empty it
        // stays /api/v1/.
        if( isV2Api() ) {
            path = "/api/v2/";
        }
        return path;
    }

    public String getFullEncrypt() {
        String full = prefs.getString( "Full_Encrypt", "");
        if( TextUtils.isEmpty( full ) ) {
            full = readEid();
        }
        return full;
    }

    public String getGasId() {
        return prefs.getString( "GAS_ID", "");
    }

    public Map<String, String> getAuthHeaders() {
        // Starts from a fresh map built by getCommonHeaders, so adding Authorization touches no
        // other caller's headers; an empty stored token gives the value "Bearer ".
        Map<String, String> headers = getCommonHeaders();
        headers.put( "Authorization", "Bearer " + getToken() );
        return headers;
    }

    public String getMPayUid() {
        return prefs.getString( "M_PAY_UID", "" );
    }

    public Map<String, String> getWebHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put( "X-Auth-User", "YOUR_AUTH_USER" );
        // Only the X-Auth-Token value depends on testMode; the other two headers are the same in
        // both modes.
        if( AppConfig.getInstance().getConfig().testMode ) {
            headers.put( "X-Auth-Token", "BSGo726R+aIDuCN2TjxA7IJf0dv2dznil4+qs1/j1WQ/Mq9+nc7D/c8fsoBMC6YiRH0E4hXIR2+VUGSFXAZ3mUCRhEXfX7GGERLS2DURIJ/LEMlV/DkLu6LCo+wyw2tY" );
        } else {
            headers.put( "X-Auth-Token", "G3Ehek0mSa/EF17ojg6PfZL5IaWCwx9daa2f8pXoyh8NWJ/MOpxFmb+2A+h4rDRdKkp/L7lNzQpV49p+b3BmmqQosKZSECDkSu5IP03lp27gd0Vqi8c+WAWbx39+dewp" );
        }
        headers.put( "X-Content-Type", "application/list" );
        return headers;
    }

    public Map<String, String> getContentHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put( "X-Auth-User", "YOUR_AUTH_USER" );
        headers.put( "X-Auth-Token", ServiceEndpoints.getEncryptedConfig() );
        headers.put( "X-Content-Type", "application/list" );
        return headers;
    }

    public String getToken() {
        return prefs.getString( "TOKEN", "");
    }

    public String getUid() {
        return prefs.getString( "UID", "");
    }

    public Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put( "User-Agent", DeviceUtils.getUserAgent() );
        headers.put( "X-Platform", String.valueOf( SystemUtils.getConfigValue() ) );
        headers.put( "X-Ver", String.valueOf( AppConfig.getInstance().getConfig().uniqueId ) );
        headers.put( "X-Channel", AppConfig.getInstance().getConfig().deviceType );
        headers.put( "X-Source-Type", AppConfig.getInstance().getConfig().deviceType );
        return headers;
    }

    public AccountInfo init() {
        prefs = NApiHelper.getAppContext().getSharedPreferences( "ENHANCE_PUSH_PERSISTENCE", Context.MODE_PRIVATE );
        return this;
    }

    public boolean isV2Api() {
        return !isAccountIncomplete();
    }

    public void markReady() {
        inited = true;
    }

    /** On logout: not ready until the next copyFrom; the stored values stay. */
    public void reset() {
        inited = false;
        session = null;
    }

    @SuppressLint("ApplySharedPref")
    public void copyFrom(AccountInfo src) {
        token = src.token;
        url = src.url;
        userId = src.userId;

        fullEncrypt = src.fullEncrypt;

        isDebug = src.isDebug;
        hasRealName = src.hasRealName;
        mPayUid = src.mPayUid;
        gasId = src.gasId;
        nickname = src.nickname;
        accountType = src.accountType;
        inited = src.inited;
        // commit writes synchronously, hence the suppressed lint hint, so the getters return the
        // new values before the HTTP setup and executor refresh below run. nickname, accountType
        // and inited are not stored.
        prefs.edit()
                .putString( "URL", url )
                .putString( "UID", userId )
                .putString( "TOKEN", token )
                .putString( "Full_Encrypt", fullEncrypt )
                .putBoolean( "IS_DEBUG", isDebug )
                .putBoolean( "HAS_REAL_NAME", hasRealName )
                .putString( "M_PAY_UID", mPayUid )
                .putString( "GAS_ID", gasId )
                .commit();
        if( AppConfig.getInstance().getConfig().autoRetry ) {
            HttpClientHolder.setConfig( new HttpInitTask( AppConfig.getInstance() ) );
        } else {
            Logger.infoAll( "simple http init is disabled!" );
        }
        NApiHelper.getExecutor().refresh();
        // Token and encrypt values are masked in the debug log; only the uid and debug flag are
        // printed.
        if( AppConfig.getInstance().debug ) {
            Logger.info( "_NApi_", "val uid = \"" + src.userId + "\"" );
            Logger.info( "_NApi_", "val token = \"***\"" );
            Logger.info( "_NApi_", "val encrypt = \"***\"" );
            Logger.info( "_NApi_", "val is_deb = " + src.isDebug );
        }
        // Config groups are synced only for a non-empty token, so copying in a logged-out account
        // skips the sync.
        if( !TextUtils.isEmpty( src.token ) ) {
            ConfigStore.syncAllGroups();
        }
    }

    @UiThread
    public static void logout() {
        AppConfig.getInstance().getModules().reset();
        EventBusFactory.GLOBAL.post( new ResetEvent( false ) );
    }

    public static class ResetEvent {
        /**
         * The flag passed in is not kept, so a receiver can only tell that a reset happened.
         */
        public ResetEvent( boolean justGoneBgReenter ) {}
    }

}
