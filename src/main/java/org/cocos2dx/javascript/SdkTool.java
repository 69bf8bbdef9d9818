/*
 * Static bridge methods that pass reward-ad and vibration requests to the AppActivity instance
 * held in a static field.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class SdkTool extends Activity
{
    public FrameLayout banner;
    public FrameLayout bannermainFrameLayout;
    public View bannerView;
    static public void getVerificationCode(String PhoneCountryCode, String PhoneNumber){
    }
    static public void submitVerificationCode(String PhoneCountryCode, String PhoneNumber, String VerificationCode){
    }
    static public void showRewardAd() {
        // This dereferences AppActivity.instance directly, so it throws NullPointerException if
        // that field was never assigned.
        AppActivity.instance.showRewardAd();
    }
    static public void vibrate(int milliseconds)
    {
        // Logs under the tag "aircraft", then forwards the duration unchanged.
        Log.d("aircraft", "vibrate");
        AppActivity.instance.vibrate(milliseconds);
    }
}
