/*
 * Maps a heartbeat tag to one of four kinds, each carrying a fixed integer code from 0 to 3.
 */
package com.google.firebase.heartbeatinfo;

public interface  HeartBeatInfo {
    HeartBeat getHeartBeatCode(String heartBeatTag);

    public enum HeartBeat {
        NONE(0), SDK(1), GLOBAL(2), COMBINED(3);

        private final int code;

        HeartBeat(int value) {
            this.code = value;
        }

        public int getCode() {
            return this.code;
        }
    }
}
