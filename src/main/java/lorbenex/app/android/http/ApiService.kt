/*
 * Declares the Retrofit HTTP calls, each returning an RxJava Observable. Every call takes its
 * address through @Url, so an absolute URL replaces the base URL given to Retrofit. Most calls get
 * the raw body as a String, while getShowBanner and getVersionNew are decoded into beans by a
 * converter.
 */
package lorbenex.app.android.http

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

import lorbenex.app.android.bean.ShowBannerBean
import lorbenex.app.android.bean.Versionbean

interface ApiService {

    @GET
    fun getHttp(@Url url: String): Observable<String>

    /**
     * Sends each map entry as a form field in a URL-encoded body.
     */
    @FormUrlEncoded
    @POST
    fun login(@Url url: String, @FieldMap map: HashMap<String, String>): Observable<String>

    @FormUrlEncoded
    @POST
    fun sendCodeAndChangePass(@Url url: String, @FieldMap map: HashMap<String, String>): Observable<String>

    @GET
    fun agreeToLogin(@Url url: String): Observable<String>

    @GET
    fun coolTime(@Url url: String): Observable<String>

    /**
     * Takes parts that are already built, such as the list from RetrofitHttp.onUpload.
     */
    @Multipart
    @POST
    fun postUploadFile(@Url url: String, @Part partList: List<MultipartBody.Part>): Observable<String>

    //闸弹接口
    @GET
    fun getShowBanner(@Url url: String): Observable<ShowBannerBean>

    //用户信息获取接口
    @GET
    fun getUser_UINFO(@Url url: String): Observable<String>

    //设置公告
    @GET
    fun getGongGaoData(@Url url: String): Observable<String>

    //用户锁
    @GET
    fun getUserLockData(@Url url: String): Observable<String>

    //页面请求
    @GET
    fun getUser_Protocol(@Url url: String): Observable<String>

    //主页Home接口list
    @GET
    fun getHomeList(@Url url: String): Observable<String>

    //获取版本更新接口
    @GET
    fun getVersionNew(@Url url: String): Observable<Versionbean>


    companion object {
        // Returns a fixed address, but RetrofitHttp builds its client on YxbaoUrl.public_url
        // instead.
        val SERVER_URL: String
            get() {
                return "https://api.shop-app.example/"
            }
    }
}
