// Stand-in for the Youku cloud player's VideoDefinition (SDK not served by Maven): the definition the
// app asks for.
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_HD
}
