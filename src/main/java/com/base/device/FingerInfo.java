/*
 * Gathers a one-time snapshot of device, SIM, network, screen, storage and app properties into a
 * lazily created singleton, and converts such snapshots to and from JSON. getFinger builds the
 * instance on first use, and its constructor runs initFinger, which reads each value in its own
 * try block so one failing source only leaves that field at a placeholder. complete later fetches
 * the advertising ID on a background thread and hands the finished object to a CompleteListener.
 * toJson and FromJsonString copy every non-static, non-final field by reflection, so adding or
 * renaming a field changes the JSON keys. A few getters re-query a value when the cached one is
 * missing.
 */
package com.base.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.base.getfa.AdvertisingIdClient;
import com.base.id.Puid;
import com.base.util.LogUtil;
import com.base.util.MiitHelper;
import com.base.util.PackageUtil;
import com.base.util.ThreadUtil;
import com.base.util.app.NetworkUtil;
import com.base.util.app.StorageUtil;
import com.base.util.io.FileUtils;
import com.bun.miitmdid.core.JLibrary;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备指纹信息
 */
public class FingerInfo {
    /**
     * Never assigned by the code here, so it keeps its default 0.0 unless FromJsonString sets it;
     * it is still serialized like every other instance field.
     */
    float                mPkgName;

    String                brand;
    String                model;
    String                serialno;
    String                android_id;
    String                os_release;
    String                min_sdk;
    String                fingerprint;
    String                os_bid;
    String                manufacturer;
    String                product;
    String                cpu_abi;
    String                rom_display;
    String                board;
    String                bootloader;
    String                device;

    /**
     * Telephony values below are read through phonemg in initFinger; with the private-data flag
     * fixed at true each ends up as the literal "NULL".
     */
    String                imei;
    String                dsws;
    String                phonenum;
    String                phonetype;
    String                simcountryiso;
    String                networkcountryiso;
    String                simoperator;
    String                networkoperator;
    String                simoperatorname;
    String                networkoperatorname;
    String                simstate;
    String                simserialnumber;
    String                imsi;
    /**
     * Filled only from the MiitHelper callback registered at the end of initFinger; until that
     * callback runs, getOAID returns null and toJson omits the key.
     */
    private String        oaid;

    /** 内部存储总大小 **/
    long                  innerSDcardTotalSize        = 0;
    /** 内部存储可用大小 **/
    long                  innerSDcardAvailableSize    = 0;

    /**
     * 外部存储总大小
     */
    long                  extSDcardTotalSize          = 0;
    /** 外部存储可用大小 **/
    long                  extSDcardAvailableSize      = 0;

    String                networktype;
    String                voicemailnumber;
    String                wifiadess;
    String                isWifi;
    String                bluetoothadess;

    String                screensize;
    String                screendensity;
    String                getcid;
    String                getlac;
    String                uid;

    String                country;
    String                lang;
    String                selfpn;
    String                selfvc;

    /** MAC 地址 **/
    private String        mac;

    /** 国际化广告跟踪ID **/
    public static String         tmpIdfa       = null;

    /**
     * Copied from the static tmpIdfa during initFinger, then replaced through setIdfa when
     * complete() obtains the advertising ID.
     */
    String                idfa;

    /** 是否允许3rd install**/
    String                allow3rdInstall;

    /** 检测到的VA状态*/
    String                inV;

    /** 预留字段*/
    String                zg;
    /** 预留字段*/
    String                zl;
    /** 预留字段*/
    String                zt;

    /**
     * Language and country joined by a hyphen, e.g. "en-US", or "en-" when the country is empty;
     * unlike most fields it stays null if reading the locale throws.
     */
    String                locale;
    
    /**
     * Set from isVpnConnected() during initFinger and left false if that call throws.
     */
    boolean               isVPN              = false;
    /**
     * SDK level, a hyphen, then whether external-storage write permission is granted, e.g.
     * "30-true" or "30-false".
     */
    String                externalStoragePermissionState;

    /**
     * 完成标志.防止多次初始化
     */
    boolean               completed          = false;

    /**
     * 获取单例
     *
     * @param mAppContext 应用上下文
     *
     * @return
     */
    public static FingerInfo getFinger(Context mAppContext) {
        // Only the first call uses the context; later calls return the existing instance whatever
        // context they pass, so the snapshot is never refreshed.
        if (null == mInstance) {
            mInstance = new FingerInfo(mAppContext);
            return mInstance;
        } else {
            return mInstance;
        }
    }

