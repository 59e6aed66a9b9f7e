/*
 * Injects routed fields into an object by running generated helper classes named after each class
 * in its hierarchy, starting at the object's own class and moving up through its superclasses.
 * init must run before autowire, because it creates the cache and the failure list that
 * findSyringe reads; without it the first lookup fails.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;
import android.util.LruCache;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/arouter/service/autowired")
public class ArouterAutowiredService implements AutowiredService {
    private LruCache<String, ISyringe> syringeCache;
    private List<String> failedClasses;

    /**
     * Example: for MyActivity extends BaseActivity extends android.app.Activity, the helper for
     * MyActivity runs, then the one for BaseActivity, and the walk stops when the parent's name
     * starts with android.
     */
    private void injectRecursive(Object target, Class<?> limit) {
        if (limit == null) {
            limit = target.getClass();
        }
        ISyringe syringe = this.findSyringe(limit);
        if (syringe != null) {
            syringe.inject(target);
        }
        Class<?> parent = limit.getSuperclass();
        if (parent != null && !parent.getName().startsWith("android")) {
            injectRecursive(target, parent);
        }
    }

    private ISyringe findSyringe(Class<?> clazz) {
        String name = clazz.getName();
        try {
            // A class whose helper failed to load once is skipped on every later call, so each
            // missing helper costs a single reflective attempt.
            if (!this.failedClasses.contains(name)) {
                ISyringe syringe = this.syringeCache.get(name);
                if (syringe == null) {
                    syringe = (ISyringe) Class.forName(clazz.getName() + "$$ARouter$$Autowired").getConstructor().newInstance();
                }
                this.syringeCache.put(name, syringe);
                return syringe;
            }
        } catch (Exception e) {
            this.failedClasses.add(name);
        }
        return null;
    }

    @Override
    public void autowire(Object target) {
        this.injectRecursive(target, null);
    }

    @Override
    public void init(Context context) {
        this.syringeCache = new LruCache<>(50);
        this.failedClasses = new ArrayList<>();
    }
}
