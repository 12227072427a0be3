package app.billing;

import androidx.lifecycle.MediatorLiveData;

/**
 * A stream of events that observers receive as they happen.
 */
public class LiveEvent<T> extends MediatorLiveData<T> {
}
