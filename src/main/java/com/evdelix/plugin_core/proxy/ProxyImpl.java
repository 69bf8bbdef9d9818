package com.evdelix.plugin_core.proxy;

import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_common_classes.protocol.IUmengProtocol;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;

/**
 * 交给插件的宿主服务
 */
public class ProxyImpl implements ISdkProtocol {
    @Override
    public IHostAnalysisProtocol getHostAnalysisProtocol() {
        return HostAnalysisProxyImpl.newInstance();
    }

    @Override
    public IUmengProtocol getUmengProtocol() {
        return UmengProxyImpl.newInstance();
    }
}
