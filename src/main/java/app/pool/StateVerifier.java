/*
 * Tracks whether a pooled object has been released. Only same-package code can set the flag, and
 * throwIfReleased raises IllegalStateException while it is set.
 */
package app.pool;

public abstract class StateVerifier {
    public static StateVerifier  create(){
        return new DefaultStateVerifier();
     }
    abstract void setReleased(boolean isReleased);
    public abstract void throwIfReleased();

    //Keeping the constructor private prevents outside subclasses
    private StateVerifier(){

    }

    private static class DefaultStateVerifier extends StateVerifier{
        /**
         * Volatile, so a release on one thread is seen by a check on another.
         */
        private volatile boolean released;
        @Override
        public void setReleased(boolean isReleased) {
            released = isReleased;
        }
        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
