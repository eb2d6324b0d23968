// Stand-in for DataFixerUpper's MapCodec, here one named field of a record read from a map.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public String name() {
        return name;
    }

    /**
     * Decodes from the whole map value, where the library's MapCodec.decode takes a MapLike.
     */
    public <T> DataResult<A> decode(DynamicOps<T> ops, T mapInput) {
        return ops.get(mapInput, name).flatMap(value -> codec.parse(ops, value));
    }

    public <T> DataResult<T> encodeValue(A value, DynamicOps<T> ops) {
        return codec.encodeStart(ops, value);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
