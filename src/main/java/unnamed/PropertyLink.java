/*
 * Reflection calls public methods found on the alias object's runtime class, and any failure to
 * find or invoke one is rethrown as a RuntimeException naming that method.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * One property of an inspected object: get reads get<Name>() and set calls set<Name>(value) on the
 * alias object, then runs the callback.
 */
public class PropertyLink {
    public Object alias;
    public UpdateCallback callback;
    public String name;

    public PropertyLink(Object alias, UpdateCallback callback, String getSetName) {
        this.alias = alias;
        this.callback = callback;
        this.name = getSetName;
    }

    public Object get() {
        try {
            return alias.getClass().getMethod("get" + name, new Class[0]).invoke(alias, new Object[0]);
        } catch (Exception e) {
            throw new RuntimeException("get" + name + ": " + e);
        }
    }

    public void set(Object value) {
        Method[] methods = alias.getClass().getMethods();
        int i = 0;
        // Takes the first public set<name> with one parameter; if none matches, i ends at
        // methods.length and the indexing inside the try throws, which also becomes the
        // RuntimeException.
        while (i < methods.length
                && !(methods[i].getName().equals("set" + name) && methods[i].getParameterTypes().length == 1))
            i++;
        try {
            methods[i].invoke(alias, new Object[] {value});
        } catch (Exception e) {
            throw new RuntimeException("set" + name + ": " + e);
        }
        // The callback runs only after the setter has succeeded.
        if (callback != null)
            callback.run();
    }
}
