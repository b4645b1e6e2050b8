/*
 * Integer list whose ToString turns each element into one char, keeping only the low 16 bits.
 */
package net.renvidor.android.util;

import java.util.ArrayList;

public class IntList extends ArrayList<Integer> {
    private static final long serialVersionUID = 1L;
    public String ToString() {
        String rc = "";

        for (int i=0; i<size(); i++) {
            rc += (char)(int)get(i);
        }
        return rc;
    }
}
