/*
 * Wraps a list of OtherDiscoverBean items under containers, with a plain getter and setter.
 */
package com.solrifen.next.bean;

import java.util.List;

public class ContainersBean {


    private List<OtherDiscoverBean> containers;

    public void setContainers(List<OtherDiscoverBean> containers) {
        this.containers = containers;
    }

    public List<OtherDiscoverBean> getContainers() {
        return containers;
    }

}
