/* Stand-in for the IR-code SDK: display names of remotes and key types, in the language of LanguageUtils. */
package com.tiqiaa.icontrol.util;

import com.tiqiaa.IrCodeLibrary;
import com.tiqiaa.remote.entity.Remote;

public class RemoteUtils {

    /** "Brand appliance model", e.g. "海信电视 HZ32E35A". */
    public static String getRemoteName(Remote remote) {
        return IrCodeLibrary.get().remoteName(remote, LanguageUtils.getLang());
    }

    /** The key type's name, e.g. "音量+" for 809; the number for a key type the library doesn't know. */
    public static String getKeyName(int keyType) {
        return IrCodeLibrary.get().keyName(keyType, LanguageUtils.getLang());
    }
}
