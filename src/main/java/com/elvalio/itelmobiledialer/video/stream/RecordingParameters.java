package com.elvalio.itelmobiledialer.video.stream;

import java.io.Serializable;
import java.util.Objects;

/**
 * The settings a video stream is encoded with; streams with equal settings share their H.264
 * parameter sets.
 */
public class RecordingParameters implements Serializable {

    public static final long serialVersionUID = 1L;

    public int width;
    public int height;
    public int frameRate;
    public int bitRate;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecordingParameters)) {
            return false;
        }
        RecordingParameters other = (RecordingParameters) o;
        return width == other.width && height == other.height && frameRate == other.frameRate && bitRate == other.bitRate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height, frameRate, bitRate);
    }
}
