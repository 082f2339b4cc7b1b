package com.melvolia.navigator.service;

import android.app.IntentService;

/**
 * Base intent service.
 */
public abstract class BaseIntentService extends IntentService {
    /**
     * Default constructor.
     * 
     * @param name
     *            name to give this service
     */
    public BaseIntentService(final String name) {
        super(name);
    }

}
