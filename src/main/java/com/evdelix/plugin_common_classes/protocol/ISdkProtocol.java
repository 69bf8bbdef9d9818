/*
 * Lets a plugin obtain the host's IHostAnalysisProtocol and IUmengProtocol implementations.
 */
package com.evdelix.plugin_common_classes.protocol;

/**
 * 宿主交给插件的服务
 */
public interface ISdkProtocol {
    IHostAnalysisProtocol getHostAnalysisProtocol();

    IUmengProtocol getUmengProtocol();
}
