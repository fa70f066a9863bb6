package com.library.ad.statistics;

/**
 * Passes ad events to the storage. The only storage, SharedStorage, keeps nothing, so there is
 * never a file to upload.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private final AbstractStorage mStorage = new SharedStorage();

    public static StatisticsManager instance() {
        return INSTANCE;
    }

    public void saveEvent(EventBean... eventBeans) {
        mStorage.saveEvent(eventBeans);
    }

    /**
     * Events are written as they are saved, so there is nothing to flush.
     */
    public void flush() {
    }

    /**
     * The storage never holds a valid upload file, so nothing is sent.
     */
    public void uploadInfo() {
    }
}
