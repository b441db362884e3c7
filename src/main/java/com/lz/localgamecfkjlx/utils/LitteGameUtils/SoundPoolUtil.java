/*
 * Plays short sound effects from raw resources through one lazily built SoundPool held by a
 * singleton. palyVoice maps each raw id to a SoundPool sound id and loads the sound on first use.
 * A sound that has already loaded plays at once; otherwise it is queued, and the load-complete
 * listener plays it when loading finishes. release drops the pool together with all three
 * bookkeeping collections, so the next play rebuilds the pool and reloads each sound.
 */
package com.lz.localgamecfkjlx.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lz.localgamecfkjlx.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 音效播放。release() 之后再次播放时重新建 SoundPool，所以单例一直可用。
 */
public class SoundPoolUtil {

    private static SoundPoolUtil mInstance;

    private SoundPool mSoundPool;
    // raw 资源 id -> SoundPool 的 sound id
    private final SparseIntArray mSoundIds = new SparseIntArray();
    /**
     * Sound ids whose load finished with status 0 in the current pool; only these play directly.
     */
    private final Set<Integer> mSetLoaded = new HashSet<>();
    // 还在加载中、加载完就要播的 sound id
    private final Set<Integer> mSetWaitPlay = new HashSet<>();

    public static synchronized SoundPoolUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SoundPoolUtil();
        }
        return mInstance;
    }

    private SoundPool getSoundPool() {
        if (mSoundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // A callback from a pool that has already been released and replaced is
                    // ignored, so its sample ids cannot mark sounds as loaded in the new pool.
                    if (status != 0 || soundPool != mSoundPool) {
                        return;
                    }
                    mSetLoaded.add(sampleId);
                    // Removing the id from the wait set makes the queued play happen once, even if
                    // palyVoice was called several times during loading.
                    if (mSetWaitPlay.remove(sampleId)) {
                        soundPool.play(sampleId, 1F, 1F, 1, 0, 1F);
                    }
                }
            });
        }
        return mSoundPool;
    }

    public void palyVoice(Context context, int rawResId) {
        if (context == null || rawResId == 0) {
            return;
        }
        SoundPool soundPool = getSoundPool();
        int soundId = mSoundIds.get(rawResId);
        // SparseIntArray gives 0 for an unmapped raw id, which here means the sound has not yet
        // been requested from this pool.
        if (soundId == 0) {
            soundId = soundPool.load(context.getApplicationContext(), rawResId, 1);
            mSoundIds.put(rawResId, soundId);
        }
        if (mSetLoaded.contains(soundId)) {
            soundPool.play(soundId, 1F, 1F, 1, 0, 1F);
        } else {
            mSetWaitPlay.add(soundId);
        }
    }

    /**
     * 播放口诀语音，voiceName 如 "kj_3_7"，对应 res/raw 下同名文件
     */
    public void palyKouJueVoice(Context context, String voiceName) {
        if (context == null || TextUtils.isEmpty(voiceName)) {
            return;
        }
        // getIdentifier returns 0 when no raw resource has that name, and palyVoice then returns
        // without playing.
        palyVoice(context, context.getResources().getIdentifier(voiceName, "raw", context.getPackageName()));
    }

    public void playRight(Context context) {
        palyVoice(context, R.raw.answer_right);
    }

    public void playError(Context context) {
        palyVoice(context, R.raw.answer_error);
    }

    public void playFillChar(Context context) {
        palyVoice(context, R.raw.tz_24_hecheng);
    }

    public void playSelGrid(Context context) {
        palyVoice(context, R.raw.tz_24_hecheng);
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundIds.clear();
        mSetLoaded.clear();
        mSetWaitPlay.clear();
    }
}
