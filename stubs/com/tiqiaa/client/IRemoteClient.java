/*
 * Stand-in for the IR-code SDK: the client of the remote-code library (brands, matching, search, download,
 * upload). Every call answers through its callback on the main thread; errcode 0 is success.
 */
package com.tiqiaa.client;

import com.tiqiaa.remote.entity.Brand;
import com.tiqiaa.remote.entity.MatchPage;
import com.tiqiaa.remote.entity.Page;
import com.tiqiaa.remote.entity.Remote;

import java.util.List;

public interface IRemoteClient {

    void load_brands(CallbackOnBrandLoaded callback);

    void exactMatchReomtes(MatchPage matchPage, boolean official, CallbackOnMatchDone callback);

    void autoMatchRemotes(Page page, CallbackOnAutoMatchDone callback);

    void searchOfficial(Page page, CallbackOnSearchDone callback);

    void searchDiy(Page page, CallbackOnSearchDone callback);

    void download_reomte(String remoteId, CallBackOnRemoteDownloaded callback);

    void uploadReomte(Remote remote, CallBackOnRemoteUploaded callback);

    void miss_model(int applianceType, long brandId, String model);

    interface CallbackOnBrandLoaded {
        void onBrandLoaded(int errcode, List<Brand> brands);
    }

    interface CallbackOnMatchDone {
        void onMatchDone(int errcode, List<Remote> remotes);
    }

    interface CallbackOnAutoMatchDone {
        void onAutoMatchDone(int errcode, List<Remote> remotes);
    }

    interface CallbackOnSearchDone {
        void onSearchDone(int errcode, List<Remote> remotes);
    }

    interface CallBackOnRemoteDownloaded {
        void onRemoteDownloaded(int errcode, Remote remote);
    }

    interface CallBackOnRemoteUploaded {
        void onUploaded(int errcode, Remote remote);
    }
}
