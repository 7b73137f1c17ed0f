/*
 * A banner ad-type strategy keyed by publisher id, ad space id and an optional banner size, which
 * tells the core repository to build banner presenters. The size takes part in equality, hashing
 * and the request parameter list, so two strategies for the same ad space but different sizes stay
 * distinct.
 */
package com.smaato.sdk.banner.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.ad.AdPresenter;
import com.smaato.sdk.core.ad.BannerAdPresenter;
import com.smaato.sdk.core.repository.CoreAdTypeStrategy;

import java.io.Serializable;
import java.util.Arrays;

final class TpsjiloSbW403 extends CoreAdTypeStrategy {

    @Nullable
    private final BannerAdSize rUW106;

    TpsjiloSbW403(@NonNull final String publisherId, @NonNull final String adSpaceId, @Nullable final BannerAdSize adSize) {
        super(publisherId, adSpaceId);
        this.rUW106 = adSize;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TpsjiloSbW403 other = (TpsjiloSbW403) o;
        return publisherId.equals(other.publisherId)
                && adSpaceId.equals(other.adSpaceId)
                && rUW106 == other.rUW106;
    }

    @Override
    @NonNull
    public Class<? extends AdPresenter> getAdPresenterClass() {
        return BannerAdPresenter.class;
    }

    @Override
    @NonNull
    protected Iterable<? extends Serializable> getParams() {
        // With no size the list has two entries; otherwise the size's ordinal is appended as a
        // third, so the first declared size adds 0.
        return rUW106 == null
                ? Arrays.asList(publisherId, adSpaceId)
                : Arrays.asList(publisherId, adSpaceId, rUW106.ordinal());
    }

    @Override
    public int hashCode() {
        int result = publisherId.hashCode();
        result = 31 * result + adSpaceId.hashCode();
        result = 31 * result + (rUW106 != null ? rUW106.hashCode() : 0);
        return result;
    }
}
