/*
 * One process-wide client that creates service proxies from an s_2 instance over a shared
 * OkHttpClient and caches them per interface. getInstance returns the object built when
 * InstanceHolder is first loaded. getService checks the cache first and asks retrofit for a new
 * proxy only on a miss.
 */
package app.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import jq.s_2;
import lq.a_2;
import net.RequestInterceptor;
import okhttp3.OkHttpClient;

public class ApiClient {

    public s_2 retrofit;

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
        // Chains the s_2.b_2 builder with a base address, the client built below and a_2.f(); e()
        // yields the instance stored in retrofit.
        retrofit = new s_2.b_2()
                .c(" https://api.service.example")
                .g(buildHttpClient())
                .b(a_2.f())
                .e();
    }

    /**
     * Every request passes through RequestInterceptor, and reads and writes allow ten times the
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
                .addInterceptor(RequestInterceptor.INSTANCE)
                .build();
    }

    public <T> T getService(Class<T> serviceInterface) {
        T service = (T) serviceCache.get(serviceInterface);
        if (service == null) {
            synchronized(ApiClient.class){
                if (service == null){
                    service = retrofit.b(serviceInterface);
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
