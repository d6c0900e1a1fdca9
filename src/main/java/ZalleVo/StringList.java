package ZalleVo;

import java.util.ArrayList;

/**
 * An ordered list.
 */
public class StringList<T> extends ArrayList<T> {
}
