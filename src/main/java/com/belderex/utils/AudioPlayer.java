package com.belderex.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one sound at a time, e.g. the preview of a notification sound; a new play stops and
 * releases the sound before it.
 */
public class AudioPlayer {

    private MediaPlayer mediaPlayer;

    public void play(Context context, Uri uri) {
        // Stops and releases the previous player before the new one is created.
        stop();
        start(MediaPlayer.create(context, uri));
    }

    public void play(Context context, int rawResId) {
        stop();
        start(MediaPlayer.create(context, rawResId));
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be opened; then nothing plays.
     */
    private void start(MediaPlayer player) {
        // Assigned even when null, so a failed create leaves no player set.
        mediaPlayer = player;
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the current player may stop itself; a late completion from an older player
                // must not release a newer sound.
                if (mp == mediaPlayer) {
                    stop();
                }
            }
        });
        player.start();
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
