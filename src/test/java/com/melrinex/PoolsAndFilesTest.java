/*
 * Unit tests for the app.pool helpers and the file-output bridge. Item gives each pooled object
 * its own StateVerifier. The first test checks that a pool of size 2 builds distinct objects
 * through the factory, and that release marks an object so throwIfReleased fails with "Already
 * released". It also checks that the next acquire returns that same object with the mark cleared.
 * Lists from the list pools must come back empty, and the bridge must write to a file it can open
 * and throw FileNotFoundException otherwise.
 */
package com.melrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.util.Pools.Pool;

import com.safedk.android.internal.partials.ActiveAndroidFilesBridge;

import app.pool.FactoryPools;
import app.pool.StateVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoolsAndFilesTest {

    static class Item implements FactoryPools.Poolable {
        /**
         * One verifier per item, created along with it, so release and acquire marks stay with
         * that object.
         */
        final StateVerifier verifier = StateVerifier.create();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void pooledObjectsAreMadeFlaggedAndHandedOutAgain() {
        // Item::new is the factory the pool calls when it has nothing stored.
        Pool<Item> pool = FactoryPools.createPoolOfSize(2, Item::new);
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertNotSame(first, second);
        first.getStateVerifier().throwIfReleased();

        pool.release(first);
        try {
            first.getStateVerifier().throwIfReleased();
            fail("a released object must say so");
        } catch (IllegalStateException expected) {
            assertEquals("Already released", expected.getMessage());
        }
        // The only stored object is the one just released, so acquire returns it.
        assertSame(first, pool.acquire());
        first.getStateVerifier().throwIfReleased();
    }

    @Test
    public void pooledListsAlwaysComeBackEmpty() {
        Pool<List<String>> pool = FactoryPools.createListPool(1);
        List<String> list = pool.acquire();
        assertTrue(list.isEmpty());
        list.add("x");
        // Released holding one element, yet it must be handed back empty.
        pool.release(list);
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
        // The default list pool also yields empty lists.
        assertTrue(FactoryPools.<String>createDefaultListPool().acquire().isEmpty());
    }

    @Test
    public void fileBridgeOpensTheFileOrThrows() throws Exception {
        File file = File.createTempFile("bridge", ".txt");
        try (FileOutputStream out = ActiveAndroidFilesBridge.fileOutputStreamCtor(file)) {
            out.write("saved".getBytes());
        }
        assertEquals("saved", new String(Files.readAllBytes(file.toPath())));

        try {
            // The path runs under a regular file, which cannot be a directory, so opening it
            // fails.
            ActiveAndroidFilesBridge.fileOutputStreamCtor(new File(file, "no/such/file"));
            fail("a file that can't be opened must throw");
        } catch (FileNotFoundException expected) {
        }
    }
}
