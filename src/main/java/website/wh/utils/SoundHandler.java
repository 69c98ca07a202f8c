/*
 * Plays one looping sound at a time in two slots, near and far, each backed by its own
 * MediaPlayer. playSfx picks the slot from sfxNum. It stops and releases the other slot's player
 * if that one is playing, releases any earlier player in the same slot, then creates, loops and
 * starts a new player from the given resource. killPlayers releases both slots.
 */
package website.wh.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundHandler {
    /**
     * These values are only compared in the switch; any other sfxNum matches no case and does
     * nothing.
     */
    public static final int NEAR = 101011;
    public static final int FAR = 101012;
    private MediaPlayer mPlayerNear, mPlayerFar;

    public void playSfx(Context context, int sfxNum, int sfxId) {
        try {
            switch (sfxNum) {
                case FAR:
                    if (mPlayerNear != null && mPlayerNear.isPlaying()) {
                        mPlayerNear.stop();
                        mPlayerNear.release();
                    }
                    if (mPlayerFar != null) {
                        mPlayerFar.release();
                    }
                    // Creating a new player on every call restarts the sound from its beginning,
                    // even when the same slot is repeated.
                    mPlayerFar = MediaPlayer.create(context, sfxId);
                    mPlayerFar.setLooping(true);
                    mPlayerFar.start();
                    break;
                case NEAR:
                    if (mPlayerFar != null && mPlayerFar.isPlaying()) {
                        mPlayerFar.stop();
                        mPlayerFar.release();
                    }
                    if (mPlayerNear != null) {
                        mPlayerNear.release();
                    }
                    mPlayerNear = MediaPlayer.create(context, sfxId);
                    mPlayerNear.setLooping(true);
                    mPlayerNear.start();
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void killPlayers() {
        if (mPlayerNear != null) {
            mPlayerNear.release();
        }
        if (mPlayerFar != null) {
            mPlayerFar.release();
        }
    }
}
