/*
 * A lazily created singleton that checks for a newer version and unwraps the server envelope, so
 * subscribers get VersionInfo on the main thread or an error.
 */
package com.dorritor.smartdot.network;

import com.dorritor.smartdot.model.VersionInfo;

import rx.Observable;

public class VersionRepository extends ApiClient {

    private static VersionRepository instance;

    public static VersionRepository getInstance() {
        if (instance == null) {
            instance = new VersionRepository();
        }
        return instance;
    }

    public Observable<VersionInfo> checkVersion(String pkgName, String version, String channel) {
        return getApiService().fetchVersion(pkgName, version, channel).compose(this.<VersionInfo>getResponseTransformer());
    }
}
