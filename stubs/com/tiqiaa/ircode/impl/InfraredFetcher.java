/*
 * Stand-in for the IR-code SDK: the frames of a key. Air conditioners (type 2) have a state per remote id,
 * kept in memory for the process: their frames encode that state (com.tiqiaa.IrCodeLibrary), and sending a
 * key changes it first (AirRemoteState.applyKey). Every other remote sends the key's own frames.
 */
package com.tiqiaa.ircode.impl;

import android.content.Context;

import com.tiqiaa.IrCodeLibrary;
import com.tiqiaa.ircode.IInfraredFetcher;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirPower;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfraredFetcher implements IInfraredFetcher {

    private static final Map<String, AirRemoteState> states = new HashMap<>();

    public InfraredFetcher(Context context) {
    }

    /** The air conditioner's kept state, a new one the first time; null for other remotes. */
    @Override
    public AirRemoteState getAirRemoteStatus(Remote remote) {
        if (remote == null || remote.getType() != 2) {
            return null;
        }
        synchronized (states) {
            AirRemoteState state = states.get(remote.getId());
            if (state == null) {
                state = new AirRemoteState();
                states.put(remote.getId(), state);
            }
            return state;
        }
    }

    /** The key's frames; for an air conditioner, the key is applied to its state first and the new state is sent. */
    @Override
    public List<Infrared> fetchInfrareds(Remote remote, Key key) {
        AirRemoteState state = getAirRemoteStatus(remote);
        if (state == null) {
            return key.getInfrareds();
        }
        state.applyKey(key.getType());
        return airFrames(remote, state, key.getType(), key);
    }

    /** Sets the air conditioner's kept state (the one callers pass as state) to these values and gives its frame. */
    @Override
    public List<Infrared> fetchAirInfrareds(Remote remote, AirRemoteState state, AirPower power, AirMode mode,
            AirWindAmount windAmount, AirTemp temp) {
        AirRemoteState kept = getAirRemoteStatus(remote);
        kept.setPower(power);
        kept.setMode(mode);
        kept.setWind_amount(windAmount);
        kept.setTemp(temp);
        return airFrames(remote, kept, 0, null);
    }

    /** The frame the key sends from a new air state, to try a remote; the kept state is not touched. */
    @Override
    public List<Infrared> fetchAirTestInfrareds(Remote remote, Key key) {
        AirRemoteState test = new AirRemoteState();
        test.applyKey(key.getType());
        return airFrames(remote, test, key.getType(), key);
    }

    @Override
    public void clearAirRemoteStatus(String remoteId) {
        synchronized (states) {
            states.remove(remoteId);
        }
    }

    /** The state's frame; a remote that is not in the library sends the key's own frames. */
    private static List<Infrared> airFrames(Remote remote, AirRemoteState state, int keyType, Key key) {
        Infrared ir = IrCodeLibrary.get().airFrame(remote.getId(), state, keyType);
        if (ir == null) {
            return key == null ? new ArrayList<Infrared>() : key.getInfrareds();
        }
        List<Infrared> list = new ArrayList<>();
        list.add(ir);
        return list;
    }
}
