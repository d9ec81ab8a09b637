/*
 * Serializable map from recording parameters to their H.264 parameter sets. Lookup depends on
 * RecordingParameters' equals and hashCode, and put on an equal key replaces the earlier value.
 */
package com.elvalio.itelmobiledialer.video.encoding;

import com.elvalio.itelmobiledialer.video.stream.RecordingParameters;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class ParameterSetHashmap implements Serializable {

    public static final long serialVersionUID = 1L;

    public HashMap<RecordingParameters, H264ParameterSets> hashMap = new HashMap<>();

    public void put(RecordingParameters parameters, H264ParameterSets parameterSets) {
        hashMap.put(parameters, parameterSets);
    }

    public H264ParameterSets get(RecordingParameters parameters) {
        // Returns null when no sets were stored for these parameters.
        return hashMap.get(parameters);
    }

    public Set<RecordingParameters> keySet() {
        // A live view: removing a key through it also removes that entry from the map.
        return hashMap.keySet();
    }
}
