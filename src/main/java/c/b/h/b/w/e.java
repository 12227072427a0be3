package c.b.h.b.w;

public class e extends c.b.h.b.n.b_2 {

}
