// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a Codec for a record from named fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.function.Function;

public abstract class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> {
    }

    abstract <T> DataResult<F> decode(DynamicOps<T> ops, T input);

    /** Writes this builder's fields of the record into the map; returns an error message or null. */
    abstract <T> String encode(O record, DynamicOps<T> ops, Map<String, T> out);

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    /** One field: its MapCodec and how to read it from the record. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> field) {
        return new RecordCodecBuilder<>() {
            @Override
            <T> DataResult<F> decode(DynamicOps<T> ops, T input) {
                return field.decode(ops, input);
            }

            @Override
            <T> String encode(O record, DynamicOps<T> ops, Map<String, T> out) {
                DataResult<T> r = field.encodeValue(getter.apply(record), ops);
                if (r.error().isPresent()) return r.error().get().message();
                out.put(field.name(), r.result().orElse(null));
                return null;
            }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<O, T>> decode(DynamicOps<T> ops, T input) {
                return record.decode(ops, input).map(o -> Pair.of(o, input));
            }

            @Override
            public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                String error = record.encode(input, ops, out);
                if (error != null) return DataResult.error(() -> error);
                // prefix is ignored and a new map is always built. DataFixerUpper's record codec
                // writes the fields into prefix.
                return DataResult.success(ops.createMap(out.entrySet().stream()
                        .map(e -> Pair.of(ops.createString(e.getKey()), e.getValue()))));
            }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                                                                          App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2,
                App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4,
                App<RecordCodecBuilder.Mu<O>, T5> t5, App<RecordCodecBuilder.Mu<O>, T6> t6,
                App<RecordCodecBuilder.Mu<O>, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> ap(List<App<RecordCodecBuilder.Mu<O>, ?>> fields,
                                                       Function<Object[], R> function) {
            List<RecordCodecBuilder<O, ?>> parts = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> f : fields) parts.add((RecordCodecBuilder<O, ?>) f);
            return new RecordCodecBuilder<O, R>() {
                @Override
                <T> DataResult<R> decode(DynamicOps<T> ops, T input) {
                    Object[] values = new Object[parts.size()];
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = parts.get(i).decode(ops, input);
                        // Decoding stops at the first field that fails and returns just that
                        // field's message. DataFixerUpper's record codec decodes every field and
                        // joins their errors.
                        if (r.error().isPresent()) return DataResult.error(() -> r.error().get().message());
                        values[i] = r.result().orElse(null);
                    }
                    return DataResult.success(function.apply(values));
                }

                @Override
                <T> String encode(O record, DynamicOps<T> ops, Map<String, T> out) {
                    for (RecordCodecBuilder<O, ?> p : parts) {
                        String error = p.encode(record, ops, out);
                        if (error != null) return error;
                    }
                    return null;
                }
            };
        }
    }
}
