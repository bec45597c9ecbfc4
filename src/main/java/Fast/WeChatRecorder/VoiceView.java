/*
 * Voice-message view that swaps its background to an animation while a sound file plays and puts
 * the resting image back when playback ends. setBackgroundResource records the resting image in
 * resid, setPlayAnim and setPlayFilePath store the animation and the file, and play uses all
 * three; the completion callback restores resid.
 */
package Fast.WeChatRecorder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

public class VoiceView extends View {// 自定义语音view

    private AnimationDrawable animation;
    String filePath = "";
    public View view;
    private int resid;
    int resid_anim;

    public VoiceView(Context context) {
        super(context);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!this.isInEditMode())
            this.view = this;
    }

    /**
     * Stores resid so it can be restored later; play calls super directly so that the animation
     * does not replace this stored value.
     */
    @Override
    public void setBackgroundResource(int resid) {// 设置VIEW的背景图片为聊天框背景图片，不然会覆盖
        super.setBackgroundResource(resid);
        this.resid = resid;
    }

    public void setPlayAnim(int resid_anim) {// 播放时候的动画
        this.resid_anim = resid_anim;
    }

    public void setPlayFilePath(String filePath) {// 播放文件路径
        this.filePath = filePath;
    }

    public void play() {// 播放
        // With no file path set, play does nothing.
        if (!this.filePath.isEmpty()) {
            if (this.animation != null) {
                super.setBackgroundResource(resid);
            }
            // resid_anim must name an animation-list drawable, or the cast on the next line fails.
            super.setBackgroundResource(resid_anim);
            animation = (AnimationDrawable) this.view.getBackground();
            animation.start();
            MediaManager.playSound(this.filePath, new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    VoiceView.this.view.setBackgroundResource(VoiceView.this.resid);
                }
            });
        }
    }

}
