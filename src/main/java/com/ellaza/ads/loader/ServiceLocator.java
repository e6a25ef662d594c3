/*
 * Maps each service interface to one shared implementation, created on the first get for that
 * interface and reused after that. get and create work together: get looks up the cache and only
 * calls create on a miss, so each class gets exactly one instance. Because ReportDispatcher always
 * resolves to the same DefaultReporter, its local store and batch flag are shared by every report.
 */
package com.ellaza.ads.loader;

import com.ellaza.ads.cache.AdDispatchApi;
import com.ellaza.ads.cache.AdRequestDispatcher;
import com.ellaza.ads.loader.request.AdServiceImpl;
import com.ellaza.ads.loader.request.ExposureService;
import com.ellaza.ads.loader.request.RequestPolicy;
import com.ellaza.ads.loader.request.RequestService;
import com.ellaza.ads.report.DefaultReporter;
import com.ellaza.ads.report.ReportDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务接口到实现的查找，实现在首次使用时创建
 */
public final class ServiceLocator {
    /**
     * Filled only by get and never cleared, so an instance lives as long as the class.
     */
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Synchronized on the class, so two threads asking for the same interface cannot both create
     * an instance. The unchecked cast holds because create returns an implementation of the
     * requested interface.
     */
    public static synchronized <T> T get(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            service = create(clazz);
            services.put(clazz, service);
        }
        return (T) service;
    }

    private static Object create(Class<?> clazz) {
        if (clazz == RequestService.class) {
            return new AdServiceImpl();
        } else if (clazz == RequestPolicy.class) {
            return new RequestPolicy();
        } else if (clazz == ExposureService.class) {
            return new ExposureService();
        } else if (clazz == ReportDispatcher.class) {
            return new DefaultReporter();
        } else if (clazz == AdDispatchApi.class) {
            return new AdRequestDispatcher();
        }
        // Thrown before get caches anything, so an unknown class fails on every call.
        throw new IllegalArgumentException("no service " + clazz.getName());
    }
}
