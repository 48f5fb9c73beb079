/*
 * Adapts Retrofit calls into RxJava 1 Observables and Singles. get inspects the service method's
 * return type, and for Observable or Single createAdapter picks an adapter by the inner type:
 * Response<T> emits the whole Response, Result<T> turns responses and errors into values, and
 * anything else emits the body. All three run the call through CallOnSubscribe. It executes a
 * cloned call synchronously on subscription, cancels it on unsubscribe and turns a bodyless
 * response into an error built by ResponseUtils.parseErrorBody. Single return types reuse the
 * Observable adapter through SingleCallAdapter.
 */
package com.talribex.swingers.model.api;

import com.talribex.swingers.exception.ResponseException;
import com.talribex.swingers.model.response.HttpResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public final class RxCallAdapterFactory extends CallAdapter.Factory {

    public static RxCallAdapterFactory create() {
        return new RxCallAdapterFactory();
    }

    private RxCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = ApiUtils.getRawType(returnType);
        // rx.Single is recognised by its canonical name rather than by a class literal.
        boolean isSingle = "rx.Single".equals(rawType.getCanonicalName());
        CallAdapter<?, ?> callAdapter = null;

        // Any other return type leaves callAdapter null, which tells Retrofit that this factory
        // does not handle the method.
        if (rawType == Observable.class || isSingle) {
            // A raw Observable or Single has no element type, so there would be nothing to convert
            // the body into.
            if (!(returnType instanceof ParameterizedType)) {
                String name = isSingle ? "Single" : "Observable";
                throw new IllegalStateException(name + " return type must be parameterized"
                        + " as " + name + "<Foo> or " + name + "<? extends Foo>");
            }

            callAdapter = createAdapter(returnType);
            if (isSingle) {
                // The cast holds because createAdapter returns only Observable adapters.
                callAdapter = SingleCallAdapter.wrapAsSingle((CallAdapter<Object, Observable<?>>) callAdapter);
            }
        }

        return callAdapter;
    }

    private CallAdapter<Object, Observable<?>> createAdapter(Type returnType) {
        // Upper bound of the single type argument: Observable<? extends User> yields User.
        Type observableType = ApiUtils.getParameterUpperBound((ParameterizedType) returnType);
        Class<?> rawObservableType = ApiUtils.getRawType(observableType);
        CallAdapter<Object, Observable<?>> callAdapter;
        // For example, Observable<Response<User>> gives a ResponseCallAdapter whose responseType
        // is User, so the converter builds a User while subscribers receive the whole Response.
        if (rawObservableType == Response.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized"
                        + " as Response<Foo> or Response<? extends Foo>");
            }
            Type responseType = ApiUtils.getParameterUpperBound((ParameterizedType) observableType);
            callAdapter = new ResponseCallAdapter(responseType);
        } else if (rawObservableType == Result.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Result must be parameterized"
                        + " as Result<Foo> or Result<? extends Foo>");
            }
            Type responseType = ApiUtils.getParameterUpperBound((ParameterizedType) observableType);
            callAdapter = new ResultCallAdapter(responseType);
        } else {
            // Plain element types such as Observable<User> emit just the converted body.
            callAdapter = new BodyCallAdapter(observableType);
        }
        return callAdapter;
    }

    /**
     * Never errors downstream: each Response becomes Result.response, and any error, including the
     * bodyless-response errors from CallOnSubscribe, becomes a final Result.error item followed by
     * completion.
     */
    static final class ResultCallAdapter implements CallAdapter<Object, Observable<?>> {
        private final Type type;

        ResultCallAdapter(Type type) {
            this.type = type;
        }

        @Override
        public Type responseType() {
            return type;
        }

        @Override
        public Observable<?> adapt(Call<Object> call) {
            return toResultObservable(call);
        }

        public <R> Observable<Result<R>> toResultObservable(Call<R> call) {
            return Observable.create(new CallOnSubscribe<>(call))
                    .map(new Func1<Response<R>, Result<R>>() {
                        public Result<R> toResult(Response<R> response) {
                            return Result.response(response);
                        }

                        @Override
                        public Result<R> call(Response<R> response) {
                            return toResult(response);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, Result<R>>() {
                        public Result<R> toErrorResult(Throwable e) {
                            return Result.error(e);
                        }

                        @Override
                        public Result<R> call(Throwable e) {
                            return toErrorResult(e);
                        }
                    });
        }
    }

    /**
     * Emits the body of successful responses and fails others with HttpException; because
     * CallOnSubscribe already errors on a null body, only responses that carry a body reach the
     * flatMap.
     */
    static final class BodyCallAdapter implements CallAdapter<Object, Observable<?>> {
        private final Type type;

        BodyCallAdapter(Type type) {
            this.type = type;
        }

        @Override
        public Type responseType() {
            return type;
        }

        @Override
        public Observable<?> adapt(final Call<Object> call) {
            return toBodyObservable(call);
        }

        public <R> Observable<R> toBodyObservable(Call<R> call) {
            return Observable.create(new CallOnSubscribe<>(call))
                    .flatMap(new Func1<Response<R>, Observable<R>>() {
                        public Observable<R> toBody(Response<R> response) {
                            return response.isSuccessful() ? Observable.just(response.body())
                                    : Observable.<R>error(new HttpException(response));
                        }

                        @Override
                        public Observable<R> call(Response<R> response) {
                            return toBody(response);
                        }
                    });
        }
    }

    /**
     * Emits the Response itself and leaves status and headers to the subscriber; bodyless
     * responses still arrive as errors from CallOnSubscribe.
     */
    static final class ResponseCallAdapter implements CallAdapter<Object, Observable<?>> {
        private final Type type;

        ResponseCallAdapter(Type type) {
            this.type = type;
        }

        @Override
        public Type responseType() {
            return type;
        }

        @Override
        public Observable<?> adapt(Call<Object> call) {
            return toResponseObservable(call);
        }

        public <R> Observable<Response<R>> toResponseObservable(Call<R> call) {
            return Observable.create(new CallOnSubscribe<>(call));
        }
    }

    /**
     * Runs one HTTP call per subscription and emits either one Response followed by completion or
     * a single error.
     */
    static final class CallOnSubscribe<T> implements Observable.OnSubscribe<Response<T>> {
        private final Call<T> originalCall;

        public void subscribe(final Subscriber<? super Response<T>> subscriber) {
            // Cloned because a Retrofit Call can be executed only once; each subscriber gets a
            // fresh copy, so resubscribing repeats the request.
            final Call<T> call = originalCall.clone();
            // Unsubscribing cancels the in-flight call, which makes execute below throw; that
            // error is then dropped because the subscriber has already unsubscribed.
            subscriber.add(Subscriptions.create(new Action0() {
                @Override public void call() {
                    call.cancel();
                }
            }));

            if (!subscriber.isUnsubscribed()) {
                try {
                    // Runs synchronously on whichever thread subscribes.
                    final Response<T> response = call.execute();
                    // A successful response whose converter returned null, such as an envelope
                    // with neither data nor msg, also lands here; it has no error body, so
                    // parseErrorBody returns null and the subscriber receives a bare Throwable.
                    if (null == response.body()) {
                        // An empty body means the server answered with an error payload
                        final HttpResponse errorResponse = ResponseUtils.parseErrorBody(response);
                        if (!subscriber.isUnsubscribed()) {
                            if (null == errorResponse) {
                                subscriber.onError(new Throwable());
                            } else {
                                subscriber.onError(new ResponseException(errorResponse));
                            }
                        }
                        return;
                    } else if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(response);
                    }
                } catch (Throwable t) {
                    // Fatal errors such as VirtualMachineError are rethrown instead of being
                    // delivered to onError.
                    Exceptions.throwIfFatal(t);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(t);
                    }

                    return;
                }

                // Reached only on the path without an error, so completion follows the single
                // emitted response.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }
        }

        /**
         * Private, yet the sibling adapters can call it because they are nested in the same outer
         * class.
         */
        private CallOnSubscribe(Call<T> originalCall) {
            this.originalCall = originalCall;
        }

        @Override
        public void call(Subscriber<? super Response<T>> subscriber) {
            subscribe(subscriber);
        }
    }
}
