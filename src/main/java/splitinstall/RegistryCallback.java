/*
 * Empty callback type that SplitManagerRegistry.register accepts.
 */
package splitinstall;

public interface RegistryCallback {
}
