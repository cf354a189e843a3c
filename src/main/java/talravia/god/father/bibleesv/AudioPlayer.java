/*
 * A MediaPlayer that keeps its own started, paused, preparing and playing flags and broadcasts an
 * app action at each change of state. prepareAsync sets a prepared listener that calls start(), so
 * a track begins playing once it is ready. The flags change only inside the pause, prepareAsync,
 * reset and start overrides here.
 */
package talravia.god.father.bibleesv;

import android.media.MediaPlayer;

public class AudioPlayer extends MediaPlayer {
    private boolean started = false;
    private boolean paused = false;
    private boolean preparing = false;
    private boolean playing = false;

    public AudioPlayer() {
        super();
        setLooping(false);

        // The completion event only broadcasts; the flags keep the values they had while playing.
        setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                MyApp.broadcastAction(R.string.media_completed);
            }
        });
    }

    public boolean isInPlayback() {return playing; }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public void pause() {
        MyApp.broadcastAction(R.string.pause_media);

        // 暂停
        super.pause();
        // Flags change after super.pause(), so a pause that throws leaves them as they were,
        // though the pause broadcast has already gone out.
        this.paused = true;
        playing = false;
    }

    // 异步准备，并设置就绪监听器
    public void prepareAsync() {
        super.prepareAsync();

        MyApp.broadcastAction(R.string.start_media);
        this.preparing = true;
        playing = false;

        // When preparation ends, start() clears preparing and sets playing before the prepared
        // broadcast is sent.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaplayer) {
                start();    //播放
                MyApp.broadcastAction(R.string.media_prepared);
            }
        });
    }


    @Override
    public void reset() {
        super.reset();

        this.started = false;
        this.paused = false;
        this.preparing = false;
        playing = false;
    }

    @Override
    public void start() {
        super.start();

        this.started = true;
        this.preparing = false;
        this.paused = false;
        playing = true;
    }

}
