// Stand-in for Forge's MutableHashedLinkedMap: an insertion-ordered map with a custom key equality and a merge rule.
package net.minecraftforge.common.util;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenCustomHashMap;

import java.util.Iterator;
import java.util.Map;

/**
 * Only put, get, remove and iteration are here; Forge's class can also place entries with
 * putFirst, putBefore and putAfter.
 */
public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final Object2ObjectLinkedOpenCustomHashMap<K, V> map;
    private final MergeFunction<K, V> merge;

    public MutableHashedLinkedMap(Hash.Strategy<? super K> strategy, MergeFunction<K, V> merge) {
        this.map = new Object2ObjectLinkedOpenCustomHashMap<>(strategy);
        this.merge = merge;
    }

    /** Adds at the end, or merges the value of an equal key in place. */
    public V put(K key, V value) {
        V old = map.get(key);
        return map.put(key, old == null ? value : merge.apply(key, old, value));
    }

    public V get(K key) {
        return map.get(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        Iterator<? extends Map.Entry<K, V>> it = map.entrySet().iterator();
        return new Iterator<>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Map.Entry<K, V> next() {
                return it.next();
            }

            @Override
            public void remove() {
                it.remove();
            }
        };
    }

    @FunctionalInterface
    public interface MergeFunction<K, V> {
        V apply(K key, V oldValue, V newValue);
    }
}
