/*
 * Callback pair for a player's transitions into and out of full-screen mode.
 */
package cn.taltatra.mycar.nicevideoplayer;

public interface FullScreenListener {

    void onEnterFullScreen();

    void onExitFullScreen();
}
