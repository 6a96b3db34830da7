/*
 * Boxes barcode format ints into a list and keeps their order.
 */
package barcode;

import java.util.ArrayList;
import java.util.List;

public final class OptionsConverter {

    /** The barcode formats as the list that the close event logs. */
    public static List<Integer> convert(int[] formats) {
        List<Integer> converted = new ArrayList<>();
        // An empty array gives an empty list; a null array throws NullPointerException in the
        // for-each loop.
        for (int format : formats) converted.add(format);
        return converted;
    }
}
