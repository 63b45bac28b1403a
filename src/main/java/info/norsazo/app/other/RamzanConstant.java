/*
 * Integer codes for languages and for cities.
 */
package info.norsazo.app.other;

public class RamzanConstant {

    /**
     * The language codes and the city codes both use 1 to 3, so a value only has meaning next to
     * the key or context it was read from.
     */
    public static final int HINDI = 1;
    public static final int ENGLISH = 2;
    public static final int URDU = 3;
    public static final int INDORE = 1;
    public static final int BHOPAL = 2;
    public static final int UJJAIN = 3;

}
