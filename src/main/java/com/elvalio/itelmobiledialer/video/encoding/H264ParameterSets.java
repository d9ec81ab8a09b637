package com.elvalio.itelmobiledialer.video.encoding;

import java.io.Serializable;

/**
 * The sequence and picture parameter sets (SPS and PPS) an H.264 encoder produced.
 */
public class H264ParameterSets implements Serializable {

    public static final long serialVersionUID = 1L;

    public byte[] sps;
    public byte[] pps;
}
