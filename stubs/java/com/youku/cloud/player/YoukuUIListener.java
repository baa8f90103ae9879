// Stand-in for the Youku cloud player's YoukuUIListener (SDK not served by Maven): the player's back and
// full-screen buttons (the stand-in player shows none, so these are never called).
package com.youku.cloud.player;

public interface YoukuUIListener {
    void onBackBtnClick();

    void onFullBtnClick();
}
