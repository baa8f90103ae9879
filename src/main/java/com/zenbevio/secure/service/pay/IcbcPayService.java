/*
 * Drives a bank payment through the ICBC SDK. It builds a PayReq from the caller's parameters and
 * reads the outcome from PayResultHandler's static fields. getApi creates the SDK factory and API
 * lazily, and release frees them, so a later getApi builds a fresh pair. startPay clears earlier
 * state, sends the request, and marks it as app-based or WAP-based depending on whether the SDK
 * finds an installed bank app; getPayResult branches on those two flags. isSdkAvailable reports by
 * reflection whether the SDK factory class is present.
 */
package com.zenbevio.secure.service.pay;

import android.content.Context;
import android.util.Log;

import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.pay.PayResultHandler;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.icbc.paysdk.services.ICBCLaunchAppServices;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

/**
 * 工行支付服务
 */
public class IcbcPayService extends BasePayService {

	public IcbcPayService(Context activity,String mid) {
		super(activity,mid);
	}
	
	private ICBCPAPIFactory friendFactory;
	private ICBCAPI api;
	
	private ICBCAPI getApi(){
		// friendFactory doubles as the initialised marker: the API instance and both endpoint
		// constants are set only on the first call after construction or release.
		if(friendFactory == null){
			friendFactory = new ICBCPAPIFactory();
			//初始化支付实例
			api = friendFactory.createICBCAPI(activity);
			
			// 工行支付接口地址
	        Constants.PAY_LIST_IP = "https://b2c.icbc.com.cn";
	        Constants.Start_B2C_IP = "https://mywap2.icbc.com.cn";
		}
		return api;
	}
	
	private boolean wapPay = false;
	@Override
	public void startPay(final JSONObject extra, String url, JSONObject paramObj) {
		super.startPay(extra,url,paramObj);
        // Both flags and the two handler fields are reset first, so values left by an earlier
        // payment cannot be read as this one's result.
        launched = false;
        wapPay = false;
        PayResultHandler.c = null;
        PayResultHandler.b = null;

    	PayReq payreq = new PayReq();   
        // optString gives an empty string for any key missing from paramObj.
        payreq.setInterfaceName(paramObj.optString("interfaceName"));   
        payreq.setInterfaceVersion(paramObj.optString("interfaceVersion"));   
        payreq.setTranData(paramObj.optString("tranData"));   
        payreq.setMerSignMsg(paramObj.optString("merSignMsg"));   
        payreq.setMerCert(paramObj.optString("merCert"));   
		
        // The request is sent before the app check; the check only decides which flag getPayResult
        // will branch on.
        getApi().sendReq(activity,payreq);
        //手机上已安装工行服务端
        if(isAppInstalled()){
        	launched = true;
        }else{
        	wapPay = true;
        }
	}
	
	@Override
	public boolean isAppInstalled() {
		// 获取已安装的工行程序的包名
		String packageName = null;        
        try {        	
        	// Any exception from the lookup is printed and treated as no app installed.
        	packageName = new ICBCLaunchAppServices().getPayPackageName(activity);
        }catch(Exception e){
        	e.printStackTrace();
        }        
        return packageName != null;
	}

	@Override
	public PayResult getPayResult() {
		if(!launched && !wapPay){
			return null;
			}
		PayResult payResult = null;
		if(wapPay) {
			// WAP payments report LE0002 without looking at the handler fields.
			payResult = new PayResult("{'ret_code':'LE0002','ret_msg':'交易在WAP中处理完成'}");
		} else {
			ReqErr reqErr = PayResultHandler.c;
			PayResp payResp = PayResultHandler.b;
			// With both fields null, the result is a cancel. A non-null ReqErr wins over any
			// PayResp, so both being set gives LE1001. With only a PayResp, tranCode "1" gives
			// LE0000, "4" gives LE0001, and any other code gives LE1001.
			if(reqErr == null && payResp == null){
				payResult = new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
			} else if(reqErr != null) {
				payResult = new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
			} else if(payResp != null) {
				String tranCode = payResp.getTranCode();
				if(tranCode.equals("1")){
					payResult = new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
				} else if(tranCode.equals("4")){
					payResult = new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
				} else {
					payResult = new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
				}
			}
		}
		return payResult;
	}

	@Override
	public void release() {
		super.release();
		// Nulling the factory makes the next getApi call create a new API and set the endpoint
		// constants again.
		if(friendFactory != null) {
			friendFactory.releaseICBCAPI(activity);
			friendFactory = null;
		}
	}
	
	@Override
	public boolean isSdkAvailable() {
		boolean available;
		try {  
            // Only the class's presence is tested, by name; if it cannot be found, that is logged
            // and false is returned.
            Class.forName("com.icbc.icbcfactory.ICBCPAPIFactory");  
            available = true;  
        } catch (ClassNotFoundException e) {  
            Log.d("MobileICBC", "checkEnv: ICBCJar Not Found");  
            available = false; 
        } 
		return available;
	}
}
