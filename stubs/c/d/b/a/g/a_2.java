package c.d.b.a.g;

/** Stand-in for the Google Play games achievements client (see c.d.b.a.h.h.l). */
public abstract class a_2 extends c.d.b.a.c.m.c_2 {
}
