package com.talvetec.util.bean;

import com.talvetec.util.ArrayIterable;
import com.talvetec.util.FilterIterable;
import com.talvetec.util.TreeVisitor;
import com.talvetec.util.format.Format;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Wraps a bean property of an object, optionally an indexed element of an
 * aggregate property.
 */
public class Property
{

	/**
	 * Sentinel index marking a property that is not an element of an aggregate. Any other value is
	 * the element position.
	 */
	private static final int PLAIN = -1;

	private Object object;
	private PropertyDescriptor descriptor;
	private int index;

	/**
	 * Mutable holder that gives a bare value a bean property named "value", so it can be wrapped
	 * like any other bean property.
	 */
	static class Variable
	{
		private Object value;

		Variable(Object value)
		{
			this.value = value;
		}

		public Object getValue()
		{
			return value;
		}

		public void setValue(Object value)
		{
			this.value = value;
		}

		public String toString()
		{
			return String.valueOf(value);
		}
	}

	private Property(Object object, PropertyDescriptor descriptor, int index)
	{
		this.object = object;
		this.descriptor = descriptor;
		this.index = index;
	}

	public static Property newInstance(Object value)
	{
		// The returned property reads and writes the holder, not the caller's variable, so later
		// setValue calls are only visible through this Property.
		return newInstance(new Variable(value), "value");
	}

	public static Property newInstance(Object object, String name)
	{
		// Returns null when PropertyUtils finds no property of that name. Checked reflection
		// exceptions are rethrown unchecked.
		PropertyDescriptor descriptor = getDescriptor(object, name);
		return descriptor == null ? null : new Property(object, descriptor,
				PLAIN);
	}

	public static Property newInstance(Object object,
			PropertyDescriptor descriptor)
	{
		return new Property(object, descriptor, PLAIN);
	}

	public static Property newInstance(Object object,
			PropertyDescriptor descriptor, int index)
	{
		return new Property(object, descriptor, index);
	}

	private static PropertyDescriptor getDescriptor(Object object, String name)
	{
		try
		{
			PropertyDescriptor descriptor = PropertyUtils
					.getPropertyDescriptor(object, name);
			return descriptor;
		}
		catch (Exception exception)
		{
			throw exception instanceof RuntimeException ? (RuntimeException) exception
					: new RuntimeException(exception);
		}
	}

	/**
	 * A null value is replaced by a fresh default, which is also written back. For leaf types
	 * instantiate() yields null, so nothing is stored and null is returned.
	 */
	public Object getValueInstantiate()
	{
		Object value = getValue();
		if (value == null)
		{
			value = instantiate();
			if (value != null)
			{
				setValue(value);
			}
		}
		return value;
	}

	public Object instantiate()
	{
		try
		{
			Class<?> type = getType();

			// Any List-typed property receives an ArrayList. This is checked before arrays.
			if (List.class.isAssignableFrom(type))
			{
				return new ArrayList();
			}

			if (type.isArray())
			{
				// Arrays start with length 0 and grow one slot per addAggregate call.
				return Array.newInstance(type.getComponentType(), 0);
			}

			// Leaf types, including formatted properties, get no default instance.
			if (isPrimitive())
			{
				return null;
			}
			// Other types need an accessible no-argument constructor.
			return type.newInstance();
		}
		catch (Exception exception)
		{
			throw exception instanceof RuntimeException ? (RuntimeException) exception
					: new RuntimeException(exception);
		}
	}

	/**
	 * Returns the type of this property. In case of an indexed property it
	 * returns it's component type.
	 * 
	 * @return
	 */
	public Class<?> getType()
	{
		if (isIndexed())
		{
			return getAggregateType();
		}
		else
		{
			return descriptor.getPropertyType();
		}
	}

	public Class<?> getActualType()
	{
		Object value = getValue();
		return value == null ? null : value.getClass();
	}

	public Object getValue()
	{
		try
		{
			// For an indexed property the read method returns the whole aggregate, and the element
			// is picked from it. Arrays must hold reference types, because the value is cast to
			// Object[].
			Object value = descriptor.getReadMethod().invoke(object);

			if (isIndexed())
			{
				Class<?> type = descriptor.getPropertyType();
				if (type.isArray())
				{
					Object[] array = (Object[]) value;
					// An index outside the aggregate's bounds throws here rather than returning
					// null.
					value = array[index];
				}
				else if (List.class.isAssignableFrom(type))
				{
					List list = (List) value;
					value = list.get(index);
				}
				else
				{
					throw new IllegalArgumentException("Property '" + getName()
							+ "' must be an aggregate");
				}
			}

			return value;
		}
		catch (Exception exception)
		{
			throw exception instanceof RuntimeException ? (RuntimeException) exception
					: new RuntimeException(exception);
		}
	}

