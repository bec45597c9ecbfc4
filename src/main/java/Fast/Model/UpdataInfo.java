package Fast.Model;

/**
 * Has no DbKEY field, so DbModel creates no table for it.
 */
public class UpdataInfo {
	public String version; 		// 新版本号
	public String url;          // APK的下载地址
	public String description; 	// 版本更新的描述
}
