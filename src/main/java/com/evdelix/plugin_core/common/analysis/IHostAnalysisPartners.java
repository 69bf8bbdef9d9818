package com.evdelix.plugin_core.common.analysis;

import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;

/**
 * 一个统计伙伴（GDT、百度、UC）
 */
public interface IHostAnalysisPartners extends IHostAnalysisProtocol {
}
