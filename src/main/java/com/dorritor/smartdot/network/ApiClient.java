/*
 * Builds one shared Retrofit and OkHttp stack for the update service and turns its
 * RemoteReturnData envelopes into plain RxJava Observables. getApiService lazily creates the
 * VersionApi proxy from createRetrofit, whose static Retrofit and client are reused by every
 * caller. Subclasses pass a raw call through getResponseTransformer, which moves the request onto
 * the IO scheduler, delivers on the Android main thread and hands each envelope to toObservable.
 */
package com.dorritor.smartdot.network;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.GsonBuilder;
import com.dorritor.smartdot.model.RemoteReturnData;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiClient {

    private static VersionApi apiService;
    private static Retrofit retrofit;

    /**
     * Created once on first use; that first call also builds the shared Retrofit instance.
     */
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
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                // Messages are dropped here, so the BODY level set below produces no output.
                @Override
                public void log(String message) {
                }
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request.Builder builder = originalRequest.newBuilder();
                    // Every request, including a GET with no body, gets JSON Accept and
                    // Content-Type headers.
                    builder.addHeader("Accept", "application/json");
                    builder.addHeader("Content-Type", "application/json; charset=utf-8");
                    // Keeps the original method and body, so only the headers change.
                    builder.method(originalRequest.method(), originalRequest.body());
                    Request newRequest = builder.build();
                    return chain.proceed(newRequest);
                }
            };
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Connect, read and write each allow up to 600 seconds, which is ten minutes.
            clientBuilder.connectTimeout(600, TimeUnit.SECONDS);
            clientBuilder.readTimeout(600, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(600, TimeUnit.SECONDS);
            // A failed connection is not retried automatically, and the error reaches the
            // subscriber.
            clientBuilder.retryOnConnectionFailure(false);
            clientBuilder.addInterceptor(logging);
            clientBuilder.addInterceptor(headerInterceptor);
            OkHttpClient okClient = clientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().client(okClient);

            GsonBuilder gsonBuilder = new GsonBuilder();
            // Date fields in responses must match this pattern or Gson cannot parse them.
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");

            // The base URL comes from the system property smartdot.update.url when it is set,
            // otherwise from the default; Retrofit requires it to end in a slash.
            retrofit = retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(System.getProperty("smartdot.update.url", "http://updates.example/"))
                    .build();
        }
        return retrofit;
    }

    /**
     * A single raw Transformer serves every T; getResponseTransformer casts it unchecked, which
     * works because the same steps apply to any payload type.
     */
    final Observable.Transformer responseTransformer = new Observable.Transformer() {// 自定义一个转换器，用于把RemoteReturnData<T> 转换为T
        @Override
        public Object call(Object observable) {
            return ((Observable) observable)
                    .subscribeOn(Schedulers.io()) //call the network on io thread
                    .observeOn(AndroidSchedulers.mainThread()) //but process the result on main thread
                    .flatMap(new Func1() {         //convert to t
                        @Override
                        public Object call(Object result) {
                            // Replaces each envelope with the stream from toObservable, so a
                            // failure code arrives downstream as onError.
                            return toObservable((RemoteReturnData) result);
                        }
                    });
        }
    };

    /**
     * Use with compose on an Observable of RemoteReturnData<T>, as VersionRepository does, to get
     * an Observable<T>.
     */
    protected <T> Observable.Transformer<RemoteReturnData<T>, T> getResponseTransformer() {
        return (Observable.Transformer<RemoteReturnData<T>, T>) responseTransformer;
    }

    /**
     * Emits nothing until subscribed, and every subscription reads the same result.
     */
    public <T> Observable<T> toObservable(final RemoteReturnData<T> result) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Code 1 means success: emit the data once, then complete. Any other code, for
                // example 0, gives an error carrying the server message and no data.
                if (result.getCode() == 1) {//success
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result.getData());
                    }
                    // Checked again because onNext may have led the subscriber to unsubscribe.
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
