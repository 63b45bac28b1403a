/*
 * FileProvider subclass with no added behaviour.
 */
package info.norsazo.app.other;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
