package com.dorritor.smartdot.network;

import com.dorritor.smartdot.model.VersionInfo;

public class VersionRepository extends ApiClient {

    private static VersionRepository instance;

    public static VersionRepository getInstance() {
        if (instance == null) {
            instance = new VersionRepository();
        }
        return instance;
    }

    public rx.b_2<VersionInfo> checkVersion(String pkgName, String version, String channel) {
        return getApiService().fetchVersion(pkgName, version, channel).a(this.<VersionInfo>getResponseTransformer());
    }
}
