package com.dorritor.smartdot.network;

import com.dorritor.smartdot.model.RemoteReturnData;
import com.dorritor.smartdot.model.VersionInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionApi {

    @GET("http://updates.example/appserver/api/update")
    rx.b_2<RemoteReturnData<VersionInfo>> fetchVersion(
            @Query("packagename") String packagename,
            @Query("version") String version,
            @Query("channel") String channel);
}