	/**
	 * For an indexed property getType() is the element type, so the element counts as an aggregate
	 * only if it is itself an array or List.
	 */
	public boolean isAggregate()
	{
		Class<?> type = getType();
		if (type.isArray() || List.class.isAssignableFrom(type))
		{
			return true;
		}
		return false;
	}

	/**
	 * For Lists the element type comes from the getter's generic return type: List<String> gives
	 * String, and List<List<String>> gives List. A raw List return type throws.
	 */
	public Class<?> getAggregateType()
	{
		Class<?> type = descriptor.getPropertyType();
		if (type.isArray())
		{
			return type.getComponentType();
		}
		else
		{
			Type genericReturnType = descriptor.getReadMethod()
					.getGenericReturnType();
			if (genericReturnType instanceof ParameterizedType)
			{
				ParameterizedType parameterizedType = (ParameterizedType) genericReturnType;
				Type itemType = parameterizedType.getActualTypeArguments()[0];
				if (itemType instanceof ParameterizedType)
				{
					return (Class) ((ParameterizedType) itemType)
							.getRawType();
				}
				return (Class) itemType;
			}
			else
			{
				throw new IllegalArgumentException("Aggregate class '"
						+ getName() + "' must be generic");
			}
		}
	}

	public int getAggregateSize()
	{
		Class<?> type = descriptor.getPropertyType();
		if (type.isArray())
		{
			// The aggregate value must not be null here.
			return ((Object[]) getValue()).length;
		}
		else if (List.class.isAssignableFrom(type))
		{
			List list = (List) getValue();
			return list.size();
		}
		else
		{
			throw new IllegalArgumentException("Property '" + getName()
					+ "' must be an aggregate");
		}

	}

	/**
	 * Returns whether this property is indexed.
	 * 
	 * @return
	 */
	public boolean isIndexed()
	{
		if (index != PLAIN)
		{
			return true;
		}
		return false;
	}

	public int getIndex()
	{
		if (index == PLAIN)
		{
			throw new IllegalArgumentException("Property '" + getName()
					+ "' is not indexed");
		}
		return index;
	}

	public Iterable getAggregateIterable()
	{
		Class<?> type = descriptor.getPropertyType();
		if (List.class.isAssignableFrom(type))
		{
			// The list itself is returned, so iteration reflects later changes to it.
			return (Iterable) getValue();
		}

		if (type.isArray())
		{
			return new ArrayIterable((Object[]) getValue());
		}

		throw new IllegalArgumentException("Property '" + getName()
				+ "' must be an aggregate");
	}

	/**
	 * Must be called on the plain array property, since getType() must be the array type. A null
	 * array is first created empty. Length 2 becomes 3, with the new last slot null, and the new
	 * array is written back through the setter.
	 */
	private Object[] increaseArray()
	{
		Object[] array = (Object[]) getValueInstantiate();
		Object[] newArray = (Object[]) Array.newInstance(getType()
				.getComponentType(), array.length + 1);
		System.arraycopy(array, 0, newArray, 0, array.length);
		setValue(newArray);
		return newArray;
	}

	public void setValue(Object value)
	{
		try
		{
			// Indexed writes modify the aggregate in place, so no write method is needed. List.set
			// does not grow the list, so the index must already exist.
			if (isIndexed())
			{
				Class<?> type = descriptor.getPropertyType();
				if (type.isArray())
				{
					Object[] array = (Object[]) descriptor.getReadMethod()
							.invoke(object);
					array[index] = value;
				}
				else if (List.class.isAssignableFrom(type))
				{
					List list = (List) descriptor.getReadMethod().invoke(object);
					list.set(index, value);
				}
				else
				{
					throw new IllegalArgumentException("Property '" + getName()
							+ "' must be an aggregate");
				}
			}
			else
			{
				// Plain writes require a write method.
				descriptor.getWriteMethod().invoke(object, value);
			}
		}
		catch (Exception exception)
		{
			throw exception instanceof RuntimeException ? (RuntimeException) exception
					: new RuntimeException(exception);
		}
	}

	public void addAggregate(Object value)
	{
		Class<?> type = descriptor.getPropertyType();
		if (List.class.isAssignableFrom(type))
		{
			// A null list is created and stored before appending.
			List list = (List) getValueInstantiate();
			list.add(value);
		}
		else if (type.isArray())
		{
			Object[] array = increaseArray();
			array[array.length - 1] = value;
		}
		else
		{
			throw new IllegalArgumentException("Property '" + getName()
					+ "' must be an aggregate");
		}
	}

