/*
 * Stores one custom font path per instance, empty until setFontPath is called.
 */
package Fast.Const;

/**
 *自定义字体
 *
 */
public class SystemFont
{
	private String _fontPath = "";
	
	/**
	 * 设置字体
	 */
	public void setFontPath(String fontPath)
	{
		_fontPath = fontPath;
	}
	
	/**
	 * 获取字体路径
	 */
	public String getFontPath()
	{
		return _fontPath;
	}
}
