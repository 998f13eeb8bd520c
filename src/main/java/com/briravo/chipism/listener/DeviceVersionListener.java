/*
 * Callback handing implementers a DeviceVersion object describing a newly reported device version.
 */
package com.briravo.chipism.listener;

import com.briravo.chipism.bean.DeviceVersion;

public interface DeviceVersionListener {
    void newVersion(DeviceVersion version);
}
