/*
 * Generic interface that extends Future and declares no methods of its own.
 */
package c.b.i.a.a;

import java.util.concurrent.Future;

public interface a_2<V> extends Future<V> {
}
