/*
 * Declares the same methods as IEsptouchTask but does not extend it.
 */
package com.briravo.chipism.esptouch;

import java.util.List;

public interface __IEsptouchTask {

    /**
     * Interface fields are implicitly public static final, so this constant is fixed at true.
     */
    boolean DEBUG = true;

    boolean isCancelled();

    void interrupt();

    List<IEsptouchResult> executeForResults(
            final int expectTaskResultCount) throws RuntimeException;

    IEsptouchResult executeForResult() throws RuntimeException;

    void setEsptouchListener(IEsptouchListener esptouchListener);

}
