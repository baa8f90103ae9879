/*
 * Builds a single Retrofit ApiService the first time the object is used and keeps it in instance.
 * The init block sets up one OkHttp client with 20-second timeouts and three interceptors. It then
 * builds Retrofit with converters and an RxJava 2 call adapter. onUpload turns file paths and form
 * values into multipart parts for calls such as postUploadFile.
 */
package lorbenex.app.android.http.retrofit

import com.example.yxb.http.convert.ToStringConverterFactory
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import lorbenex.app.android.base.BaseResult
import lorbenex.app.android.base.CoolTimeDeserializer
import lorbenex.app.android.http.ApiService
import lorbenex.app.android.http.retrofit.convert.NullOnEmptyConverterFactory
import lorbenex.app.android.utils.YxbaoUrl

object RetrofitHttp {


    /**
     * Rebuilds the request unchanged and passes it on.
     */
    private val loggingInterceptor = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().build())
    }


    @JvmStatic
    fun onUpload(
        map: HashMap<String, Any>?,
        list: List<String>?
    ): List<MultipartBody.Part> {
        // If both inputs are null or empty, no part is added, and OkHttp's build() throws because
        // a multipart body needs at least one part.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (list != null && list.isNotEmpty()) {
            for (filePath in list) {
                val file = File(filePath)
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), file)
                // Every file uses the field name "upload_imgs", so two paths give two parts under
                // that name.
                builder.addFormDataPart("upload_imgs", file.name, requestBody)
            }
        }

        if (map != null) {
            for (s in map.keys) {
                // A null map value is sent as the text "null".
                builder.addFormDataPart(s, map[s].toString())
            }
        }
        return builder.build().parts()
    }

    @JvmStatic
    var instance: ApiService

    init {
        val client = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(LoggerInterceptor("RETROFIT", true))
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                // Forces a JSON Content-Type header on every request while keeping its method and
                // body.
                val builder = request.newBuilder()
                    .header("Content-Type", "application/json; charset=utf-8")
                    .method(request.method(), request.body())
                chain.proceed(builder.build())
            })
            .build()

        var gson = GsonBuilder()
        gson.registerTypeAdapter(BaseResult::class.java, CoolTimeDeserializer())


        // Retrofit tries converter factories in the order they were added and uses the first that
        // accepts a type. Gson accepts any type, so it must stay last.
        val retrofit = Retrofit.Builder()
            .baseUrl(YxbaoUrl.public_url)
            .client(client)
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson.create()))  //添加gson转换器
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        instance = retrofit.create(ApiService::class.java)
    }
}
