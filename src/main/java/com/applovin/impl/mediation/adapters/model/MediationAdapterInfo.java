/*
 * Holds one mediation adapter's name and display name, with an installed flag computed once at
 * construction.
 */
package com.applovin.impl.mediation.adapters.model;

import android.content.Context;

import com.applovin.impl.sdk.utils.PackageUtils;

public final class MediationAdapterInfo {
    private final boolean installed;
    private final String displayName;
    private final String name;

    MediationAdapterInfo(String name, String displayName, Context context) {
        this.name = name;
        this.displayName = displayName;
        // Checked only here, so getInstalled reports the state at construction; the name itself is
        // the package looked up.
        this.installed = PackageUtils.isPackageInstalled(name, context);
    }

    public final boolean getInstalled() {
        return this.installed;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getName() {
        return this.name;
    }
}
