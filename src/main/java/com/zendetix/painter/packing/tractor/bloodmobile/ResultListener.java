/*
 * Result listener for AdRequestHost. A status that is not successful switches the host logger to
 * its error tag and logs the status. Otherwise the details and the host's ad callback go to the
 * result handler.
 */
package com.zendetix.painter.packing.tractor.bloodmobile;

import com.zendetix.painter.StringTable;

final class ResultListener implements ResultDispatcher.Listener {
    final AdRequestHost owner;

    ResultListener(AdRequestHost host) {
        owner = host;
    }

    @Override
    public final void onResult(ResultStatus result, ResultDetails details) {
        boolean error = (!result.isSuccessful());
        if (error) {
            // The tag is set before the log call so the failure message is written under errorTag.
            owner.logger.setTag(owner.errorTag);
            owner.logger.log(StringTable.values[60],
                    new Object[] {
                            result
                    });
        } else {
            owner.resultHandler.process(details,
                    owner.adCallback);
        }
    }
}
