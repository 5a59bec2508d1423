/*
 * Builds runtime subclasses of entry classes that also implement XdiProxy and routes their calls
 * through one interceptor instance per object. newInstance asks the entry manager which properties
 * to track, generates the subclass in getProxyFactory, and constructs it with the interceptor
 * bound in getProxyInstance. The callback filter sends XdiProxy methods and any get/set/is method
 * to intercept, and every other method straight to the superclass. Once the initialized flag is
 * set, the first access to each tracked property stores a cloned copy of its current value in
 * modifiedProperties. Setting initialized to true, or setting modified to false, clears those
 * stored values.
 */
package org.eldaro.oxmodel.manager.persistence.proxy;

import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;
import net.sf.cglib.proxy.NoOp;

import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.persistence.AbstractXdiEntryManager;
import org.eldaro.oxmodel.manager.persistence.Context;
import org.eldaro.oxmodel.manager.persistence.XdiEntryManager;
import org.eldaro.oxmodel.manager.util.ArrayHelper;
import org.eldaro.oxmodel.manager.util.MappingHelper;
import org.eldaro.oxmodel.model.room.Organization;
import org.eldaro.oxmodel.model.room.SchoolClass;

public class XdiBeanInitializer implements MethodInterceptor {

    private static final Class<?>[] XDI_PROXY_INTERFACES = { XdiProxy.class };
    /**
     * Names answered by intercept from the interceptor's own state, whatever the bean's naming.
     */
    private static List<String> proxyMethods = new ArrayList<String>();

    private boolean initialized = false;
    private boolean modified = false;
    private Class<?> entryClass;
	private AbstractXdiEntryManager xdiEntryManager = null;
	/**
	 * Property name mapped to the cloned value it had on first access after initialization;
	 * synchronized because intercept checks and fills it from any calling thread.
	 */
	private Map<String, Object> modifiedProperties;
	/**
	 * Property names supplied by the entry manager; only these are recorded in modifiedProperties.
	 */
	private List<String> availableProperties;
	private PropertyChangeSupport propertySupport;

    static {
        proxyMethods.add("isProxyClassModified");
        proxyMethods.add("setProxyClassModified");
        proxyMethods.add("isProxyClassInitialized");
        proxyMethods.add("setProxyClassInitialized");
        proxyMethods.add("getModifiedProperties");
    }

    public XdiBeanInitializer(Class<?> entryClass, AbstractXdiEntryManager xdiEntryManager, List<String> availableProperties) {
		super();
		
		this.entryClass = entryClass;
		this.xdiEntryManager = xdiEntryManager;

		initialized = false;
		modified = false;
		modifiedProperties = Collections.synchronizedMap(new HashMap<String, Object>());
		this.availableProperties = availableProperties;
		propertySupport = new PropertyChangeSupport(this);
	}

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * With a null or empty interfaces array the proxy implements only XdiProxy beyond the entry
     * class. Any failure while generating or constructing the class is rethrown as a
     * MappingException.
     */
    public static <T> T newInstance(Class<T> entryClass, Class<?>[] interfaces, AbstractXdiEntryManager xdiEntryManager) {
		Class<?>[] beanInterfaces = XDI_PROXY_INTERFACES;
		if ((interfaces != null) && (interfaces.length > 0)) {
			beanInterfaces = ArrayHelper.arrayMerge(new Class<?>[][]{ beanInterfaces, interfaces });
		}
		List<String> availableProperties = xdiEntryManager.getAvailableEntryProperties(entryClass);
	
		try {
			XdiBeanInitializer instance = new XdiBeanInitializer(entryClass, xdiEntryManager, availableProperties);
			Class<?> factory = getProxyFactory(entryClass, beanInterfaces, instance);
			
			return (T) getProxyInstance(factory, instance);
		} catch (Throwable ex) {
			throw new MappingException(String.format("Failed to instantiate '%s'", entryClass), ex);
		}
    }

    public static void setInitialized(Object object) {
    	// Throws ClassCastException if the object was not created by newInstance.
    	XdiProxy proxy = (XdiProxy) object;
        proxy.setProxyClassInitialized(true);
    }

	private static XdiProxy getProxyInstance(Class<?> factory, XdiBeanInitializer instance) throws InstantiationException, IllegalAccessException {
		XdiProxy proxy;
		try {
			// Callbacks go in filter order: index 0 is this interceptor, index 1 is the NoOp slot.
			Enhancer.registerCallbacks(factory, new Callback[] { instance, null });
			proxy = (XdiProxy) factory.newInstance();
		} finally {
			// cglib keeps registered callbacks per thread, so they are cleared even when
			// construction fails, keeping them off later instances of the same class.
			Enhancer.registerCallbacks(factory, null);
		}
		return proxy;
    }

