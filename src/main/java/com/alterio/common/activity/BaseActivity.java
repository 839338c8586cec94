/*
 * Abstract Activity base that hosts a Unity player and runs the startup path. onCreate reads
 * constants, sets window flags, shows a GL surface layout, creates the UnityPlayer and hands the
 * subclass's SDK interface to SDKManager. DDLNetworkAndInit then either shows an offline dialog or
 * creates AutoUpdate and starts its check. StartGame later swaps the content to the Unity view and
 * registers a connectivity receiver. Lifecycle and input events are forwarded to the player, and
 * Unity-called methods open camera or birthday screens or return server lists as JSON built from
 * AppConfig properties. mHandler turns message codes into an exit, a progress dialog or a toast.
 */
package com.alterio.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alterio.autoupdate.AlertDialog;
import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;
import com.alterio.autoupdate.ServerBean;
import com.alterio.common.annotations.CalledByU3D;
import com.alterio.common.config.AppConfig;
import com.alterio.common.inface.SDKInterface;
import com.alterio.common.inface.SDKManager;
import com.alterio.common.receiver.ConnectionChangeReceiver;
import com.alterio.lovedance.commonlibrary.R;
import com.alterio.util.CommonUtils;
import com.alterio.util.ConstantUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import alterio.phone.fixed.PhoneFixed;
import alterio.phone.message.PhoneGLSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity
{
	/**
	 * Read in onCreate; a non-empty value selects the AutoUpdate constructor that also takes the
	 * tag.
	 */
	protected String platformTag;
	private AppConfig appConfig = AppConfig.getInstance();
	protected UnityPlayer mUnityPlayer;
	/**
	 * Stays null when the network was unavailable in onCreate. The delegating methods at the end
	 * of the class dereference it, so they depend on the online branch having run.
	 */
	protected AutoUpdate au = null;
	private ProgressDialog xh_pDialog;
	/**
	 * Shared between showToast and handler case 3; an empty value suppresses the toast.
	 */
	private String _message = "";
	public static boolean isPause = false;
	protected String verUrl = "";
	protected String testverurl = "";
	private ConnectionChangeReceiver mReceiver = null;

	/**
	 * Rebuilt from scratch on every getServers call.
	 */
	private List<ServerBean> serverList;//服务器列表

	/**
	 * Throws instead of returning when storage is not mounted, which makes savePhoto skip the
	 * write and return the path unchanged.
	 */
	private String getSDPath() throws FileNotFoundException
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		else
		{
			throw new FileNotFoundException("external storage not mounted");
		}
		return sdDir.toString();
	}

	/**
	 * Produces
	 * {"servers":[{id,name,ip,state,str,section}...],"upload":[{ip,port}],"download":[{ip,port}],"versioncode":name},
	 * with state stored as a string. Any exception shows a toast and yields "", because json is
	 * assigned only after everything succeeds.
	 */
	private String getServerJson(List<ServerBean> list)
	{
		String json = "";
		JSONObject serversObject = new JSONObject();
		try {
			JSONArray serversArray = new JSONArray();
			for(ServerBean vo : list)
			{
				JSONObject bean = new JSONObject();
				bean.put("id", vo.id);
				bean.put("name", vo.name);
				bean.put("ip", vo.ip);
				bean.put("state", String.valueOf(vo.state));
				bean.put("str", vo.stateMessage);
				bean.put("section", vo.section);

				serversArray.put(bean);
			}
			serversObject.put("servers", serversArray);

			JSONArray uploadArray = new JSONArray();
			JSONObject uploadJsonBean = new JSONObject();
			uploadJsonBean.put("ip", appConfig.getPropertie("uploadip"));
			uploadJsonBean.put("port", appConfig.getPropertie("uploadport"));
			uploadArray.put(uploadJsonBean);
			serversObject.put("upload", uploadArray);

			JSONArray downloadArray = new JSONArray();
			JSONObject downloadJsonBean = new JSONObject();
			downloadJsonBean.put("ip", appConfig.getPropertie("downloadip"));
			downloadJsonBean.put("port", appConfig.getPropertie("downloadport"));
			downloadArray.put(downloadJsonBean);
			serversObject.put("download", downloadArray);

			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			serversObject.put("versioncode",  info.versionName);

			json = serversObject.toString();
		}
		catch (Exception e)
		{
			Toast.makeText(this, "json数据格式错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		return json;
	}
	
	/**
	 * Called from StartGame; onDestroy unregisters whichever receiver this field holds.
	 */
	private void initReceiver(){
		mReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();  
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
        registerReceiver(mReceiver, filter); 
	}
	/**
	 * Returns false when there is no active network, when the active one is not connected, or when
	 * any exception is thrown.
	 */
	public static boolean isNetworkAvailable(Context mContext) {  
        boolean bisConnFlag = false;  
        try {  
            ConnectivityManager conManager = (ConnectivityManager) mContext  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo network = conManager.getActiveNetworkInfo();  
            if (network != null&&network.isConnected()) {  
                bisConnFlag = true;  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return bisConnFlag;  
    } 
	/**
	 * 修复弹框
	 */
	private void shorProgressBar() {
		xh_pDialog = new ProgressDialog(this);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 不知道如何进度的等待条
		xh_pDialog.setTitle(getResources().getString(R.string.ddl_prompt)); // 标题
		xh_pDialog.setMessage(getResources().getString(R.string.ddl_fix_prompt));// 进度条的提示内容
		xh_pDialog.setIndeterminate(false); // 设置ProgressDialog 的进度条是否不明确
		xh_pDialog.setCancelable(false);
		xh_pDialog.show();
	}
	/**
	 * 判断网络并做相应判断
	 */
	protected void DDLNetworkAndInit() {
		// When offline, the dialog's first button opens system settings and the second closes the
		// dialog and ends the process.
		if (!isNetworkAvailable(this)) {
			final AlertDialog alertDialog = new AlertDialog(this);
			alertDialog.initDialog();
			alertDialog.setMessage(getResources().getString(
					R.string.ddl_net_prompt));
			alertDialog.setTitle(getResources().getString(R.string.ddl_app_name));
			Button buttonYes = alertDialog.getButtonYes();
			buttonYes.setText(getResources().getString(R.string.ddl_setting));
			buttonYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent setIntent = new Intent("android.settings.SETTINGS");
					startActivityForResult(setIntent, 0);
				}
			});
			Button buttonNo = alertDialog.getButtonNo();
			buttonNo.setText(getResources().getString(R.string.ddl_exit));
			buttonNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					alertDialog.myDialogCancel();
					System.exit(0);
				}
			});
			alertDialog.myDialogShow();

		} else {
			// "".equals(null) is false, so a null tag passes the first test and is caught by the
			// null check, falling through to the constructor without a tag.
			if(!"".equals(platformTag) && platformTag != null){
				au = new AutoUpdate(this,R.drawable.app_icon, verUrl, testverurl, this, platformTag);
			}else{
				au = new AutoUpdate(this,R.drawable.app_icon, verUrl, testverurl, this);
			}
			initAutoUpdat();
		}
	}

	/**
	 * Reuses the player created in onCreate and creates one only if it is absent. It initializes
	 * the player again, replaces the GL layout with the player view, and registers the
	 * connectivity receiver.
	 */
	public void StartGame()
	{
		Log.i("Unity", "========StartGame=======" + mUnityPlayer);
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		if (mUnityPlayer == null)
		{
			mUnityPlayer = new UnityPlayer(this);
		}

		// Falls back to mode 1 when the player settings hold no "gles_mode" entry.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);
		
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		Log.i("Unity", "========StartGame end=======" + mUnityPlayer);
		
		initReceiver();
	}

	/**
	 * 拍照
	 */
	@CalledByU3D
	public void captureTexture(byte type,String roleId,String savePath)
	{
		Intent intent = new Intent(this,CameraActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("roleId", roleId);
		intent.putExtra("savePath", savePath);
		startActivity(intent);
	}
	
	/**
	 * 拍照(新加参数)
	 */
	@CalledByU3D
	public void captureTexture(byte type,String roleId,String savePath,int bigWidth,int bigHeight,int smallWidth,int smallHeight)
	{
		Log.d("Unity","==captureTexture new=="+bigWidth+"||"+bigHeight+"||"+smallWidth+"|"+smallHeight);
		
		Intent intent = new Intent(this,CameraActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("roleId", roleId);
		intent.putExtra("savePath", savePath);
		intent.putExtra("bigWidth", bigWidth);
		intent.putExtra("bigHeight", bigHeight);
		intent.putExtra("smallWidth", smallWidth);
		intent.putExtra("smallHeight", smallHeight);
		startActivity(intent);
	}

	/**
	 * 显示玩家birthday
	 */
	@CalledByU3D
	public void showBirthdaySet()
	{
		Intent intent = new Intent(this, BirthdayActivity.class);
		intent.putExtra("type", "create");
		startActivity(intent);
	}

	/**
	 * 修改birthday
	 */
	@CalledByU3D
	public void changeBirthdaySet(String birthday)
	{
		Intent intent = new Intent(this, BirthdayActivity.class);
		intent.putExtra("type", "change");
		intent.putExtra("birthday", birthday);
		startActivity(intent);
	}

	@CalledByU3D
    public void showFeedBackDialog(String feedbackUrl, String feedbackTitle)
	{
    }
	
	/**
	 * Supplied by each subclass and passed to SDKManager.init during onCreate.
	 */
	public abstract Class<? extends SDKInterface> getSDKInterface();

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null)
		{
			mUnityPlayer.configurationChanged(newConfig);
		}
	}

	/**
	 * requestWindowFeature must run before any content view is set, and ConstantUtil.init must
	 * precede the getStringValue calls below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取常量数据
		ConstantUtil.init(this);
		super.onCreate(savedInstanceState);
		// Set before DDLNetworkAndInit creates AutoUpdate.
		AutoUpdate.activity = this;
		// 获取服务器信息
		verUrl = ConstantUtil.getStringValue("verUrl");
		testverurl = ConstantUtil.getStringValue("testverurl");
		platformTag = ConstantUtil.getStringValue("platformTag");
		// bugly上报错误信息
		CrashReport.initCrashReport(getApplicationContext());
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initGLSurfaceView();

		// These static activity references are set before SDKManager.init and before the update
		// check starts.
		UnityPlayer.currentActivity = this;
		SDKManager.currentActivity = this;
		
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);

		SDKManager.init(getSDKInterface());
		// 判断网络
		DDLNetworkAndInit();
		// 日志文件大小超过40kb就删除 (the resource path is known only once AutoUpdate exists)
		File dir = au == null ? null : new File(AutoUpdate.getSDPath() + File.separator + "Log");
		if (dir != null && dir.exists()) {
			File file = new File(AutoUpdate.getSDPath() + File.separator + "Log"
					+ File.separator + "ddlpt_log.txt");
			if (file.exists()) {
				Log.d("Unity", "=====file size:" + file.length());
				if (file.length() >= 40 * 1024) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Requires au to be non-null; it is only called from the online branch of DDLNetworkAndInit.
	 */
	protected void initAutoUpdat() {
		au.Check();
	}

	/**
	 * 初始化view
	 */
	protected void initGLSurfaceView() {
		PhoneGLSurfaceView mGlSurfaceView = new PhoneGLSurfaceView(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View settingsView = inflater.inflate(ResourceUtil.getLayoutId(this,
				"main"), null);
		LinearLayout ll = (LinearLayout) settingsView
				.findViewById(ResourceUtil.getId(this, "activity_layout"));
		ll.addView(mGlSurfaceView);
		this.setContentView(settingsView);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// The player is quit after the superclass teardown, and the receiver is unregistered only
		// if StartGame registered one.
		if (mUnityPlayer != null)
		{
			mUnityPlayer.quit();
		}
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mUnityPlayer != null)
		{
			mUnityPlayer.pause();
			// A pause while finishing also quits the player, so it shuts down before onDestroy.
			if (isFinishing())
			{
				mUnityPlayer.quit();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mUnityPlayer != null)
		{
			mUnityPlayer.resume();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Multi-key events go straight to Unity; all other keys take normal dispatch, which
		// reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Without a player the key is reported as not consumed.
		return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer!= null ? mUnityPlayer.injectEvent(event) : false;
	}

	/* API 12 */
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer != null ? mUnityPlayer.injectEvent(event) : false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null)
		{
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
	}

	/**
	 * Writes under DCIM/Camera of the external storage root and registers the file as a JPEG in
	 * MediaStore (through the media scanner from Android 10). The absolute path is returned even when the write fails;
	 * without mounted external storage nothing is written and the given path comes back.
	 */
	public String savePhoto(byte[] data, String path)
	{
		FileOutputStream outStream = null;
		try
		{
			File file = new File(getSDPath() + "/DCIM/Camera/" + path);
			Log.e("Unity", "[patch]----->" + file.getAbsolutePath());
			// From here on, path holds the absolute path, so every later return yields it.
			path = file.getAbsolutePath();
			file.getParentFile().mkdirs();
			outStream = new FileOutputStream(file);
			outStream.write(data);
			// Case 3 shows whatever _message currently holds, so no toast appears if it is empty.
			mHandler.sendEmptyMessage(3);
			// From Android 10 the media store refuses "_data": the scanner registers the file instead
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				MediaScannerConnection.scanFile(this, new String[] { path }, new String[] { "image/jpeg" }, null);
				return path;
			}
			// Before Android 10 the image row is inserted directly with its file path in "_data".
			ContentValues values = new ContentValues();
			values.put("_data", file.toString());
			values.put("description", "save image ---");
			values.put("mime_type", "image/jpeg");
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			
		}
		catch (FileNotFoundException e)
		{
			Log.e("Unity", "FileNotFoundException");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Log.e("Unity", "IOException");
			e.printStackTrace();
		} finally
		{
			// Also runs on the early return for Android 10 and later, so the stream is closed on
			// every path.
			try
			{
				if(outStream!=null)
				{
					outStream.close();
				}				
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Stores the text before posting code 3, so the handler reads the new message.
	 */
	public void showToast(String mes)
	{
		_message = mes;
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * Codes: 1 cancels any progress dialog and exits the process, 2 shows the progress dialog, and
	 * 3 shows the stored toast; other codes are ignored.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Log.d("Unity", "=======msg.what:" + msg.what);
			switch (msg.what)
			{
			case 1:
				if (xh_pDialog != null)
				{
					xh_pDialog.cancel();
				}
				System.exit(0);
				break;
			case 2:
				shorProgressBar();
				break;
			case 3:
				if (!"".equals(_message))
				{
					Toast.makeText(UnityPlayer.currentActivity, _message,
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 显示选择游戏服区
	 */
	public void getShowChooseOptions()
	{
		// Runs on the main looper after 100 ms and hands mHandler to PhoneFixed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				new PhoneFixed(BaseActivity.this, mHandler).showChooseOptions();
			}

		}, 100);
	}

	/**
	 * 获取服务器信息
	 * @return
	 */
	public String getServers()
	{
		// An empty "section" property gives zero servers. A non-numeric value here or in any
		// "sectionstate" entry makes parseInt throw.
		String strSectionCount = appConfig.getPropertie("section");
		int serverCount = 0;

		if (CommonUtils.isNotEmpty(strSectionCount))
		{
			serverCount = Integer.parseInt(strSectionCount);

			Log.d("Unity", "========serverCount=======" + serverCount);
		}

		serverList = new ArrayList<ServerBean>(serverCount);

		String str = appConfig.getPropertie("ismaintain");
		String strm = appConfig.getPropertie("strmaintain");
		for(int i=0; i<serverCount; ++i)
		{
			ServerBean bean = new ServerBean();
			// Property keys are 1-based, so i = 0 reads "sectionname1" and "sectionip1".
			int index = i+1;
			bean.name = appConfig.getPropertie("sectionname" + index);
			bean.ip = appConfig.getPropertie("sectionip" + index);
			bean.state = Integer.parseInt(appConfig.getPropertie("sectionstate" + index));
			bean.stateMessage = appConfig.getPropertie("sectionstatestr" + index);
			bean.section = appConfig.getPropertie("sectionrecommend" + index);
			bean.id = appConfig.getPropertie("sectionsortid" + index);

			// When "ismaintain" is "1", every server gets state 1 and the "strmaintain" text,
			// overriding its own values.
			if("1".equals(str))
			{
				bean.state = 1;
				bean.stateMessage = strm;
			}
			serverList.add(bean);
		}

		return getServerJson(serverList);
	}

	/**
	 * This and the delegating methods below dereference au, so they require that the network was
	 * available when the activity was created.
	 */
	public boolean isBasePackage() {
		return au.isBasePackage();
	}

	public boolean isDownloadExtraPackage() {
		return au.isDownloadExtraPackage();
	}

	/**
	 * 显示额外资源包下载对话框
	 */
	public void showDownloadExtraPackage() {
		au.showDownloadExtraPackage();
	}

	public String getExtraVersion() {
		return au.getExtraVersion();
	}

	public String getExtraPackageSize() {
		return au.getExtraPackageSize();
	}
}
