/*
 * Keeps one process-wide SoundPool that loads a notification tone on a background thread and plays
 * sounds by raw resource id. The first getInstance call builds the pool and queues the tone load.
 * Until that load stores a sound id in the map, play returns 0.
 */
package com.quavator.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.quavator.passenger.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义音效工具函数
 */

public class SoundPoolHelp {

    /**
     * Double-checked locking: volatile makes the instance built inside the synchronized block
     * visible to threads that read it without the lock.
     */
    private static volatile SoundPoolHelp sSoundPoolHelp;
    private Context mContext;
    private SoundPool mSoundPoll;
    /**
     * Maps a raw resource id to the sound id returned by load. It is a concurrent map because the
     * pool thread writes it while callers read it.
     */
    private Map<Integer, Integer> soudIdMap = new ConcurrentHashMap<>();

    public static SoundPoolHelp getInstance(Context context) {
        if (sSoundPoolHelp == null) {
            synchronized (SoundPoolHelp.class) {
                if (sSoundPoolHelp == null) {
                    sSoundPoolHelp = new SoundPoolHelp(context);
                }
            }
        }
        return sSoundPoolHelp;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    private SoundPoolHelp(Context context) {
        mContext = context;
        // API 21 and later use the Builder with up to 100 streams. Older releases use the
        // constructor with 5 streams on the alarm stream.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mSoundPoll = new SoundPool.Builder()
                    .setMaxStreams(100) // 设置最多多少首
                    .build();
        } else {
            mSoundPoll = new SoundPool(5, AudioManager.STREAM_ALARM, 5);
        }
        mSoundPoll.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {

            }
        });
        loadDefault(context);
    }

    private void loadDefault(final Context context) {
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                int soudId = mSoundPoll.load(context, R.raw.notice_tone, 1);
                soudIdMap.put(R.raw.notice_tone, soudId);
            }
        });
    }


    public int play(int resoureRawId) {
        // 音效在后台线程加载，加载完成前可能还没有对应的id
        Integer resoureId = soudIdMap.get(resoureRawId);
        // A missing or non-positive id means the load has not finished. Returning 0 matches the
        // value SoundPool.play itself returns on failure.
        if (resoureId != null && resoureId > 0) {
            return mSoundPoll.play(resoureId, 1.0F, 1.0F, 1, 0, 1.0f);
        }
        return 0;
    }

}
