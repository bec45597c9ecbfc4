/*
 * Keeps one remembered username and password in a table through DbModel. Saving deletes every row,
 * then stores a single entity with id 1. Reads use the always-true condition 1=1, and every method
 * catches and prints exceptions instead of throwing them.
 */
package Fast.DAL;

import Fast.SQLite.DbModel;

import android.content.Context;

public class UserRemember extends DbModel<Fast.Model.UserRemember>
{
	public UserRemember(Context ctx)
	{
		super(ctx, null);
	}
	
	
	public static Fast.Model.UserRemember getRemember(Context ctx)
	{
		Fast.Model.UserRemember entity = null;
		try
		{
			entity = new UserRemember(ctx).findWhere("1=1");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The result is never null: a missing row or a failed query both yield a new, empty model.
		if (entity == null)
		{
			entity = new Fast.Model.UserRemember();
		}
		return entity;
	}
	
	public static void saveRemember(Context ctx,String username,String password)
	{
		Fast.Model.UserRemember entity = new Fast.Model.UserRemember();
		entity.id = 1;
		entity.username = username;
		entity.password = password;
		try
		{
			UserRemember remember = new UserRemember(ctx);//先删除再保存
			// If deleteWhere throws, save is skipped and the old rows stay as they were.
			remember.deleteWhere("1=1");
			remember.save(entity);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/***
	 * 清除
	 * @param ctx
	 */
	public static void clearRemember(Context ctx)
	{
		try
		{
			 new UserRemember(ctx).deleteWhere("1=1");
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
	public static boolean isRememberEmpty(Context ctx)
	{
		Fast.Model.UserRemember entity = null;
		try
		{
			entity = new UserRemember(ctx).findWhere("1=1");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// A query that throws also counts as empty here.
		return entity == null? true:false;
	}
}
