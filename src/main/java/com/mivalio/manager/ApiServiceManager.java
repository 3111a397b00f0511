/*
 * Builds the Retrofit APIService used for network calls. getData stores a context, reads the
 * server host and port saved in CommonStore, falls back to the static defaults, then builds an
 * OkHttp client with timeouts and a Gson converter. getApiService returns null until getData has
 * run.
 */
package com.mivalio.manager;

import android.content.Context;

import com.mivalio.task.APIService;
import com.mivalio.utils.CommonStore;
import com.mivalio.utils.StringHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiServiceManager {

    public static String SERVER = "http://203.0.113.10:80";

    public static String COMMON_PORT = "80";

    public static String IP_ADD_PRE = "http://";
    private APIService mService;
    private Context mContext;
    private Retrofit retrofit = null;


    public void getData(Context mRContext) {
        this.mContext = mRContext;
        createRequest();
    }

    private void createRequest() {
        String BASE_URL = CommonStore.readString(mContext, "server");
        String BASE_PORT = CommonStore.readString(mContext, "serverport");
        //端口没读取到时，设为默认端口
        if (StringHelper.isEmpty(BASE_PORT)) {
            BASE_PORT = COMMON_PORT;
        }
        if (StringHelper.isEmpty(BASE_URL)) {
            BASE_URL = SERVER;
        } else {

            BASE_URL = IP_ADD_PRE + BASE_URL + ":" + BASE_PORT;
        }
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            OkHttpClient client = httpBuilder
                    .readTimeout(1, TimeUnit.MINUTES)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(1, TimeUnit.MINUTES).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client).build();
            mService = retrofit.create(APIService.class);

    }

    public APIService getApiService() {
        return mService;
    }
}