	public Property addAggregateInstantiate()
	{
		// For leaf element types the new element stays null.
		Property property = addAggregate();
		property.getValueInstantiate();
		return property;
	}

	/**
	 * Adds a new element to this aggregate. Returns a property that
	 * corresponding to this element.
	 * 
	 * @return
	 */
	public Property addAggregate()
	{
		int index;
		Class<?> type = descriptor.getPropertyType();
		if (List.class.isAssignableFrom(type))
		{
			// A null placeholder is appended so the returned element property has a valid slot.
			// Size 3 gives index 3.
			List list = (List) getValueInstantiate();
			index = list.size();
			list.add(null);
		}
		else if (type.isArray())
		{
			Object[] array = increaseArray();
			index = array.length - 1;
		}
		else
		{
			throw new IllegalArgumentException("Property '" + getName()
					+ "' must be an aggregate");
		}

		return newInstance(object, descriptor, index);
	}

	/**
	 * Returns a string representation of this object. If this class has a
	 * formatter, it is used to obtain the formatted string.
	 * 
	 * @return
	 */
	public String getString()
	{
		Object value = getValue();

		Format formatter = getFormatter();
		// A Formatter annotation takes precedence over ConvertUtils.
		return formatter == null ? ConvertUtils.convert(value) : formatter
				.format(value);
	}

	public void setString(String string)
	{
		Format formatter = getFormatter();
		// Without a formatter the string is converted to getType(). Enum names must match exactly,
		// otherwise Enum.valueOf throws.
		Object value = formatter == null ? convert(string, getType())
				: formatter.parse(string);
		setValue(value);
	}

	/**
	 * If the property is annotated with {@link Formatter} it returns the result
	 * of creating a new instance of the to specified Class, otherwise null.
	 * 
	 * @return
	 */
	public Format getFormatter()
	{
		// A new Format is built on every call with the default Locale. The annotated class needs a
		// public constructor taking a Locale.
		Formatter annotation = descriptor.getReadMethod().getAnnotation(
				Formatter.class);
		if (annotation == null)
		{
			return null;
		}
		else
		{
			Locale locale = Locale.getDefault();
			Constructor<?> constructor;
			try
			{
				constructor = annotation.value().getConstructor(Locale.class);
				return (Format) constructor.newInstance(locale);
			}
			catch (Exception exception)
			{
				throw exception instanceof RuntimeException ? (RuntimeException) exception
						: new RuntimeException(exception);
			}
		}
	}

	public Property getProperty(String name)
	{
		Object value = getValue();
		// Returns null both for a null value and for an unknown property name.
		return value == null ? null : newInstance(value, name);
	}

	public Property getProperty(int index)
	{
		if (!isAggregate())
		{
			throw new IllegalArgumentException("Property '"
					+ getName()
					+ "' must be an aggregate");
		}

		// The index is not range-checked here, only when the element is accessed.
		return newInstance(object, descriptor, index);
	}

	/**
	 * Iterates the child properties of this property's value. Note that it
	 * skips all non-derived properties.
	 * 
	 * @return
	 */
	public Iterable<Property> getProperties()
	{
		Iterable<Property> properties;
		Object value = getValue();
		// Iterating children of a null value is rejected instead of yielding nothing.
		if (value == null)
		{
			throw new NullPointerException(
					"Cannot iterate null value of property '"
							+ descriptor.getName() + '\'');
		}
		properties = FilterIterable.newInstance(new PropertyIterable(value),
				DerivedGetterPredicate.getInstance());
		return properties;
	}

	public boolean isPrimitive()
	{
		// A formatted property is a leaf whatever its type.
		if (getFormatter() != null
				|| isPrimitive(getType()))
		{
			return true;
		}
		return false;
	}

	public static boolean isPrimitive(Class<?> type)
	{
		// Types annotated with Primitive count as leaves as well.
		if (type.isPrimitive()
				|| type.isEnum()
				|| type.getAnnotation(Primitive.class) != null
				|| CharSequence.class.isAssignableFrom(type)
				|| Integer.class.equals(type)
				|| Long.class.equals(type)
				|| Short.class.equals(type)
				|| Character.class.equals(type)
				|| Byte.class.equals(type)
				|| Double.class.equals(type)
				|| Float.class.equals(type)
				|| Date.class.equals(type)
				|| BigDecimal.class.equals(type)
				|| BigInteger.class.equals(type))
		{
			return true;
		}
		return false;
	}

