/*
 * Fetches the list of recharge methods from the server and opens AliBankPayActivity for the method
 * the user taps. initView calls getData. getData builds a signed GET request from the shared map
 * and sends it with HttpUtils. When the response code is "1", it parses the body into a
 * PayAboutEntity and fills a SelectRechargeAdapter. The incoming "msg" extra and the server's
 * alipay and bank tips are passed on in the bundle for the next screen.
 */
package lorbenex.app.android.ui.usercenter.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.lidroid.xutils.http.client.HttpRequest
import com.litesuits.android.log.Log

import org.json.JSONException
import org.json.JSONObject

import lorbenex.app.android.R
import lorbenex.app.android.application.BaseApplication
import lorbenex.app.android.base.BaseActivity
import lorbenex.app.android.bean.PayAboutEntity
import lorbenex.app.android.http.CommonController
import lorbenex.app.android.http.Httphelp
import lorbenex.app.android.ui.usercenter.adapter.SelectRechargeAdapter
import lorbenex.app.android.utils.JsonUtils
import lorbenex.app.android.utils.YxbaoUrl
import lorbenex.app.android.view.decoration.SpacesItemDecoration

class SelectRechargeActivity : BaseActivity() {

    /**
     * This is created only after a successful response and stays null until then, which is why the
     * calls below use safe calls.
     */
    var select_adapter: SelectRechargeAdapter? = null
    /**
     * This value is read from the launching intent on first use. A missing extra becomes an empty
     * string, so the value put in the bundle is never null.
     */
    val msg_ by lazy { intent.getStringExtra("msg") ?: ""
    }

    override fun loadViewLayout() {
        setContentView(R.layout.activity_select_payment_type)
    }

    override fun Instancebefore() {
    }

    override fun initView() {
        BaseApplication.getAppInstance().addActivity(this)
        findViewById<TextView>(R.id.tvTop).text = "转账充值"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }

        // The list stays empty until this request returns.
        getData()
    }

    override fun InstanceAfter() {
    }

    /**
     * 获取充值方式列表
     */
    private fun getData() {
        showHud("正在加载")
        // map is shared with the base class, so clearing it drops any parameters left over from an
        // earlier request.
        map.clear()
        map["app_device"] = "1"
        map["app_ver"] = versionName
        map["access_token"] = access_token
        map["bao_user_id"] = bao_user_id
        // The signature is computed from map only after the four parameters above are in it. Any
        // new parameter must be added before this line for getPaixu to see it.
        map["signMsg"] = Httphelp.getPaixu(context, map, appver_code)
        val mUrl =
            CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_init_recharge", map!!)
        Log.i("aaa", "getPersonInfowith ===========$mUrl")
        val http = HttpUtils()
        http.configTimeout(15 * 1000)
        // A cached response for the same URL is kept for only one second, so a repeat request made
        // later goes to the network.
        http.configCurrentHttpCacheExpiry((1 * 1000).toLong())
        http.send(
            HttpRequest.HttpMethod.GET,
            mUrl,
            object : RequestCallBack<String>() {
                override fun onFailure(error: HttpException, msg: String) {
                    showLongToast()
                    dismiss()
                }

                override fun onSuccess(responseInfo: ResponseInfo<String>) {
                    // The loading indicator is dismissed before parsing, so it closes even if the
                    // body is not valid JSON.
                    dismiss()
                    val statusCode: Int = responseInfo.statusCode //获取ResponseCode.
                    val responseBody: String = responseInfo.result
                    try {
                        val `object` = JSONObject(responseBody)
                        // getString throws a JSONException if code or msg is missing. The
                        // exception is caught below, and the user sees nothing.
                        val code = `object`.getString("code")
                        val msg = `object`.getString("msg")
                        // Only "1" builds the list and only "0" shows the server message. Any
                        // other code leaves the screen empty with no notice.
                        if (code == "1") {
                            val entity =
                                JsonUtils.fromJson(
                                    responseBody,
                                    PayAboutEntity::class.java
                                )
                            select_adapter = SelectRechargeAdapter()
                            findViewById<RecyclerView>(R.id.payment_recycleview).adapter =
                                select_adapter
                            findViewById<RecyclerView>(R.id.payment_recycleview).layoutManager =
                                LinearLayoutManager(context)
                            findViewById<RecyclerView>(R.id.payment_recycleview).addItemDecoration(
                                SpacesItemDecoration(
                                    1,
                                    1,
                                    ContextCompat.getColor(context, R.color.color_e5e5e5e)
                                )
                            )
                            // This replaces the adapter's items with the server's list of recharge
                            // methods.
                            select_adapter?.setNewInstance(entity.request.recharge_list)
                            select_adapter?.setOnItemClickListener { adapter, view, position ->
                                var data: PayAboutEntity.Request.RechargeList? =
                                    adapter.getItem(position) as? PayAboutEntity.Request.RechargeList
                                if (data != null) {
                                    var bundle: Bundle = Bundle()
                                    // A method with id 1 sends flag 0, and every other id sends
                                    // flag 1. For example, tapping an item with id 2 opens
                                    // AliBankPayActivity with flag 1.
                                    if (data.id == 1) {
                                        bundle.putString("msg", msg_)
                                        bundle.putInt("flag", 0)
                                    } else {
                                        bundle.putString("msg", msg_)
                                        bundle.putInt("flag", 1)
                                    }
                                    // Both tips are sent whichever method was tapped.
                                    bundle.putString("alipaytips", entity.request.alipay.tips)
                                    bundle.putString("banktips", entity.request.bank.tips)
                                    startActivity(AliBankPayActivity::class.java, bundle)
                                }
                            }

                        } else if (code == "0") {
                            //失败
                            showLongToast(msg)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

}
