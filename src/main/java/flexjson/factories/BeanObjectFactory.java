package flexjson.factories;

import flexjson.JSONException;
import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Helper class for default object building.  It will go through and checkout the class information
 * to see if it has a default or no argument constructor and then uses that to instantiate the
 * object so that it is not left uninitialized.
 */
@SuppressWarnings({"unchecked"})
public class BeanObjectFactory implements ObjectFactory {

    // Builds targetClass through its no-arg constructor, then lets ctx.bindIntoObject fill the new instance
    // from value, which must be a Map.
    @Override
    public Object instantiate(ObjectBinder ctx, Object value, Type targetType, Class targetClass) {
        try {
            Object target = instantiate(targetClass);

            return ctx.bindIntoObject((Map) value, target, targetType);
        } catch (InstantiationException e) {
            throw new JSONException(ctx.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
        } catch(IllegalAccessException e) {
            throw new JSONException(ctx.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
        } catch(InvocationTargetException e) {
            throw new JSONException(ctx.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
        } catch(NoSuchMethodException e) {
            throw new JSONException(ctx.getCurrentPath() + ": " + targetClass.getName() + " lacks a no argument constructor.  Flexjson will instantiate any protected, private, or public no-arg constructor.", e);
        }
    }

    protected Object instantiate(Class targetClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Declared constructors of any visibility are found here, and setAccessible lets private
        // and protected ones be invoked. A non-static inner class has no true no-arg constructor,
        // so it ends in NoSuchMethodException.
        Constructor constructor = targetClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

}
