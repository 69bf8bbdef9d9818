package com.base.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Asks the MSA SDK for the OAID and hands it to the updater. Any failure of the SDK (missing
 * classes, native library, ...) is caught here and only logged.
 */
public class MiitHelper implements IIdentifierListener {

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater callback) {
        listener = callback;
    }

    public void getDeviceIds(Context context) {
        try {
            int code = MdidSdkHelper.InitSdk(context, true, this);
            LogUtil.d("MiitHelper InitSdk " + code);
        } catch (Throwable e) {
            LogUtil.e("MiitHelper", e);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        if (listener != null) {
            listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
