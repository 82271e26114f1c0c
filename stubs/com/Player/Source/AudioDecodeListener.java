/*
 * Stand-in for the camera SDK (not the vendor's code): written from the app's calls, see
 * stubs/com/Player/web/websocket/CloudServer.java.
 */
package com.Player.Source;

import com.Player.Core.PlayerCore;
import com.video.h264.DecodeDisplay;

public interface AudioDecodeListener {
    void StartAudioDecode(PlayerCore core, DecodeDisplay decoder);

    void StartTalk(PlayerCore core);

    void startVideoDecode(DecodeDisplay decoder);
}
