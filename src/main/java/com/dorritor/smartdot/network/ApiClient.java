package com.dorritor.smartdot.network;

import b.a0;
import b.c0;
import b.u;
import b.x;

import com.google.gson.g;
import com.dorritor.smartdot.model.RemoteReturnData;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.j.e;
import rx.schedulers.Schedulers;

public class ApiClient {

    private static VersionApi apiService;
    private static Retrofit retrofit;

    public static VersionApi getApiService(){
        if (apiService == null){
            apiService = createRetrofit().create(VersionApi.class);
        }
        return apiService;
    }

    private static Retrofit createRetrofit(){
        if (retrofit == null){
            /**
             * Network call logging
             */
            b.g0.a_2 logging = new b.g0.a_2(new b.g0.a_2.b_2() {
                @Override
                public void a(String message) {
                    String logMessage = "log = " + message;
                }
            });
            logging.a(b.g0.a_2.a_3.BODY);
            u headerInterceptor = new u() {
                @Override
                public c0 a(u.a_2 chain) throws IOException {
                    a0 originalRequest = chain.request();
                    a0.b_2 builder = originalRequest.f();
                    builder.a("Accept-Encoding", "gzip");
                    builder.a("Accept", "application/json");
                    builder.a("Content-Type", "application/json; charset=utf-8");
                    builder.a(originalRequest.e(), originalRequest.a());
                    a0 newRequest = builder.a();
                    return chain.proceed(newRequest);
                }
            };
            x.b_2 client = new x.b_2();
            client.b(600, TimeUnit.SECONDS);
            client.c(600, TimeUnit.SECONDS);
            client.a(600, TimeUnit.SECONDS);
            client.a(false);
            client.a(logging);
            client.a(headerInterceptor);
            x okClient = client.a();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().client(okClient);

            g gsonBuilder = new g();
            gsonBuilder.a("yyyy-MM-dd HH:mm:ss");

            retrofit = retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.a()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("http://updates.example")
                    .build();
        }
        return retrofit;
    }

    final rx.b_2.c_2 responseTransformer = new rx.b_2.c_2() {// 自定义一个转换器，用于把RemoteReturnData<T> 转换为T
        @Override
        public Object call(Object observable) {
            return ((rx.b_2) observable)
                    .b(Schedulers.io()) //call the network on io thread
                    .a(rx.i.b.a_2.a()) //but process the result on main thread
                    .a(new e() {         //convert to t
                        @Override
                        public Object call(Object result) {
                            return toObservable((RemoteReturnData) result);
                        }
                    });
        }
    };

    protected <T> rx.b_2.c_2<RemoteReturnData<T>, T> getResponseTransformer() {
        return (rx.b_2.c_2<RemoteReturnData<T>, T>) responseTransformer;
    }

    public <T> rx.b_2<T> toObservable(final RemoteReturnData<T> result) {
        return rx.b_2.a(new rx.b_2.a_2<T>() {
            @Override
            public void call(rx.g<? super T> subscriber) {
                if (result.getCode() == 1) {//success
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result.getData());
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } else {//fail
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Throwable(result.getMessage()));
                    }
                }
            }
        });
    }
}
