/*
 * The project's growable list of objects.
 */
package h;

import java.util.ArrayList;

public class ObjectList extends ArrayList<Object> {
}
