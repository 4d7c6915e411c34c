// Stand-in for kotlin's Function1 under its shortened name: a block with one argument, run by a_4.
package T1;

public interface b {
    Object a_4(Object obj);
}
