/*
 * Tab fragment for binding an existing account. On each button press it reads the view into an
 * OAuthModel, rejects an empty username or password with a message, and otherwise passes the model
 * to the submit callback tagged as bind.
 */
package Fast.API.OAuth.UI;

import Fast.Activity.BaseTabFragment;
import Fast.Helper.UtilHelper;

import android.view.View;

import com.beltadex.R;

/**
 * 账户绑定
 * 
 *
 */
public class OAuthTabUserBind extends BaseTabFragment
{
	public OAuthTabUserBind()
	{
		super(R.layout.template__fast_api_oauth_login_bind);
	}
	
	public OAuthEvent.OAuthTabEvent _OAuthTabEvent;
	private OAuthModel model;
	
	@Override
	public void onInit(View view)
	{
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The model is rebuilt from the view on every press, so edits made after a
				// rejected attempt are picked up.
				model = viewBinding.get(OAuthModel.class, CurrView);
				if(model.username.isEmpty())
				{
					UtilHelper.MessageShow("亲,用户名为空?");
				}
				else if(model.password.isEmpty())
				{
					UtilHelper.MessageShow("亲,密码为空?");
				}
				else if(_OAuthTabEvent!=null)
				{
					_OAuthTabEvent.submit(OAuthTabType.bind, model);
				}
			}
		});

 
	}
}