	public static Class<?> getProxyFactory(Class<?> entryClass, Class<?>[] interfaces, XdiBeanInitializer instance) {
        final Enhancer e = new Enhancer();
        e.setSuperclass(entryClass);
        e.setInterfaces(interfaces);
        e.setCallbackTypes(new Class<?>[] { MethodInterceptor.class, NoOp.class });
        e.setCallbackFilter(ALLOWED_METHODS_FILTER);
        // Without the cglib Factory interface, the generated class takes its callbacks only
        // through registerCallbacks before construction.
        e.setUseFactory(false);

        // Calls made from the superclass constructor run unintercepted, so construction records no
        // property values.
        e.setInterceptDuringConstruction(false);
		return e.createClass();
	}

    public Object intercept(Object bean, Method method, Object[] args, MethodProxy proxy) throws Throwable {
    	final int argCount = args.length;
    	final String methodName = method.getName();

        if (argCount == 0) {
            if ("isProxyClassModified".equals(methodName)) {
                return modified;
            } else if ("isProxyClassInitialized".equals(methodName)) {
                return initialized;
            } else if ("getModifiedProperties".equals(methodName)) {
                return modifiedProperties;
            }
        } else if ((argCount == 1) && (args[0] instanceof Boolean)) {
            if ("setProxyClassModified".equals(methodName)) {
                modified = (Boolean) args[0];
                if (!modified) {
                    resetModifiedProperties();
                }
                return null;
            } else if ("setProxyClassInitialized".equals(methodName)) {
                initialized = (Boolean) args[0];
                if (initialized) {
                    resetModifiedProperties();
                }
                return null;
            }
        }

        // For example, "getStudents" gives "students" and "setXri" gives "xri", while a method
        // named "get" gives an empty name and goes straight to the superclass.
        final String propertyName = getPropertyName(methodName);
        if (MappingHelper.isEmpty(propertyName)) {
            return proxy.invokeSuper(bean, args);
        }
        
        // Remember the original value of a property the first time it is accessed after initialization
        if (initialized) {
        	if (availableProperties.contains(propertyName) && !modifiedProperties.containsKey(propertyName)) {
        		// Double-checked so that two threads reaching the same property record it once.
        		synchronized (modifiedProperties) {
        			if (!modifiedProperties.containsKey(propertyName)) {
        		        modifiedProperties.put(propertyName, null);
        		        modifiedProperties.put(propertyName, xdiEntryManager.getClonedXdiEntryValue(bean, propertyName));
                    }
                }
            }
        }

        return proxy.invokeSuper(bean, args);
    }


    /**
     * Shared by both flag setters, so setProxyClassInitialized(true) also clears the modified
     * flag.
     */
    private void resetModifiedProperties() {
        synchronized (modifiedProperties) {
            modifiedProperties.clear();
            modified = false;
        }
	}

	/**
	 * Returns the index into the callback types set in getProxyFactory: 0 sends the call to
	 * intercept, 1 to NoOp.
	 */
	private static final CallbackFilter ALLOWED_METHODS_FILTER = new CallbackFilter() {
        public int accept(Method method) {
        	String methodName = method.getName();
			if (proxyMethods.contains(methodName)) {
        		return 0;
        	}
			
			String propertyName = getPropertyName(methodName);
			if (MappingHelper.isNotEmpty(propertyName)) {
        		return 0;
        	}
			
			return 1;
		}
    };

    /**
     * Drops a "get", "set" or "is" prefix and lower-cases the rest as Introspector does for
     * JavaBeans. Returns null for any other method name.
     */
    private static String getPropertyName(String methodName) {
        if (methodName.startsWith("set") || methodName.startsWith("get")) {
            return Introspector.decapitalize(methodName.substring(3));
        } 
        if (methodName.startsWith("is")) {
            return Introspector.decapitalize(methodName.substring(2));
        } 

        return null;
	}

	/**
	 * Calls before setProxyClassInitialized(true) record nothing, and that call clears the map, so
	 * the last line prints an empty map.
	 */
	public static void main(String[] args) {
		Object bean = newInstance(SchoolClass.class, new Class[]{}, new XdiEntryManager(Organization.class, new Context()));
		System.out.println(bean.getClass().getSimpleName());
		System.out.println(bean instanceof SchoolClass);
		System.out.println(bean instanceof XdiProxy);
		
		SchoolClass schoolCLass = (SchoolClass) bean;
		schoolCLass.setXri("3");
		
		@SuppressWarnings("unused")
		List<?> contacts = schoolCLass.getStudents();
		contacts = schoolCLass.getStudents();
		contacts = schoolCLass.getTeachers();
		
		XdiProxy proxy = (XdiProxy) bean;
		proxy.setProxyClassInitialized(true);
		
		System.out.println(proxy.isProxyClassInitialized());
		System.out.println(proxy.getModifiedProperties());
	}

}
