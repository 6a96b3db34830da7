/*
 * Holds a list of integer options, such as the barcode formats.
 */
package proto;

import java.util.List;

public class OptionsMessage {

    public List<Integer> options;
}
