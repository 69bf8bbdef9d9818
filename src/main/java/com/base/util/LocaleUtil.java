/*
 * Works out the locale the app's resources should use. On Android N and later it calls LocaleList,
 * Configuration and AssetManager methods by reflection, caching the Method handles in static
 * fields on first use, and picks the best match between the user's preferred locales and the
 * locales the app's assets provide. If no match is chosen it takes the first locale of the
 * application configuration. init must be called first; without it, below N, or on any reflection
 * failure in that fallback, Locale.getDefault() is returned.
 */
package com.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class LocaleUtil {
  
    /**
     * Set by init; its assets supply the candidate locales for matching.
     */
    private static Resources mResource = null;//需要activity传入
    /**
     * Application context from init; its configuration provides the fallback locale.
     */
    private static Context mContext = null;
  
    private static Class ClazzLocaleList = null;
    private static Method MLocaleListGet = null, MLocaleListIsEmpty = null,
            MConfigurationGetLocales = null, MLocaleListGetDefault = null, MConfigurationSetLocales = null,
            MLocaleListSize = null, MAssetManagerGetNonSystemLocales = null, MLocaleListIsPseudoLocalesOnly = null,
            MLocaleListGetFirstMatchWithEnglishSupported = null, MLocaleListGetFirstMatch = null;
      
    public static Locale getLocale() {  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
            try {  
                // Only the three handles needed for the configuration fallback are resolved here;
                // the matching handles are resolved lazily in the inner block.
                if (ClazzLocaleList == null) {  
                    ClazzLocaleList = Class.forName("android.os.LocaleList");  
                    MConfigurationGetLocales = Configuration.class.getDeclaredMethod("getLocales"); //是getLocales,返回的是LocaleList  
                    MConfigurationGetLocales.setAccessible(true);  
                    MLocaleListGet = ClazzLocaleList.getDeclaredMethod("get", int.class);  
                }
                // Without init this throws into the outer catch, so the method falls back to
                // Locale.getDefault().
                if(mResource == null || mContext == null){
                	throw new Exception("need to init LocalUtil");
                }
                
                try{
                	if(MLocaleListIsEmpty == null){
                		
                        MLocaleListIsEmpty = ClazzLocaleList.getDeclaredMethod("isEmpty");  
                        MLocaleListIsEmpty.setAccessible(true);  
                        MLocaleListGetDefault = ClazzLocaleList.getDeclaredMethod("getDefault");  
                        MLocaleListGetDefault.setAccessible(true);  
                        MConfigurationSetLocales = Configuration.class.getDeclaredMethod("setLocales", ClazzLocaleList);  
                        MConfigurationSetLocales.setAccessible(true);  
                        MLocaleListSize = ClazzLocaleList.getDeclaredMethod("size");  
                        MLocaleListSize.setAccessible(true);  
                        MAssetManagerGetNonSystemLocales = AssetManager.class.getDeclaredMethod("getNonSystemLocales");  
                        MAssetManagerGetNonSystemLocales.setAccessible(true);  
                        MLocaleListIsPseudoLocalesOnly = ClazzLocaleList.getDeclaredMethod("isPseudoLocalesOnly", String[].class);  
                        MLocaleListIsPseudoLocalesOnly.setAccessible(true);  
                        MLocaleListGetFirstMatchWithEnglishSupported = ClazzLocaleList.getDeclaredMethod("getFirstMatchWithEnglishSupported", String[].class);  
                        MLocaleListGetFirstMatchWithEnglishSupported.setAccessible(true);  
                	}
                    Object locales = MLocaleListGetDefault.invoke(null);  
                      
                    // Matching runs only when the user has more than one preferred locale; with
                    // one, the configuration's first locale is used instead.
                    if ((Integer)MLocaleListSize.invoke(locales) > 1) {  
                        String[] availableLocales = (String[])MAssetManagerGetNonSystemLocales.invoke(mResource.getAssets());  
                      
                        // If the app's own asset locales are only pseudo-locales, all asset
                        // locales are tried instead, and if those too are pseudo-only, matching is
                        // skipped.
                        if ((Boolean)MLocaleListIsPseudoLocalesOnly.invoke(null, new Object[] {availableLocales})) {  
                            availableLocales = mResource.getAssets().getLocales();  
                            if ((Boolean)MLocaleListIsPseudoLocalesOnly.invoke(null, new Object[] { availableLocales })) {  
                                availableLocales = null;  
                            }  
                        }  
                        if (availableLocales != null) {  
                            // Returns the first preferred locale that the asset locales support,
                            // with English also counted as supported.
                            final Locale bestLocale =(Locale) MLocaleListGetFirstMatchWithEnglishSupported.invoke(locales, new Object[] { availableLocales });  
                            LogUtil.d("getlocal from bestLocale succeeed:"+bestLocale);  
                            return bestLocale;  
                        }  
                    }
                }catch(NoSuchMethodException e){  
                    e.printStackTrace();  
                } catch (InvocationTargetException e) {  
                    e.printStackTrace();  
                }  catch (IllegalAccessException e) {
                	e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
  
                // Reached when matching was skipped or failed inside the inner try; failures from
                // here go to the outer catches and end in Locale.getDefault().
                Configuration config = mContext.getResources().getConfiguration();  
                Object localeList = MConfigurationGetLocales.invoke(config);  
                Locale local = (Locale) MLocaleListGet.invoke(localeList, 0);  
                LogUtil.d("getlocal from LocaleList succeeed");  
                return local;  
            } catch (NoSuchMethodException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            } catch (InvocationTargetException e) {  
                e.printStackTrace();  
            } catch (ClassNotFoundException e) {  
                e.printStackTrace();  
            } catch (Exception e) {
				e.printStackTrace();
			}  
        }  
          
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
            LogUtil.d("getlocal from LocaleList fail");
        } 
        return Locale.getDefault();
    }  
  
    //需要在Application中init  
    public static void init(Context context, Resources mResource){  
         try{  
            LocaleUtil.mResource = mResource;  
            // Only the application context is kept, so the static field does not hold an activity;
            // the Resources object is stored as passed.
            mContext = context.getApplicationContext();  
        }catch(Exception e){  
            e.printStackTrace();  
        }  
    }  
}
