/*
 * Collects playable audio entries and plays them through one reused MediaPlayer. getMusicList
 * merges every row of the external MediaStore audio table with the notification ringtones from
 * RingtoneManager, each stored as a Music with a title and a path or URI string. Both play
 * overloads reset and reload the same player, so starting a new sound stops the one in progress.
 * MediaTip belongs to the instance, so the empty-library message appears at most once per
 * MusicHelper.
 */
package Fast.Helper;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MusicHelper {

    //region 属性与类
    private Context context;
    /**
     * Created by the first play call and reused by every later call.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set once the empty-library message has been shown, so later scans of an empty library stay
     * silent.
     */
    private boolean MediaTip = false;

    /**
     * 音乐
     */
    public static class Music {
        public String Title = "";    //标题
        public String Path = "";    //路径
        /**
         * Stays 0 for entries built here, since both lists use the two-argument constructor.
         */
        public int Size = 0;    //大小

        public Music(String Title, String Path) {
            this.Title = Title;
            this.Path = Path;
        }

        public Music(String Title, String Path, int Size) {
            this.Title = Title;
            this.Path = Path;
            this.Size = Size;
        }
    }
    //endregion

    /**
     * 构造方法
     *
     * @param context
     */
    public MusicHelper(Context context) {
        this.context = context;
    }

    /**
     * 搜索系统多媒体
     *
     * @return
     */
    private Cursor getMediaList() {
        Cursor mcursor = null;
        //需要的Cursor列
        final String[] mCursorCols = new String[]{"_id", MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION};
        Uri MUSIC_URL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        try {
            String[] args = new String[1];
            args[0] = String.valueOf(100000);
            // A null selection returns every audio row; the cursor can be null, and closing it is
            // left to the caller.
            mcursor = context.getContentResolver().query(MUSIC_URL, mCursorCols, null,
                    null, null);
            // The message is raised only for a non-null, empty cursor, and only the first time for
            // this instance.
            if (mcursor != null && mcursor.getCount() == 0 && MediaTip == false) {
                MediaTip = true;
                UtilHelper.MessageShow("没有找到sd卡铃声");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mcursor;
    }

    /**
     * 获取系统铃声
     *
     * @param type RingtoneManager.TYPE_RINGTONE、TYPE_NOTIFICATION、TYPE_ALARM or TYPE_ALL
     * @return
     */
    private List<Music> getRingtoneList(int type) {
        List<Music> list = new ArrayList<Music>();

        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(type);
        Cursor cursor = manager.getCursor();

        // Positions 0 to count-1 of the manager's cursor are the indexes that getRingtone and
        // getRingtoneUri take, so both lookups refer to the same entry.
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            String Title = manager.getRingtone(i).getTitle(context);
            String Path = manager.getRingtoneUri(i).toString();
            list.add(new Music(Title, Path));
        }
        return list;
    }

    //region 公共方法

    /**
     * 获取sd卡中的音乐和系统音乐
     *
     * @return
     */
    public List<Music> getMusicList() {
        List<Music> list = new ArrayList<Music>();

        Cursor cursor = getMediaList();
        // A null cursor skips straight to the ringtones; TITLE and DATA are both in the
        // projection, so getColumnIndex finds them, and DATA holds a file path.
        while (cursor != null && cursor.moveToNext()) {
            String Title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String Path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            list.add(new Music(Title, Path));
        }

        // Ringtone entries carry content URI strings rather than file paths, and both kinds are
        // accepted by the play(String) overload.
        List<Music> list2 = getRingtoneList(RingtoneManager.TYPE_NOTIFICATION);
        for (Music r : list2) {
            list.add(new Music(r.Title, r.Path));
        }
        return list;
    }

    /**
     * 播放音频
     *
     * @param Path
     */
    public void play(String Path) {
        try {
            //如果是第一次播放
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            //重置
            mMediaPlayer.reset();
            // reset returns the player to the idle state that setDataSource requires, so one
            // player can be reloaded on every call; prepare runs synchronously before start.
            mMediaPlayer.setDataSource(Path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // Any failure, such as a missing file, is shown as a message instead of being thrown.
            UtilHelper.MessageShow(e.toString());
        }


    }

    /**
     * 播放应用内音频资源
     *
     * @param raw_sound
     */
    public void play(int raw_sound) {
        // The resource id is appended as a path segment after the package name in an
        // android.resource URI.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + raw_sound);
        try {
            //如果是第一次播放
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }

            //重置
            mMediaPlayer.reset();

            mMediaPlayer.setDataSource(context, sound);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            UtilHelper.MessageShow(e.toString());
        }


    }

    /**
     * 得到系统音乐
     *
     * @param type     RingtoneManager.TYPE_RINGTONE、TYPE_NOTIFICATION、TYPE_ALARM or TYPE_ALL
     * @param pos      音乐位置
     * @param defPaths 默认呼叫音乐
     * @return
     */
    private String getRingtoneUriPath(int type, int pos, String defPaths) {
        // Falls back to defPaths when the manager has no ringtone at pos.
        String paths = defPaths;

        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(type);
        Uri uri = manager.getRingtoneUri(pos);
        if (uri != null) {
            paths = uri.toString();
        }

        return paths;
    }
    //endregion
}
