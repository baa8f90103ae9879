/*
 * Screen that links to several other activities and runs the app's update check. Once the layout
 * is loaded, stored version strings are read, and if the network is up getVersionNew fetches
 * version info. Its callback hands a Versionbean to handler, which fills msgVersion, request,
 * bestVersion and upload_url, computes the padded integers vmInt and bvInt, and sets the status
 * label. The check-update row reads those shared fields to pick the forced dialog, the optional
 * dialog or nothing. Both dialogs download through checkPerm. On Android 8.0 and later, checkPerm
 * may detour through the install-sources settings screen and resume the download in
 * onActivityResult.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.Versionbean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ApkDownloader;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity {

	private TextView tvTop;
	private ImageView ivReturn;
	private RelativeLayout rl_checkUpdate, rlYS, rlOff;
	private String versionName, appver_code, versionNameNoV, bestVersion;
	private CustomToast customToast;
	private TextView tv_ifNew;
	private Dialog dialogVersion, dialogQVersion;
	private String upload_url;
	private TextView tv_name;
	/**
	 * Padded integer forms of the installed (vmInt) and newest (bvInt) versions; both stay 0 until
	 * handler processes a version response.
	 */
	private int bvInt, vmInt;
	/**
	 * request holds the update mode copied by handler ("1" gives the optional dialog, "2" the
	 * forced one); time mirrors the stored firstTime flag, which becomes "1" once the optional
	 * dialog has been shown.
	 */
	private String request, time;
	private String msgVersion;
	private final int DOWN_ERROR = 1;
	private MyDialog myDialog;
	private TextView tv_telePhone;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_more);
		// Registers this activity on the ScreenManager stack, as the other screens here do.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		// 版本号
		versionName = getInfoString("versionName");
		appver_code = getInfoString("appver_code");
		versionNameNoV = getInfoString("versionNameNoV");
		// firstTime is only a flag; the timestamp of the last postponement is stored separately
		// under first_time.
		time = getInfoString("firstTime");
	}

	@Override
	public void initView() {
		customToast = new CustomToast(context);
		ivReturn = (ImageView) findViewById(R.id.id_ib_main_top_return);
		tvTop = (TextView) findViewById(R.id.id_tv_main_top_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ifNew = (TextView) findViewById(R.id.tv_ifNew);
		rl_checkUpdate = (RelativeLayout) findViewById(R.id.rl_checkUpdate);
		rlYS = (RelativeLayout) findViewById(R.id.rlYS);
		rlOff = (RelativeLayout) findViewById(R.id.rlOff);

		rlOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(WriteOffActivity.class);
			}
		});
		rlYS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MoreActivity.this, UserProtocolActivity.class);
				in.putExtra("flag", "2");
				startActivity(in);
			}
		});
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("更多");
		tv_name.setText("优选宝  V" + versionNameNoV);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rl_platformAnnouncement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					startActivity(PlatformAnnouncementActivity.class);
				}
			}
		});
		findViewById(R.id.rl_comeTaunt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonClickUtils.isFastDoubleClick()) {
					startActivity(ComeTauntActivity.class);
				}
			}
		});
		rl_checkUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonClickUtils.isFastDoubleClick()) {
					return;
				}
				// An installed version that is newer than the server's needs no prompt. Before any
				// response both values are 0, so this check lets the click continue.
				if (vmInt > bvInt) {
					return;
				} else {
					if (!versionNameNoV.equals(bestVersion)) {
						// 版本信息尚未获取时 request 为空
						if ("2".equals(request)) {
							showQVersion();
							return;
						}

						// Optional update. The first prompt is always shown and the flag is
						// persisted. After that, the prompt reappears only when more than
						// 604800000 ms (7 × 24 × 3600 × 1000, i.e. seven days) have passed since
						// first_time.
						if ("1".equals(request)) {
							long difff = 0;
							if (!time.equals("1")) {
								time = "1";
								SharedPreferenceUtil.putInfoString(context, "firstTime", time);
								showVersion();
							} else if (time.equals("1")) {
								long currentTimeMillis = System.currentTimeMillis();
								long diff = currentTimeMillis;
								long longTime = 0;
								try {
									// first_time is written when the user taps the right-hand
									// button of the optional dialog. If it cannot be parsed,
									// longTime stays 0, the difference becomes the whole current
									// epoch time, and the dialog is shown.
									longTime = Long.valueOf(getInfoString("first_time"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								difff = diff - longTime;
								System.out.println(difff);
								if (difff > 604800000) {
									showVersion();
								}
							}

							return;
						}
					}
				}
			}
		});
		// The version request is made only once, when the screen is set up.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getVersionNew();
		} else {
			showLongToast();
		}
	}

	private void showVersion() {
		// Builds the optional-update sheet at the bottom of the screen. It cannot be cancelled,
		// back presses are swallowed by keylistener and outside touches are ignored, so only its
		// two buttons close or act on it.
		LayoutInflater inflater = getLayoutInflater();
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.show_updata, null);
		// 创建Dialog对象
		dialogVersion = new Dialog(MoreActivity.this, R.style.transparentFrameStyle);
		TextView cancle_version = (TextView) view.findViewById(R.id.btn_left);
		TextView download_version = (TextView) view.findViewById(R.id.btn_right);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_info);
		tvUpdate.setText(msgVersion);
		cancle_version.setText("下载更新包");
		download_version.setText("一会再说");
		dialogVersion.setOnKeyListener(keylistener);
		dialogVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogVersion.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialogVersion.setCancelable(false);
		// 获取Dialog所在的窗体
		Window dialogWindow = dialogVersion.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 设置弹出动画
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口高度为包裹内容
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Applies the edited attributes so the window takes full width and content height.
		dialogVersion.onWindowAttributesChanged(lp);
		// 下载更新
		view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPerm();
			}
		});
		view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records when the user postponed; the check-update click compares against this to
				// enforce the seven-day wait.
				String first_time = String.valueOf(System.currentTimeMillis());
				System.out.println("shijina=" + first_time);
				SharedPreferenceUtil.putInfoString(context, "first_time", first_time);
				dialogVersion.cancel();
			}
		});
		// 点击屏幕范围之外 对话框不会消失
		dialogVersion.setCanceledOnTouchOutside(false);
		dialogVersion.show();
	}

	// 强制更新
	private void showQVersion() {
		// Forced-update dialog with the same layout; its left button ends the app and its right
		// button starts the download.
		LayoutInflater inflater = getLayoutInflater();
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.show_updata, null);
		// 创建Dialog对象
		dialogQVersion = new Dialog(MoreActivity.this, R.style.transparentFrameStyle);
		TextView cancle_version = (TextView) view.findViewById(R.id.btn_left);
		TextView download_version = (TextView) view.findViewById(R.id.btn_right);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_info);
		tvUpdate.setText(msgVersion);
		cancle_version.setText("我就不");
		download_version.setText("马上更新");
		dialogQVersion.setOnKeyListener(keylistener);
		dialogQVersion.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogQVersion.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 获取Dialog所在的窗体
		Window dialogWindow = dialogQVersion.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 设置弹出动画
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口高度为包裹内容
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogQVersion.onWindowAttributesChanged(lp);
		view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining a forced update terminates the whole process, not just the dialog.
				System.exit(0);
			}
		});

		// 下载更新
		view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPerm();
			}
		});
		// 点击屏幕范围之外 对话框不会消失
		dialogQVersion.setCanceledOnTouchOutside(false);
		dialogQVersion.show();
	}

	private void getVersionNew() {
		// app版本号
		map.clear();
		// Builds the query, signs it with appver_code through Httphelp, then appends signMsg after
		// signing, so the signature does not cover itself.
		map.put("app_device", "1");
		map.put("app_ver", versionName);

		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);
		final String path = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getVersionNew", map);
		Log.i("aaa", "版本更新的url==============" + path);
		if (NetworkHelp.isNetworkAvailable(context)) {
			HttpUtils httpUtils = new HttpUtils();
			// 15-second timeout; cached responses expire after 1000 ms, so reopening the screen
			// fetches fresh data.
			httpUtils.configTimeout(15 * 1000);
			httpUtils.configCurrentHttpCacheExpiry(1000);
			httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

				// Shadows the activity's request field; the assignment below only sets this
				// callback's copy, and the activity field is set by handler.
				private String request;

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.i("aaa", "请求的数据======" + result);

					try {
						// 1.解析能否更新是否更新、，强制更新的数据、最新版本号
						JSONObject object = new JSONObject(result);
						// getString throws JSONException when the key is missing, so no message is
						// dispatched and the screen keeps its defaults.
						request = object.getString("request");
						Versionbean versionbean = JsonUtils.fromJson(result, Versionbean.class);
						Message msg = Message.obtain();
						msg.obj = versionbean;
						msg.what = 1;
						// dispatchMessage runs handleMessage right away on the current thread
						// instead of queuing, so the fields are set before onSuccess returns.
						handler.dispatchMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// Failures are ignored, which leaves request and bestVersion null, so tapping the
				// check-update row does nothing.
				@Override
				public void onFailure(HttpException arg0, String arg1) {

				}
			});
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Versionbean obj = (Versionbean) msg.obj;
				msgVersion = obj.msg;
				request = obj.request;
				bestVersion = obj.code.bestVersion;
				upload_url = obj.code.upload_url;
				// Dots are stripped and the result is right-padded to four digits so versions
				// compare as integers. For example, "2.1" becomes 2100, "1.2.3" becomes 1230 and
				// "1.2.10" becomes 1210. Strings under two digits match no branch and leave the
				// field unchanged.
				String str = bestVersion.replace(".", "");
				String str2 = versionNameNoV.replace(".", "");
				if (str.length() == 2) {
					String reVerName = str + "00";
					bvInt = Integer.parseInt(reVerName);
				} else if (str.length() == 3) {
					String reVerName = str + "0";
					bvInt = Integer.parseInt(reVerName);
				} else if (str.length() >= 4) {
					bvInt = Integer.parseInt(str);
				}
				if (str2.length() == 2) {
					String reVerName = str2 + "00";
					vmInt = Integer.parseInt(reVerName);
				} else if (str2.length() == 3) {
					String reVerName = str2 + "0";
					vmInt = Integer.parseInt(reVerName);
				} else if (str2.length() >= 4) {
					vmInt = Integer.parseInt(str2);
				}
				if (vmInt == bvInt) {
					customToast.show("已是最新版本", 10);
				}
				// The integers decide whether to label at all; the exact strings decide the text.
				// "1.2" and "1.2.0" both pad to 1200, yet the strings differ, so the label reads
				// new version available.
				if (vmInt < bvInt || vmInt == bvInt) {
					if (versionNameNoV.equals(bestVersion)) {
						tv_ifNew.setText("已是最新");
					} else if (!versionNameNoV.equals(bestVersion)) {
						tv_ifNew.setText("有新版本可安装");
					}
				}
			}

		};
	};

	/**
	 * 屏蔽返回键，对话框不会因返回键关闭
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		// Consumes back-key events whose repeat count is 0, which covers a plain press and its
		// release, so neither dialog closes on back.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	private void checkPerm() {
		// On API 26 (Android 8.0) and later, installing a downloaded APK needs the
		// install-unknown-apps permission. Without it, the user is sent to settings, and
		// onActivityResult resumes the download.
		if (Build.VERSION.SDK_INT >= 26) {
			// 判断是否拥有“安装未知应用” 的权限，没有则请求权限
			boolean b = getPackageManager().canRequestPackageInstalls();
			if (!b) {
				// 请求安装未知应用来源的权限
				// 跳转系统请求安装未知应用来源权限的界面
				toInstallPermissionSettingIntent();
			} else {
				// 执行正常的逻辑，下载、解析等
				ApkDownloader.running(context, upload_url);
			}
		} else {
			ApkDownloader.running(context, upload_url);
		}
	}

	/**
	 * Identifies the return from the install-sources settings screen in onActivityResult and
	 * onRequestPermissionsResult.
	 */
	public final static int REQUEST_CODE = 210;

	/**
	 * android 8.0 引导用户开启“安装未知来源应用”权限
	 */
	private void toInstallPermissionSettingIntent() {
		Uri packageURI = Uri.parse("package:" + getPackageName());
		// Opens the system page for this package only, rather than the list of all apps.
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// On denial, time is set to "0" in memory only, so the next check-update tap in this
		// activity treats the prompt as a first showing and shows it again. Any open dialogs are
		// dismissed.
		if (requestCode == REQUEST_CODE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ApkDownloader.running(context, upload_url);
			} else {// 把时间设置为0，不管它多久都会出现升级包弹框
				time = "0";
				ToastUtils.showToast(context, "您需要打开权限才可以下载");
				if (dialogQVersion != null) {
					dialogQVersion.dismiss();
				}
				if (dialogVersion != null) {
					dialogVersion.dismiss();
				}
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page-end and page-start calls are paired across onPause and onResume so analytics
		// measures time on this screen.
		MobclickAgent.onPageEnd("MoreActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resumes the download when the settings screen returns and the permission is no longer
		// needed or has now been granted; otherwise the dialog stays open.
		if (requestCode == REQUEST_CODE && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls())) {
			ApkDownloader.running(context, upload_url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the static downloader helper held by ApkDownloader, if one was created.
		if (ApkDownloader.updateUtil != null) {
			ApkDownloader.updateUtil.recycle();
		}
	}
}
