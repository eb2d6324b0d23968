// Stand-in for DataFixerUpper's Applicative: here it only combines record fields into one value.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F, Mu> {
    /** Combines the fields, in order, with a function of their decoded values. */
    <R> App<F, R> ap(List<App<F, ?>> fields, Function<Object[], R> function);
}
