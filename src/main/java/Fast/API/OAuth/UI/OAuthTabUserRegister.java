/*
 * Tab fragment for creating a new account. It runs the same read-and-check steps as the bind tab
 * but tags the submit as register; the username is checked first, so only the first missing field
 * is reported.
 */
package Fast.API.OAuth.UI;

import Fast.Activity.BaseTabFragment;
import Fast.Helper.UtilHelper;

import android.view.View;

import com.beltadex.R;

/**
 * 账户注册
 * 
 *
 */
public class OAuthTabUserRegister extends BaseTabFragment
{
	public OAuthTabUserRegister()
	{
		super(R.layout.template__fast_api_oauth_login_register);
	}

	/**
	 * Overwritten on every button press, including presses that fail the checks.
	 */
	public OAuthModel model;
	public OAuthEvent.OAuthTabEvent _OAuthTabEvent;
	
	@Override
	public void onInit(View view)
	{
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				model = viewBinding.get(OAuthModel.class, CurrView);
				if(model.username.isEmpty())
				{
					UtilHelper.MessageShow("亲,您的用户名为空?");
				}
				else if(model.password.isEmpty())
				{
					UtilHelper.MessageShow("亲,您的登录密码为空?");
				}
				else if(_OAuthTabEvent!=null)
				{
					_OAuthTabEvent.submit(OAuthTabType.register, model);
				}
			}
		});
	}
}
