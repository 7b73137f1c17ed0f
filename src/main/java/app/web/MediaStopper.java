/*
 * Holds a MediaPlayer and registers a listener on a BrowserWebView so that playback in progress is
 * stopped whenever the view navigates; errors from the player are only printed.
 */
package app.web;

import android.media.MediaPlayer;

import com.zendetix.painter.gear.Entry;

/**
 * @package web
 */
public final class MediaStopper extends MediaBase {

    /**
     * 多媒体播放
     */
    private MediaPlayer player;

    public MediaStopper(Entry entry, BrowserWebView paramBrowserWebView) {
        this.player = new MediaPlayer();

        paramBrowserWebView
                .setPageChangedEvent(new BrowserWebView.PageChangeListener() {
                    @Override
                    public void onNavigate() {
                        try {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

}
