/*
 * Declares the SDK's reporting and configuration calls: visit, game-init, install-event and
 * online-time reports, a role upload, a free-form parameter submit, and a server-config fetch for
 * a game and package. Every method delivers its outcome only through the supplied
 * INetworkListener.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.CoinInfo;
import com.sysaria.sdk.external.model.ExchangeInfo;
import com.sysaria.sdk.external.model.InstallEventRequest;
import com.sysaria.sdk.external.model.PayRecord;
import com.sysaria.sdk.external.model.UserProfile;

import java.util.Map;

public interface SdkApi {
    void reportVisit(UserProfile userProfile, INetworkListener responeListener);

    void submitParamsRequest(Map<String, Object> params, INetworkListener responeListener);

    void uploadRoleInfo(PayRecord payRecord, INetworkListener responeListener);

    void reportGameInit(ExchangeInfo exchangeInfo, INetworkListener responeListener);

    void submitInstallEvent(InstallEventRequest installEventRequest, INetworkListener responeListener);

    void requestServerConfig(String gameId, String packageId, INetworkListener responeListener);

    void reportOnlineTime(CoinInfo coinInfo, INetworkListener responeListener);
}
