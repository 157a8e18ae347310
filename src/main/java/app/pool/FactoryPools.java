/*
 * Wraps fixed-size synchronized object pools so that acquire never returns null. When the inner
 * pool is empty, a factory builds a new object; release first runs a resetter and then hands the
 * object back. Objects that implement Poolable also carry a StateVerifier whose released flag is
 * set on release and cleared on acquire, so their own code can refuse use after release. Pools for
 * Poolable types get a no-op resetter, while list pools clear each list on release.
 */
package app.pool;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SynchronizedPool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared no-op instance serves every type. defaultResetter hands it out through an
     * unchecked cast, which works because reset never touches its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    public interface Resetter<T> {
        void reset(T object);
    }

    private static <T extends Poolable> Pool<T> createPoolWithDefaultResetter(
            Pool<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    private static <T> Pool<T> createPool(Pool<T> pool,
                                                        Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> defaultResetter(){
        return (Resetter<T>) EMPTY_RESETTER;
    }

    public interface Poolable {

        StateVerifier getStateVerifier();
    }

    /**
     * Returns a new pool that has an overridable {@link Factory} method to allow constructing new
     * instances of the desired objects automatically and resetting reused instances.
     *
     * @param size Number of objects.
     * @param <T>       The type of the objects that will be stored in the pool.
     * @return Pool.
     * @see #createPool(Pool, Factory, Resetter)
     */
    public static <T extends Poolable> Pool<T> createPoolOfSize(int size, Factory<T> factory) {
        return  createPoolWithDefaultResetter(new SynchronizedPool<T>(size), factory);
    }
    public static <T> Pool<List<T>> createDefaultListPool(){
        return createListPool(20);
    }
    /**
     * Lists are cleared on release rather than on acquire, so every list a caller gets back is
     * empty. createDefaultListPool keeps at most 20 idle lists.
     */
    public static <T> Pool<List<T>> createListPool(int size) {
        return createPool(new SynchronizedPool<List<T>>(size), new Factory<List<T>>(){

            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }
    public interface Factory<T> {

        T create();
    }

    private static final class FactoryPool<T> implements Pool<T> {
        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(T instance) {
            // Marking and resetting happen before the hand-back, so they still apply when the
            // inner pool is already full and keeps nothing.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }

        @Override
        public T acquire() {
            // The inner pool returns null when it is empty, and only then is a new object built.
            // The released flag is cleared on both paths.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false);
            }
            return  result;
        }
    }

}
