package com.android.smart.terminal.iptv.aidl;

interface IServiceCfg {
    String getString(String key, String defValue);
}
