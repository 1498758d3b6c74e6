package c.d.b.a.g;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Stand-in for Google Play games' entry class: only its options (a_2) and their builder (a_3). */
public class f {
    public static class a_2 {
        public final GoogleSignInAccount j;
        public final int e;

        public a_2(GoogleSignInAccount account, int flags) {
            this.j = account;
            this.e = flags;
        }

        public static class a_3 {
            public GoogleSignInAccount j;
            public int e;

            public a_3(Object a, Object b) {
            }

            public a_2 a() {
                return new a_2(j, e);
            }
        }
    }
}
