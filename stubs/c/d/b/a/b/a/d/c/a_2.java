package c.d.b.a.b.a.d.c;

/** Stand-in for Google sign-in's options extension: none are used. */
public class a_2 {
}
