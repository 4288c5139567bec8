/*
 * Carries the newly chosen HomeBean to subscribers; the bean is set once in the constructor and
 * this class never changes it.
 */
package com.smart.app.family.event;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * EventBus event: another home became the current one.
 */
public class EventCurrentHomeChange {
    private final HomeBean homeBean;

    public EventCurrentHomeChange(HomeBean homeBean) {
        this.homeBean = homeBean;
    }

    public HomeBean getHomeBean() {
        return homeBean;
    }
}
