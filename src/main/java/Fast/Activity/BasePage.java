/*
 * Application base shared by the whole app: it keeps a static handle to itself, a list of
 * activities that can be finished together, database settings, and storage folders rooted at the
 * SD path plus AppName. Subclasses supply _OnInit, which runs in onCreate before the handle is
 * stored, so getInstance() still returns null during that hook. Each folder getter calls
 * FileHelper.MkDirs on every call, so asking for a path also creates the folder.
 */
package Fast.Activity;

import Fast.Const.Alipay;
import Fast.Const.QQ;
import Fast.Const.SinaWeiBo;
import Fast.Const.SystemFont;
import Fast.Const.WeiXin;
import Fast.Helper.FileHelper;
import Fast.Helper.MobileHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 基础页面
 *
 */
public abstract class BasePage extends Application {
	
	public static enum DbFrom {
		SYSTEM_DIR, 
		SD_RIR
	}

	private static BasePage basePage = null;
	/**
	 * Activities in registration order; each registerActivity call appends, so the same activity
	 * can appear more than once.
	 */
	private List<Activity> activits = null;

	/* 主机地址 */
	private String Host = "http://192.168.1.49:8012";

	/* 应用名称 */
	private String AppName = "com.Fast";
	private String AppCaption = "Fast应用";
	
	/* 数据库版本号 */
	private int DbVer = 3;

	/* 数据库名称 */
	private String DbName = "Fast";
	private DbFrom _DbFrom = DbFrom.SD_RIR;

	public QQ QQ = new QQ();
	public SinaWeiBo SinaWeiBo = new SinaWeiBo();
	public WeiXin WeiXin = new WeiXin();
	public Alipay Alipay = new Alipay();
	public SystemFont SystemFont = new SystemFont();

	public BasePage() {
		activits = new LinkedList<Activity>();
	}

	public void registerActivity(Context context)
	{
		// The cast requires an Activity; passing any other Context throws ClassCastException.
		activits.add((Activity)context);
	}
	
	public void exitActivity() {
		for (int i = 0; i < activits.size(); i++) {
			activits.get(i).finish();
		}

		// Finishing alone leaves the process alive, so it is then killed; the list is not cleared
		// because the process ends here.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * 退出当前帐号重新登录时调用
	 */
	public void logoutActivity() {
		for (int i = 0; i < activits.size(); i++) {
			activits.get(i).finish();
		}
		// Unlike exitActivity the process keeps running, so the list is emptied and a later login
		// starts registering from scratch.
		activits.clear();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		_OnInit();
		basePage = this;
	}
	
	public static BasePage getInstance()
	{
		return basePage;
	}
	
	protected abstract void _OnInit();
	
	public String getHost() {
		return Host;
	}
	 
	/**
	 * 设置数据库来源
	 * @param _dbFrom 来源：0表示存在系统目录下/data；1表示存在SD卡中
	 */
	public void setSqliteDbFrom(int _dbFrom)  {
		// Any code other than 0 or 1 falls back to SYSTEM_DIR, e.g. setSqliteDbFrom(5) makes
		// getSqliteDbFrom() return 0.
		switch (_dbFrom) {
		case 0:
			_DbFrom = DbFrom.SYSTEM_DIR;
			break;
		case 1:
			_DbFrom = DbFrom.SD_RIR;
			break;
		default:
			_DbFrom = DbFrom.SYSTEM_DIR;
		}
	}
	
	/**
	 * 获取数据库来源
	 * @return 来源：0表示存在系统目录下/data；1表示存在SD卡中
	 */
	public int getSqliteDbFrom() {
		int i = 0;

		switch (_DbFrom) {
		case SD_RIR:
			i = 1;
			break;
		}

		return i;
	}
	
	/** 
	 * 获取数据库版本号
	 */
	public int getSqliteDbVer() {
		return DbVer;
	}
	
	/** 
	 * 设置数据库版本号
	 */
	public void setSqliteDbVer(int ver) {
		DbVer = ver;
	}
	
	/**
	 * 获取数据库名称
	 */
	public String getSqliteDbName() {
		return DbName;
	}
	
	public void setSqliteDbName(String Name) {
		DbName = Name;
	}

	public File getCurrDbFile()
	{
		// With an SD path S and the default names this gives the folder S/com.Fast//Db/ and the
		// file S/com.Fast//Db//Fast.db; the doubled slashes come from joining parts that already
		// end in '/'.
		String dir = getCurrAppDir() + "/Db" + "/";
		FileHelper.MkDirs(dir);
		File file = new File(dir + "/" + DbName + ".db");
		if(file.exists()) {} 
		return file;
	}
	
	public String getCurrAppDir() 
	{ 
		String dir = MobileHelper.getSDPath() + "/" + AppName + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrUrlDir() 
	{ 
		String dir = getCurrAppDir() + "/UrlCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}
	
	public String getCurrCameraDir() 
	{ 
		String dir = getCurrAppDir() + "/CameraCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}

	public String getCurrImageDir() 
	{ 
		String dir = getCurrAppDir() + "/ImageCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}

	public String getCurrWritePadDir() 
	{ 
		String dir = getCurrAppDir() + "/WritePadCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}

	public String getCurrDownLoadDir() 
	{
		String dir = getCurrAppDir() + "/DownLoadCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}

	public String getCurrMediaDir() 
	{
		String dir = getCurrAppDir() + "/MediaCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}

	public String getCurrAudioADir() 
	{
		String dir = getCurrAppDir() + "/AudioCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}

	public String getCurrCrashDir() 
	{
		String dir = getCurrAppDir() + "/CrashCache" + "/";
		FileHelper.MkDirs(dir);
		return dir;
	}

	/**
	 * Measures the whole app folder, so the database under Db counts toward the size along with
	 * the cache folders.
	 */
	public String getCurrAppCacheDirSize()
	{
		File file = new File(getCurrAppDir());
		long filesSize = FileHelper.getFolderSize(file);
		return FileHelper.getFormatSize(filesSize);
	}
	
	public void deleteCurrAppCacheDir() 
	{
		FileHelper.deleteFolderFile(getCurrAppDir(), false);
	}
	
	/**
	 * Every folder path is rebuilt from AppName on each call, so a change here moves all later
	 * paths, including the database file.
	 */
	public void setAppName(String appName) {
		AppName = appName;
	}
	
	public void setAppCaption(String appCaption) {
		AppCaption = appCaption;
	}

	public String getAppCaption() {
		return AppCaption;
	}

	public void setHost(String host) {
		Host = host;
	}
}
