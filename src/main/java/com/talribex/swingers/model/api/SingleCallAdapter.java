/*
 * Turns an Observable-producing call adapter into one producing rx.Single, reusing its response
 * type so that Retrofit picks the same body converter. toSingle expects exactly one item;
 * CallOnSubscribe emits one response or an error, so the Single succeeds with that value or fails
 * with that error.
 */
package com.talribex.swingers.model.api;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

import rx.Observable;
import rx.Single;

final class SingleCallAdapter {
    static CallAdapter<Object, Single<?>> wrapAsSingle(final CallAdapter<Object, Observable<?>> adapter) {
        return new CallAdapter<Object, Single<?>>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Single<?> adapt(Call<Object> call) {
                return toSingle(call);
            }

            public Single<?> toSingle(Call<Object> call) {
                return adapter.adapt(call).toSingle();
            }
        };
    }
}
