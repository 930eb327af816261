/*
 * Exposes the remote "Category" service through a lazily created singleton; recommend and
 * indexList take no request object and return the raw response map, or null after printing the
 * stack trace when the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.util.HproseClientHolder;

public class Category {
    private static final String TAG = "Category";
    private HproseClient client;
    private static Category instance;
    private ICategory iCategory;

    public synchronized static Category getInstance() {
        if (instance == null) {
            instance = new Category();
        }
        return instance;
    }

    private Category() {
        this.client = HproseClientHolder.getClient();
        iCategory = client.useService(ICategory.class, "Category");
    }

    public HashMap<String, Object> recommend() {
        try {
            // A null return therefore covers both a thrown exception and a null reply; callers
            // cannot tell these apart.
            return iCategory.recommend();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public HashMap<String, Object> indexList() {
        try {
            return iCategory.indexList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
