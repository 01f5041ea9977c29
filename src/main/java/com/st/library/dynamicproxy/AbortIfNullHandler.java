package com.st.library.dynamicproxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Proxy handler that skips every call but initialize while a field of the target marked {@link AbortIfNull}
 * is still null.
 */
public class AbortIfNullHandler implements InvocationHandler {
	private static final Logger logger = LogManager.getLogger("AbortIfNullHandler");
	private final Object target;

	private AbortIfNullHandler(Object target) {
		this.target = target;
	}

	/**
	 * @return a proxy of the given interface in front of the target
	 */
	public static <T> T newProxy(Class<T> type, T target) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new AbortIfNullHandler(target)));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// initialize always passes, since it is the call that sets the marked fields.
		if (!"initialize".equals(method.getName())) {
			// Only fields declared by the target's own class are checked, on every call; inherited
			// fields are ignored.
			for (Field field : target.getClass().getDeclaredFields()) {
				if (field.isAnnotationPresent(AbortIfNull.class)) {
					field.setAccessible(true);
					if (field.get(target) == null) {
						logger.error(method.getName() + " not called: " + field.getName() + " is null (not initialized)");
						// Null cannot unbox to boolean, hence false. A skipped method must
						// therefore not return any other primitive type.
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				}
			}
		}
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Rethrows the target's own exception unwrapped, so callers see what the target threw.
			throw e.getCause();
		}
	}
}
