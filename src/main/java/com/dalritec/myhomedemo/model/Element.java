package com.dalritec.myhomedemo.model;

import java.io.Serializable;

/**
 * What rooms, categories and devices share: an id, a name and a sort order. Elements travel in
 * Bundles, so they are Serializable.
 */
public class Element implements Serializable {

    /**
     * There is no setter for id; subclasses assign it, as PL does.
     */
    protected String id;

    protected String name;

    protected int order;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
