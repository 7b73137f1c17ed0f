/*
 * Chooses a reflection factory once, when the class loads. It first tries to create the full
 * implementation by class name. If that class is missing, cannot be instantiated or is not a
 * GameRecord, it falls back to a plain GameRecord. renderLambdaToString and getOrCreateKotlinClass
 * both delegate to that shared factory.
 */
package kotlin.jvm.internal;

public class Reflection {

    private static final GameRecord factory;

    private static final reflect.KClass[] emptyKClasses;

    static {
        GameRecord result;

        // Try the full reflection implementation first
        try {
            Class<?> factoryClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            result = (GameRecord) factoryClass.newInstance();
        }
        // No implementation found.
        catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            result = null;
        }

        // Fall back
        if (result == null) {
            result = new GameRecord();
        }

        factory = result;
        emptyKClasses = new reflect.KClass[0];
    }

    public static String renderLambdaToString(final LambdaFunction action) {
        return factory.renderLambda(action);
    }

    public static reflect.KClass getOrCreateKotlinClass(final Class javaClass) {
        return factory.getOrCreateKotlinClass(javaClass);
    }
}
