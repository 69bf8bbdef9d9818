/*
 * Holds one device's identifier strings and two timestamps. The setters are package-private, so
 * only this package fills them in, while the identifier getters are public for other callers.
 */
package com.ta.utdid2.device;

public class DeviceInfo {
  /**
   * String fields start empty and the times start at zero, so the getters return "" or 0 until a
   * setter runs.
   */
  private String imei = "";
  public String imsi = "";
  private String deviceId = "";
  private String utdid = "";
  private long updateTime = 0L;
  private long createTime = 0L;

  void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  void setImei(String imei) {
    this.imei = imei;
  }

  void setImsi(String imsi) {
    this.imsi = imsi;
  }

  void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  void setUtdid(String utdid) {
    this.utdid = utdid;
  }

  /**
   * Package-private like the setters, so code outside this package cannot read the update time.
   */
  long getUpdateTime() {
    return this.updateTime;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public String getImei() {
    return this.imei;
  }

  public String getImsi() {
    return this.imsi;
  }

  public String getUtdid() {
    return this.utdid;
  }
}
