/*
 * A MediatorLiveData that delivers each value once: setValue marks it pending, and the wrapped
 * observer passes it on only while it is still pending. With several observers only the first
 * to run gets it. postValue ends in setValue on the main thread, so posted values count too.
 * observe and setValue are main-thread calls, as in LiveData.
 */
package org.cocos2dx.javascript;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleMediatorLiveEvent<T> extends MediatorLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, t -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T value) {
        pending.set(true);
        super.setValue(value);
    }
}
