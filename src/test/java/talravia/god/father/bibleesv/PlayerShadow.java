/*
 * Robolectric shadow of MediaPlayer that keeps the last PlaybackParams given to setPlaybackParams
 * and returns them from getPlaybackParams, so code reading the playback speed gets a value instead
 * of null.
 */
package talravia.god.father.bibleesv;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * ShadowMediaPlayer leaves MediaPlayer's native get/setPlaybackParams unshadowed, so under
 * Robolectric the getter answers null (a device's player returns its params). This keeps them.
 */
@Implements(MediaPlayer.class)
public class PlayerShadow extends ShadowMediaPlayer {
    /**
     * Starts at speed 1, so the getter answers even before any set call.
     */
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
