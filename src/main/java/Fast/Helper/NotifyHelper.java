/*
 * Configures and posts a single notification with a custom layout. The setters only store fields,
 * and show() builds the Notification from them: the layout filled with title, content and icon,
 * and a tap intent that opens classActivity or else a plain ACTION_MAIN intent. Every show and
 * clear uses the same id, so each show replaces the previous notification and clear removes it.
 */
package Fast.Helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.beltadex.R;

import java.util.Date;

/**
 * 通知提示
 */
@SuppressWarnings("deprecation")
public class NotifyHelper {

    /**
     * The fixed notification id shared by show and clear.
     */
    private final static int NOTIFICATION_FLAG = 1;
    private int icon = -1;//图标
    private String title = "";//标题
    private String content = ""; //内容
    private long when; //什么时间显示
    private Class<?> classActivity = null;
    /**
     * Used as the PendingIntent request code in show; stays -1 until setAppName is called.
     */
    private int app_name = -1;
    private Uri sound = null;
    private Context context;//当前上下文
    private boolean isvibrate = false; //是否震动
    private NotificationManager manager; //通知管理器

    /**
     * 构造方法
     *
     * @param context
     */
    public NotifyHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Defaults to the time the helper was built, not the time of show, unless setWhen is
        // called.
        when = System.currentTimeMillis();
        title = "您有新短消息，请注意查收";
        content = "您有新短消息，请注意查收";
    }

    /**
     * 设置应用名称
     *
     * @param app_name
     */
    public void setAppName(int app_name) {
        this.app_name = app_name;
    }

    /**
     * 设置图标
     *
     * @param drawable_id
     */
    public void setIcon(int drawable_id) {
        icon = drawable_id;
    }

    /**
     * 设置主题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置显示activity
     *
     * @param classActivity
     */
    public void setClassActivity(Class<?> classActivity) {
        this.classActivity = classActivity;
    }

    /**
     * 设置时间
     *
     * @param when
     */
    public void setWhen(long when) {
        this.when = when;
    }

    /**
     * 设置时间
     *
     * @param when
     */
    public void setWhen(Date when) {
        this.when = when.getTime();
    }

    public void setSound(int raw_sound) {
        // Uses the same android.resource URI form as MusicHelper, with the resource id as the last
        // path segment.
        sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + raw_sound);
        ;
    }

    /**
     * 设置震动
     */
    public void openVibrate() {

        isvibrate = true;

    }

    /**
     * 显示通知
     */
    @SuppressWarnings("deprecation")
    public void show() {

        Notification myNotify = new Notification();
        myNotify.icon = icon;
        myNotify.tickerText = title;
        myNotify.when = when;
        // The notification is dismissed when the user taps it.
        myNotify.flags = Notification.FLAG_AUTO_CANCEL;

        if (isvibrate) { //开启震动
            // The pattern alternates off and on in milliseconds, starting with a wait: 200 off,
            // 200 on, 200 off, 200 on.
            myNotify.vibrate = new long[]{200, 200, 200, 200};
        }
        // Without a custom sound, the system default sound is requested instead.
        if (sound != null)
            myNotify.sound = sound;
        else
            myNotify.defaults = Notification.DEFAULT_SOUND;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (classActivity != null) {
            intent = new Intent(context, classActivity);
        }

        // NEW_TASK lets the activity start from the notification with no activity context, and
        // CLEAR_TOP finishes activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT updates an existing PendingIntent with the same request code, so
        // repeated shows carry the newest intent's data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, app_name, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The title, content and icon views are looked up by id in the layout, and title is used
        // both there and as the ticker text.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.fast_helper_notifyhelper);
        rv.setTextViewText(R.id.content, content);
        rv.setTextViewText(R.id.title, title);
        rv.setImageViewResource(R.id.icon, icon);

        myNotify.contentView = rv;
        myNotify.contentIntent = contentIntent;


        manager.notify(NOTIFICATION_FLAG, myNotify);

    }


    public void clear() {
        // Removes the notification posted by show, if it is still shown.
        manager.cancel(NOTIFICATION_FLAG);
    }
}
