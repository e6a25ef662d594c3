/*
 * MVP view contract: the presenter of type P is handed over once through setPresenter.
 */
package com.umeng.umzid.ad;

/**
 * A view of the MVP pages: its presenter registers itself here.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
