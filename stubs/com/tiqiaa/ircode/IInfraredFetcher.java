/* Stand-in for the IR-code SDK: gives the infrared frames of a key, and keeps air conditioners' states. */
package com.tiqiaa.ircode;

import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirPower;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.util.List;

public interface IInfraredFetcher {

    List<Infrared> fetchInfrareds(Remote remote, Key key);

    AirRemoteState getAirRemoteStatus(Remote remote);

    List<Infrared> fetchAirInfrareds(Remote remote, AirRemoteState state, AirPower power, AirMode mode,
            AirWindAmount windAmount, AirTemp temp);

    List<Infrared> fetchAirTestInfrareds(Remote remote, Key key);

    void clearAirRemoteStatus(String remoteId);
}
