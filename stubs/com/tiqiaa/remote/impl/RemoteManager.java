/* Stand-in for the IR-code SDK: the added remotes, by id, kept in memory for the process. */
package com.tiqiaa.remote.impl;

import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.Remote;

import java.util.HashMap;
import java.util.Map;

public class RemoteManager implements IRemoteManager {

    private static final Map<String, Remote> remotes = new HashMap<>();

    /** The added remote with this id, or null. */
    @Override
    public Remote getRemoteByID(String remoteId) {
        synchronized (remotes) {
            return remotes.get(remoteId);
        }
    }

    /** Adds the remote, or replaces the one with its id. */
    @Override
    public void addRemote(Remote remote) {
        synchronized (remotes) {
            remotes.put(remote.getId(), remote);
        }
    }

    @Override
    public void deleteRemote(Remote remote) {
        synchronized (remotes) {
            remotes.remove(remote.getId());
        }
    }
}