    /**
     * 指纹收集完成回调
     */
    public interface CompleteListener {
        /**
         * 指纹收集完成
         *
         * @param finger 指纹实体对象
         */
        void onFinish(FingerInfo finger);
    }

    /**
     * 单例
     */
    private static FingerInfo mInstance = null;

    /**
     * Collects nothing; FromJsonString uses it so a deserialized object starts with every field at
     * its Java default before the JSON values are copied in.
     */
    FingerInfo() {
    }

    /**
     * FingerInfo 私有构造函数
     *
     * @param mAppContext 应用上下文
     */
    private FingerInfo(Context mAppContext) {
        // All collection happens synchronously here, so the first getFinger call pays for every
        // system query in initFinger.
        initFinger(mAppContext);
    }

    /**
     * 初始化 FingerInfo 信息
     *
     * @param mAppContext 应用上下文
     */
    private void initFinger(Context mAppContext) {
        Context context = mAppContext;
        try {
            /*---MSA---*/
            JLibrary.InitEntry(context);
        } catch (Exception e1) {
            Log.e("SampleStatsSDK", "MSA init error:" + e1);
        }

        // Fixed at true, so the IMEI, Wi-Fi MAC, Bluetooth address and cell-location branches
        // always take their "NULL" path, and phonemg is never obtained.
        boolean IsPrivateDataCannotFetch = true;

        TelephonyManager phonemg = null;

        try { /*---brand---*/
            this.brand = Build.BRAND;
            if (TextUtils.isEmpty(this.brand)) this.brand = "NULL";
        } catch (Exception e1) {
            this.brand = "NULL";
        }

        try { /*---model---*/
            this.model = Build.MODEL;
            if (TextUtils.isEmpty(this.model)) this.model = "NULL";
        } catch (Exception e1) {
            this.model = "NULL";
        }

        try {
            // SystemProperties is reached through reflection; get is static, so the receiver
            // passed to invoke is ignored, and any reflection failure leaves serialno as "NULL".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            this.serialno = (String) (get.invoke(c, "ro.serialno"));
            if (TextUtils.isEmpty(this.serialno)) this.serialno = "NULL";
        } catch (Exception e1) {
            this.serialno = "NULL";
        }

        try { /*---locale---*/
            // Computed independently of country and lang further down, which read the same default
            // locale again.
            this.locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try { /*---android_id---*/
            this.android_id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(this.android_id)) this.android_id = "NULL";
        } catch (Exception e1) {
            this.android_id = "NULL";
        }

        try { /*---os_release --*/
            this.os_release = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(this.os_release)) this.os_release = "NULL";
        } catch (Exception e1) {
            this.os_release = "NULL";
        }

        try { /*---sdk version---*/
            this.min_sdk = Build.VERSION.SDK;
            if (TextUtils.isEmpty(this.min_sdk)) this.min_sdk = "NULL";
        } catch (Exception e1) {
            this.min_sdk = "NULL";
        }

        try { /*---os_id---*/
            this.os_bid = Build.ID;
            if (TextUtils.isEmpty(this.os_bid)) this.os_bid = "NULL";
        } catch (Exception e1) {
            this.os_bid = "NULL";
        }

