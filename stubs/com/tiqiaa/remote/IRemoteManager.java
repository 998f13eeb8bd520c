/* Stand-in for the IR-code SDK: the store of the remotes added on this phone. */
package com.tiqiaa.remote;

import com.tiqiaa.remote.entity.Remote;

public interface IRemoteManager {

    Remote getRemoteByID(String remoteId);

    void addRemote(Remote remote);

    void deleteRemote(Remote remote);
}
