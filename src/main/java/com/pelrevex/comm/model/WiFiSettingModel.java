/*
 * Holds a Wi-Fi network name and password, which Gson maps to the WIFISSID and WIFIPW keys.
 */
package com.pelrevex.comm.model;

import com.google.gson.annotations.SerializedName;

public class WiFiSettingModel {
    @SerializedName("WIFISSID")
    public String wifiSSID;
    @SerializedName("WIFIPW")
    public String wifiPassword;
}
