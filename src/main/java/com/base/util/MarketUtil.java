package com.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.base.util.io.PreferencesUtil;
import com.base.util.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketUtil {

    /**
     * Store package names; MARKET_YYB through MARKET_WDJ are matched case-insensitively against
     * resolved activities by the goto*Market helpers.
     */
    static final String MARKET_YYB = "com.tencent.android.qqdownloader";
    static final String MARKET_BAIDU = "com.baidu.appsearch";
    static final String MARKET_360 = "com.qihoo.appstore";
    static final String MARKET_91 = "com.dragon.android.pandaspace";
    static final String MARKET_WDJ="com.wandoujia.phoenix2";
    static final String MARKET_VENDING="com.android.vending";
    /**
     * Results returned by the gotoMarket comparator; A_BEFORE_B places the first argument earlier
     * in the sorted list.
     */
    public static int A_BEFORE_B = -1;
    public static int A_AFTER_B = 1;

    /**
     * Builds one explicit intent for each activity that resolves the details link, in the
     * PackageManager's order. A null context or no installed store gives an empty ArrayList, never
     * null.
     */
    public static List<Intent> getMarkAppList(Context context, String apk_pkgName) {
        List<Intent> marketIntents = new ArrayList<Intent>();
        if (context == null) {
            return marketIntents;
        }
        PackageManager pManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + apk_pkgName));

        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
        final int size = resolveInfos.size();
        for (int i = 0; i < size; ++i) {
            ResolveInfo rInfo = resolveInfos.get(i);

            String pkgName = rInfo.activityInfo.packageName;
            String className = rInfo.activityInfo.name;
            // A fresh intent is made for each entry and pinned with setClassName, so each launch
            // targets exactly one activity instead of showing a chooser.
            Intent item = new Intent(Intent.ACTION_VIEW);
            item.setData(Uri.parse("market://details?id=" + apk_pkgName));
            item.setClassName(pkgName, className);
            marketIntents.add(item);

        }

        return marketIntents;
    }

    /**
     * setPackage limits the query to market_package's activities. Returns 1 when that store has
     * none and 0 otherwise, even when startActivity throws, so callers can tell only "no such
     * store" from "attempted".
     */
    public static int gotoPrefMarket(Context appContext, String apk_pkgName, String market_package) {
        List<Intent> marketIntents = new ArrayList<Intent>();

        PackageManager pManager = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(market_package);
        intent.setData(Uri.parse("market://details?id=" + apk_pkgName));

        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
        final int size = resolveInfos.size();
        for (int i = 0; i < size; ++i) {
            ResolveInfo rInfo = resolveInfos.get(i);

            String pkgName = rInfo.activityInfo.packageName;
            String className = rInfo.activityInfo.name;
            Intent item = new Intent(Intent.ACTION_VIEW);
            item.setData(Uri.parse("market://details?id=" + apk_pkgName));
            item.setClassName(pkgName, className);
            marketIntents.add(item);

        }

        if (marketIntents.isEmpty()) {
            return 1;
        }
        Intent startIntent = marketIntents.get(0);

        try {
            // NEW_TASK is required because appContext may not be an Activity, and starting an
            // activity from such a context needs this flag.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String uri_String = startIntent.toUri(0);

            // The URI is logged with e() so it appears even at LogUtil's default Error level.
            LogUtil.e(uri_String);
            appContext.startActivity(startIntent);
        } catch (Exception e) {
            LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
            return 0;
        }
        return 0;
    }

    public static List<Intent> getEnableSearchMarkets(Context context, String queryString) {

        List<Intent> marketIntents = new ArrayList<Intent>();
        if (context == null) {
            return marketIntents;
        }
        PackageManager pManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=" + Uri.encode(queryString)));

        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
        final int size = resolveInfos.size();
        for (int i = 0; i < size; ++i) {
            ResolveInfo rInfo = resolveInfos.get(i);

            String pkgName = rInfo.activityInfo.packageName;
            String className = rInfo.activityInfo.name;
            Intent item = new Intent(Intent.ACTION_VIEW);
            item.setData(Uri.parse("market://search?q=" + Uri.encode(queryString)));
            item.setClassName(pkgName, className);
            marketIntents.add(item);

        }

        return marketIntents;
    }

    public static int gotoMarket(final Context appContext, String apk_pkgName,
            final String market_name, boolean isRate) {
        // The cast holds because getMarkAppList returns an ArrayList. An empty list means no store
        // handles the link, and 1 is returned without starting anything.
        ArrayList<Intent> markets = (ArrayList<Intent>) getMarkAppList(appContext, apk_pkgName);
        final int size = markets.size();
        if (size <= 0) {
            return 1;
        }
        final String selfPkg = appContext.getPackageName();
        // Sort order: the same package compares equal; market_name goes first and this app's own
        // package goes last. When rating, a store not yet rated goes ahead of one already rated.
        // Otherwise the lower valueofPkg weight goes first, and equal weights compare equal.
        Comparator cwjComparator = new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                Intent A = (Intent) arg0;
                Intent B = (Intent) arg1;
                final String aName = A.getComponent().getPackageName();
                String bName = B.getComponent().getPackageName();
                final int avaulue = valueofPkg(appContext, aName);
                final int bvaulue = valueofPkg(appContext, bName);
                // 定义比较规则
                if (aName.equalsIgnoreCase(bName)) {
                    return 0;
                }
                // The rules apply in order, so market_name outranks the self-package rule. A null
                // market_name, as gotoRate passes, never matches, because equalsIgnoreCase(null)
                // is false.
                if (aName.equalsIgnoreCase(market_name)) {
                    return A_BEFORE_B;
                }
                if (bName.equalsIgnoreCase(market_name)) {
                    return A_AFTER_B;
                }
                if (aName.equalsIgnoreCase(selfPkg)) {
                    return A_AFTER_B;
                }
                if (bName.equalsIgnoreCase(selfPkg)) {
                    return A_BEFORE_B;
                }
                // Only when isRate: a store with no recorded rating beats one with a record,
                // before weights are compared. For example, if com.android.vending (weight 1) is
                // recorded and com.tencent.android.qqdownloader (30) is not, the latter sorts
                // first.
                if (!PreferencesUtil.isFeedbackedMarket(appContext, aName)
                        && PreferencesUtil.isFeedbackedMarket(appContext, bName) && isRate) {
                    return -1;
                }
                if (PreferencesUtil.isFeedbackedMarket(appContext, aName)
                        && !PreferencesUtil.isFeedbackedMarket(appContext, bName) && isRate) {
                    return 1;
                }
                // Lower weight sorts first. Two unlisted stores both weigh 100 and compare equal;
                // Collections.sort is stable, so they keep the PackageManager's order.
                if (avaulue < bvaulue) {
                    return -1;
                }
                return avaulue > bvaulue ? 1 : 0;
            }
        };
        Collections.sort(markets, cwjComparator);
        Intent startIntent = markets.get(0);

        try {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String uri_String = startIntent.toUri(0);

            LogUtil.e(uri_String);
            appContext.startActivity(startIntent);
        } catch (Exception e) {
            LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
        }
        // The chosen store is recorded even if startActivity threw above, because the catch does
        // not return. The next rating call then prefers a different unrecorded store.
        if (isRate) {
            String pkgname = startIntent.getComponent().getPackageName();
            if (!PreferencesUtil.isFeedbackedMarket(appContext, pkgname)) {
                PreferencesUtil.setFeedbackMarket(appContext, pkgname);
            }
        }
        // Returns 0 whenever at least one store resolved, whether or not the launch succeeded.
        return 0;
    }

    public static void searchOnMarket(final Context appContext, String queryString,
            final String market_name) {
        ArrayList<Intent> markets = (ArrayList<Intent>) getEnableSearchMarkets(appContext,
                queryString);
        final int size = markets.size();
        // With no store able to search, a centred toast tells the user and nothing is started.
        if (size <= 0) {
            ToastUtil.center("对不起，没有在手机中发现电子市场", appContext);
            return;
        }
        final String selfPkg = appContext.getPackageName();
        // Same ordering as gotoMarket without the feedback rule: market_name first, this app's
        // package last, then ascending valueofPkg weight.
        Comparator cwjComparator = new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                Intent A = (Intent) arg0;
                Intent B = (Intent) arg1;
                final String aName = A.getComponent().getPackageName();
                final String bName = B.getComponent().getPackageName();
                final int avaulue = valueofPkg(appContext, aName);
                final int bvaulue = valueofPkg(appContext, bName);
                // 定义比较规则
                if (aName.equalsIgnoreCase(bName)) {
                    return 0;
                }
                if (aName.equalsIgnoreCase(market_name)) {
                    return -1;
                }
                if (bName.equalsIgnoreCase(market_name)) {
                    return 1;
                }
                if (aName.equalsIgnoreCase(selfPkg)) {
                    return 1;
                }
                if (bName.equalsIgnoreCase(selfPkg)) {
                    return -1;
                }

                if (avaulue < bvaulue) {
                    return -1;
                }
                return avaulue > bvaulue ? 1 : 0;
            }
        };
        Collections.sort(markets, cwjComparator);
        Intent startIntent = markets.get(0);

        try {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            appContext.startActivity(startIntent);
        } catch (Exception e) {
            LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);

        }
    }

    public static void gotoRate(Context context) {
        try {
            // Rates this app. With no preferred store, the order comes from the feedback record
            // and the weights. Any exception, such as one from a null context, is swallowed.
            gotoMarket(context, context.getPackageName(), null, true);
        } catch (Exception e) {
        }
    }

    public static int valueofPkg(Context context, String pkgname) {
        // Unlisted stores weigh 100, so every listed store sorts ahead of them in both
        // comparators.
        int defval = 100;
        if ("com.android.vending".equalsIgnoreCase(pkgname))//google market should be the first
            defval = 1;
        else if ("com.hiapk.marketpho".equalsIgnoreCase(pkgname))
            defval = 10;
        else if ("cn.goapk.market".equalsIgnoreCase(pkgname))
            defval = 20;
        else if ("com.tencent.android.qqdownloader".equalsIgnoreCase(pkgname))
            defval = 30;
        else if("com.yingyonghui.market".equalsIgnoreCase(pkgname))
            defval=35;
        else if ("com.eoemobile.netmarket".equalsIgnoreCase(pkgname))
            defval = 40;
        else if ("com.nduoa.nmarket".equalsIgnoreCase(pkgname))
            defval = 50;
        return defval;
    }

    /**
     * First starts the store itself with CLEAR_TOP. It then opens the details page for nextPkg,
     * with NEW_TASK and CLEAR_TASK added, only if MARKET_BAIDU resolves that link. Otherwise nothing more is
     * started.
     */
    public static void gotoBaiduMarket(Activity context, String nextPkg) {
        IntentUtil.startActivityByPackageName(context, MARKET_BAIDU, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        List<Intent> marketInts = getMarkAppList(context, nextPkg);
        if (marketInts != null) {
            String marketPkg;
            for (Intent intent : marketInts) {
                marketPkg = intent.getComponent().getPackageName();
                if (MARKET_BAIDU.equalsIgnoreCase(marketPkg)) {
                    // addFlags keeps the intent's existing flags. CLEAR_TASK takes effect only
                    // together with NEW_TASK, which is why both are added.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }

    }

    /**
     * Same two steps as gotoBaiduMarket, for MARKET_91.
     */
    public static void goto91Market(Activity context, String nextPkg) {
        IntentUtil.startActivityByPackageName(context, MARKET_91, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        List<Intent> marketInts = getMarkAppList(context, nextPkg);
        if (marketInts != null) {
            String marketPkg;
            for (Intent intent : marketInts) {
                marketPkg = intent.getComponent().getPackageName();
                if (MARKET_91.equalsIgnoreCase(marketPkg)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }

    }

    /**
     * Same two steps as gotoBaiduMarket, for MARKET_360.
     */
    public static void goto360Market(Activity context, String nextPkg) {
        IntentUtil.startActivityByPackageName(context, MARKET_360, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        List<Intent> marketInts = getMarkAppList(context, nextPkg);
        if (marketInts != null) {
            String marketPkg;
            for (Intent intent : marketInts) {
                marketPkg = intent.getComponent().getPackageName();
                if (MARKET_360.equalsIgnoreCase(marketPkg)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }

    }


    /**
     * Same two steps as gotoBaiduMarket, for MARKET_WDJ.
     */
    public static void gotoWdjMarket(Activity context, String nextPkg) {
        IntentUtil.startActivityByPackageName(context,MARKET_WDJ,Intent.FLAG_ACTIVITY_CLEAR_TOP);
        List<Intent> marketInts = getMarkAppList(context, nextPkg);
        if (marketInts != null) {
            String marketPkg;
            for (Intent intent : marketInts) {
                marketPkg = intent.getComponent().getPackageName();
                if (MARKET_WDJ.equalsIgnoreCase(marketPkg)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * Same two steps as gotoBaiduMarket, for MARKET_YYB.
     */
    public static void gotoYybMarket(Activity context, String nextPkg) {
        IntentUtil.startActivityByPackageName(context, MARKET_YYB, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        List<Intent> marketInts = getMarkAppList(context, nextPkg);
        if (marketInts != null) {
            String marketPkg;
            for (Intent intent : marketInts) {
                marketPkg = intent.getComponent().getPackageName();
                if (MARKET_YYB.equalsIgnoreCase(marketPkg)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }

    }

    /**
     * Generalises the fixed-store helpers to any store package name. A blank marketName returns
     * before anything is launched, and the match against resolved activities ignores case.
     */
    public static void gotoOtherMarket(Activity context, String marketName, String nextPkg) {
        if (StringUtil.isBlank(marketName)) {
            return;
        }
        IntentUtil.startActivityByPackageName(context, marketName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        List<Intent> marketInts = getMarkAppList(context, nextPkg);
        if (marketInts != null) {
            String marketPkg;
            for (Intent intent : marketInts) {
                marketPkg = intent.getComponent().getPackageName();
                if (marketName.equalsIgnoreCase(marketPkg)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }

    }
}
