package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.CoinInfo;
import com.sysaria.sdk.external.model.ExchangeInfo;
import com.sysaria.sdk.external.model.InstallEventRequest;
import com.sysaria.sdk.external.model.PayRecord;
import com.sysaria.sdk.external.model.UserProfile;

import java.util.Map;

public interface SdkApi {
    void submitUserProfile(UserProfile userProfile, INetworkListener responeListener);

    void submitParamsRequest(Map<String, Object> params, INetworkListener responeListener);

    void submitPayRecord(PayRecord payRecord, INetworkListener responeListener);

    void submitExchangeInfo(ExchangeInfo exchangeInfo, INetworkListener responeListener);

    void submitInstallEvent(InstallEventRequest installEventRequest, INetworkListener responeListener);

    void submitUrlRequest(String url, String body, INetworkListener responeListener);

    void submitCoinInfo(CoinInfo coinInfo, INetworkListener responeListener);
}
