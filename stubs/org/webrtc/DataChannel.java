// Stand-in for WebRTC's DataChannel: a type the peer connection observer names; the stand-in opens no data channels.
package org.webrtc;

public class DataChannel {
}
