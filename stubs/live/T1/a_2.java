// Stand-in for kotlin's Function0 under its shortened name: a block with no argument, run by b().
package T1;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0<Object> {
    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}
