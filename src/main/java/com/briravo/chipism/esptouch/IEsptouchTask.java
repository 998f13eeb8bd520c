/*
 * Contract for an interruptible task that returns a single result or a list for an expected result
 * count, and can report to a listener. Both execute methods declare RuntimeException, so callers
 * need not catch it.
 */
package com.briravo.chipism.esptouch;

import java.util.List;

public interface IEsptouchTask {

    void interrupt();

    boolean isCancelled();

    List<IEsptouchResult> executeForResults(
            final int expectTaskResultCount) throws RuntimeException;

    void setEsptouchListener(IEsptouchListener esptouchListener);

    IEsptouchResult executeForResult() throws RuntimeException;

}
