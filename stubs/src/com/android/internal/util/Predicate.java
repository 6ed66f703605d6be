// Stand-in for com.android.internal.util.Predicate, a hidden framework interface that ACRA 4.9.1
// (IOUtils, LogCatCollector) was built against and that newer Android releases, SDK 35 among
// them, no longer carry: without it ACRA.init fails with NoClassDefFoundError.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
