/*
 * Runs one adapter operation with debug logging before and after it. Any Throwable from the
 * operation is logged as an error and the wrapper is marked disabled, so the failure does not
 * propagate.
 */
package com.applovin.impl.mediation;

final class AdapterOperationTask implements Runnable {
    final String operationName;
    final MediationAdapterWrapper adapterWrapper;
    final Runnable operation;

    AdapterOperationTask(MediationAdapterWrapper adapterWrapper, String operationName, Runnable operation) {
        this.adapterWrapper = adapterWrapper;
        this.operationName = operationName;
        this.operation = operation;
    }

    @Override
    public final void run() {
        try {
            adapterWrapper.logger.logDebug("MediationAdapterWrapper", adapterWrapper.adapterName + ": running " + operationName + "...");
            operation.run();
            adapterWrapper.logger.logDebug("MediationAdapterWrapper", adapterWrapper.adapterName + ": finished " + operationName);
        } catch (Throwable throwable) {
            adapterWrapper.logger.logError("MediationAdapterWrapper", "Unable to run adapter operation " + operationName + ", marking " + adapterWrapper.adapterName + " as disabled", throwable);
            // The disable reason is the operation name with a prefix, so an operationName of
            // "initialize" is recorded as "fail_initialize".
            adapterWrapper.markDisabled("fail_" + operationName);
        }
    }
}
