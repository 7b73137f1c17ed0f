/*
 * Fetches a response through the subclass hook and forwards it: run() calls fetchResponse(),
 * copies its result and optional params into a new object under "result" and "params", and passes
 * that to postResponse with a ResultCallback bound to this task. A null fetch skips posting and
 * calls onNoResponse() instead.
 */
package com.applovin.impl.sdk.tasks;

import com.applovin.impl.sdk.AppSdk;
import com.applovin.impl.sdk.ResponseWrapper;
import com.applovin.impl.sdk.utils.JsonUtils;

import org.xRct.ddq8D8BjlV;
import org.xRct.yjfB;

import java.util.Map;

public abstract class AbstractJsonResultTask extends AbstractTask {
    protected AbstractJsonResultTask(String taskName, AppSdk appSdk) {
        super(taskName, appSdk);
    }

    /**
     * Neither this hook nor onFailure is called by run() itself.
     */
    protected abstract void onResponseHandled();

    protected abstract void onNoResponse();

    protected abstract void onFailure(int failureStatusCode);

    protected abstract ResponseWrapper fetchResponse();

    @Override
    public void run() {
        ResponseWrapper fetch = AbstractJsonResultTask.this.fetchResponse();
        if (fetch != null) {
            ddq8D8BjlV createJSONObject = createJsonObject();
            JsonUtils.put(createJSONObject, "result",
                    fetch.getResult(), sdk);
            // Null params leave the "params" key out entirely.
            Map<String, String> params = fetch.getParams();
            if (params != null) {
                ddq8D8BjlV paramsJson = new ddq8D8BjlV(params);
                // The SDK may be null here, in which case the logging is skipped.
                AppSdk appSdk = sdk;
                // A failed put is only logged; the response is still posted
                try {
                    createJSONObject.d64("params", paramsJson);
                } catch (yjfB e) {
                    if (appSdk != null) {
                        appSdk.getLogger().logError("JsonUtils",
                                "Failed to put JSON property for key = " + "params", e);
                    }
                }
            }
            postResponse(createJSONObject, new ResultCallback(this));
        } else {
            onNoResponse();
        }
    }
}
