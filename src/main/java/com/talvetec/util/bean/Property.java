/*
 * Wraps one bean property, the root holder around a plain value, or one element of an array,
 * collection or map property selected by a key, and reads, writes, converts, formats, instantiates
 * and copies it by reflection. Properties are looked up in a static per-class cache of descriptor
 * maps, built with Introspector and keyed by the name from getName. Each instance keeps the base
 * object, the descriptor and a key. The sentinel KeyType.PLAIN means the property itself, and any
 * other key selects an element. Formatting uses a Formatter annotation first and then the top of a
 * per-thread stack of type-to-format maps that callers push and pop. Child, element and recursive
 * traversal all build new Property instances on the value of the current one.
 */
package com.talvetec.util.bean;

import com.talvetec.util.ClassUtils;
import com.talvetec.util.TreeVisitor;
import com.talvetec.util.collection.ArrayIterable;
import com.talvetec.util.collection.FilterIterable;
import com.talvetec.util.collection.IntegerIterable;
import com.talvetec.util.format.Format;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * Property manipulation. Reflection Simplifier.
 */
public class Property {
    /**
     * Interface name that marks a Javassist proxy class; isProxy looks for it and unproxy replaces
     * such a class by its superclass.
     */
    public static final String JAVASSIST_PROXY = "javassist.util.proxy.ProxyObject";
    /**
     * Name of the "value" property that Introspector finds on Variable through getValue/setValue;
     * newInstance(Type, Object) selects it to make the wrapped value a root property.
     */
    public static final String ROOT_NAME = "value";

    /**
     * Holder that makes any value addressable as a bean property. getPropertyType and
     * getGenericPropertyType read the stored declared type instead of the descriptor's Object
     * type, so a root property can still report a concrete class.
     */
    static class Variable {
        private Type type;
        private Object value;

        Variable(Type type, Object value) {
            this.type = type;
            setValue(value);
        }

        public Type getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Per-class cache entry. classMap maps property names to descriptors and is filled once in
     * getClassDescriptor. annotationMap maps an annotation class to the first property carrying
     * it, and stores null for "none found" so the scan is not repeated; it is synchronized because
     * getProperty(Class) fills it after the entry is already shared between threads.
     */
    static class ClassDescriptor {
        private Map<String, PropertyDescriptor> classMap = new HashMap();
        private Map<Class<? extends Annotation>, String> annotationMap = Collections.synchronizedMap(new HashMap());

        public ClassDescriptor() {
        }

        public Map<String, PropertyDescriptor> getClassMap() {
            return classMap;
        }

        public void setClassMap(Map<String, PropertyDescriptor> classMap) {
            this.classMap = classMap;
        }

        public Map<Class<? extends Annotation>, String> getAnnotationMap() {
            return annotationMap;
        }

        public void setAnnotationMap(Map<Class<? extends Annotation>, String> annotationMap) {
            this.annotationMap = annotationMap;
        }
    }

    public enum KeyType {
        PLAIN,
        EMPTY_INDEX
    }

    /**
     * Each thread has its own stack of maps from value class to Format class; getFormatter looks
     * only at the top map.
     */
    private static ThreadLocal<Stack<Map<Class, Class<? extends Format>>>> threadFormatMap = new ThreadLocal<Stack<Map<Class, Class<? extends Format>>>>();
    /**
     * Shared cache of class descriptors by class, never evicted. Two threads that miss at the same
     * time each build an entry, and the later put replaces the earlier.
     */
    private static Map<Class, ClassDescriptor> classDescriptors = new ConcurrentHashMap();
    private Object object;
    private PropertyDescriptor descriptor;
    /**
     * Either KeyType.PLAIN for the property itself, or an element selector such as an Integer
     * index, a numeric string, a map key or KeyType.EMPTY_INDEX.
     */
    private Object key;
    /**
     * Lazily cached class shared by getType and getAggregateType: the declared class for plain
     * non-aggregates and the element class otherwise. addAggregate(Class) and getAggregateInstance
     * assign it directly to force an element type.
     */
    private Class<?> type;
    /**
     * Runtime type of the value, cached by getActualType on first non-null read or set explicitly
     * through setActualType.
     */
    private Type actualType;

    /**
     * Accessors are made accessible up front so later invoke calls also work on methods of
     * non-public classes.
     */
    private Property(Object object, PropertyDescriptor descriptor, Object key) {
        this.object = object;
        this.descriptor = descriptor;
        Method getterMethod = descriptor.getReadMethod();
        if (getterMethod != null) {
            getterMethod.setAccessible(true);
        }
        Method setterMethod = descriptor.getWriteMethod();
        if (setterMethod != null) {
            setterMethod.setAccessible(true);
        }
        this.key = key;
    }

    /**
     * The declared type is Object, so type information comes only from the value through
     * getActualType.
     */
    public static Property newInstance(Object object) {
        return newInstance(Object.class, object);
    }

    /**
     * Builds a root property named ROOT_NAME wrapping the given value
     */
    public static Property newInstance(Type type, Object object) {
        return newInstance(new Variable(type, object), ROOT_NAME);
    }

    /**
     * CustomInstance bases resolve names through their own variables; other objects go through the
     * cached descriptor map, where the key is the annotated or lowercased name and not always the
     * raw Introspector name. An unknown name throws instead of returning null.
     */
    public static Property newInstance(Object object, String propertyName) {
        if (object instanceof CustomInstance) {
            CustomVariable variable = ((CustomInstance) object).get(propertyName);
            if (variable == null) {
                throw new IllegalArgumentException("Cannot find property '" + propertyName + "' on type '" + ((CustomInstance) object).getType().getTypeNameSimple(true) + "'");
            }
            return new Property(variable, variable.getPropertyDescriptor(), KeyType.PLAIN);
        }
        PropertyDescriptor descriptor = getDescriptor(object, propertyName);
        if (descriptor == null) {
            throw new IllegalArgumentException("Cannot find property '" + propertyName + "' on type '" + object.getClass().getName() + "'");
        }
        return descriptor == null ? null : new Property(object, descriptor, KeyType.PLAIN);
    }

    /**
     * Non indexed property
     */
    public static Property newInstance(Object object, PropertyDescriptor descriptor) {
        return new Property(object, descriptor, KeyType.PLAIN);
    }

    /**
     * The key decides the mode: KeyType.PLAIN gives a plain property, and anything else gives an
     * element of this aggregate property.
     */
    public static Property newInstance(Object object, PropertyDescriptor descriptor, Object key) {
        return new Property(object, descriptor, key);
    }

    /**
     * Looks up by the runtime class of the object, so the names are those stored by
     * getClassDescriptor.
     */
    private static PropertyDescriptor getDescriptor(Object object, String propertyName) {
        return getClassDescriptor(object.getClass()).getClassMap().get(propertyName);
    }

    /**
     * Pushes a format type map to the thread.
     */
    public static void pushFormatMap(Map<Class, Class<? extends Format>> typeMap) {
        getFormatMapStack().push(typeMap);
    }

