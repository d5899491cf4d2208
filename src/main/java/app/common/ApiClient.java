/*
 * One process-wide client that creates service proxies from a Retrofit instance over a shared
 * OkHttpClient and caches them per interface. getInstance returns the object built when
 * InstanceHolder is first loaded. getService checks the cache first and asks retrofit for a new
 * proxy only on a miss.
 */
package app.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import app.net.EncryptionInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public Retrofit retrofit;

    public LinkedHashMap<Class, Object> serviceCache = new LinkedHashMap<>();

    public static class InstanceHolder{
        public final static ApiClient instance = new ApiClient();
        public static ApiClient getInstance(){
            return instance;
        }
    }

    public static ApiClient getInstance(){
        return InstanceHolder.getInstance();
    }

    public ApiClient(){
        // Chains the Retrofit builder with a base address, the client built below and the Gson
        // converter; build() yields the instance stored in retrofit.
        retrofit = new Retrofit.Builder()
                .baseUrl(" https://api.service.example")
                .client(buildHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Every request passes through EncryptionInterceptor, and reads and writes allow ten times the
     * connect timeout.
     */
    public final OkHttpClient buildHttpClient(){
        return new OkHttpClient.Builder()
                // 连接超时 - 15秒
                .connectTimeout(15 * 1000L, TimeUnit.MILLISECONDS)
                // 读取超时 - 150秒
                .readTimeout(150 * 1000L, TimeUnit.MILLISECONDS)
                // 写入超时 - 150秒
                .writeTimeout(150 * 1000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new EncryptionInterceptor())
                .build();
    }

    public synchronized <T> T getService(Class<T> serviceInterface) {
        T service = (T) serviceCache.get(serviceInterface);
        if (service == null) {
            synchronized(ApiClient.class){
                if (service == null){
                    service = retrofit.create(serviceInterface);
                }
                // Once more than 15 interfaces are cached, the oldest inserted key is removed,
                // since LinkedHashMap iterates in insertion order. The cache therefore holds at
                // most 16 entries.
                if(serviceCache.size() > 15){
                    Iterator iterator = serviceCache.keySet().iterator();
                    serviceCache.remove(iterator.next());
                }
                serviceCache.put(serviceInterface, service);
            }
        }
        return service;
    }

}
