/*
 * Empty marker object that TagCallback handlers receive as the event argument.
 */
package app.ui.widget;

public class Tag {
}