        try {
            this.manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(this.manufacturer)) this.manufacturer = "NULL";
        } catch (Exception e1) {
            this.manufacturer = "NULL";
        }

        try { /*---product---*/
            this.product = Build.PRODUCT;
            if (TextUtils.isEmpty(this.product)) this.product = "NULL";
        } catch (Exception e1) {
            this.product = "NULL";
        }

        try { /*---cpu_abi---*/
            this.cpu_abi = Build.CPU_ABI;
            if (TextUtils.isEmpty(this.cpu_abi)) this.cpu_abi = "NULL";
        } catch (Exception e1) {
            this.cpu_abi = "NULL";
        }

        //rom版本号
        try {
            this.rom_display = Build.DISPLAY;
            if (TextUtils.isEmpty(this.rom_display)) this.rom_display = "NULL";
        } catch (Exception e1) {
            this.rom_display = "NULL";
        }

        try { /*---device---*/
            device = Build.DEVICE;
            if (TextUtils.isEmpty(this.device)) this.device = "NULL";
        } catch (Exception e1) {
            this.device = "NULL";
        }

        try { /*---fingerprint---*/
            fingerprint = Build.FINGERPRINT;
            if (TextUtils.isEmpty(this.fingerprint)) this.fingerprint = "NULL";
        } catch (Exception e1) {
            this.fingerprint = "NULL";
        }

        // Because phonemg stays null on this path, every telephony call from here to networktype
        // throws NullPointerException, and each catch stores "NULL".
        if (IsPrivateDataCannotFetch) {
            this.imei = "NULL";
        } else {
            try { /*---phonemg---*/
                phonemg = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e1) {
            }
        }

        try { /*---imei---*/
            // Overwrites the imei value set just above; on the flagged path the call throws, so
            // the result is still "NULL".
            this.imei = phonemg.getDeviceId();
            if (TextUtils.isEmpty(this.imei)) this.imei = "NULL";
        } catch (Exception e1) {
            this.imei = "NULL";
        }

        try { /*---imsi---*/
            this.imsi = phonemg.getSubscriberId();
            if (TextUtils.isEmpty(this.imsi)) this.imsi = "NULL";
        } catch (Exception e1) {
            this.imsi = "NULL";
        }

        try { /*---dsw version---*/
            this.dsws = phonemg.getDeviceSoftwareVersion();
            if (TextUtils.isEmpty(this.dsws)) this.dsws = "NULL";
        } catch (Exception e1) {
            this.dsws = "NULL";
        }

        try { /*---phonenum---*/
            phonenum = phonemg.getLine1Number();
            if (TextUtils.isEmpty(this.phonenum)) this.phonenum = "NULL";
        } catch (Exception e1) {
            this.phonenum = "NULL";
        }

        try { /*---phonetype---*/
            // Integer.toString never returns an empty string, so for the numeric telephony fields
            // "NULL" can only come from the exception branch.
            phonetype = Integer.toString(phonemg.getPhoneType());
            if (TextUtils.isEmpty(this.phonetype)) this.phonetype = "NULL";
        } catch (Exception e1) {
            this.phonetype = "NULL";
        }

        try { /*---simserialnumber---*/
            simserialnumber = phonemg.getSimSerialNumber();
            if (TextUtils.isEmpty(this.simserialnumber)) this.simserialnumber = "NULL";
        } catch (Exception e1) {
            this.simserialnumber = "NULL";
        }

        try { /*---simcountryiso---*/
            simcountryiso = phonemg.getSimCountryIso();
            if (TextUtils.isEmpty(this.simcountryiso)) this.simcountryiso = "NULL";
        } catch (Exception e1) {
            this.simcountryiso = "NULL";
        }

        try { /*---simoperator---*/
            simoperator = phonemg.getSimOperator();
            if (TextUtils.isEmpty(this.simoperator)) this.simoperator = "NULL";
        } catch (Exception e1) {
            this.simoperator = "NULL";
        }

        try { /*---simoperatorname---*/
            simoperatorname = phonemg.getSimOperatorName();
            if (TextUtils.isEmpty(this.simoperatorname)) this.simoperatorname = "NULL";
        } catch (Exception e1) {
            this.simoperatorname = "NULL";
        }

        try { /*---simstate---*/
            simstate = Integer.toString(phonemg.getSimState());
            if (TextUtils.isEmpty(this.simstate)) this.simstate = "NULL";
        } catch (Exception e1) {
            this.simstate = "NULL";
        }

        try { /*---voicemailnumber---*/
            voicemailnumber = phonemg.getVoiceMailNumber();
            if (TextUtils.isEmpty(this.voicemailnumber)) this.voicemailnumber = "NULL";
        } catch (Exception e1) {
            this.voicemailnumber = "NULL";
        }

        try { /*---networkcountryiso---*/
            networkcountryiso = phonemg.getNetworkCountryIso();
            if (TextUtils.isEmpty(this.networkcountryiso)) this.networkcountryiso = "NULL";
        } catch (Exception e1) {
            this.networkcountryiso = "NULL";
        }

        try { /*---networkoperator---*/
            networkoperator = phonemg.getNetworkOperator();
            if (TextUtils.isEmpty(this.networkoperator)) this.networkoperator = "NULL";
        } catch (Exception e1) {
            this.networkoperator = "NULL";
        }

        try { /*---networkoperatorname---*/
            networkoperatorname = phonemg.getNetworkOperatorName();
            if (TextUtils.isEmpty(this.networkoperatorname)) this.networkoperatorname = "NULL";
        } catch (Exception e1) {
            this.networkoperatorname = "NULL";
        }

        try { /*---networktype---*/
            networktype = Integer.toString(phonemg.getNetworkType());
            if (TextUtils.isEmpty(this.networktype)) this.networktype = "NULL";
        } catch (Exception e1) {
            this.networktype = "NULL";
        }


        // String.valueOf yields a String, so appending the char '-' concatenates it rather than
        // adding numerically: SDK 30 gives "30-".
        externalStoragePermissionState = String.valueOf(Build.VERSION.SDK_INT) + '-';
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The boolean result is appended as text; below API 23 permissions are granted at
            // install, so "true" is written unconditionally there.
            externalStoragePermissionState += (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            externalStoragePermissionState += "true";
        }

        if (IsPrivateDataCannotFetch) {
            wifiadess = "NULL";
        } else {
            try { /*---wifiadess---*/
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                wifiadess = info.getMacAddress();
                if (TextUtils.isEmpty(wifiadess)) wifiadess = "NULL";
            } catch (Exception e1) {
                this.wifiadess = "NULL";
            }
        }


        try { /*---isWifi---*/
            // Stored as "1" or "0" rather than "NULL", and a failure counts as not connected.
            this.isWifi = (NetworkUtil.isWifiConnected(context)) ? "1" : "0";
        } catch (Exception e1) {
            this.isWifi = "0";
        }

        if (IsPrivateDataCannotFetch) {
            this.bluetoothadess = "NULL";
        } else {
            try { /*---bluetoothadess---*/
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                bluetoothadess = adapter.getAddress();
                if (TextUtils.isEmpty(this.bluetoothadess)) this.bluetoothadess = "NULL";
            } catch (Exception e1) {
                this.bluetoothadess = "NULL";
            }
        }

        // dm is nulled on failure so the two blocks below throw NullPointerException and fall back
        // to "NULL" instead of reporting zeroed metrics.
        DisplayMetrics dm = null;
        try { /*---dm---*/
            dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        } catch (Exception e1) {
            dm = null;
        }

        try { /*---screensize---*/
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Width and height are joined with an asterisk, e.g. 1080 and 2340 give "1080*2340";
            // the result is never empty.
            this.screensize = Integer.toString(width) + "*" + Integer.toString(height);
            if (TextUtils.isEmpty(this.screensize)) this.screensize = "NULL";
        } catch (Exception e1) {
            this.screensize = "NULL";
        }

        try { /*---screendensity---*/
            float density = dm.density;
            this.screendensity = Float.toString(density);
            if (TextUtils.isEmpty(this.screendensity)) this.screendensity = "NULL";
        } catch (Exception e1) {
            this.screendensity = "NULL";
        }

        // Cell ID and LAC share the flag and are set to "NULL" together; on the other path each
        // block queries the cell location separately.
        if (IsPrivateDataCannotFetch) {
            this.getcid = "NULL";
            this.getlac = "NULL";
        } else {
            try { /*---getcid---*/
                TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                this.getcid = Integer.toString(location.getCid());
                if (TextUtils.isEmpty(this.getcid)) this.getcid = "NULL";
            } catch (Exception e1) {
                this.getcid = "NULL";
            }

            try { /*---getlac---*/
                TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                this.getlac = Integer.toString(location.getLac());
                if (TextUtils.isEmpty(this.getlac)) this.getlac = "NULL";
            } catch (Exception e1) {
                this.getlac = "NULL";
            }
        }

        try { /*---uid---*/
            // No empty check here, so an empty string from Puid is kept as is.
            this.uid = Puid.getPuid(context);
        } catch (Exception e1) {
            this.uid = "NULL";
        }

        try { /*---BOARD---*/
            this.board = Build.BOARD;
            if (TextUtils.isEmpty(this.board)) this.board = "NULL";
        } catch (Exception e1) {
            this.board = "NULL";
        }

        try { /*---BOOTLOADER---*/
            this.bootloader = Build.BOOTLOADER;
            if (TextUtils.isEmpty(this.bootloader)) this.bootloader = "NULL";
        } catch (Exception e1) {
            this.bootloader = "NULL";
        }

        try { /*---country/lang---*/
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
            lang = locale.getLanguage();
            if (TextUtils.isEmpty(country)) country = "NULL";
            if (TextUtils.isEmpty(lang)) lang = "NULL";
        } catch (Exception e1) {
            this.country = "NULL";
            this.lang = "NULL";
        }

        try { /*---selfpackagename---*/
            this.selfpn = context.getPackageName();
        } catch (Exception e1) {
            this.selfpn = "NULL";
        }

        try { /*---selfvc---*/
            // Depends on selfpn having been set above; if that failed, selfpn is "NULL" and the
            // lookup throws, giving "NULL" here too.
            this.selfvc = String.valueOf(PackageUtil.getPackageInfo(context, selfpn).versionCode);
        } catch (Exception e1) {
            this.selfvc = "NULL";
        }

        try {
            // tmpIdfa is only set by complete(), so an instance built before any complete() call
            // starts with "NULL".
            if (null != tmpIdfa) {
                this.idfa = tmpIdfa;
            } else {
                this.idfa = "NULL";
            }
        } catch (Exception e1) {

        }

        try {
            // The setting is read with a default of 0, so a missing value yields "0" rather than
            // an exception.
            this.allow3rdInstall = String.valueOf(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0));
        } catch (Exception e) {
            this.allow3rdInstall = "0";
        }


        try {
            // inV is always empty on a freshly constructed instance, so this block always runs
            // during initFinger.
            if (TextUtils.isEmpty(this.inV)) {
                boolean find = false;
                // Both marker files are checked in turn; when each has non-empty content, the
                // cache-directory file is read second and its content wins.
                File flagVA = new File("/data/data/" + context.getPackageName(), "FG_AV");
                if (flagVA.exists()) {
                    find = true;
                    try {
                        String s = FileUtils.readFileAsString(flagVA.getAbsolutePath());
                        if (!TextUtils.isEmpty(s)) {
                            this.inV = s;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A read failure is only printed; find stays true because the file exists.
                File flagVA2 = new File(context.getCacheDir(), "FG_AV");
                if (flagVA2.exists()) {
                    find = true;
                    try {
                        String s = FileUtils.readFileAsString(flagVA2.getAbsolutePath());
                        if (!TextUtils.isEmpty(s)) {
                            this.inV = s;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With no readable content, the result depends only on existence: e.g. an empty
                // FG_AV in the cache directory gives "InV", no file at all gives "notInV".
                if (TextUtils.isEmpty(this.inV)) {
                    this.inV = find ? "InV" : "notInV";
                }
            }
        } catch (Exception e) {
            // Reached only for exceptions outside the inner read blocks, such as a failure in
            // getPackageName or getCacheDir.
            this.inV = "unknow";
        }

        // Each storage size falls back to 0 independently, so a zero cannot be told apart from a
        // failed read.
        try {
            this.innerSDcardTotalSize = StorageUtil.getInnerSDcardTotalSize(context);
        } catch (Exception e) {
            this.innerSDcardTotalSize = 0;
        }

        try {
            this.innerSDcardAvailableSize = StorageUtil.getInnerSDcardAvailableSize(context);
        } catch (Exception e) {
            this.innerSDcardAvailableSize = 0;
        }

        try {
            this.extSDcardTotalSize = StorageUtil.getExtSDcardTotalSize(context);
        } catch (Exception e) {
            this.extSDcardTotalSize = 0;
        }

        try {
            this.extSDcardAvailableSize = StorageUtil.getExtSDcardAvailableSize(context);
        } catch (Exception e) {
            this.extSDcardAvailableSize = 0;
        }

        try {
            // A failure leaves isVPN at its initializer, false.
            this.isVPN = isVpnConnected();
        } catch (Exception e1) {
        }

        // The callback assigns oaid on this instance whenever MiitHelper reports the IDs;
        // initFinger returns without waiting for it.
        new MiitHelper(new MiitHelper.AppIdsUpdater() {

            @Override
            public void OnIdsAvalid(String ids) {
                oaid = ids;
            }

        }).getDeviceIds(context);
    }

    /**
     * Builds the singleton on first use, so calling this triggers the full collection; any
     * exception from that yields "e" instead of the inV value.
     */
    public static String inVa(Context mAppContext) {
        try {
            FingerInfo finger = FingerInfo.getFinger(mAppContext);
            return finger.inV;
        } catch (Exception e) {
            return "e";
        }
    }

    /**
     * 设备指纹信息 转json 字符串
     *
     * @param obj 设备指纹信息对象
     *
     * @return json字符串
     */
    public String toJsonStrong(FingerInfo obj) {
        // Takes the values from obj but the field list from FingerInfo, so obj must be a
        // FingerInfo instance; toJson passes this.
        JSONObject job = new JSONObject();
        // 获取FingerInfo类中的所有属性
        Field[] fields = FingerInfo.class.getDeclaredFields();
        // Static fields such as mInstance and tmpIdfa are skipped; private fields like oaid and
        // mac are included because accessibility is forced.
        for (Field field : fields) {
            // 判断修饰符是否为 final 和 static
            if (Modifier.isStatic(field.getModifiers())
                    || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            // 设置属性是可以访问的(暴力反射)
            field.setAccessible(true);
            // 得到属性的名字
            String fName = field.getName();
            // JSONObject.put removes the key when the value is null, so uncollected fields such as
            // a missing oaid simply do not appear; a failing field is printed and skipped.
            try {
                // 添加除 final 和 static 这两个修饰的属性
                job.put(fName, field.get(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return job.toString();
    }

    /**
     * json字符串 转FingerInfo 设备指纹对象
     *
     * @param jsonStr json字符串
     *
     * @return 设备指纹对象
     */
    public static FingerInfo FromJsonString(String jsonStr) {
        // 定义指纹对象
        FingerInfo finger = new FingerInfo();
        // Malformed input is caught below and the still-empty object is returned, so callers get a
        // FingerInfo with all fields at defaults rather than null.
        try {
            // 将json字符串转为json对象
            JSONObject job = new JSONObject(jsonStr);
            // 得到FingerInfo的类的全部属性,放到field中
            Field[] fields = FingerInfo.class.getDeclaredFields();
            for (Field field : fields) {
                // 判断修饰符是否为 final 和 static
                if (Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers())) {
                    // 如果经过筛选发现当前field中的属性为final 或 static修饰,则跳过不处理
                    continue;
                }
                // 设置属性是可以访问的(暴力反射)
                field.setAccessible(true);
                // 得到属性的名字
                String fName = field.getName();
                // 如果json对象中有当前属性
                if (job.has(fName)) {
                    // Field.set unwraps and widens the JSON value to the field type, so an Integer
                    // fits a long field; a value of an incompatible type throws
                    // IllegalArgumentException, which is not caught here and leaves the method.
                    Object value = job.get(fName);
                    try {
                        // 将json中的值写入此属性
                        field.set(finger, value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The completed flag is restored like any other field, so a deserialized copy of a
        // finished snapshot reports completed as true.
        return finger;
    }

    /**
     * json 转FingerInfo 设备指纹
     *
     * @param jsonStr json字符串
     *
     * @return 设备指纹对象, 出错时为 null
     */
    public static FingerInfo fromJson(String jsonStr) {
        // Returns null only for exceptions other than JSONException, such as a type mismatch
        // during Field.set; bad JSON still yields an empty object.
        try {
            // 从json字符串得到设备指纹信息
            return FingerInfo.FromJsonString(jsonStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取IMEI
     *
     * @param context 上下文对象
     *
     * @return
     */
    public String getImei(Context context) {
        // Re-queries when the cached value is empty or "NULL", independently of the private-data
        // flag used in initFinger, and caches whatever it gets back.
        if (TextUtils.isEmpty(this.imei) || this.imei.equals("NULL")) {
            try { /*---imei---*/
                TelephonyManager phonemg = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                this.imei = phonemg.getDeviceId();
                if (TextUtils.isEmpty(this.imei)) this.imei = "NULL";
            } catch (Exception e1) {
                this.imei = "NULL";
            }
        }
        return this.imei;
    }

    /**
     * Replaces the cached value; a later getImei re-queries only if the new value is empty or
     * "NULL".
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroid_id(Context context) {
        // Unlike getImei, a stored "NULL" is not treated as missing, so after a failed first read
        // this returns "NULL" without retrying.
        if (TextUtils.isEmpty(android_id)) {
            try { /*---android_id---*/
                this.android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(this.android_id)) this.android_id = "NULL";
            } catch (Exception e1) {
                this.android_id = "NULL";
            }
        }
        return android_id;
    }
    
    /**
     * 获取 wlan0 网卡的 MAC 地址
     *
     * @return MAC 地址
     */
    public String getMacAddress() {
        // 获取mac地址:
        if (TextUtils.isEmpty(mac) || mac.equals("NULL")) {
            try {
                // A cached "NULL" also triggers a new lookup, so each call retries until a real
                // address is found.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaces) {
                    // Only an interface named wlan0, compared case-insensitively, is used; if none
                    // exists, mac keeps its previous value, which may be null.
                    if (networkInterface != null && !TextUtils.isEmpty(networkInterface.getName())
                            && "wlan0".equalsIgnoreCase(networkInterface.getName())) {
                        byte[] macBytes = networkInterface.getHardwareAddress();
                        if (macBytes != null && macBytes.length > 0) {
                            StringBuilder str = new StringBuilder();
                            for (byte b : macBytes) {
                                // Each byte becomes two upper-case hex digits plus a colon, e.g.
                                // bytes 0A 1B 2C 3D 4E 5F give "0A:1B:2C:3D:4E:5F:" before the
                                // trailing colon is removed.
                                str.append(String.format("%02X:", b));
                            }
                            if (str.length() > 0) {
                                str.deleteCharAt(str.length() - 1);
                            }
                            mac = str.toString();
                        }
                    }
                }
            } catch (SocketException ignored) {
                // Only SocketException is turned into "NULL"; other failures propagate to the
                // caller.
                mac = "NULL";
            }
        }
        return mac;
    }

    /**
     * 自定义的字段1
     *
     * @param zg 预留字段
     */
    public void setZg(String zg){
        // The three reserved fields are set only through these setters and are serialized like any
        // other field.
        this.zg = zg;
    }

    /**
     * 自定义的字段2
     *
     * @param zl 预留字段
     */
    public void setZl(String zl){
        this.zl = zl;
    }

    /**
     * 自定义的字段3
     *
     * @param zt 预留字段
     */
    public void setZt(String zt){
        this.zt = zt;
    }

    /**
     * 获取google服务账号ID
     *
     * @param context 上下文对象
     *
     * @return gfid
     */
    private String getGsfId(Context context) {
        // The single selection argument carries the key name; the ID is read from the second
        // column of the first row.
        Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        String ID_KEY = "android_id";
        String[] params = {ID_KEY};
        Cursor c = context.getContentResolver().query(URI, null, null, params, null);
        if (c == null) {
            return null;
        }
        // An empty cursor or one with fewer than two columns closes the cursor and yields null.
        if (!c.moveToFirst() || c.getColumnCount() < 2) {
            c.close();
            return null;
        }
        try {
            // The stored decimal value is re-encoded in hex, e.g. "1234567890" becomes "499602d2";
            // a non-numeric value yields null, and the finally block closes the cursor on every
            // path from here.
            return Long.toHexString(Long.parseLong(c.getString(1)));
        } catch (NumberFormatException e) {
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * 获取 logging_id2
     *
     * @param context 上下文对象
     *
     * @return logging_id2
     */
    private String getLoggingId(Context context) {
        // Asks the settings provider for the row whose name is logging_id2 and keeps the value
        // column of the first match.
        String[] columns = {"value"};
        Uri uri = Uri.parse("content://com.google.settings/partner");
        String logging_id2 = "";
        Cursor arrayCursor = context.getContentResolver().
                query(uri, columns, "name=?", new String[]{
                        "logging_id2"}, null);
        // Returns an empty string rather than null when the provider is unavailable or has no
        // matching row.
        if (arrayCursor != null && arrayCursor.moveToNext()) {
            logging_id2 = arrayCursor.getString(0);
        }
        if (arrayCursor != null) {
            arrayCursor.close();
        }
        return logging_id2;
    }

    /**
     * 国际化广告跟踪ID
     *
     * @param str 广告ID
     */
    public void setIdfa(String str){
        // Updates only this instance; complete() also stores the same value in the static tmpIdfa
        // for instances built later.
        this.idfa = str;
    }

    /**
     * 检查Google资源
     *
     * @param context 上下文对象
     *
     * @return true:可用 false:不可用
     */
    public boolean isGoogleServiceReachAble(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean serviceAvailable = true;
        try {
            String packageName = "com.google.android.gms";
            // Only whether the package is installed is checked; the returned info and its
            // signatures are discarded, and a NameNotFoundException marks the service unavailable.
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            serviceAvailable = false;
        }

        if (serviceAvailable) {
            LogUtil.d("isGoogleServiceReachAble-true");
        } else
            LogUtil.d("isGoogleServiceReachAble-false");
        return serviceAvailable;
    }

    /**
     * 是否开启 Vpn
     *
     * @return true:开启 false:关闭
     */
    public boolean isVpnConnected() {
        // Any Throwable, including a null interface list or a failing isUp call, is printed and
        // treated as no VPN.
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {

                for (NetworkInterface intf : Collections.list(niList)) {

                    // Interfaces that are down or have no addresses are ignored even if their
                    // names match.
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // Matching is by exact, case-sensitive interface name; VPNs using other
                    // interface names are not detected.
                    if("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 收集设备指纹后回调
     *
     * @param context  上下文对象
     * @param callback 指纹收集完成后回调
     */
    public void complete(final Context context, final CompleteListener callback) {
        // All work runs through ThreadUtil.runInBackground, so the callback runs on that thread
        // rather than the caller's.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Only the first run with a non-null context fetches the advertising ID; later
                // runs, or a null context, skip straight to the callback.
                if (context != null && !completed) {
                    try {
                        // The ID goes both into the static tmpIdfa, read by later initFinger runs,
                        // and into this instance through setIdfa.
                        tmpIdfa = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                        setIdfa(tmpIdfa);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Set even when the advertising-ID lookup failed, so a failed lookup is never
                    // retried by later calls.
                    completed = true;
                    if (callback != null) {
                        callback.onFinish(FingerInfo.this);
                    }
                    return;
                }
                // Callers that pass a null context, or call again after completion, still get
                // exactly one onFinish call with the existing snapshot.
                if (callback != null) {
                    callback.onFinish(FingerInfo.this);
                }
            }
        });
    }

    /**
     * 应用属性更新回调
     */
    public interface AppIdsUpdater {
        /**
         * The anonymous listener in initFinger implements MiitHelper.AppIdsUpdater, not this
         * interface.
         */
        void OnIdsAvalid(String ids);
    }

    public String getBluetoothadess() {
        return bluetoothadess;
    }

    public String getBoard() {
        return board;
    }

    public String getBootloader() {
        return bootloader;
    }

    public String getBrand() {
        return brand;
    }

    public String getCountry() {
        return country;
    }

    public String getCpu_abi() {
        return cpu_abi;
    }


    public String getDevice() {
        return device;
    }

    public String getDsws() {
        return dsws;
    }

    public String getExternalStoragePermissionState() {
        return externalStoragePermissionState;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getGetcid() {
        return getcid;
    }

    public String getGetlac() {
        return getlac;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getImsi() {
        return imsi;
    }

    public String getLang() {
        return lang;
    }

    public String getLocale() {
        return locale;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMin_sdk() {
        return min_sdk;
    }

    public String getMobileSummary() {
        // Joins four fields with underscores, e.g. "B", "M", "NULL" and "U" give "B_M_NULL_U"; a
        // null field prints as "null".
        return String.format("%s_%s_%s_%s", brand, model, simoperatorname, uid);
    }

    public String getModel() {
        return model;
    }

    public String getNetworkcountryiso() {
        return networkcountryiso;
    }

    public String getNetworkoperator() {
        return networkoperator;
    }

    public String getNetworkoperatorname() {
        return networkoperatorname;
    }

    public String getNetworktype() {
        return networktype;
    }

    public String getOAID() {
        return oaid;
    }

    public String getOs_bid() {
        return os_bid;
    }

    public String getOs_release() {
        return os_release;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public String getProduct() {
        return product;
    }

    public String getRom_display() {
        return rom_display;
    }

    public String getScreendensity() {
        return screendensity;
    }

    public String getScreensize() {
        return screensize;
    }

    public String getSelfpn() {
        return selfpn;
    }

    public String getSelfvc() {
        return selfvc;
    }

    public String getSerialno() {
        return serialno;
    }

    public String getSimcountryiso() {
        return simcountryiso;
    }

    public String getSimoperator() {
        return simoperator;
    }

    public String getSimoperatorname() {
        return simoperatorname;
    }

    public String getSimserialnumber() {
        return simserialnumber;
    }

    public String getSimstate() {
        return simstate;
    }

    /**
     * The context argument is not used; this returns the uid stored during initFinger.
     */
    public String getUid(Context context) {

        return uid;
    }

    public String getVoicemailnumber() {
        return voicemailnumber;
    }

    /**
     * Returns "1" or "0" as stored by initFinger, not a Wi-Fi address.
     */
    public String getWifi() {
        return isWifi;
    }

    public String getWifiadess() {
        return wifiadess;
    }

    public String getZg() {
        return zg;
    }

    public String getZl() {
        return zl;
    }

    public String getZt() {
        return zt;
    }

    public float getmPkgName() {
        return mPkgName;
    }

    /**
     * 设备指纹转json字符串
     *
     * @return json字符串,设备指纹
     */
    public String toJson() {
         // Serializes this instance, including any oaid or idfa that arrived after construction,
         // since fields are read at call time.
         return toJsonStrong(this);
    }
}
