package c.b.h.b.w;

public class d_2 extends c.b.h.b.n.e.a_2 {

}
