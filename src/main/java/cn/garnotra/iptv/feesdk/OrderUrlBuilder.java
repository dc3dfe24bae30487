/*
 * Turns an order model into the order-page URL, and can check that model first. validateModel
 * rejects a model that lacks required fields. buildOrderUrl packs each field, percent-encoded by
 * encodeParam, into tag-delimited text in the INFO query parameter. It takes the account and token
 * from the config service when the model leaves them empty.
 */
package cn.garnotra.iptv.feesdk;

import android.text.TextUtils;
import android.util.Log;

import cn.garnotra.iptv.feesdk.utils.ConstantLib;
import cn.garnotra.iptv.feesdk.utils.HttpModel;

import com.android.smart.terminal.iptv.aidl.IServiceCfg;

import java.net.URLEncoder;

public class OrderUrlBuilder {

    /**
     * serviceCfg may be null; in that case, or if reading it throws, the fallback account and
     * token stay empty strings.
     */
    public String buildOrderUrl(IServiceCfg serviceCfg, HttpModel httpModel) {
        String iptvnumber = "";
        String token = "";
        try {
            if (serviceCfg != null) {
                iptvnumber = serviceCfg.getString("Service/ServiceInfo/IPTVaccount", "");
                token = serviceCfg.getString("Service/ServiceInfo/UserToken", "");
            }
        } catch (Exception e) {
        }

        StringBuffer url = new StringBuffer();
        // Only the values are encoded; tag names and angle brackets are appended raw, the elements
        // always appear in this order, and notifyUrl is always empty.
        url.append("http://203.0.113.2:8193/AppStoreOrder?INFO=");
        url.append("<transactionID>" + encodeParam(httpModel.getTransactionID()) + "</transactionID>");
        url.append("<channelCd>" + encodeParam(httpModel.getChannelCd()) + "</channelCd>");
        url.append("<userId>" + encodeParam(TextUtils.isEmpty(httpModel.getAccNbr()) ? iptvnumber : httpModel.getAccNbr()) + "</userId>");
        url.append("<userToken>" + encodeParam(TextUtils.isEmpty(httpModel.getUserToken()) ? token : httpModel.getUserToken()) + "</userToken>");
        url.append("<autherKey>" + encodeParam(httpModel.getAutherKey()) + "</autherKey>");
        url.append("<appId>" + encodeParam(httpModel.getAppId()) + "</appId>");
        url.append("<appInnerId>" + encodeParam(httpModel.getAppInnerId()) + "</appInnerId>");
        url.append("<productID>" + encodeParam(httpModel.getOfferId()) + "</productID>");
        url.append("<price>" + encodeParam(httpModel.getProdPrice()) + "</price>");
        url.append("<productName>" + encodeParam(httpModel.getProdName()) + "</productName>");
        url.append("<reqTime>" + encodeParam(httpModel.getReqTime()) + "</reqTime>");
        url.append("<backurl>" + encodeParam(ConstantLib.BACK_URL) + "</backurl>");
        url.append("<notifyUrl></notifyUrl>");
        url.append("<optFlag>" + encodeParam(httpModel.getOrderType()) + "</optFlag>");
        return url.toString();
    }

    /**
     * Encodes with the GBK charset. A null param makes encode throw, and the catch turns it into
     * "", so encodeParam(null) returns "". A value such as "a b" becomes "a+b".
     */
    public String encodeParam(String param) {
        String result = "";
        try {
            result = URLEncoder.encode(param, "gbk");
        } catch (Exception e) {
            if (TextUtils.isEmpty(param)) {
                param = "";
            }
            result = param;
        }
        return result;
    }

    /**
     * Returns null when the model is valid. Otherwise it returns the message for the first empty
     * field, checked in the order transactionID, channelCd, autherKey, prodName, reqTime. Account,
     * token, appId and price are not checked here.
     */
    public String validateModel(HttpModel httpModel) {
        if (httpModel == null) return "参数缺失";
        Log.v("校验第三方传值：", httpModel.toString());
        if (TextUtils.isEmpty(httpModel.getTransactionID())) {
            return "transactionID缺失";
        }
        if (TextUtils.isEmpty(httpModel.getChannelCd())) {
            return "channelCD缺失";
        }
        if (TextUtils.isEmpty(httpModel.getAutherKey())) {
            return "authorKey缺失";
        }
        if (TextUtils.isEmpty(httpModel.getProdName())) {
            return "prodName缺失";
        }
        if (TextUtils.isEmpty(httpModel.getReqTime())) {
            return "reqTime缺失";
        }
        return null;
    }
}