    /**
     * Pop the current format type map from the thread.
     */
    public static Map<Class, Class<? extends Format>> popFormatMap() {
        return getFormatMapStack().pop();
    }

    /**
     * Peek at the current format type map from the thread.
     */
    public static Map<Class, Class<? extends Format>> peekFormatMap() {
        Stack<Map<Class, Class<? extends Format>>> stack = getFormatMapStack();
        return stack.isEmpty() ? null : stack.peek();
    }

    /**
     * Creates the thread's stack on first use; the unchecked raw Stack is the reason for the
     * suppression.
     */
    @SuppressWarnings("unchecked")
    private static Stack<Map<Class, Class<? extends Format>>> getFormatMapStack() {
        Stack<Map<Class, Class<? extends Format>>> stack = threadFormatMap.get();
        if (stack == null) {
            stack = new Stack();
            threadFormatMap.set(stack);
        }
        return stack;
    }

    private static ClassDescriptor getClassDescriptor(Class type) {
        ClassDescriptor classDescriptor = classDescriptors.get(type);
        if (classDescriptor == null) {
            classDescriptor = new ClassDescriptor();
            try {
                PropertyDescriptor[] descriptors = Introspector.getBeanInfo(type).getPropertyDescriptors();
                for (PropertyDescriptor descriptor : descriptors) {
                    if (Object.class.equals(getAnyMethod(descriptor).getDeclaringClass())) {
                        continue;
                    }
                    classDescriptor.getClassMap().put(getName(descriptor), descriptor);
                }
            } catch (IntrospectionException e) {
                throw new RuntimeException(e);
            }
            classDescriptors.put(type, classDescriptor);
        }
        return classDescriptor;
    }

    /**
     * Gets the property value. If property is not instantiated: <ul> <li>properties of aggregate type return an empty aggregate</li>
     * <li>bean properties are instantiated</li> <li>primitive properties return null</li> </ul>
     */
    public Object getValueInstantiate() {
        Object value = getValue();
        if (value == null) {
            value = instantiate();
            if (value != null) {
                setValue(value);
            }
        }
        return value;
    }

