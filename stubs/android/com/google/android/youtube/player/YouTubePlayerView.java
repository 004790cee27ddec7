/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, which is not on Maven Central
 * and whose player needs the YouTube app: initialize reports success at once with a player that
 * keeps the id of the video it is told to load and tells its state listener that it loaded it.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    /** The id of the video that the player was last told to load, or null. */
    public String getVideoId() {
        return videoId;
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(id);
            }
        }
    }
}
