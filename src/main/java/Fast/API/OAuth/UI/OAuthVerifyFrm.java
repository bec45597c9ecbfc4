/*
 * Drives the server side of an OAuth sign-in. user_oauth_verify posts the token fields to the
 * host. A state of 0 parses info into a fresh model and passes it to the verify callback; any
 * other state opens a full-screen dialog with bind and register tabs. Both tabs share one submit
 * callback, which copies the entered username and password onto the original model and posts it to
 * the bind or register path. Success on either path reports that same model.
 */
package Fast.API.OAuth.UI;

import Fast.Config.AppConfig;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowDialog;
import Fast.Http.ConnectBase;
import Fast.Http.HttpParams;
import Fast.View.TabFramentView;

import android.content.Context;
import android.util.Log;

import com.beltadex.R;

/**
 * OAuth授权之后的服务器验证及账号绑定/注册
 * 
 *
 */
public class OAuthVerifyFrm
{
	//region private
	private OAuthTabUserBind bind;
	private OAuthTabUserRegister register;
	
	private Context context;

	/**
	 * Read when a response arrives, not when the request is sent; if it is null, a success
	 * produces no callback.
	 */
	private OAuthEvent.OAuthVerifyEvent _OAuthVerifyEvent;
	private OAuthEvent.OAuthTabEvent oAuthTabEvent;
	/**
	 * Replaced each time the login dialog opens; only hide clears it.
	 */
	private WindowDialog wd;
	
	/**
	 * Paths are appended to the configured host at request time, so a setter affects only requests
	 * sent after it is called.
	 */
	private String verifyUrlString = "/App/user_oauth_verify";
	private String bindUrlString = "/App/user_oauth_bind";
	private String registerUrlString = "/App/user_oauth_register";
	//endregion
	
	//region setUrl
	public OAuthVerifyFrm(Context pcontext)
	{
		this.context=pcontext;
	}
	
	/**
	 * 设置验证地址(拼接在Host之后)
	 * @param url
	 */
	public void setOAuthVerifyUrl(String url){verifyUrlString=url;}
	
	/**
	 * 设置绑定地址(当验证后不存在时进行用户登录或创建) 
	 */
	public void setOAuthBindUrl(String url){bindUrlString=url;}
	
	/**
	 * 设置注册地址(当验证后不存在时进行用户登录或创建)
	 */
	public void setOAuthRegisterUrl(String url){registerUrlString=url;}
	//endregion
	
	/**
	 *设置接收验证成功
	 *<br>return OAuthModel
	 * @param event
	 */
	public void setVerifyEvent(OAuthEvent.OAuthVerifyEvent event){_OAuthVerifyEvent=event;}
	
	/**
	 * Runs when verification does not return state 0. Each call builds a new dialog and new tab
	 * fragments, replacing wd, bind and register.
	 */
	private void user_oauth_login(final OAuthModel oModel)
	{
		wd = new WindowDialog(context, R.layout.template__fast_api_oauth_login, WindowDialog.WindowType.FullScreen);
		wd.show();
		
		TabFramentView tab = (TabFramentView) wd.view.findViewById(R.id.tabView1);
		bind = new OAuthTabUserBind();
		register = new OAuthTabUserRegister();
		
		// Captures oModel, the model first passed to verify, so the OAuth fields travel with the
		// entered credentials. For example, typing alice and pw1 on the bind tab sends the
		// original name, token and openid along with alice and pw1.
		oAuthTabEvent = new OAuthEvent.OAuthTabEvent()
		{
			@Override
			public void submit(OAuthTabType type, OAuthModel model)
			{
				// Only username and password are copied, so the token and profile fields always
				// come from the verified model, never from the tab.
				oModel.username=model.username;
				oModel.password=model.password;
				switch (type)
				{
				case bind:
					user_oauth_bind(oModel);
					break;
				case register:
					user_oauth_register(oModel);
					break;
				}
			}
		};
		
		// Both fragments need the callback before the user submits; otherwise input that passes
		// the checks does nothing.
		bind._OAuthTabEvent = oAuthTabEvent;
		register._OAuthTabEvent = oAuthTabEvent;
		
		tab.addTab("绑定已有的账号", bind);
		tab.addTab("创建新的账号", register);
		tab.Bind(null);
	}
	
	/**
	 *	隐藏 OAuthLogin 窗口
	 */
	public void hide()
	{
		// Clearing wd lets hide be called again, or with no dialog open, without effect.
		if (wd != null)
		{
			wd.dismiss();
			wd = null;
		}
	}
	
