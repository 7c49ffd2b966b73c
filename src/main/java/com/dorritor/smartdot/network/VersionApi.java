/*
 * Retrofit definition of the update check: a GET to appserver/api/update with package name,
 * version and channel as query parameters.
 */
package com.dorritor.smartdot.network;

import com.dorritor.smartdot.model.RemoteReturnData;
import com.dorritor.smartdot.model.VersionInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface VersionApi {

    @GET("appserver/api/update")
    Observable<RemoteReturnData<VersionInfo>> fetchVersion(
            @Query("packagename") String packagename,
            @Query("version") String version,
            @Query("channel") String channel);
}
