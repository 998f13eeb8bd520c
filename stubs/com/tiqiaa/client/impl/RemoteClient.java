/*
 * Stand-in for the IR-code SDK: the client, working on the local code library (com.tiqiaa.IrCodeLibrary).
 * The work runs on one background thread of the SDK and every callback is posted to the main looper, as
 * the screens touch their views in them. errcode 0 is success, 1 failure, 6001 (exact matching) nothing
 * left to test. Searches and auto matching give pages of 5 remotes; the page after the last is empty.
 */
package com.tiqiaa.client.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tiqiaa.IrCodeLibrary;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.icontrol.util.LanguageUtils;
import com.tiqiaa.remote.entity.Brand;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.MatchPage;
import com.tiqiaa.remote.entity.Page;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class RemoteClient implements IRemoteClient {

    private static final String TAG = "RemoteClient";
    private static final int OK = 0;
    private static final int FAILED = 1;
    private static final int MATCH_DONE = 6001;
    private static final int PAGE_SIZE = 5;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ir-code-sdk");
        t.setDaemon(true);
        return t;
    });

    /** Models users missed (miss_model), as "type/brand id/model". */
    private static final List<String> missedModels = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    public RemoteClient(Context context) {
    }

    /** Runs work on the SDK thread and posts the callback it returns, or failed if it throws, to the main looper. */
    private void submit(Supplier<Runnable> work, Runnable failed) {
        WORKER.execute(() -> {
            Runnable callback;
            try {
                callback = work.get();
            } catch (RuntimeException e) {
                Log.e(TAG, "IR code library", e);
                callback = failed;
            }
            main.post(callback);
        });
    }

    private static IrCodeLibrary lib() {
        return IrCodeLibrary.get();
    }

    @Override
    public void load_brands(final CallbackOnBrandLoaded callback) {
        submit(() -> {
            List<Brand> brands = lib().brands();
            return () -> callback.onBrandLoaded(OK, brands);
        }, () -> callback.onBrandLoaded(FAILED, new ArrayList<Brand>()));
    }

    /** The brands that have remotes of the appliance type and match the keyword (empty: all); at once, on the caller's thread. */
    public List<Brand> getBrandByType(int type, String keyword) {
        return lib().brands(type, keyword);
    }

    /**
     * One step of matching a remote key by key among the official (or, if official is false, the DIY)
     * remotes of the page's type and brand. The remotes left are those that have every ok mark's frame.
     * Done (6001) when an ok mark left one remote, or no remote, or no match key of the type that is
     * neither failed nor confirmed (and, once a key was confirmed, tells the remotes left apart). Else the
     * next key type is that key, put in the page's next_key, and the answer is one remote per distinct
     * frame of it among the remotes left, less the wrong marks, each with that key first; an empty answer
     * means every frame of it was wrong.
     */
    @Override
    public void exactMatchReomtes(final MatchPage matchPage, final boolean official, final CallbackOnMatchDone callback) {
        final int type = matchPage.getAppliance_type();
        final long brandId = matchPage.getBrand_id();
        final List<MatchPage.IRMark> ok = copy(matchPage.getOkMarks());
        final List<MatchPage.IRMark> wrong = copy(matchPage.getWrongMarks());
        final Set<Integer> tested = new HashSet<>(copy(matchPage.getFailedKeys()));
        final int lang = LanguageUtils.getLang();
        submit(() -> {
            List<Remote> left = new ArrayList<>();
            for (Remote r : lib().remotes(type, brandId, official, null, lang)) {
                boolean all = true;
                for (MatchPage.IRMark m : ok) {
                    all &= m.getIr_mark() == mark(r, m.getKey_type());
                }
                if (all) {
                    left.add(r);
                }
            }
            for (MatchPage.IRMark m : ok) {
                tested.add(m.getKey_type());
            }
            Integer next = null;
            if (!left.isEmpty() && (ok.isEmpty() || left.size() > 1)) {
                for (int k : lib().matchKeys(type)) {
                    Set<Integer> frames = new HashSet<>();
                    for (Remote r : left) {
                        frames.add(mark(r, k));
                    }
                    frames.remove(0);
                    if (!tested.contains(k) && !frames.isEmpty() && (ok.isEmpty() || frames.size() > 1
                            || left.stream().anyMatch(r -> mark(r, k) == 0))) {
                        next = k;
                        break;
                    }
                }
            }
            if (next == null) {
                return () -> callback.onMatchDone(MATCH_DONE, new ArrayList<Remote>());
            }
            final int key = next;
            LinkedHashMap<Integer, Remote> candidates = new LinkedHashMap<>();
            for (Remote r : left) {
                int m = mark(r, key);
                boolean isWrong = wrong.stream().anyMatch(w -> w.getKey_type() == key && w.getIr_mark() == m);
                if (m != 0 && !isWrong && !candidates.containsKey(m)) {
                    candidates.put(m, keyFirst(r, key));
                }
            }
            return () -> {
                matchPage.setNext_key(key);
                callback.onMatchDone(OK, new ArrayList<>(candidates.values()));
            };
        }, () -> callback.onMatchDone(FAILED, null));
    }

    private static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /** The mark of the remote's frame for the key type, 0 if it has no such key. */
    private static int mark(Remote r, int keyType) {
        for (Key k : r.getKeys()) {
            if (k.getType() == keyType) {
                return k.getInfrareds().get(0).getIr_mark();
            }
        }
        return 0;
    }

    private static Remote keyFirst(Remote r, int keyType) {
        List<Key> keys = new ArrayList<>();
        for (Key k : r.getKeys()) {
            keys.add(k.getType() == keyType ? 0 : keys.size(), k);
        }
        return new Remote(r.getId(), r.getType(), r.getModel(), r.getName(), keys, r.getDownload_count(),
                r.getDown_count());
    }

    /** The official air-conditioner remotes of the page's brand, the most downloaded first, a page at a time. */
    @Override
    public void autoMatchRemotes(final Page page, final CallbackOnAutoMatchDone callback) {
        final int number = page.getPage();
        submit(() -> {
            List<Remote> list = lib().remotes(2, page.getBrand_id(), true, null, page.getLang());
            list.sort(Comparator.comparingInt(Remote::getDownload_count).reversed());
            List<Remote> result = page(list, number);
            return () -> callback.onAutoMatchDone(OK, result);
        }, () -> callback.onAutoMatchDone(FAILED, null));
    }

    @Override
    public void searchOfficial(Page page, CallbackOnSearchDone callback) {
        search(page, true, callback);
    }

    @Override
    public void searchDiy(Page page, CallbackOnSearchDone callback) {
        search(page, false, callback);
    }

    /** The remotes of the page's type and brand whose model holds the page's keyword, a page at a time. */
    private void search(final Page page, final boolean official, final CallbackOnSearchDone callback) {
        final int type = page.getAppliance_type();
        final long brandId = page.getBrand_id();
        final String keyword = page.getKeyword();
        final int lang = page.getLang();
        final int number = page.getPage();
        submit(() -> {
            List<Remote> result = page(lib().remotes(type, brandId, official, keyword, lang), number);
            return () -> callback.onSearchDone(OK, result);
        }, () -> callback.onSearchDone(FAILED, null));
    }

    private static List<Remote> page(List<Remote> list, int number) {
        int from = number * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<Remote>()
                : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** The remote with this id (official, DIY or uploaded), counted as a download; errcode 1 and null if there is none. */
    @Override
    public void download_reomte(final String remoteId, final CallBackOnRemoteDownloaded callback) {
        final int lang = LanguageUtils.getLang();
        submit(() -> {
            Remote r = lib().download(remoteId, lang);
            return () -> callback.onRemoteDownloaded(r == null ? FAILED : OK, r);
        }, () -> callback.onRemoteDownloaded(FAILED, null));
    }

    /** Adds the remote to the DIY remotes under a new id and answers with that copy; errcode 1 if it is not a library remote. */
    @Override
    public void uploadReomte(final Remote remote, final CallBackOnRemoteUploaded callback) {
        final int lang = LanguageUtils.getLang();
        submit(() -> {
            Remote r = lib().upload(remote, lang);
            return () -> callback.onUploaded(r == null ? FAILED : OK, r);
        }, () -> callback.onUploaded(FAILED, null));
    }

    /** Records a model the user could not find. */
    @Override
    public void miss_model(int applianceType, long brandId, String model) {
        synchronized (missedModels) {
            missedModels.add(applianceType + "/" + brandId + "/" + model);
        }
        Log.i(TAG, "missing model " + applianceType + "/" + brandId + "/" + model);
    }
}