	public static boolean isAssignableFrom(Class[] parameterTypes,
			Object[] parameters)
	{
		if (parameterTypes.length != parameters.length)
		{
			return false;
		}

		for (int i = 0; i < parameters.length; i++)
		{
			if (!isAssignableFrom(parameterTypes[i], parameters[i]))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true if the specified object is an instance of the specified
	 * type.
	 * <p>
	 * Note that a null object always matches any type.
	 * 
	 * @param type
	 * @param object
	 * @return
	 */
	public static boolean isAssignableFrom(Class type, Object object)
	{
		if (object == null)
		{
			// Null matches any type, including primitive types.
			return true;
		}

		Class objectType = object.getClass();

		if (type.isAssignableFrom(objectType))
		{
			return true;
		}

		// when either the type or the value object are primitive we can assign
		// them
		if (!type.isPrimitive() && !objectType.isPrimitive())
		{
			return false;
		}

		return true;
	}

	public boolean isAssignableFrom(Property property)
	{
		return isAssignableFrom(getType(), property.getValue());
	}

	/**
	 * Utility method converting a string to the specified type.
	 * 
	 * @param <Type>
	 * @param string
	 * @param type
	 * @return
	 */
	public static <Type> Type convert(String string, Class<Type> type)
	{
		if (Enum.class.isAssignableFrom(type))
		{
			// A null string becomes null instead of reaching Enum.valueOf.
			return string == null ? null : (Type) Enum
					.valueOf((Class<Enum>) type, string);
		}
		else
		{
			return (Type) ConvertUtils.convert(string, type);
		}
	}

	public static Object[] convert(Class<?>[] types, Object[] objects)
	{
		Object[] results = new Object[objects.length];
		for (int i = 0; i < objects.length; i++)
		{
			results[i] = convert(types[i], objects[i]);
		}
		return results;
	}

	/**
	 * Utility method converting an object to the specified type.
	 * 
	 * @param <Type>
	 * @param type
	 * @param object
	 * @return
	 */
	public static <Type> Type convert(Class<Type> type, Object object)
	{
		if (object == null)
		{
			return (Type) object;
		}

		Class objectType = object.getClass();
		if (type.isAssignableFrom(objectType))
		{
			return (Type) object;
		}
		else
		{
			// Non-strings are first turned into a String and then parsed. An Integer 5 converted
			// to Long goes through "5" to 5L.
			String string = String.class.equals(objectType) ? (String) object
					: ConvertUtils.convert(object);

			if (Enum.class.isAssignableFrom(type))
			{
				return (Type) Enum.valueOf((Class<Enum>) type, string);
			}
			else
			{
				return (Type) ConvertUtils.convert(string, type);
			}
		}
	}

	/**
	 * Returns whether this property has a getter method
	 * 
	 * @return
	 */
	public boolean isGetter()
	{
		if (descriptor.getReadMethod() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns whether this property has a setter method
	 * 
	 * @return
	 */
	public boolean isSetter()
	{
		if (descriptor.getWriteMethod() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the whether or not the declaring class equals class Object
	 * 
	 * @return
	 */
	public boolean isDerived()
	{
		// False only when the read method, or failing that the write method, is declared by
		// Object.
		return !Object.class.equals(getDeclaringClass());
	}

	/**
	 * Returns the declaring class of this property.
	 * 
	 * @return
	 */
	public Class<?> getDeclaringClass()
	{
		return getAnyMethod().getDeclaringClass();
	}

	private Method getAnyMethod()
	{
		Method method;
		// Falls back to the write method for write-only properties.
		method = descriptor.getReadMethod();
		if (method == null)
		{
			method = descriptor.getWriteMethod();
		}
		return method;
	}

	/**
	 * Returns the name of this Property
	 * 
	 * @return
	 */
	public String getName()
	{
		return descriptor.getName();
	}

	/**
	 * Static utility method to obtain a property of the specified object.
	 * 
	 * @param object
	 * @param property
	 * @return the property value
	 */
	public static Object getProperty(Object object, String property)
	{
		try
		{
			return PropertyUtils.getProperty(object, property);
		}
		catch (Exception exception)
		{
			throw exception instanceof RuntimeException ? (RuntimeException) exception
					: new RuntimeException(exception);
		}
	}

	/**
	 * Utility method getting the specified properties of an object and returning
	 * them as an array. The order of this array corresponds to the order the
	 * properties were given.
	 * 
	 * @param object
	 * @param properties
	 * @return
	 */
	public static Object[] getProperties(Object object, String... properties)
	{
		Object[] values = new Object[properties.length];
		try
		{
			for (int i = 0; i < properties.length; i++)
			{
				// The first failing property aborts the whole call, and no partial array is
				// returned.
				values[i] = PropertyUtils.getProperty(object, properties[i]);
			}
			return values;
		}
		catch (Exception exception)
		{
			throw exception instanceof RuntimeException ? (RuntimeException) exception
					: new RuntimeException(exception);
		}
	}

	/**
	 * Returns true if the value of this method is null, false otherwise.
	 * 
	 * @return
	 */
	public boolean isNull()
	{
		if (getValue() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true if this value is either null or a primitive.
	 * 
	 * @return
	 */
	public boolean isTerminal()
	{
		if (isNull() || isPrimitive())
		{
			return true;
		}
		return false;
	}

	/**
	 * Visits the properties of this property.
	 * 
	 * @param visitor
	 */
	public void recurse(TreeVisitor<Property> visitor)
	{
		// Depth-first traversal: before and after are called for every child, but only non-null,
		// non-leaf children are descended into.
		for (Property child : getProperties())
		{
			visitor.before(child);
			if (!child.isTerminal())
			{
				child.recurse(visitor);
			}
			visitor.after(child);
		}
	}

	/**
	 * Utility method for obtaining the class of a type parameter using
	 * reflection.
	 * 
	 * @param <SourceType>
	 * @param <ResultType>
	 * @param object
	 * @param index
	 * @return
	 */
	public static <SourceType, ResultType> Class<ResultType> getTypeParameter(
			SourceType object, int index)
	{
		// Only the direct generic superclass is inspected. For class Foo extends Bar<String>,
		// index 0 yields String.
		Type type = object.getClass().getGenericSuperclass();
		if (!(type instanceof ParameterizedType))
		{
			throw new IllegalArgumentException();
		}
		return (Class<ResultType>) ((ParameterizedType) type)
				.getActualTypeArguments()[index];
	}

	/**
	 * Copies the property values of one object to the matching properties of
	 * another object.
	 * 
	 * @param <FromType>
	 * @param <ToType>
	 * @param from
	 * @param to
	 */
	public static <FromType, ToType> void copy(FromType from, ToType to)
	{
		// Wrapping both objects in holders makes the instance copy iterate the properties of from
		// and look each one up on to.
		newInstance(from).copy(newInstance(to));
	}

	public void copy(Property to)
	{
		for (Property child : getProperties())
		{
			Property toChild = to.getProperty(child.getName());
			// Only same-named properties with a setter and a compatible value are copied. The same
			// value object is passed to the setter.
			if (toChild != null && toChild.isSetter()
					&& toChild.isAssignableFrom(child))
			{
				child.copyValue(toChild);
			}
		}
	}

	public void copyValue(Property to)
	{
		Object value = getValue();
		to.setValue(value);
	}

	public void getMap(Map<String, String> map, String... properties)
	{
		for (String name : properties)
		{
			// Each name must exist and the value must be non-null, otherwise getProperty returns
			// null and this throws.
			String value = getProperty(name).getString();
			map.put(name, value);
		}
	}

	public void getMap(Map<String, String> map, boolean empty)
	{
		for (Property property : getProperties())
		{
			String value = property.getString();
			// With empty false, empty strings are not stored, and any stale entry is removed so
			// the map mirrors the current values.
			if (empty || StringUtils.isNotEmpty(value))
			{
				map.put(property.getName(), value);
			}
			else if (map.containsKey(property.getName()))
			{
				map.remove(property.getName());
			}
		}
	}

	public void setMap(Map<String, String> map, boolean empty)
	{
		for (Property property : getProperties())
		{
			// With empty true, missing keys set the property from a null string.
			if (empty || map.containsKey(property.getName()))
			{
				String value = map.get(property.getName());
				property.setString(value);
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();

		// return type
		buffer.append(getType().getSimpleName());
		buffer.append(' ');

		// name
		buffer.append(getDeclaringClass().getSimpleName());
		buffer.append('.');
		buffer.append(getName());
		if (isAggregate())
		{
			buffer.append("[]");
		}

		if (isIndexed())
		{
			buffer.append('[');
			buffer.append(index);
			buffer.append(']');
		}

		// value
		buffer.append(" = ");
		Object value = getValue();
		// Non-leaf values are shown as "..." instead of expanding nested beans.
		if (isPrimitive() || value == null)
		{
			buffer.append(value);
		}
		else
		{
			buffer.append("...");
		}

		return buffer.toString();
	}
}
