/* Stand-in for the IR-code SDK: its database of remotes, the same in-memory store as RemoteManager. */
package com.tiqiaa.database;

import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

public class DataBaseManager {

    private static final DataBaseManager instance = new DataBaseManager();

    public static DataBaseManager getInstance() {
        return instance;
    }

    /** Stores the remote, replacing the one with its id. */
    public void saveOrUpdateRemote(Remote remote) {
        new RemoteManager().addRemote(remote);
    }
}
