/*
 * Stores one username and password pair for verification through DbModel. The save method clears
 * the table and writes a single entity with id 1. Lookups match every row with 1=1, and exceptions
 * are printed rather than passed to callers.
 */
package Fast.DAL;

import Fast.SQLite.DbModel;

import android.content.Context;

public class UserVerify extends DbModel<Fast.Model.UserVerify>
{
	public UserVerify(Context ctx)
	{
		super(ctx, null);
	}
	
	
	public static Fast.Model.UserVerify getVerify(Context ctx)
	{
		Fast.Model.UserVerify entity = null;
		try
		{
			entity = new UserVerify(ctx).findWhere("1=1");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Callers always get an object back, empty when no row exists or the query fails.
		if (entity == null)
		{
			entity = new Fast.Model.UserVerify();
		}
		return entity;
	}
	
	public static void saveVerify(Context ctx,String username,String password)
	{
		Fast.Model.UserVerify entity = new Fast.Model.UserVerify();
		entity.id = 1;
		entity.username = username;
		entity.password = password;
		try
		{
			UserVerify verify = new UserVerify(ctx);//先删除再保存
			// A failure in deleteWhere jumps past save, so nothing new is written.
			verify.deleteWhere("1=1");
			verify.save(entity);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/***
	 * 清除
	 * @param ctx
	 */
	public static void clearVerify(Context ctx)
	{
		try
		{
			 new UserVerify(ctx).deleteWhere("1=1");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/***
	 * 为空
	 * @param ctx
	 * @return
	 */
	public static boolean isVerifyEmpty(Context ctx)
	{
		Fast.Model.UserVerify entity = null;
		try
		{
			entity = new UserVerify(ctx).findWhere("1=1");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return entity == null? true:false;
	}
}
