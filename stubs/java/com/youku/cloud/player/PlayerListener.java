// Stand-in for the Youku cloud player's PlayerListener (SDK not served by Maven): the events the stand-in
// YoukuPlayerView reports (prepared, complete), with the callbacks the app overrides; all do nothing by
// default.
package com.youku.cloud.player;

import com.youku.cloud.module.PlayerErrorInfo;

public class PlayerListener {
    public void onPrepared() {
    }

    public void onComplete() {
    }

    public void onError(int code, PlayerErrorInfo info) {
    }

    public void OnCurrentPositionChanged(int currentPosition) {
    }

    public void onVideoNeedPassword(int code) {
    }
}
