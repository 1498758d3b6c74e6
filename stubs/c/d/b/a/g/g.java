package c.d.b.a.g;

/** Stand-in for the Google Play games leaderboards client (see c.d.b.a.h.h.g). */
public abstract class g extends c.d.b.a.c.m.c_2 {
}