	/**
	 * 根据OAuth授权的返回值去服务器验证
	 * @param srcModel
	 */
	public void user_oauth_verify(final OAuthModel srcModel)
	{
		// The default path appends /App/user_oauth_verify to the configured host.
		String url = AppConfig.get(context).getHost() + verifyUrlString;
		UtilHelper.MessageShowPro(context, "正在验证信息");

		HttpParams params = new HttpParams();
		params.put("name", srcModel.name);
		params.put("access_token", srcModel.access_token);
		params.put("openid", srcModel.openid);
		Log.d("Fast.API.OAuth->user_oauth_verify", "name=" + srcModel.name + ", openid=" + srcModel.openid);

		ConnectBase http = new ConnectBase(context);
		http.post(url, params, new ConnectBase.HttpListener()
		{
			@Override
			public void success(String data)
			{
				OAuthState authState = new OAuthState();
				JsonHelper.JSON(authState, data);

				// A state of 0 means the identity is already linked: info holds that account's
				// JSON, parsed into a new model rather than srcModel. Any other state opens the
				// bind/register dialog with srcModel.
				if (authState.state == 0)
				{
					OAuthModel model = new OAuthModel();
					JsonHelper.JSON(model, authState.info);
					
					if(_OAuthVerifyEvent!=null)
					{
						_OAuthVerifyEvent.success(model);
					}
				}
				else
				{
					// 跳转到绑定页面
					user_oauth_login(srcModel);
				}
			}

			@Override
			public void progress(int current, int total)
			{

			}

			@Override
			public void finish()
			{
				// Hides the progress message opened before the post.
				UtilHelper.MessageShowProHide();
			}

			// The empty body means a failed request shows no message and fires no callback.
			@Override
			public void fail(int code, String message)
			{

			}
		});
	}

	/**
	 * Posts the OAuth identity with the credentials from the bind tab. State 0 reports srcModel,
	 * not server data, to the verify callback; any other state shows info as a message and leaves
	 * the dialog open.
	 */
	private void user_oauth_bind(final OAuthModel srcModel)
	{
		String url = AppConfig.get(context).getHost() + bindUrlString;
		UtilHelper.MessageShowPro(context, "正在绑定信息");

		HttpParams params = new HttpParams();
		params.put("name", srcModel.name);
		params.put("access_token", srcModel.access_token);
		params.put("openid", srcModel.openid);
		params.put("username", srcModel.username);
		params.put("password", srcModel.password);
		Log.d("Fast.API.OAuth->user_oauth_bind", "name=" + srcModel.name + ", openid=" + srcModel.openid);

		ConnectBase http = new ConnectBase(context);
		http.post(url, params, new ConnectBase.HttpListener()
		{
			@Override
			public void success(String data)
			{
				OAuthState authState = new OAuthState();
				JsonHelper.JSON(authState, data);

				if (authState.state == 0)
				{
					if(_OAuthVerifyEvent!=null)
					{
						_OAuthVerifyEvent.success(srcModel);
					}
				}
				else
				{
					// 跳转到提示信息
					 UtilHelper.MessageShow(context, authState.info);
				}
			}

			@Override
			public void progress(int current, int total)
			{

			}

			@Override
			public void finish()
			{
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int code, String message)
			{

			}
		});
	}

	/**
	 * Works like bind, but also sends expires and the profile fields taken from the original OAuth
	 * model.
	 */
	private void user_oauth_register(final OAuthModel srcModel)
	{
		String url = AppConfig.get(context).getHost() + registerUrlString;
		UtilHelper.MessageShowPro(context, "正在创建账号信息");

		HttpParams params = new HttpParams();
		params.put("name", srcModel.name);
		params.put("access_token", srcModel.access_token);
		params.put("openid", srcModel.openid);
		params.put("expires", srcModel.expires);
		params.put("nickname", srcModel.nickname);
		params.put("avatar", srcModel.avatar);
		params.put("sex", srcModel.sex);
		params.put("birthday", srcModel.birthday);
		params.put("username", srcModel.username);
		params.put("password", srcModel.password);
		Log.d("Fast.API.OAuth->user_oauth_register", "name=" + srcModel.name + ", openid=" + srcModel.openid);

		ConnectBase http = new ConnectBase(context);
		http.post(url, params, new ConnectBase.HttpListener()
		{
			@Override
			public void success(String data)
			{
				OAuthState authState = new OAuthState();
				JsonHelper.JSON(authState, data);

				// On success srcModel already holds the entered username and password, copied in
				// by the tab callback.
				if (authState.state == 0)
				{
					if(_OAuthVerifyEvent!=null)
					{
						_OAuthVerifyEvent.success(srcModel);
					}
				}
				else
				{
					// 跳转到提示信息
					 UtilHelper.MessageShow(context, authState.info);
				}
			}

			@Override
			public void progress(int current, int total)
			{

			}

			@Override
			public void finish()
			{
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int code, String message)
			{
				
			}
		});
	}
}
