/*
 * Names the share platform that reports an outcome to ShareAPIListener.
 */
package Fast.API.Share;

public enum ShareAPI {
	QQ,WeiXin,SinaWeiBo;
}
