// Stand-in for the maker's service library (not served anywhere): holds no services here.
package com.lordavia.service;

public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    public void release() {
    }
}