    /**
     * Instantiates the property value.
     */
    public Object instantiate() {
        // Order matters. Aggregate checks come first so interface types such as List or Map get
        // concrete ArrayList or LinkedHashMap values, and arrays get a zero-length instance.
        // Primitive and formatted types yield null. A known actual type wins over the declared
        // type, then a CustomVariable's type. Declared Object cannot be resolved and falls through
        // to the final exception. Reflective failures are wrapped with the property name.
        try {
            Class<?> type = getType();
            if (Collection.class.isAssignableFrom(type)) {
                return new ArrayList();
            }
            if (Map.class.isAssignableFrom(type)) {
                return new LinkedHashMap();
            }
            if (type.isArray()) {
                return Array.newInstance(type.getComponentType(), 0);
            }
            if (isPrimitive()) {
                return null;
            }
            // The actual type comes from the current value or from setActualType; with a null
            // value and nothing set it stays null here.
            Type actualType = getActualType();
            if (actualType != null) {
                if (actualType instanceof Class) {
                    return ((Class<?>) actualType).newInstance();
                }
                if (actualType instanceof CustomType) {
                    return ((CustomType) actualType).newInstance();
                }
            }
            if (object instanceof CustomVariable) {
                type = ((CustomVariable) object).getType().getType();
                if (type == null) {
                    return ((CustomVariable) object).getType().newInstance();
                }
            }
            if (!Object.class.equals(type)) {
                return type.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not instantiate property '" + getName() + "' from base type '" + getBaseType().getName() + "'", e);
        }
        throw new IllegalArgumentException("Could not instantiate property '" + getName() + "' from base type '" + getBaseType().getName() + "', could not resolve type");
    }

    /**
     * Indexed properties report the element class. Plain aggregates bypass the cached field,
     * because getAggregateType may already have stored the element class there. Other properties
     * cache their declared class.
     */
    public Class<?> getType() {
        if (isIndexed()) {
            return getAggregateType();
        }
        if (isAggregate()) {
            return getPropertyType();
        }
        if (type == null) {
            type = getPropertyType();
        }
        return type;
    }

    /**
     * Declared class from the Variable or CustomVariable holder, or from the descriptor.
     * CustomType is unwrapped to its class and Javassist proxies are reduced to their superclass.
     * The result is cast to Class, so the holder must carry a Class.
     */
    private Class<?> getPropertyType() {
        Type type;
        if (object instanceof CustomVariable) {
            type = ((CustomVariable) object).getType().getType();
        } else if (object instanceof Variable) {
            type = ((Variable) object).getType();
        } else {
            type = descriptor.getPropertyType();
        }
        if (type instanceof CustomType) {
            type = ((CustomType) type).getType();
        }
        return unproxy((Class) type);
    }

    /**
     * Yields the generic property type.
     */
    public Type getGenericPropertyType() {
        // Uses the getter's generic return type, or else the setter's parameter, so a List<String>
        // property yields the ParameterizedType and not just List.
        Type type;
        if (object instanceof CustomVariable) {
            type = ((CustomVariable) object).getType().getType();
        } else if (object instanceof Variable) {
            type = ((Variable) object).getType();
        } else if (descriptor.getReadMethod() != null) {
            type = descriptor.getReadMethod().getGenericReturnType();
        } else {
            type = descriptor.getWriteMethod().getGenericParameterTypes()[0];
        }
        if (type instanceof CustomType) {
            type = ((CustomType) type).getType();
        }
        if (type instanceof Class) {
            return unproxy((Class) type);
        }
        return type;
    }

    /**
     * Yields the object type. If the object is a proxy the super class will be returned
     */
    public static Class<?> getType(Object object) {
        return object == null ? null : unproxy(object.getClass());
    }

    /**
     * If Javassist proxy returns the super class
     */
    public static Class<?> unproxy(Class<?> type) {
        if (isProxy(type)) {
            return type.getSuperclass();
        }
        return type;
    }

    /**
     * Checks if the object is a Javassist proxy
     */
    public static boolean isProxy(Object object) {
        if (object == null) {
            return false;
        }
        return isProxy(object.getClass());
    }

    /**
     * Checks if the class is a Javassist proxy
     */
    public static boolean isProxy(Class<?> type) {
        // Class.getInterfaces lists only interfaces declared directly by this class, so the marker
        // must be implemented by the proxy class itself.
        for (Class<?> superType : type.getInterfaces()) {
            if (JAVASSIST_PROXY.equals(superType.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the value is derived from the actual property type. Can only be used on primitive or aggregate properties.
     */
    public boolean isValueDerivated() {
        Object o = getValue();
        if (o == null) {
            return false;
        }
        Class<?> type = getType();
        if (isPrimitive(type)) {
            return false;
        }
        return !getType(o).equals(type);
    }

    /**
     * Cached once a non-null value has been seen, so replacing the value later does not change the
     * result. While the value is null the getter runs again on each call.
     */
    public Type getActualType() {
        if (actualType == null) {
            actualType = getType(getValue());
        }
        return actualType;
    }

    /**
     * Only Class values are checked against the element class for aggregates or the declared class
     * otherwise; CustomType values and null are stored without a check.
     */
    public void setActualType(Type actualType) {
        if (actualType != null && actualType instanceof Class) {
            Class<?> type = isAggregate() ? getAggregateType() : getType();
            if (!type.isAssignableFrom((Class) actualType)) {
                throw new IllegalArgumentException("Actual type must be derived from property type '" + type.getName() + "'");
            }
        }
        this.actualType = actualType;
    }

    /**
     * CustomType gives its simple name; any other actual type is assumed to be a Class.
     */
    public String getActualTypeName() {
        Type type = getActualType();
        if (type == null) {
            return null;
        }
        if (type instanceof CustomType) {
            return ((CustomType) type).getTypeNameSimple(true);
        } else {
            return ((Class<?>) type).getName();
        }
    }

    /**
     * Prefers the runtime or assigned actual type and falls back to the declared class.
     */
    public String getBestType() {
        Type type = getActualType();
        if (type == null) {
            type = getType();
        }
        if (type instanceof CustomType) {
            return ((CustomType) type).getTypeNameSimple(true);
        } else {
            return ((Class<?>) type).getName();
        }
    }

    /**
     * Example: a plain list property "items" prints as "items[]", and its element with key 3
     * prints as "items[3]".
     */
    public String getPrintName() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getName());
        if (isAggregate()) {
            buffer.append("[]");
        }
        if (isIndexed()) {
            buffer.append('[');
            buffer.append(key);
            buffer.append(']');
        }
        return buffer.toString();
    }

    /**
     * Yields the property definition, for example 'Boolean Bean.foo' for property 'foo' of type 'Boolean' declared in 'Bean'
     */
    public String getPropertyDefinition() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getType().getSimpleName());
        buffer.append(' ');
        buffer.append(getDeclaringClass().getSimpleName());
        buffer.append('.');
        buffer.append(getPrintName());
        return buffer.toString();
    }

    /**
     * Returns the bean that owns the getter and setter, or the Variable holder for a root
     * property.
     */
    public Object getBaseObject() {
        return object;
    }

    /**
     * Gets the base type for this property
     */
    public Class<?> getBaseType() {
        return object.getClass();
    }

    /**
     * The getter always yields the whole aggregate, and the element is then selected by key.
     * Arrays and lists use getIndex, so a numeric string key such as "2" also works; maps use the
     * raw key. Only List values can be indexed among collections. Errors such as an out-of-range
     * index are rethrown with the property and base type names.
     */
    public Object getValue() {
        try {
            Object o = getBaseValue();
            if (!isIndexed()) {
                return o;
            }
            Class<?> type = getPropertyType();
            // A root Variable declared as Object has no element type to select by, so its whole
            // value is returned even when indexed.
            if (Object.class.equals(type) && (object instanceof Variable)) {
                return o;
            }
            if (type.isArray()) {
                o = Array.get(o, getIndex());
            } else if (Collection.class.isAssignableFrom(type)) {
                List list = (List) o;
                o = list.get(getIndex());
            } else if (Map.class.isAssignableFrom(type)) {
                Map map = (Map) o;
                o = map.get(key);
            } else {
                throw new IllegalArgumentException("Property '" + getName() + "' must be an aggregate");
            }
            return o;
        } catch (Exception e) {
            throw new IllegalArgumentException("Error reading property name '" + getName() + "' from base type '" + getBaseType().getName() + "'", e);
        }
    }

    /**
     * Calls the getter directly without element selection, so indexed properties also get the
     * whole aggregate here.
     */
    public Object getBaseValue() {
        Method getter = descriptor.getReadMethod();
        if (getter == null) {
        	throw new IllegalArgumentException("Error reading property name '" + getName() + "' from base type '" + getBaseType().getName() + "', property has no getter");
        }
        try {
            return getter.invoke(object);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error reading property name '" + getName() + "' from base type '" + getBaseType().getName() + "'", e);
        }
    }

    /**
     * An element is never reported as an aggregate, even when its own type is a list or map.
     */
    public boolean isAggregate() {
    	if (isIndexed()) {
    	    return false;
    	}
    	Class<?> type = getPropertyType();
        return type.isArray() || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
    }

    public void checkAggregate() {
        if (!isAggregate()) {
            throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be an aggregate");
        }
    }

    /**
     * Examples: String[] gives String, List<String> gives String (type argument 0), and
     * Map<String, Bean> gives Bean (argument 1, the value type). The result is cached in the
     * shared type field.
     */
    public Class<?> getAggregateType() {
        if (type == null) {
            Class<?> propertyType = getPropertyType();
            if (propertyType.isArray()) {
                type = propertyType.getComponentType();
            } else if (Collection.class.isAssignableFrom(propertyType)) {
                type = getTypeParameter(0);
            } else if (Map.class.isAssignableFrom(propertyType)) {
                type = getTypeParameter(1);
            } else {
                throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be an aggregate");
            }
        }
        return type;
    }
    
    /**
     * A CustomVariable supplies its CustomType; otherwise the generic type comes from the getter,
     * or from the setter when there is no getter.
     */
    public Class<?> getTypeParameter(int index) {
    		Type genericType;
    		if (object instanceof CustomVariable) {
    			genericType = ((CustomVariable) object).getType();
    		} else if(isGetter()) {
    		    genericType = descriptor.getReadMethod().getGenericReturnType();
    		} else {
    			genericType = descriptor.getWriteMethod().getGenericParameterTypes()[0];
    		}
    		return getTypeParameter(genericType, index);
    }

    /**
     * Example: Map<String, List<Integer>> with index 1 gives List, because a nested parameterized
     * argument is reduced to its raw class. A plain Class input has no arguments and throws. A
     * wildcard or type-variable argument fails the Class cast.
     */
    public static Class<?> getTypeParameter(Type genericType, int index) {
	    	if (genericType instanceof CustomType) {
	    		return ((CustomType) genericType).getTypeParameters().get(index).getType();
	    	}
	    	if (genericType instanceof ParameterizedType) {
	    		Type parameterType = ((ParameterizedType) genericType).getActualTypeArguments()[index];
	    		if (parameterType instanceof ParameterizedType) {
	    			return (Class) ((ParameterizedType) parameterType).getRawType();
	    		}
	    		return (Class) parameterType;
	    	}
	    	throw new IllegalArgumentException("Type '" + genericType.toString() + "' must be generic");
    }

    /**
     * Needs a getter, because only the read method's generic return type is examined.
     */
    public Class<?> getOwnerTypeParameter(int index) {
        Type genericType = descriptor.getReadMethod().getGenericReturnType();
        return getOwnerTypeParameter(genericType, index);
    }

    /**
     * Reads an argument of the enclosing type. For a return type Outer<String>.Inner, index 0
     * gives String. Both the type and its owner must be parameterized.
     */
    public static Class<?> getOwnerTypeParameter(Type genericType, int index) {
	    	if (!(genericType instanceof ParameterizedType)) {
	    		throw new IllegalArgumentException("Type '" + genericType.toString() + "' must be generic");
		}
		Type ownerType = ((ParameterizedType) genericType).getOwnerType();
		if (!(ownerType instanceof ParameterizedType)) {
			throw new IllegalArgumentException("OwnerType '" + ownerType.toString() + "' must be generic");
		}
		Type parameterType = ((ParameterizedType)ownerType).getActualTypeArguments()[index];
		if (parameterType instanceof ParameterizedType) {
			return (Class) ((ParameterizedType) parameterType).getRawType();
		}
		return (Class) parameterType;
    }

    @SuppressWarnings("unchecked")
    public static <SourceType, ResultType> Class<ResultType> getTypeParameter(SourceType object, int index) {
        Type superType = object.getClass().getGenericSuperclass();
        if ((superType instanceof ParameterizedType) == false) {
            throw new IllegalArgumentException();
        }
        return (Class) ((ParameterizedType)superType).getActualTypeArguments()[index];
    }

    /**
     * Gets the aggregate size.
     */
    public int getAggregateSize() {
        Class<?> type = getPropertyType();
        checkAggregate();
        Object o = getValue();
        if (o == null) {
            return 0;
        }
        if (type.isArray()) {
            return Array.getLength(o);
        } else if (Collection.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Collection<?> list = (Collection) getValue();
            return list.size();
        } else if (Map.class.isAssignableFrom(type)) {
            @SuppressWarnings("unchecked")
            Map<?, ?> map = (Map) getValue();
            return map.size();
        }
        throw new IllegalStateException("Property '" + getName() + "' of base type '" + getBaseType().getName() + "' has Illegal aggregate type '" + getType().getName() + "'");
    }

    /**
     * True if the property is an aggregate instance.
     */
    public boolean isIndexed() {
        // Comparison is by reference with the PLAIN sentinel, so EMPTY_INDEX and any real key
        // count as indexed.
        return key != KeyType.PLAIN;
    }

    /**
     * The aggregate index or map key, only if indexed.
     */
    public Object getKey() {
        if (!isIndexed()) {
            throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' is not an aggregate");
        }
        return key;
    }

    /**
     * Sets the aggregate index
     */
    public void setKey(Object key) {
        this.key = key;
    }

    /**
     * The aggregate index, only if aggregate.
     */
    public int getIndex() {
        return convert(int.class, key);
    }

    /**
     * The agreegate row keys, either the integer index or string key if the aggregate as a map.
     */
    public Iterable getAggregateKeys() {
        Class<?> type = getPropertyType();
        if (Collection.class.isAssignableFrom(type) || type.isArray()) {
            return new IntegerIterable(0, getAggregateSize());
        } else if (Map.class.isAssignableFrom(type)) {
            Map map = (Map) getValue();
            return map == null ? Collections.emptySet() : map.keySet();
        }
        throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be an aggregate");
    }

    /**
     * Collections are returned as stored, which may be null. Arrays are cast to Object[], so
     * primitive arrays are not supported here.
     */
    public Iterable getAggregateIterable() {
        Class<?> type = getPropertyType();
        if (Collection.class.isAssignableFrom(type)) {
            return (Iterable) getValue();
        }
        if (type.isArray()) {
            return new ArrayIterable((Object[]) getValue());
        }
        throw new IllegalArgumentException("Property '" + getName() + "' must be an aggregate");
    }

    /**
     * Increases an array as needed
     */
    private Object increaseArray() {
        Object o = getValueInstantiate();
        int length = Array.getLength(o);
        Object newArray = Array.newInstance(getType().getComponentType(), length + 1);
        System.arraycopy(o, 0, newArray, 0, length);
        setValue(newArray);
        return newArray;
    }

    /**
     * Sets the property value. For map entries the key of this property is updated.
     */
    public void setValue(Object o) {
        try {
            if (isIndexed()) {
                Class<?> type = getPropertyType();
                if (type.isArray()) {
                    Object aggregate = descriptor.getReadMethod().invoke(object);
                    Array.set(aggregate, getIndex(), o);
                } else if (Collection.class.isAssignableFrom(type)) {
                    List aggregate = (List) descriptor.getReadMethod().invoke(object);
                    aggregate.set(getIndex(), o);
                } else if (Map.class.isAssignableFrom(type)) {
                    // Wraps the value as a root property of its runtime class. For a bean whose
                    // @Key getter returns "a", the entry is stored or renamed under "a". A null
                    // value has no key and falls back to this.key.
                    Object key = newInstance(getType(o), o).getAggregateKey();
                    if (key == KeyType.EMPTY_INDEX) {
                        key = this.key;
                    }
                    setValue(key, o);
                } else {
                    throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be an aggregate");
                }
            } else {
                Method setter = descriptor.getWriteMethod();
                if (setter == null) {
                    throw new IllegalArgumentException("property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be writeable");
                }
                setter.invoke(object, o);
            }
        } catch (Exception e) {
            throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /**
     * Works on the formatted string, so the value is read, formatted, concatenated and parsed
     * back. A null current string is replaced by the given text.
     */
    public void append(String value) {
        String s = getString();
        setString(s == null ? value : s + value);
    }

    public Object getAggregateKey() {
        if (getValue() != null) {
            Property keyProperty = getProperty(Key.class);
            if (keyProperty != null) {
                return keyProperty.getValue();
            }
        }
        return KeyType.EMPTY_INDEX;
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object key, Object o) {
        Class<?> type = getPropertyType();
        if (!Map.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be a map");
        }
        Map map;
        try {
            map = (Map) descriptor.getReadMethod().invoke(object);
        } catch (Exception e) {
            throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
        }

        // Renaming a map entry: when the current key differs, the duplicate check runs first, so
        // if the new key is taken the exception is raised and the old entry is kept; only then is
        // the old entry removed. With a null current key the value is simply put, overwriting any
        // existing entry.
        if (this.key != null && this.key.equals(key) == false) {
            if (map.containsKey(key)) {
                throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' already contains key '" + key + "'");
            }
            if ((this.key != null) && (map.containsKey(this.key))) {
                map.remove(this.key);
            }
        }
        map.put(key, o);
        // This property now points at the new key, so later reads and writes follow the renamed
        // entry.
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public <AnnotationType extends Annotation> Property getProperty(Class<? extends AnnotationType> annotationClass) {
        ClassDescriptor classDescriptor = getClassDescriptor(getType());
        String propertyName = null;
        if (!classDescriptor.getAnnotationMap().containsKey(annotationClass)) {
            for (PropertyDescriptor descriptor : classDescriptor.getClassMap().values()) {
                Method getter = getAnyMethod(descriptor);
                if (getter.isAnnotationPresent(annotationClass)) {
                    propertyName = getName(descriptor);
                    break;
                }
            }
            classDescriptor.getAnnotationMap().put(annotationClass, propertyName);
        } else {
            propertyName = classDescriptor.getAnnotationMap().get(annotationClass);
        }

        return (propertyName == null) ? null : getProperty(propertyName);
    }

    /**
     * Gets an annotation from the property getter, or the setter if there is no getter.
     */
    public <AnnotationType extends Annotation> AnnotationType getAnnotation(Class<? extends AnnotationType> annotationClass) {
        return getAnnotation(descriptor, annotationClass);
    }

    /**
     * Gets an annotation from the property getter, or the setter if there is no getter.
     */
    public static <AnnotationType extends Annotation> AnnotationType getAnnotation(PropertyDescriptor descriptor, Class<? extends AnnotationType> annotationClass) {
        return getAnyMethod(descriptor).getAnnotation(annotationClass);
    }

    /**
     * Collections are created if null and appended to. Arrays grow by one slot and the value goes
     * into the last index.
     */
    public void addAggregate(Object value) {
        Class<?> type = getPropertyType();
        if (Collection.class.isAssignableFrom(type)) {
            Collection list = (Collection) getValueInstantiate();
            list.add(value);
        } else if (type.isArray()) {
            Object array = increaseArray();
            Array.set(array, Array.getLength(array) - 1, value);
        } else {
            throw new IllegalArgumentException("Property '" + getName() + "' must be an aggregate");
        }
    }

    /**
     * Instantiates the property and adds the new aggregate to the end of the aggregate array/collection/map.
     */
    public Property addAggregateInstantiate() {
        Property property = addAggregate();
        property.getValueInstantiate();
        return property;
    }

    /**
     * Adds a new aggregate to the end of the aggregate array/collection/map with the given element type.
     */
    public Property addAggregate(Class<?> type) {
        // Presetting the type field makes getType and instantiate use the given class instead of
        // the declared element type, for example a subclass.
        Property property = addAggregate();
        property.type = type;
        return property;
    }

    /**
     * Adds an aggregate instance to the aggregate as needed.
     */
    public Property addAggregate() {
        // Reserves a slot and returns an element property for it. For a list of size 2, a null is
        // appended and the key is 2. For an array of length 2, it grows to 3 and the key is 2. For
        // a map, nothing is added and the key stays EMPTY_INDEX until the value's key is known.
        Class<?> type = getPropertyType();
        Object key;
        if (Collection.class.isAssignableFrom(type)) {
            List list = (List) getValueInstantiate();
            key = list.size();
            list.add(null);
        } else if (type.isArray()) {
            Object o = increaseArray();
            key = Array.getLength(o) - 1;
        } else if (Map.class.isAssignableFrom(type)) {
            getValueInstantiate(); // instantiates the map
            // the key will be found afterwards
            key = KeyType.EMPTY_INDEX;
        } else {
            throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be an aggregate");
        }
        return newInstance(object, descriptor, key);
    }

    /**
     * Checks if the aggregate contains the aggregate instance property.
     */
    @SuppressWarnings("unchecked")
    public boolean containsAggregate(Property aggregate) {
        // Lists and arrays check only that an Integer key is below the size, and unresolved keys
        // return false. Map elements with an unresolved key are looked up under the value's @Key
        // property value. The aggregate is created if it was null.
        Class<?> type = getPropertyType();
        Object o = getValueInstantiate();
        Object key = aggregate.key;
        if (Collection.class.isAssignableFrom(type)) {
            if (key instanceof KeyType) {
                return false;
            }
            return ((Integer) key) < ((List) o).size();
        } else if (type.isArray()) {
            if (key instanceof KeyType) {
                return false;
            }
            return ((Integer) key) < Array.getLength(o);
        } else if (Map.class.isAssignableFrom(type)) {
            // for empty keys get the key property from the aggregate
            if (key instanceof KeyType) {
                key = aggregate.getAggregateKey();
            }
            return ((Map) o).containsKey(key);
        } else {
            throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be an aggregate");
        }
    }

    /**
     * Adds an aggregate instance to the aggregate as needed.
     */
    @SuppressWarnings("unchecked")
    public void addAggregate(Property aggregate) {
        // Attaches a detached element, such as one from getAggregateInstance, whose own base
        // getter yields the value to store. Sets just add the value. Lists place it at the key
        // index. Arrays grow and fill the new last slot. Maps need a resolvable key that is not
        // already present.
        Class<?> type = getPropertyType();
        Object o = getValueInstantiate();
        Object key = aggregate.key;
        if (Set.class.isAssignableFrom(type)) {
            Set set = (Set) o;
            set.add(aggregate.getBaseValue());
        } else if (Collection.class.isAssignableFrom(type)) {
            List list = (List) o;
            if (key instanceof KeyType) {
                // An unresolved key means append, so it becomes the current size.
                key = list.size();
            }
            // A null key appends without choosing an index.
            if (key == null) {
                list.add(aggregate.getBaseValue());
            } else {
                int index;
                try {
                    // String keys are parsed, so "3" on a list of size 1 pads with nulls to size 4
                    // and then sets index 3.
                    index = key instanceof Integer ? (Integer) key : Integer.valueOf((String) key);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Array element key must be of type Integer but got '" + key.getClass().getName() + "'", e);
                }
                while (list.size() <= index) {
                    list.add(null);
                }
                list.set(index, aggregate.getBaseValue());
            }
        } else if (type.isArray()) {
            o = increaseArray();
            if (key instanceof KeyType) {
                int length = Array.getLength(o);
                Array.set(o, length - 1, aggregate.getBaseValue());
                key = length - 1;
            }
        } else if (Map.class.isAssignableFrom(type)) {
            Map map = (Map) o;
            // for empty keys get the key property from the aggregate
            if (key instanceof KeyType) {
                key = aggregate.getAggregateKey();
            }
            if (key == KeyType.EMPTY_INDEX) {
                throw new IllegalArgumentException("No key found for indexed property '" + getName() + "' from base type '" + getBaseType().getName() + "'. Either use id attribute or annotate @Key on type '" + getAggregateType().getName() + "'");
            }
            if (map.containsKey(key)) {
                throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' already contains key '" + key + "'");
            }
            // The key is converted to the map's declared key type when the generic type is known,
            // for example "5" to Integer for a Map<Integer, Bean>, so lookups with typed keys find
            // the entry.
            Type genericType = getGenericPropertyType();
            if (genericType instanceof ParameterizedType) {
                Type keyType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                key = convert ((Class) keyType, key);
            }
            map.put(key, aggregate.getBaseValue());
        } else {
            throw new IllegalArgumentException("Property '" + getName() + "' from base type '" + getBaseType().getName() + "' must be an aggregate");
        }
        // refresh the aggregate instance
        aggregate.object = object;
        aggregate.descriptor = descriptor;
        aggregate.key = key;
    }

    /**
     * Gets a value instance for the aggregate type or actual type.
     */
    public Property getAggregateInstance() {
        Class<?> type = getAggregateType();
        Object value = null; 
        Class<?> instanceType = type;
        if (actualType != null && actualType instanceof Class) {
        	instanceType =  (Class<?>) actualType;
	}
        if (!isPrimitive(instanceType) && !Object.class.equals(instanceType)) {
            try {
                value = instanceType.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Error instantiating instance of type '" + instanceType.getName() + "' for aggregate property '" + getPropertyDefinition() + "'", e);
            }
        }
        Property property = newInstance(value);
        property.type = type;
        return property;
    }

    /**
     * Gets the property formatted as a string.
     */
    public String getString() {
        // Formatted text of the value, or null when the value is null and no formatter is found.
        return toString(getValue());
    }

    private String toString(Object object) {
        Format formatter = getFormatter();
        return formatter == null ? convert(object) : formatter.format(object);
    }

    /**
     * Sets the property in the bean from a string.
     */
    public void setString(String stringValue) {
        // Parses with the formatter or converts to the declared class from getType, then writes
        // through setValue, so indexed map writes may rename the entry. Any failure is rethrown
        // with the text and property name.
        try {
            Format formatter = getFormatter();
            Object objectValue = formatter == null ? convert(stringValue, getType()) : formatter.parse(stringValue);
            setValue(objectValue);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error setting string value '" + stringValue + "' to property name '" + getName() + "' from base type '" + getBaseType().getName() + "'", e);
        }
    }

    /**
     * Yields the field formatter if any, either the formatter annotation or a defaulted map from push format map.
     */
    @SuppressWarnings("unchecked")
    public Format getFormatter() {
        // The Formatter annotation on the accessor wins. Otherwise the top thread map is queried
        // with the exact declared class, without looking at superclasses. A new Format is built on
        // each call from a public constructor taking the default Locale.
        Class<? extends Format> formatterType = null;
        Formatter annotation = getAnnotation(Formatter.class);
        if (annotation == null) {
            Map<Class, Class<? extends Format>> formatMap = peekFormatMap();
            if (formatMap != null) {
                formatterType = formatMap.get(getType());
            }
        } else {
            formatterType = annotation.value();
        }
        if (formatterType != null) {
            try {
                Locale locale = Locale.getDefault();
                return formatterType.getConstructor(Locale.class).newInstance(locale);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Yields a child property of the getter property. The getter is instantiated if null.
     */
    public Property getPropertyInstantiate(String name) {
        // Instantiates a missing value first, so a child of a null bean becomes reachable. A null
        // is returned only when instantiation yields null.
        Object o = getValueInstantiate();
        return o == null ? null : newInstance(o, name);
    }

    /**
     * Yields a child property of the getter property. The getter can eventually be null.
     */
    public Property getProperty(String name) {
        Object o = getValue();
        return o == null ? null : newInstance(o, name);
    }

    /**
     * The element shares this base object and descriptor; only the key differs.
     */
    public Property getProperty(int index) {
        if (!isAggregate()) {
            throw new IllegalArgumentException("Property '" + getName() + "' must be an aggregate");
        }
        return newInstance(object, descriptor, index);
    }

    /**
     * Yields a aggregate property of the getter property. The key type must match the annotated map key generics type or array/collection index.
     * The getter can eventually be null.
     */
    public Property getProperty(Object aggregateKey) {
        checkAggregate();
        return newInstance(object, descriptor, aggregateKey);
    }

    /**
     * Checks if a child property exists.
     */
    public boolean isProperty(String name) {
        // False when the value is null; otherwise looks up the child name on the value.
        Object o = getValue();
        return (o == null) ? false : isProperty(o, name);
    }

    /**
     * Gets the aggregate element properties, or else the derived child properties of the value; a null value cannot be iterated.
     */
    public Iterable<Property> getProperties() {
    	// Aggregates yield one element property per key, all sharing this base object and
    	// descriptor. Other values yield their child properties, filtered by
    	// DerivedGetterPredicate.
    	if (isAggregate()) {
            return new AggregateIterable(object, descriptor, getAggregateKeys());
        }
        Object o = getValue();
        if (o == null) {
        	throw new NullPointerException("Cannot iterate null value of property '" + descriptor.getName() + "' from base type '" + getBaseType().getName() + "'");
        }
        return FilterIterable.newInstance(new PropertyIterable(o), DerivedGetterPredicate.getInstance());
    }

    /**
     * A property that has a formatter counts as primitive, so traversal treats it as a leaf and
     * copying treats it as a single value.
     */
    public boolean isPrimitive() {
        return getFormatter() != null || isPrimitive(getType());
    }

    /**
     * A null actual type reaches isPrimitive(Class) with null and is therefore reported as
     * primitive.
     */
    public boolean isActualPrimitive() {
    	if (getFormatter() != null) {
    	    return true;
    	}
    	Type actualType = getActualType();
    	if (actualType instanceof CustomType) {
    	    return ((CustomType)actualType).isPrimitive(); 
    	}
    	return isPrimitive((Class<?>) actualType);
    }
    
    /**
     * Looks for Transient on the getter, or the setter when there is no getter.
     */
    public boolean isTransient() {
        return getAnyMethod().isAnnotationPresent(Transient.class);
    }

    public static boolean isPrimitive(Object object) {
        return isPrimitive(getType(object));
    }

    /**
     * Leaf types: null, Java primitives, enums, CharSequence, boxed numbers, Date, BigDecimal,
     * BigInteger, URL, URI, QName, Class, any reflection Type, byte[], and classes for which
     * ClassUtils finds a Primitive annotation. The Enum assignability check also covers enum
     * constants with bodies, whose own classes are not reported by isEnum.
     */
    public static boolean isPrimitive(Class<?> type) {
        return type == null || type.isPrimitive() || type.isEnum() || Enum.class.isAssignableFrom(type) || ClassUtils.getAnnotation(type, Primitive.class) != null || CharSequence.class.isAssignableFrom(type) || Integer.class.equals(type) || Long.class.equals(type) || Short.class.equals(type) || Boolean.class.equals(type) || Character.class.equals(type) || Byte.class.equals(type) || Double.class.equals(type) || Float.class.equals(type) || Date.class.equals(type) || BigDecimal.class.equals(type) || BigInteger.class.equals(type) || URL.class.equals(type) || URI.class.equals(type) || QName.class.equals(type) || Class.class.equals(type) || Type.class.isAssignableFrom(type) || byte[].class.equals(type);
    }

    /**
     * Checks if the types are assignable from objects types.
     */
    public static boolean isAssignableFrom(Class<?>[] types, Object[] objects) {
        // Arrays of different lengths never match; otherwise each position must match.
        if (types.length != objects.length) {
            return false;
        }
        for (int index = 0; index < objects.length; index++) {
            if (isAssignableFrom(types[index], objects[index]) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the type is assignable from the object (null objects are always assignable but may cause a null pointer if on primitive types
     */
    public static boolean isAssignableFrom(Class<?> type, Object object) {
        // A null object always passes. Any pairing with a primitive class also passes without a
        // widening check, so int.class with a Long returns true.
        if (object == null) {
            return true;
        }
        Class<?> objectType = object.getClass();
        if (type.isAssignableFrom(objectType)) {
            return true;
        }
        return type.isPrimitive() || objectType.isPrimitive();
    }

    public boolean isAssignableFrom(Property source) {
        // Compares the source's current value, so a null source value always passes.
        return isAssignableFrom(getType(), source.getValue());
    }

    /**
     * Uses the declared class, or the element class for indexed properties.
     */
    public boolean isAssignableTo(Class<?> type) {
        return type.isAssignableFrom(getType());
    }

    /**
     * Converts a string to an object of an arbitary type.
     */
    @SuppressWarnings("unchecked")
    public static <Type> Type convert(String string, Class<Type> type) {
        // Enums are matched by @Name or constant name, and a null string gives null. Other targets
        // go through ConvertUtils. If that still returns a String for a non-String target,
        // reflection types are loaded as classes by name, and other types are built through a
        // public constructor taking one String.
        Object value;

        // Class values are read in the form that convert(Object) writes, such as "int[]".
        if (Class.class.equals(type)) {
            return convert(type, string);
        }
        if (Enum.class.isAssignableFrom(type)) {
            if (string == null) {
                return null;
            }
            value = findConstant((Class)type, string);
            if (value == null) {
                throw new IllegalArgumentException("Error converting '" + string + "' to enum of type '" + type.getName() + "', no such constant");
            }
            return (Type) value;
        }
        value = ConvertUtils.convert(string, type);
        // Targets that can hold a String, such as Object or CharSequence, keep the string as it
        // is.
        if (value instanceof String && !type.isAssignableFrom(String.class)) {
            try {
                if (java.lang.reflect.Type.class.isAssignableFrom(type)) {
                    try {
                        value = Thread.currentThread().getContextClassLoader().loadClass(string);
                    } catch (Exception e) {
                        // Tries the thread context loader first. Bootstrap classes report a null
                        // loader, so Property's own loader is used then.
                        ClassLoader classLoader = type.getClassLoader();
                        if (classLoader == null) {
                            classLoader = Property.class.getClassLoader();
                        }
                        value = classLoader.loadClass(string);
                    }
                } else {
                    value = type.getConstructor(String.class).newInstance(string);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (Type) value;
    }

    /**
     * Converts an array of objects given source types to their target types.
     */
    public static Object[] convert(Class<?>[] types, Object[] objects) {
        // Converts position by position; the types array must be at least as long as objects.
        Object[] converted = new Object[objects.length];
        for (int index = 0; index < objects.length; index++) {
            converted[index] = convert(types[index], objects[index]);
        }
        return converted;
    }

    @SuppressWarnings("unchecked")
    public static <Type> Type convert(Class<Type> type, Object object) {
        if (object == null) {
            return null;
        }
        Class<?> sourceType = object.getClass();
        if (type.isAssignableFrom(sourceType)) {
            return (Type) object;
        }
        String string = String.class.equals(sourceType) ? (String) object : ConvertUtils.convert(object);
        if (Class.class.equals(type)) {
            try {
                return (Type) ClassUtils.toClass(string);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Cannot convert literal '" + string + "' to class type", e);
            }
        } else if (Enum.class.isAssignableFrom(type)) {
            return (Type) findConstant((Class) type, string);
        }
        return (Type) ConvertUtils.convert(string, type);
    }

    public static String convert(Object object) {
        if (object == null) {
            return null;
        } else if (object instanceof Enum) {
            return getConstantName((Enum)object);
        } else if (object instanceof Class) {
            return ClassUtils.toClassName((Class)object);
        } else {
            return ConvertUtils.convert(object);
        }
    }

    public static <EnumType extends Enum<EnumType>> EnumType findConstant(Class<EnumType> type, String string) {
        for (EnumType constant : type.getEnumConstants()) {
            String name = getConstantName(constant);
            if (name.equals(string)) {
                return constant;
            }
        }
        return null;
    }

    public static <EnumType extends Enum<EnumType>> String getConstantName(EnumType constant) {
        if (constant == null) {
            return null;
        }
        Class<EnumType> declaringClass = constant.getDeclaringClass();
        try {
            Field field = declaringClass.getField(constant.name());
            Name name = field.getAnnotation(Name.class);
            return name == null ? constant.name() : name.value();
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks if the property descriptor has a getter.
     */
    public boolean isGetter() {
        return descriptor.getReadMethod() != null;
    }

    public boolean isSetter() {
        return descriptor.getWriteMethod() != null;
    }

    /**
     * Checks if the declaring class is not Object, meaning the property getter/setter is from the implementation
     */
    public boolean isDerived() {
        return !Object.class.equals(getDeclaringClass());
    }

    /**
     * Taken from the getter, or from the setter when there is no getter.
     */
    public Class<?> getDeclaringClass() {
        return getAnyMethod().getDeclaringClass();
    }

    private Method getAnyMethod() {
        return getAnyMethod(descriptor);
    }

    /**
     * The getter is preferred, so annotations and the declaring class come from it when both
     * accessors exist.
     */
    private static Method getAnyMethod(PropertyDescriptor descriptor) {
        Method method = descriptor.getReadMethod();
        if (method == null) {
            method = descriptor.getWriteMethod();
        }
        return method;
    }

    public String getName() {
        return getName(descriptor);
    }

    public static String getName(PropertyDescriptor descriptor) {
        Name name = getAnnotation(descriptor, Name.class);
        if (name != null) {
            return name.value();
        }
        String propertyName = descriptor.getName();
        return propertyName.length() <= 1 ? propertyName.toLowerCase() : propertyName.substring(0, 1).toLowerCase() + propertyName.substring(1);
    }

    /**
     * Gets a property.
     */
    public static Object getProperty(Object object, String propertyName) {
        // Looks up the cached name. An unknown or write-only property fails inside the try and is
        // rethrown as IllegalArgumentException with the class name.
        if (object == null) {
            return null;
        }
        ClassDescriptor classDescriptor = getClassDescriptor(object.getClass());
        PropertyDescriptor propertyDescriptor = classDescriptor.getClassMap().get(propertyName);
        try {
            return propertyDescriptor.getReadMethod().invoke(object);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error getting property '" + propertyName + "' from class '" + object.getClass().getName() + "'", e);
        }
    }

    /**
     * Sets a property.
     */
    public static void setProperty(Object object, String propertyName, Object value) {
        // Same lookup as getProperty. A read-only or unknown property is rethrown as
        // IllegalArgumentException; a null object fails before the try.
        ClassDescriptor classDescriptor = getClassDescriptor(object.getClass());
        PropertyDescriptor propertyDescriptor = classDescriptor.getClassMap().get(propertyName);
        try {
            propertyDescriptor.getWriteMethod().invoke(object, value);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error setting property '" + propertyName + "' on class '" + object.getClass().getName() + "'", e);
        }
    }

    /**
     * Checks if a property exists.
     */
    public static boolean isProperty(Object object, String propertyName) {
        if (object == null) {
            return false;
        }
        if (object instanceof CustomInstance) {
            return ((CustomInstance) object).get(propertyName) != null;
        }
        ClassDescriptor classDescriptor = getClassDescriptor(object.getClass());
        PropertyDescriptor propertyDescriptor = classDescriptor.getClassMap().get(propertyName);
        return propertyDescriptor != null;
    }

    /**
     * Values come back in the order of the names; a null object gives all nulls.
     */
    public static Object[] getProperties(Object o, String... propertyNames) {
        Object[] objects = new Object[propertyNames.length];
        for (int index = 0; index < propertyNames.length; index++) {
            objects[index] = getProperty(o, propertyNames[index]);
        }
        return objects;
    }

    public static Class<?> getPropertyType(Class<?> type, String propertyName) {
        PropertyDescriptor descriptor = getPropertyDescriptor(type, propertyName);
        return descriptor == null ? null : descriptor.getPropertyType();
    }

    /**
     * Follows a dotted path on declared types. For "address.city", address is found on the type,
     * then city on address's declared class. A missing segment returns null at once.
     */
    public static PropertyDescriptor getPropertyDescriptor(Class<?> type, String property) {
        PropertyDescriptor descriptor = null;
        for (String propertyName : property.split("\\.")) {
            descriptor = getClassDescriptor(type).getClassMap().get(propertyName);
            if (descriptor == null) {
                break;
            }
            type = descriptor.getPropertyType();
        }
        return descriptor;
    }

    public static Map<String, PropertyDescriptor> getPropertyDescriptorMap(Class<?> type) {
        Map<String, PropertyDescriptor> classMap = new LinkedHashMap();
        PropertyDescriptor[] propertyDescriptors = getPropertyDescriptors(type);
        for (PropertyDescriptor descriptor : propertyDescriptors) {
            classMap.put(descriptor.getName(), descriptor);
        }
        return classMap;
    }

    /**
     * Not cached, and not filtered like getClassDescriptor.
     */
    public static PropertyDescriptor[] getPropertyDescriptors(Class<?> type) {
        try {
            return Introspector.getBeanInfo(type).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A non-null value is never null. A null value counts as null unless the formatter renders it
     * as a non-null string.
     */
    public boolean isNull() {
        Object object = getValue();
        if (object != null) {
            return false;
        }
        return toString(object) == null;
    }

    /**
     * Leaves for recurse: null values and primitive or formatted properties.
     */
    public boolean isTerminal() {
        return isNull() || isPrimitive();
    }

    /**
     * Depth-first walk: before on each child, recursion into non-terminal children, then after on
     * the same child.
     */
    public void recurse(TreeVisitor<Property> visitor) {
        for (Property property : getProperties()) {
            visitor.before(property);
            if (!property.isTerminal()) {
                property.recurse(visitor);
            }
            visitor.after(property);
        }
    }

    /**
     * Copies the object into a new instance.
     */
    public Property copy() {
        Property to = newInstance(instantiate());
        copy(to);
        return to;
    }

    /**
     * Copies the object into a new instance.
     */
    public static <Type> Type copy(Type from) {
        // Wraps the value as a root, copies it, and unwraps the new instance.
        return (Type) newInstance(from).copy().getValue();
    }

    /**
     * Copies the value from source to target instance.
     */
    public static <FromType, ToType> void copy(FromType from, ToType to) {
        // Both values are wrapped as roots, so their runtime classes decide which children match.
        newInstance(from).copy(newInstance(to));
    }

    /**
     * Copies the object properties from the source to the target.
     */
    public void copy(Property to) {
        copy(to, null);
    }

    /**
     * Copies the object properties from the source to the target.
     */
    @SuppressWarnings("unchecked")
    public void copy(Property to, Predicate predicate) {
        // Children are matched by name on the target's value; read-only targets and incompatible
        // values are skipped. A name missing on the target throws from newInstance, and null comes
        // back only when the target value is null. The predicate receives the source child.
        for (Property from : getProperties()) {
            Property toProperty = to.getProperty(from.getName());
            if (toProperty == null) {
                continue;
            }
            if (toProperty.isSetter() == false) {
                continue;
            }
            if (toProperty.isAssignableFrom(from) == false) {
                continue;
            }
            if (predicate == null || predicate.evaluate(from)) {
                from.copyValue(toProperty);
            }
        }
    }

    /**
     * Copies the property value from the source to the target property.
     */
    public void copyValue(Property to) {
        // Copies by reference through setValue, so indexed map targets may be rekeyed.
        to.setValue(getValue());
    }

    /**
     * Gets the mapped properties of the object as string values.
     */
    public void getMap(Map<String, String> map, String... names) {
        // Each name must be a child of the current value; the formatted string is stored under the
        // given name.
        for (String key : names) {
            String value = getProperty(key).getString();
            map.put(key, value);
        }
    }

    /**
     * Gets the properties of the object as strings.
     */
    public void getMap(Map<String, String> map, boolean keepEmpty) {
        // With keepEmpty false, null and empty strings are left out, and any earlier entry for
        // that name is removed so the map reflects the current bean.
        for (Property property : getProperties()) {
            String value = property.getString();
            if (keepEmpty || StringUtils.isNotEmpty(value)) {
                map.put(property.getName(), value);
            } else {
                // remove the potential null or empty string
                if (map.containsKey(property.getName())) {
                    map.remove(property.getName());
                }
            }
        }
    }

    /**
     * Sets the bean properties from the maped properties of the object as string values. Missing properties in the map are not set (ignored) unless
     * resetMissing is true, in which case they are set from a null string.
     */
    public void setMap(Map<String, String> map, boolean resetMissing) {
        // Only names present in the map are parsed and set. With resetMissing, absent names get
        // setString(null), which converts or parses a null string.
        for (Property property : getProperties()) {
            if (resetMissing || map.containsKey(property.getName())) {
                String value = map.get(property.getName());
                property.setString(value);
            }
        }
    }

    @Override
    public String toString() {
        // Primitive and null values print directly, while beans print only their class name with "
        // {...}", so no child is traversed. Properties without a getter print only their
        // definition.
        StringBuilder buffer = new StringBuilder();
        buffer.append(getPropertyDefinition());
        if (isGetter()) {
            buffer.append(" = ");
            Object value = getValue();
            if (isPrimitive() || value == null) {
                buffer.append(value);
            } else {
                buffer.append(getValue().getClass().getSimpleName());
                buffer.append(" {...}");
            }
        }
        return buffer.toString();
    }
}
